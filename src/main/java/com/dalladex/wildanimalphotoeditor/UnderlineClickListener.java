/*
 * Toggles underline on the current text view and does nothing while there is none. The activity's
 * isUnderlined flag picks the branch: false applies the format through apply_format and tints the
 * button selected_color, true calls removeUnderline and tints it unselected, and each branch flips
 * the flag.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.PorterDuff;
import android.view.View;

class UnderlineClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public UnderlineClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        if (this.activity.currentTextView != null) {
            if (!this.activity.isUnderlined) {
                this.activity.apply_format(v);
                this.activity.underlineButton.setColorFilter(this.activity.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                this.activity.isUnderlined = true;
            } else if (this.activity.isUnderlined) {
                this.activity.currentTextView.removeUnderline();
                this.activity.underlineButton.setColorFilter(this.activity.getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
                this.activity.isUnderlined = false;
            }
        }
    }
}

/*
 * Selects right alignment: calls resetButtonColor1, applies the format for the clicked view, tints
 * the right button selected_color and stores alignment value 1 on currentTextView, which must
 * already be set.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.PorterDuff;
import android.view.View;

class RightAlignClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public RightAlignClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.resetButtonColor1();
        this.activity.apply_format(v);
        this.activity.rightAlignButton.setColorFilter(this.activity.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        this.activity.currentTextView.setAllignmentIntValue(1);
    }
}

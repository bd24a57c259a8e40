/*
 * Selects centre alignment: calls resetButtonColor1, applies the format for the clicked view,
 * tints the centre button selected_color and stores alignment value 2 on currentTextView, which
 * must already be set.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.PorterDuff;
import android.view.View;

class CenterAlignClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public CenterAlignClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.resetButtonColor1();
        this.activity.apply_format(v);
        this.activity.centerAlignButton.setColorFilter(this.activity.getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
        this.activity.currentTextView.setAllignmentIntValue(2);
    }
}

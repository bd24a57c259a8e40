/*
 * Any touch on the listened view drops the current text and sticker selection and puts every text
 * and sticker panel and button back in its unselected look.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

class DeselectTouchListener implements View.OnTouchListener {
    public final StickerAndTextViewActivity activity;

    public DeselectTouchListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public boolean onTouch(View v, MotionEvent event) {
        // Either selection may be null, and each is only cleared if present.
        if (this.activity.currentTextView != null) {
            // Only the controls are hidden; currentTextView keeps its reference, so text tools
            // still act on that view.
            this.activity.currentTextView.setControlItemsHidden(true);
        }
        if (this.activity.currentStickerView != null) {
            this.activity.currentStickerView.setInEdit(false);
        }
        this.activity.stickerColorScroll.setVisibility(View.INVISIBLE);
        this.activity.stickersLabel.setTextColor(this.activity.getResources().getColor(R.color.unsel_col));
        this.activity.stickersButton.setColorFilter(this.activity.getResources().getColor(R.color.unsel_col), PorterDuff.Mode.MULTIPLY);
        // Hiding modifyTextLayout means the next press of the add-text button sees it invisible
        // and creates a new text view.
        this.activity.modifyTextLayout.setVisibility(View.INVISIBLE);
        this.activity.formatAlignmentLayout.setVisibility(View.INVISIBLE);
        this.activity.colorScroll.setVisibility(View.INVISIBLE);
        this.activity.fontScroll.setVisibility(View.INVISIBLE);
        this.activity.shadowColorScroll.setVisibility(View.INVISIBLE);
        this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        this.activity.shadowSeekBar.setVisibility(View.INVISIBLE);
        // White is the add-text button's unselected colour, matching what AddTextClickListener
        // sets when it closes the panel.
        this.activity.addTextLabel.setTextColor(Color.WHITE);
        this.activity.addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.resetButtonColor();
        this.activity.changeTextColor();
        // Returning true consumes the touch, so the rest of the gesture is delivered to this
        // listener.
        return true;
    }
}

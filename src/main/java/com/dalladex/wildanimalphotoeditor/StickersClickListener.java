/*
 * Toggles the sticker colour panel in the shared activity. Each click first resets both button
 * tint groups, closes the add-text panel with its label and button whitened, and hides every text
 * tool panel, so opening stickers always leaves the text tools shut. The sticker panel then flips
 * between shown with sel_color tints and hidden with unsel_col tints.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

class StickersClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public StickersClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.resetButtonColor();
        this.activity.resetButtonColor1();
        this.activity.changeTextColor();
        this.activity.modifyTextLayout.setVisibility(View.INVISIBLE);
        this.activity.addTextLabel.setTextColor(Color.WHITE);
        this.activity.addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.colorScroll.setVisibility(View.INVISIBLE);
        this.activity.fontScroll.setVisibility(View.INVISIBLE);
        this.activity.shadowColorScroll.setVisibility(View.INVISIBLE);
        this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        this.activity.shadowSeekBar.setVisibility(View.INVISIBLE);
        this.activity.formatAlignmentLayout.setVisibility(View.INVISIBLE);
        // The test is for VISIBLE, so a panel that is invisible or gone counts as closed and the
        // click opens it.
        if (this.activity.stickerColorScroll.getVisibility() == View.VISIBLE) {
            this.activity.stickerColorScroll.setVisibility(View.INVISIBLE);
            this.activity.stickersLabel.setTextColor(this.activity.getResources().getColor(R.color.unsel_col));
            this.activity.stickersButton.setColorFilter(this.activity.getResources().getColor(R.color.unsel_col), PorterDuff.Mode.MULTIPLY);
            return;
        }
        this.activity.stickerColorScroll.setVisibility(View.VISIBLE);
        this.activity.stickersLabel.setTextColor(this.activity.getResources().getColor(R.color.sel_color));
        this.activity.stickersButton.setColorFilter(this.activity.getResources().getColor(R.color.sel_color), PorterDuff.Mode.MULTIPLY);
    }
}

/*
 * Toggles the text size seek bar in the shared activity. Each click calls changeTextColor, whitens
 * the colour, alignment, font and shadow buttons and hides their panels. It then shows
 * textSizeSeekBar with its label and button tinted #26C6DA if it was hidden, or hides it and
 * whitens them if it was shown.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

class TextSizeClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public TextSizeClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.changeTextColor();
        this.activity.changeColorButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.alignmentButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.changeFontButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.shadowButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.shadowColorScroll.setVisibility(View.INVISIBLE);
        this.activity.fontScroll.setVisibility(View.INVISIBLE);
        this.activity.colorScroll.setVisibility(View.INVISIBLE);
        this.activity.formatAlignmentLayout.setVisibility(View.INVISIBLE);
        this.activity.shadowSeekBar.setVisibility(View.INVISIBLE);
        // Only INVISIBLE counts as closed here, so a bar that is visible or gone is hidden by the
        // click.
        if (this.activity.textSizeSeekBar.getVisibility() == View.INVISIBLE) {
            this.activity.textSizeSeekBar.setVisibility(View.VISIBLE);
            this.activity.textSizeLabel.setTextColor(Color.parseColor("#26C6DA"));
            this.activity.textSizeButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
            return;
        }
        this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        this.activity.textSizeLabel.setTextColor(Color.WHITE);
        this.activity.textSizeButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }
}

/*
 * Toggles the text colour panel, colorScroll, in the shared activity. Every click calls
 * changeTextColor, sets the alignment, font, shadow and size button filters to white and hides
 * their panels, including both shadow controls, before the toggle, so the colour panel is never
 * left open beside another tool's panel.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

class TextColorClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public TextColorClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.changeTextColor();
        this.activity.alignmentButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.changeFontButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.shadowButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.textSizeButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        this.activity.shadowColorScroll.setVisibility(View.INVISIBLE);
        this.activity.fontScroll.setVisibility(View.INVISIBLE);
        this.activity.formatAlignmentLayout.setVisibility(View.INVISIBLE);
        this.activity.shadowSeekBar.setVisibility(View.INVISIBLE);
        // Toggles on colorScroll alone. Its label and button are tinted #26C6DA while it is open
        // and white when it is closed.
        if (this.activity.colorScroll.getVisibility() == View.INVISIBLE) {
            // Only the colour tool's own label and button change tint here; the other buttons were
            // already whitened above.
            this.activity.colorScroll.setVisibility(View.VISIBLE);
            this.activity.colorLabel.setTextColor(Color.parseColor("#26C6DA"));
            this.activity.changeColorButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
            return;
        }
        this.activity.colorScroll.setVisibility(View.INVISIBLE);
        this.activity.colorLabel.setTextColor(Color.WHITE);
        this.activity.changeColorButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }
}

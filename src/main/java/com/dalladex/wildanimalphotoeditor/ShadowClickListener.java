/*
 * Toggles the shadow tool, made of shadowColorScroll and shadowSeekBar together, in the shared
 * activity. Every click first calls changeTextColor, whitens the colour, alignment, font and size
 * buttons and hides their panels. It then opens the shadow pair if both are hidden, or otherwise
 * hides both and whitens the shadow label and button.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

class ShadowClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public ShadowClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.changeTextColor();
        this.activity.changeColorButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.alignmentButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.changeFontButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.textSizeButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        this.activity.fontScroll.setVisibility(View.INVISIBLE);
        this.activity.colorScroll.setVisibility(View.INVISIBLE);
        this.activity.formatAlignmentLayout.setVisibility(View.INVISIBLE);
        // The tool counts as closed only when both controls are hidden; if either one is visible,
        // the click takes the closing path and hides both.
        if (this.activity.shadowColorScroll.getVisibility() == View.INVISIBLE && this.activity.shadowSeekBar.getVisibility() == View.INVISIBLE) {
            this.activity.shadowColorScroll.setVisibility(View.VISIBLE);
            this.activity.shadowSeekBar.setVisibility(View.VISIBLE);
            // #26C6DA marks the active tool. White under MULTIPLY leaves the icon in its own
            // colours.
            this.activity.shadowLabel.setTextColor(Color.parseColor("#26C6DA"));
            this.activity.shadowButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
            return;
        }
        this.activity.shadowColorScroll.setVisibility(View.INVISIBLE);
        this.activity.shadowSeekBar.setVisibility(View.INVISIBLE);
        this.activity.shadowLabel.setTextColor(Color.WHITE);
        this.activity.shadowButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }
}

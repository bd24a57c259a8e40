/*
 * Handles a tap on the format tool of the sticker and text screen by setting every other tool
 * button back to white, hiding every other text option panel, then toggling the alignment panel.
 * It writes straight into public views of StickerAndTextViewActivity, so that activity must have
 * set them all up before any click arrives.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

class FormatClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public FormatClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.changeTextColor();
        // Multiplying by opaque white leaves each icon's own colours, clearing any earlier
        // highlight; alignmentButton is left out here because the toggle below sets it either way.
        this.activity.changeColorButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.changeFontButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.shadowButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.textSizeButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // resetButtonColor1 also runs here, alongside whitening the other tool buttons, before the
        // alignment panel is toggled.
        this.activity.resetButtonColor1();
        // INVISIBLE rather than GONE keeps each hidden panel's layout space.
        this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        this.activity.shadowColorScroll.setVisibility(View.INVISIBLE);
        this.activity.fontScroll.setVisibility(View.INVISIBLE);
        this.activity.colorScroll.setVisibility(View.INVISIBLE);
        this.activity.shadowSeekBar.setVisibility(View.INVISIBLE);
        // Toggles on formatAlignmentLayout alone. Opening tints formatLabel and alignmentButton
        // #26C6DA, and closing returns them to white.
        if (this.activity.formatAlignmentLayout.getVisibility() == View.INVISIBLE) {
            this.activity.formatAlignmentLayout.setVisibility(View.VISIBLE);
            this.activity.formatLabel.setTextColor(Color.parseColor("#26C6DA"));
            this.activity.alignmentButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
            return;
        }
        // Every state other than INVISIBLE lands here, including GONE, so a GONE panel becomes
        // INVISIBLE on the first tap rather than opening.
        this.activity.formatAlignmentLayout.setVisibility(View.INVISIBLE);
        this.activity.formatLabel.setTextColor(Color.WHITE);
        this.activity.alignmentButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }
}

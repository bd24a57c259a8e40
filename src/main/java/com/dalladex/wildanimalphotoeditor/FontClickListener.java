package com.dalladex.wildanimalphotoeditor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

class FontClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public FontClickListener(StickerAndTextViewActivity stickerAndTextViewActivity) {
        this.activity = stickerAndTextViewActivity;
    }

    // Toggles the font picker and hides the other text option panels
    @Override
    public void onClick(View view) {
        this.activity.changeTextColor();
        // Multiplying by opaque white leaves the icon's own colours, which clears any earlier
        // highlight.
        this.activity.changeColorButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.alignmentButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // The font button is highlighted before the check. Closing the picker below undoes this by
        // resetting it to white.
        this.activity.changeFontButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
        this.activity.shadowButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        this.activity.textSizeButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        // Visibility 4 is INVISIBLE, so the hidden panels keep their layout space.
        this.activity.textOpacitySeekBar.setVisibility(4);
        this.activity.shadowColorScroll.setVisibility(4);
        this.activity.formatAlignmentLayout.setVisibility(4);
        this.activity.colorScroll.setVisibility(4);
        this.activity.shadowSeekBar.setVisibility(4);
        // Only INVISIBLE (4) and VISIBLE (0) are handled. If fontScroll is GONE, neither branch
        // runs, so the highlight from above stays on and the label colour is left as it was.
        if (this.activity.fontScroll.getVisibility() == 4) {
            this.activity.changeFontButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
            this.activity.fontLabel.setTextColor(Color.parseColor("#26C6DA"));
            this.activity.fontScroll.setVisibility(0);
        } else if (this.activity.fontScroll.getVisibility() == 0) {
            this.activity.changeFontButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            this.activity.fontScroll.setVisibility(4);
            this.activity.fontLabel.setTextColor(Color.WHITE);
        }
    }
}

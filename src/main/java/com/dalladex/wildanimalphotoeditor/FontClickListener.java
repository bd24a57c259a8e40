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
        // INVISIBLE keeps the hidden panels' layout space.
        this.activity.textSizeSeekBar.setVisibility(View.INVISIBLE);
        this.activity.shadowColorScroll.setVisibility(View.INVISIBLE);
        this.activity.formatAlignmentLayout.setVisibility(View.INVISIBLE);
        this.activity.colorScroll.setVisibility(View.INVISIBLE);
        this.activity.shadowSeekBar.setVisibility(View.INVISIBLE);
        // Only INVISIBLE and VISIBLE are handled. If fontScroll is GONE, neither branch
        // runs, so the highlight from above stays on and the label colour is left as it was.
        if (this.activity.fontScroll.getVisibility() == View.INVISIBLE) {
            this.activity.changeFontButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
            this.activity.fontLabel.setTextColor(Color.parseColor("#26C6DA"));
            this.activity.fontScroll.setVisibility(View.VISIBLE);
        } else if (this.activity.fontScroll.getVisibility() == View.VISIBLE) {
            this.activity.changeFontButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            this.activity.fontScroll.setVisibility(View.INVISIBLE);
            this.activity.fontLabel.setTextColor(Color.WHITE);
        }
    }
}

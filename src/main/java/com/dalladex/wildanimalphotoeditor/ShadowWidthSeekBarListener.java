/*
 * Applies the shadow seek bar's value as the current text view's shadow width. On each change it
 * stores the value in shadowWidth, reads the view's shadow colour into defaultTextColor and writes
 * that colour back with the new width, so only the width changes.
 */
package com.dalladex.wildanimalphotoeditor;

import android.widget.SeekBar;

class ShadowWidthSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final StickerAndTextViewActivity activity;

    public ShadowWidthSeekBarListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
	public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
	public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
        this.activity.shadowWidth = progresValue;
        this.activity.defaultTextColor = this.activity.currentTextView.getShadowColor();
        this.activity.currentTextView.setShadowColor(this.activity.defaultTextColor, this.activity.shadowWidth);
    }
}

/*
 * Sets the current text view's size to the seek bar value on every change and stores that value in
 * defaultShadowWidth. When a drag ends, progress is set back to the stored value, which is the
 * last value seen.
 */
package com.dalladex.wildanimalphotoeditor;

import android.widget.SeekBar;

class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final StickerAndTextViewActivity activity;

    public TextSizeSeekBarListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.setProgress(this.activity.defaultShadowWidth);
    }

    @Override
	public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
	public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
        this.activity.defaultShadowWidth = progresValue;
        this.activity.currentTextView.setTextSize(progresValue);
    }
}

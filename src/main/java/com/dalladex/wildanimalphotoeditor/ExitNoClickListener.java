/*
 * Answers no to the exit prompt by hiding exitLayout, which leaves the activity running and its
 * state unchanged.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class ExitNoClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public ExitNoClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.exitLayout.setVisibility(View.INVISIBLE);
    }
}

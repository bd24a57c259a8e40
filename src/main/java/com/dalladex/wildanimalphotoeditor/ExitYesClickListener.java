/*
 * Answers yes to the exit prompt: hides exitLayout at once, then posts FinishRunnable on a Handler
 * for the calling thread's looper, so the activity finishes about 300 ms after the click.
 */
package com.dalladex.wildanimalphotoeditor;

import android.os.Handler;
import android.view.View;

class ExitYesClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    class FinishRunnable implements Runnable {
        FinishRunnable() {
        }

        public void run() {
            ExitYesClickListener.this.activity.finish();
        }
    }

    public ExitYesClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.exitLayout.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new FinishRunnable(), 300);
    }
}

package com.dalladex.wildanimalphotoeditor;

import android.os.Handler;
import android.view.View;

class StickerAndTextViewActivity$19 implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    class FinishRunnable implements Runnable {
        FinishRunnable() {
        }

        public void run() {
            StickerAndTextViewActivity$19.this.activity.finish();
        }
    }

    public StickerAndTextViewActivity$19(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.exitLayout.setVisibility(View.INVISIBLE);
        // Finishing 300 ms after hiding gives the hidden layout a chance to redraw before the
        // activity closes.
        new Handler().postDelayed(new FinishRunnable(), 300);
    }
}

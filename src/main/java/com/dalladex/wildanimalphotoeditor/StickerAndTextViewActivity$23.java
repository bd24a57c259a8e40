package com.dalladex.wildanimalphotoeditor;

import java.util.concurrent.ExecutorService;

class StickerAndTextViewActivity$23 implements Runnable {
    public final StickerAndTextViewActivity activity;
    public final ExecutorService val$executor;

    public StickerAndTextViewActivity$23(StickerAndTextViewActivity activity, ExecutorService executorService) {
        this.val$executor = executorService;
        this.activity = activity;
    }

    /**
     * Runs on the executor thread, so saving happens off the UI thread. View work is posted back
     * with runOnUiThread.
     */
    public void run() {
        this.activity.saveBitmap(this.activity.screenShot);
        this.activity.runOnUiThread(new StickerAndTextViewActivity$23$1(this));
    }
}

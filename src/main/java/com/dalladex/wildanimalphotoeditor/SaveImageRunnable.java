/*
 * Saves the activity's screenShot with saveBitmap on whatever thread runs this, then queues
 * OpenShareScreenRunnable, given this object, on the UI thread, so that step starts only after
 * saving returns.
 */
package com.dalladex.wildanimalphotoeditor;

import java.util.concurrent.ExecutorService;

class SaveImageRunnable implements Runnable {
    public final StickerAndTextViewActivity activity;
    public final ExecutorService executor;

    public SaveImageRunnable(StickerAndTextViewActivity activity, ExecutorService executorService) {
        this.executor = executorService;
        this.activity = activity;
    }

    public void run() {
        this.activity.saveBitmap(this.activity.screenShot);
        this.activity.runOnUiThread(new OpenShareScreenRunnable(this));
    }
}

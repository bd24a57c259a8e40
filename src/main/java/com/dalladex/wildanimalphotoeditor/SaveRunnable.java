/*
 * Runs on the executor thread: it writes the captured bitmap through saveBitmap, then posts
 * ShareRunnable to the UI thread with the returned directory path. It passes a reference to itself
 * so that ShareRunnable can shut the executor down.
 */
package com.dalladex.wildanimalphotoeditor;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;

class SaveRunnable implements Runnable {
    public final SaveClickListener listener;

    public final Bitmap bitmap;

    public final ExecutorService executor;

    public SaveRunnable(SaveClickListener saveClickListener, Bitmap bitmap, ExecutorService executorService) {
        listener = saveClickListener;
        this.bitmap = bitmap;
        executor = executorService;
    }

    public void run() {
        String imagePath = PortraitActivity.saveBitmap(listener.activity, bitmap);
        listener.activity.runOnUiThread(new ShareRunnable(this, imagePath));
    }
}

/*
 * Finishes a save on the UI thread. It shuts down the executor and, when this app is still in
 * front, opens StickerAndTextViewActivity with the saved directory path. Whether or not that
 * screen opens, it restores the save control, dismisses the progress dialog and puts the app name
 * back.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;

class ShareRunnable implements Runnable {
    public final SaveRunnable runnable;

    public final String imagePath;

    public ShareRunnable(SaveRunnable saveRunnable, String imagePath) {
        runnable = saveRunnable;
        this.imagePath = imagePath;
    }

    public void run() {
        runnable.executor.shutdown();
        PortraitActivity activity = runnable.listener.activity;
        if (!activity.isApplicationSentToBackground(activity)) {
            Intent intent = new Intent(activity, StickerAndTextViewActivity.class);
            intent.putExtra("category", "portrait");
            intent.putExtra("imageToShare-uri", imagePath);
            activity.startActivity(intent);
        }
        // The save control returns to white through a multiply filter, not to the unsel_col color
        // that changeUiColors uses.
        activity.saveText.setTextColor(Color.WHITE);
        activity.saveButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        activity.progressDialog.dismiss();
        activity.appNameText.setText("Wild Animal Photo Editor");
    }
}

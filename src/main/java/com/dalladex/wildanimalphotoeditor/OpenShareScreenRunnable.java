/*
 * Finishes a save: shuts down the saver's executor, then opens SaveShareActivity with the saved
 * image's uri unless the app has gone to the background. In both cases it then closes the progress
 * dialog and turns the save button and label white again.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;

import java.io.Serializable;

class OpenShareScreenRunnable implements Runnable {
    public final SaveImageRunnable saveImageRunnable;

    public OpenShareScreenRunnable(SaveImageRunnable saveImageRunnable) {
        this.saveImageRunnable = saveImageRunnable;
    }

    @Override
	public void run() {
        this.saveImageRunnable.executor.shutdown();
        if (!this.saveImageRunnable.activity.isApplicationSentToBackground(this.saveImageRunnable.activity)) {
            Intent shareIntent = new Intent(this.saveImageRunnable.activity, SaveShareActivity.class);
            shareIntent.putExtra("imageToShare-uri", this.saveImageRunnable.activity.imageUri.toString());
            // The "file" extra is explicitly null, so the share screen has only the uri to go by.
            shareIntent.putExtra("file", (Serializable) null);
            this.saveImageRunnable.activity.startActivity(shareIntent);
        }
        this.saveImageRunnable.activity.progressDialog.dismiss();
        this.saveImageRunnable.activity.saveLabel.setTextColor(Color.WHITE);
        this.saveImageRunnable.activity.saveButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }
}

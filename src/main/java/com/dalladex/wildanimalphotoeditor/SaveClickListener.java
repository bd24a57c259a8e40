/*
 * Starts a save: it shows a progress dialog, highlights the save control, blanks the app name
 * text, captures the screen, and hands the bitmap to a single-thread executor that runs
 * SaveRunnable.
 */
package com.dalladex.wildanimalphotoeditor;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class SaveClickListener implements View.OnClickListener {
    public final PortraitActivity activity;

    public SaveClickListener(PortraitActivity portraitActivity) {
        activity = portraitActivity;
    }

    public void onClick(View v) {
        activity.progressDialog = ProgressDialog.show(activity, "Please Wait", "Image is processing");
        activity.changeUiColors();
        activity.framesRecyclerView.setVisibility(View.INVISIBLE);
        activity.saveButton.setColorFilter(activity.getResources().getColor(R.color.sel_color));
        activity.saveText.setTextColor(activity.getResources().getColor(R.color.sel_color));
        activity.appNameText.setText("");
        // The capture runs here on the UI thread because it draws views; only the file write moves
        // to the background thread.
        Bitmap bitmap = activity.getScreenShot();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new SaveRunnable(this, bitmap, executor));
    }
}

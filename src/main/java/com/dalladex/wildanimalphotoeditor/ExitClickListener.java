/*
 * Handles the "yes" button of the exit prompt: it hides the prompt, runs the activity's inherited
 * back handling, then finishes the activity.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    public final PortraitActivity activity;

    public ExitClickListener(PortraitActivity portraitActivity) {
        activity = portraitActivity;
    }

    public void onClick(View v) {
        activity.exitLayout.setVisibility(View.INVISIBLE);
        PortraitActivity.callBackPressed(activity);
        activity.finish();
    }
}

/*
 * Handles the "no" button of the exit prompt by hiding the prompt and leaving the editor open.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    public final PortraitActivity activity;

    public CloseClickListener(PortraitActivity portraitActivity) {
        activity = portraitActivity;
    }

    public void onClick(View v) {
        activity.exitLayout.setVisibility(View.INVISIBLE);
    }
}

/*
 * Toggles the exit confirmation layout each time back is dispatched to this callback, so one back
 * press shows the prompt and the next hides it.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;

import androidx.activity.OnBackPressedCallback;

class BackPressCallback extends OnBackPressedCallback {
    public final PortraitActivity activity;

    public BackPressCallback(PortraitActivity portraitActivity) {
        super(true);
        activity = portraitActivity;
    }

    public void handleOnBackPressed() {
        activity.exitLayout.setVisibility((activity.exitLayout.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE);
    }
}

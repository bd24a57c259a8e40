/*
 * Closes the ad dialog, then starts the reward ad only when the app is not in the background and
 * the device is connecting to the internet. When offline it shows a short toast instead, and when
 * in the background it does nothing more.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;
import android.widget.Toast;

class WatchAdClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public WatchAdClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.adDialogLayout.setVisibility(View.INVISIBLE);
        if (!this.activity.isApplicationSentToBackground(this.activity)) {
            if (this.activity.isConnectingToInternet()) {
                this.activity.showRewardAd1();
            } else {
                Toast.makeText(this.activity.getApplicationContext(), "Please Connect to internet to unlock this Category ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

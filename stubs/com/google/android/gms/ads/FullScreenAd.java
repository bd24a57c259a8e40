// Stand-in for Google Mobile Ads (not served here): a full-screen ad that draws nothing. Showing it
// logs "<kind> shown", then reports shown, the reward (rewarded ads) and dismissed to its callbacks.
package com.google.android.gms.ads;

import android.util.Log;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    protected void present(Runnable reward) {
        Log.i("Ads", getClass().getSimpleName() + " shown");
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
        }
        reward.run();
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}

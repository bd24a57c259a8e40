// Stand-in for Google Mobile Ads (not served here): a full-screen ad that draws nothing. As with the
// real SDK, show() returns before the ad is presented: on the main thread after it, the ad logs
// "<kind> shown", then reports shown, the reward (rewarded ads) and dismissed to its callbacks.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    protected void present(Runnable reward) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("Ads", getClass().getSimpleName() + " shown");
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
            reward.run();
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}

/*
 * Loads and shows a Google Mobile Ads app-open ad when the app process comes to the foreground.
 * The constructor registers for activity callbacks, which keep currentActivity set to the last
 * started or resumed activity, and for process lifecycle events, whose ON_START calls onStart.
 * onStart shows an ad only when no interstitial is showing and the stored consent flag is true.
 * showAdIfAvailable either shows a cached ad that is still fresh or starts a load for next time;
 * after an ad is dismissed it is dropped and a new load begins.
 */
package com.dalladex.wildanimalphotoeditor.openadclasses;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalladex.wildanimalphotoeditor.AdmobConsent;
import com.dalladex.wildanimalphotoeditor.MyApplicationClass;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static and set only by the full-screen callbacks: true from when an ad appears until it is
     * dismissed.
     */
    private static boolean isShowingAd = false;
    private Activity currentActivity;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Epoch milliseconds of the last successful load; it is 0 until then.
     */
    private long loadTime = 0L;
    private final MyApplication myApplication;

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared when any activity is destroyed, whichever one it is; the next start or resume
        // sets it again.
        this.currentActivity = null;
    }

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START when the process enters the foreground, not on
        // every activity start.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Any exception from the checks or the show is swallowed, so a failure here does not reach
        // the lifecycle dispatch.
        try {
            // A missing consent key reads as false, so no ad is shown until consent has been
            // stored as true.
            if (!MyApplicationClass.mIntersterialAd_showing && AdmobConsent.sharedPreferences_consent != null && AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                showAdIfAvailable();
            }
        } catch (Exception e) {
        }
    }

    public void fetchAd() {
        if (!isAdAvailable()) {
            this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd appOpenAd) {
                    AppOpenManager.this.appOpenAd = appOpenAd;
                    // The load time is stamped here so that isAdAvailable can treat the ad as
                    // expired later.
                    AppOpenManager.this.loadTime = new Date().getTime();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }
            };
            AppOpenAd.load(this.myApplication, AD_UNIT_ID, getAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
        }
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With numHours = 4 an ad expires four hours after it loads.
        return new Date().getTime() - this.loadTime < numHours * DateUtils.HOUR_IN_MILLIS;
    }

    public boolean isAdAvailable() {
        return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {
        System.out.println("########@#@#@#@#@:1");
        // When no ad can be shown, a load is started so that a later foreground entry has one
        // ready.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
            return;
        }
        Log.d(LOG_TAG, "Will show ad.");
        System.out.println("########@#@#@#@#@:2");
        // The callback is attached before show so that it receives this showing's events.
        this.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AppOpenManager.isShowingAd = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropping the ad makes isAdAvailable false, so the fetchAd below really starts a
                // load.
                AppOpenManager.this.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                AppOpenManager.this.fetchAd();
            }
        });
        this.appOpenAd.show(this.currentActivity);
    }
}

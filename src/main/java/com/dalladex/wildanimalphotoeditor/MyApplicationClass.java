package com.dalladex.wildanimalphotoeditor;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * State shared by the screens: whether a picker or an interstitial is up (no app-open ad is shown
 * then) and the interstitial that ImageEraser keeps loaded.
 */
public class MyApplicationClass {
    public static boolean mIntersterialAd_showing = false;
    public static InterstitialAd interstitialAd_admob;
}

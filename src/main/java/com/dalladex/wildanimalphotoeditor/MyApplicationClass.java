package com.dalladex.wildanimalphotoeditor;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * State shared by the screens: whether a picker or an interstitial is up (no app-open ad is shown
 * then), the interstitial that ImageEraser keeps loaded and the promo server's address.
 */
public class MyApplicationClass {
    public static boolean mIntersterialAd_showing = false;
    public static InterstitialAd interstitialAd_admob;

    /**
     * Address of the promo server that the home and category screens read; the system property
     * "promo.server" points it elsewhere (runs and tests: a server on 127.0.0.1).
     */
    public static String promoServer() {
        return System.getProperty("promo.server", "http://203.0.113.10");
    }
}

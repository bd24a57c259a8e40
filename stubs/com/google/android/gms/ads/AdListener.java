// Stand-in for Google Mobile Ads (not served here): what an ad load reports; loads never fail here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

package com.dalladex.wildanimalphotoeditor;

import android.widget.ImageButton;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Fills the native ad view like PopulateUnifiedNativeAdView and also shows the ad's icon on the
 * given ad button, through its own copy of the drawable.
 */
public class PopulateUnifiedNativeAdViewIcon extends PopulateUnifiedNativeAdView {

    public PopulateUnifiedNativeAdViewIcon(NativeAd nativeAd, NativeAdView adView, ImageButton adButton) {
        super(nativeAd, adView);
        adButton.setImageDrawable(nativeAd.getIcon().getDrawable().getConstantState().newDrawable());
    }
}

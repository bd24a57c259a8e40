/*
 * Keeps two interstitial ads preloaded in static fields, both requested from the same ad unit
 * string resource. Creating the view starts one load for each field. A field is null until its ad
 * loads, and it is set back to null and reloaded after the ad is dismissed or fails to show, or
 * when a load fails, so callers must check for null before showing. Since the fields are static, a
 * second instance's loads overwrite the first one's.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class FullscreenAd extends View {


	/**
	 * Two independent slots, each filled only by its own load method.
	 */
	public static InterstitialAd interstitialAd_admob,interstitialAd_admob_main;


	public FullscreenAd(final Context context) {
		// The view is built on the application context, and getContext() then supplies that
		// context to the loads and all their reloads.
		super(context.getApplicationContext());
		loadAdmobFullScreenAd(getContext());
		loadAdmobFullScreenAd1(getContext());
	}


	public void loadAdmobFullScreenAd(final Context context){
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(context, getResources().getString(R.string.fullscreenad), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd admob) {
						interstitialAd_admob = admob;
						interstitialAd_admob.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								interstitialAd_admob = null;
								// Reloading after dismissal keeps a fresh ad ready for the next
								// show.
								loadAdmobFullScreenAd(context);
							}



							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								interstitialAd_admob = null;
								loadAdmobFullScreenAd(context);
							}

							@Override
							public void onAdShowedFullScreenContent() {
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						// A failed load starts another request for this slot at once, with no
						// limit on attempts.
						interstitialAd_admob = null;
						loadAdmobFullScreenAd(context);
					}
				});
	}

	/**
	 * Same cycle as loadAdmobFullScreenAd, but it fills interstitialAd_admob_main.
	 */
	public void loadAdmobFullScreenAd1(final Context context){
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(context, getResources().getString(R.string.fullscreenad), adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(@NonNull InterstitialAd admob) {
						interstitialAd_admob_main = admob;
						interstitialAd_admob_main.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								interstitialAd_admob_main = null;
								loadAdmobFullScreenAd1(context);
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								interstitialAd_admob_main = null;
								loadAdmobFullScreenAd1(context);
							}

							@Override
							public void onAdShowedFullScreenContent() {
							}
						});
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						interstitialAd_admob_main = null;
						loadAdmobFullScreenAd1(context);
					}
				});
	}



}

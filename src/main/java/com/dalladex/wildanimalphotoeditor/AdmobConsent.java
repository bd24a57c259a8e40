package com.dalladex.wildanimalphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Runs the consent flow through the User Messaging Platform and stores "consent" true in its
 * preferences once ads may be requested. Both statics are set before the constructor returns.
 */
public class AdmobConsent {
    public static SharedPreferences sharedPreferences_consent;
    public static ConsentInformation consentInformation;

    public AdmobConsent(Activity activity) {
        sharedPreferences_consent = activity.getSharedPreferences("consent", Context.MODE_PRIVATE);
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> storeConsent()),
                requestConsentError -> storeConsent());
        storeConsent();
    }

    private static void storeConsent() {
        if (consentInformation.canRequestAds()) {
            sharedPreferences_consent.edit().putBoolean("consent", true).apply();
        }
    }
}

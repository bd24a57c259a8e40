/*
 * Checks that constructing AdmobConsent on a running activity writes the consent flag into the
 * private "consent" preferences. The flag is read back with false as the default, so a missing key
 * counts as not stored.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdmobConsentTest {
    @Test
    public void storesConsentOnceAdsMayBeRequested() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(activity.getSharedPreferences("consent", Context.MODE_PRIVATE).getBoolean("consent", false));
        new AdmobConsent(activity);
        assertTrue(activity.getSharedPreferences("consent", Context.MODE_PRIVATE).getBoolean("consent", false));
    }
}

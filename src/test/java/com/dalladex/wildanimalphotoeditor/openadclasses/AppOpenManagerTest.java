/*
 * A Robolectric test that the app shows an app-open ad when it returns to the front, driven by the
 * process lifecycle. It creates the lifecycle provider, stores consent, then sends one activity to
 * the background and back three times. Shown ads are counted from "AppOpenAd shown" log lines,
 * expected at 0 after the first fetch, at 0 while the interstitial flag is set, and at 1 after
 * that.
 */
package com.dalladex.wildanimalphotoeditor.openadclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalladex.wildanimalphotoeditor.AdmobConsent;
import com.dalladex.wildanimalphotoeditor.MyApplicationClass;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /**
     * Counts shown app-open ads across the whole test from the Robolectric log.
     */
    private static long appOpenAdsShown() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.msg.equals("AppOpenAd shown")).count();
    }

    /** Leaves the app and lets the process lifecycle see it in the background, then brings it back. */
    private static void toBackgroundAndFront(ActivityController<Activity> controller) {
        controller.pause().stop();
        // ProcessLifecycleOwner reports the app as stopped only 700 ms after the last activity
        // stops, so one second of looper time lets that dispatch run before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void comingToTheFrontFetchesThenShowsAnAppOpenAd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // The host installs the manifest's providers; Robolectric creates them only when asked.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new AdmobConsent(controller.get());
        assertTrue(AdmobConsent.sharedPreferences_consent.getBoolean("consent", false));

        toBackgroundAndFront(controller);
        assertEquals("the first start only fetches", 0, appOpenAdsShown());

        // A static flag; it must be reset before the last cycle, or that cycle would be blocked as
        // well.
        MyApplicationClass.mIntersterialAd_showing = true;
        toBackgroundAndFront(controller);
        assertEquals("no app-open ad while an interstitial is up", 0, appOpenAdsShown());

        MyApplicationClass.mIntersterialAd_showing = false;
        toBackgroundAndFront(controller);
        assertEquals(1, appOpenAdsShown());
        controller.pause().stop().destroy();
    }
}

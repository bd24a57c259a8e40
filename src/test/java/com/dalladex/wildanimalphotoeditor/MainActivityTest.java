/*
 * Robolectric tests of the home screen, MainActivity, against a local PromoServer that serves the
 * files under src/test/resources/promo. Before each test the server starts and its address goes
 * into the promo.server system property. The static interstitial field is then cleared and the
 * activity is set up; after each test the server stops. The tests cover the category buttons and
 * loader, the native and interstitial ads, the promo tiles and their store links, the exit panel
 * and the intents for each category.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private PromoServer server;
    private MainActivity activity;

    /** Serves the promo files on 127.0.0.1, points the app at them and opens the home screen. */
    @Before
    public void openHome() throws Exception {
        server = new PromoServer(new File("src/test/resources/promo"));
        // Set before the activity is built, so the screen uses this server's address.
        System.setProperty("promo.server", server.address);
        // This is a static field and outlives a single test. Clearing it means a non-null value
        // afterwards must come from this screen.
        FullscreenAd.interstitialAd_admob_main = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the app's threads and the main looper run until the condition holds (at most 15 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Each sleep lets background threads progress, and the idle then runs whatever they
            // posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // Returns the next intent the activity started, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheCategoriesLoaderAndNativeAds() throws Exception {
        for (int id : new int[]{R.id.bg, R.id.backgrounds, R.id.frames_lay}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            // Each category button must be visible and carry an animation.
            assertNotNull(activity.findViewById(id).getAnimation());
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.gifimage)).getDrawable());
        // The start stores consent, then loads the ads: the native ads fill the home card and the exit panel.
        waitFor(() -> ((FrameLayout) activity.findViewById(R.id.fl_adplaceholder1)).getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.mainAdCard.getVisibility());
        assertTrue(((FrameLayout) activity.findViewById(R.id.fl_adplaceholder)).getChildAt(0) instanceof NativeAdView);
        assertTrue(((FrameLayout) activity.findViewById(R.id.fl_adplaceholder1)).getChildAt(0) instanceof NativeAdView);
        // ... and the interstitials the editing screens show.
        assertNotNull(FullscreenAd.interstitialAd_admob_main);
    }

    @Test
    public void promoTilesShowTheServedAppsAndOpenTheirStorePages() throws Exception {
        ImageButton secondTile = activity.findViewById(R.id.app_id2);
        waitFor(() -> secondTile.getDrawable() != null);
        assertEquals("Red Safari", ((TextView) activity.findViewById(R.id.app_name1)).getText().toString());
        assertEquals("Blue Lagoon", ((TextView) activity.findViewById(R.id.app_name2)).getText().toString());
        assertEquals("Green Jungle", ((TextView) activity.findViewById(R.id.app_name3)).getText().toString());
        Bitmap image = ((BitmapDrawable) secondTile.getDrawable()).getBitmap();
        // Checks the centre pixel of the served image as it was decoded into the tile.
        assertEquals(0xFF1E88E5, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));

        assertEquals("market://details?id=com.example.bluelagoon", click(R.id.app_id2).getDataString());
        // A refocus fetches the apps again and fills the same tiles: one with no app behind it (three
        // served, fifteen tiles) stays empty and opens the publisher's page.
        TextView firstName = activity.findViewById(R.id.app_name1);
        // Blanking the name means the wait below passes only once the refetch has filled it again.
        firstName.setText("");
        activity.onWindowFocusChanged(true);
        // Moves the looper clock 4 s ahead so delayed work from the refocus can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> firstName.getText().toString().equals("Red Safari"));
        // Only three apps are served, so tile 4 has no name. Tile 5 falls back to the publisher
        // search link.
        assertEquals("", ((TextView) activity.findViewById(R.id.app_name4)).getText().toString());
        assertEquals("market://search?q=pub:Example Publisher", click(R.id.app_id5).getDataString());

        // Without a store app, the browser (played by the test) opens the app's store page.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browse");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With `checkActivities(true)`, starting an intent that nothing resolves fails. Only the
        // https browser registered above can then take the link, so the screen falls back to the
        // web store page.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.bluelagoon", click(R.id.app_id2).getDataString());
    }

    @Test
    public void backTogglesTheExitPanelWhoseButtonsCloseItOrTheApp() {
        View exitPanel = activity.exitLayout;
        activity.onBackPressed();
        // The first back shows the panel and the second makes it INVISIBLE. A third back shows it
        // again, and "not now" sets it GONE.
        assertEquals(View.VISIBLE, exitPanel.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, exitPanel.getVisibility());
        activity.onBackPressed();
        activity.findViewById(R.id.notnow).performClick();
        assertEquals(View.GONE, exitPanel.getVisibility());

        Intent policy = click(R.id.privacy_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The privacy policy link is built on the same server address.
        assertEquals(server.address + "/privacypolicynew.php", policy.getDataString());

        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachCategoryOpensChooseOptionWithItsName() {
        // Names and buttons are parallel arrays: button i must send names[i] as cat_name.
        String[] names = {"bg", "backgrounds", "frames"};
        int[] buttons = {R.id.bg, R.id.backgrounds, R.id.frames_lay};
        for (int i = 0; i < buttons.length; i++) {
            Intent next = click(buttons[i]);
            assertEquals(ChooseOption.class.getName(), next.getComponent().getClassName());
            assertEquals(names[i], next.getStringExtra("cat_name"));
        }
    }
}

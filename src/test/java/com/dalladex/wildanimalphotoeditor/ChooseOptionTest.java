/*
 * Drives the ChooseOption screen under Robolectric against a local PromoServer. Each test starts
 * the screen with a category extra, clicks its buttons, plays outside apps by answering started
 * intents through shadowOf, and checks views, started intents and the saved crop. Worker threads
 * run for real while the main looper is advanced by hand, so asynchronous results are awaited with
 * waitFor rather than assumed after a click. Setup stores consent before any screen starts, and
 * the interstitial tests wait for an ad to load before pressing Done.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import promoserver.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh before each test and stopped after it, so tests share no served state.
     */
    private PromoServer server;

    /** Serves the promo files on 127.0.0.1 and points the app at them; the app start has stored consent. */
    @Before
    public void servePromo() throws Exception {
        server = new PromoServer(new File("src/test/resources/promo"));
        // Set before any screen starts, since start() runs the screen's creation at once.
        System.setProperty("promo.server", server.address);
        // Registers Picasso's provider, which gives Picasso its context, so image loads work under
        // Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A throwaway activity runs the consent step, so consent is stored before the screen under
        // test starts.
        new AdmobConsent(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup() takes the screen through create, start, resume and visible, with the category in
     * cat_name.
     */
    private static ChooseOption start(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseOption.class).putExtra("cat_name", category);
        return Robolectric.buildActivity(ChooseOption.class, intent).setup().get();
    }

    /**
     * Lets the app's threads and the main looper run until the condition holds (at most 15 s). The looper's
     * clock moves on too, so the screen draws its frames: Picasso's fit() waits for one when the promo
     * arrives before the first layout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds of 100 ms, hence the 15 s limit. The condition is checked before each
        // round, so one that already holds costs no waiting.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            // Each round sleeps real time for worker threads and also moves the paused main
            // looper's clock by the same amount.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails the test if the time ran out before the condition held.
        assertTrue(condition.getAsBoolean());
    }

    /** A 300x200 photo, red on its left half and blue on its right. */
    private static Bitmap photo() {
        // ARGB_8888 keeps exact colours, so getPixel later returns the same Color constants the
        // asserts compare with.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        // Clipping to the right half before the second fill makes blue cover only x 150 to 299.
        canvas.clipRect(150, 0, 300, 200);
        canvas.drawColor(Color.BLUE);
        return photo;
    }

    /** Picks the photo in the gallery (the test plays the gallery) and waits for the crop view. */
    private ChooseOption pickFromGallery(ChooseOption activity) throws Exception {
        activity.galleryButton.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // Written to the app cache as PNG and returned as a file address, as a gallery result
        // would carry.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the answer to the screen's result handler for the request just taken.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> activity.cropLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void backgroundTileAndGalleryPhotoAreCroppedForTheCutOutScreen() throws Exception {
        ChooseOption activity = start("bg");
        assertEquals(View.VISIBLE, activity.backgroundLayout.getVisibility());
        // Twelve tiles. The index clicked next comes back later in the "value" extra.
        assertEquals(12, activity.frameButtons.length);
        activity.frameButtons[2].performClick();
        assertEquals(View.GONE, activity.backgroundLayout.getVisibility());
        // An interstitial must be loaded before Done so that the ad step runs first.
        waitFor(() -> activity.interstitialAd != null);

        pickFromGallery(activity);
        activity.findViewById(R.id.square).performClick();
        Bitmap square = activity.cropImageView.getCroppedImage();
        // Square aspect: width equals height within one pixel of rounding.
        assertEquals(square.getWidth(), square.getHeight(), 1);
        activity.findViewById(R.id.free_size).performClick();
        // Returns to free size and turns once, so the crop covers the whole photo turned a
        // quarter.
        activity.findViewById(R.id.rotate).performClick();
        // Lets UI work posted by the rotate click run before Done is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        activity.findViewById(R.id.done).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The interstitial comes first, then the cut-out screen.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("InterstitialAd shown")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EchoCropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("bg", next.getStringExtra("cat_name"));
        // 2 is the tile index clicked at the start of the test.
        assertEquals(2, next.getIntExtra("value", -1));
        // The whole photo, turned a quarter clockwise: its red left half is now on top.
        Bitmap cropped = BitmapFactory.decodeFile(new File(next.getStringExtra("image_Uri"), "temp_img.png").getPath());
        // After a quarter turn the 300x200 photo is 200x300, so width*3 equals height*2 (600 =
        // 600), with 6 pixels of slack for scaling.
        assertEquals(cropped.getWidth() * 3, cropped.getHeight() * 2, 6);
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 4));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() * 3 / 4));
    }

    @Test
    public void doneOpensTheCutOutScreenWhenTheInterstitialFailsToShow() throws Exception {
        ChooseOption activity = start("bg");
        activity.frameButtons[1].performClick();
        waitFor(() -> activity.interstitialAd != null);
        pickFromGallery(activity);
        // The loaded ad cannot be shown (an ad already used): it reports so to the screen's callback.
        Field callback = FullScreenAd.class.getDeclaredField("fullScreenContentCallback");
        callback.setAccessible(true);
        FullScreenContentCallback screen = (FullScreenContentCallback) callback.get(activity.interstitialAd);
        // Swaps in an ad whose show reports a failure at once instead of showing anything.
        activity.interstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity shownOn) {
                screen.onAdFailedToShowFullScreenContent(new AdError());
            }
        };
        activity.findViewById(R.id.done).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EchoCropActivity.class.getName(), next.getComponent().getClassName());
        // 1 matches tile 1 clicked above, so the failure path still passes the choice on.
        assertEquals(1, next.getIntExtra("value", -1));
    }

    @Test
    public void cameraPhotoOpensInTheCropView() throws Exception {
        // The test plays the camera: an app that takes ACTION_IMAGE_CAPTURE and writes to EXTRA_OUTPUT.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers an activity with a matching filter, so a lookup for ACTION_IMAGE_CAPTURE finds
        // a handler.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        // FileProvider is set up so the EXTRA_OUTPUT address can be opened for writing below.
        Robolectric.setupContentProvider(FileProvider.class);
        ChooseOption activity = start("backgrounds");
        activity.frameButtons[0].performClick();

        activity.cameraButton.performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // Writes the photo to the address the screen asked for, as a camera app would.
        try (OutputStream out = app.getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Null data: a capture result carries the image at the output address, not in the result
        // intent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);

        assertEquals(View.VISIBLE, activity.cropLayout.getVisibility());
        Bitmap cropped = activity.cropImageView.getCroppedImage();
        // Not turned: a 300x200 crop gives width*2 equal to height*3, with 6 pixels of slack.
        assertEquals(cropped.getWidth() * 2, cropped.getHeight() * 3, 6);
        // The left quarter is red, so the camera photo keeps its original orientation.
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 4, cropped.getHeight() / 2));
    }

    @Test
    public void framesCategoryOpensTheFrameGridOfEachKindAndBackThenStaysOnTheFrameKinds() throws Exception {
        ChooseOption activity = start("frames");
        // Waits for the promo data first, so it has arrived before back is pressed in the loop.
        waitFor(() -> activity.apkId != null);
        // The frames category hides the gallery block.
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_layout).getVisibility());
        View[] buttons = {activity.wildFramesButton, activity.petFramesButton, activity.portraitFramesButton};
        // Parallel to buttons: the cat_name each button is expected to pass.
        String[] kinds = {"frames", "pet_frames", "portrait_frames"};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SelectFramesActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(kinds[i], next.getStringExtra("cat_name"));
            // Back on return leaves as the frames category does: the promo panel, no backgrounds page.
            activity.getOnBackPressedDispatcher().onBackPressed();
            assertEquals(View.VISIBLE, activity.companyAdLayout.getVisibility());
            // assertNotEquals because the tile page may be either GONE or INVISIBLE here.
            assertNotEquals(View.VISIBLE, activity.backgroundLayout.getVisibility());
        }
    }

    @Test
    public void promoPanelShowsTheServedAppWhenLeaving() throws Exception {
        ChooseOption activity = start("backgrounds");
        // The promo icon arrives through Picasso asynchronously; a drawable on the button shows
        // that the served entry has loaded.
        waitFor(() -> activity.companyImageButton.getDrawable() != null);
        assertEquals("Purple Sky", activity.imageNameText.getText().toString());
        assertEquals("Sky backgrounds for your photos.", activity.descriptionText.getText().toString());

        // Back from a chosen tile returns to the tiles; back from the tiles shows the panel.
        activity.frameButtons[0].performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.VISIBLE, activity.backgroundLayout.getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.VISIBLE, activity.companyAdLayout.getVisibility());
        // Showing the panel does not yet finish the screen.
        assertFalse(activity.isFinishing());

        // Install opens the store page for the served package and finishes the screen.
        activity.installButton.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.purplesky",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        ChooseOption again = start("backgrounds");
        // A fresh screen whose panel is closed with the close button also finishes.
        again.adCloseButton.performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void backFromTheCropViewClosesOnlyTheCropView() throws Exception {
        ChooseOption activity = start("bg");
        waitFor(() -> activity.apkId != null);
        activity.frameButtons[0].performClick();
        pickFromGallery(activity);

        activity.onBackPressed();
        // Back hides only the crop view. The promo panel stays hidden and the screen stays open.
        assertEquals(View.INVISIBLE, activity.cropLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.companyAdLayout.getVisibility());
        assertFalse(activity.isFinishing());
    }
}

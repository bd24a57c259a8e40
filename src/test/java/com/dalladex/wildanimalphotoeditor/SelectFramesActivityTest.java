/*
 * Robolectric tests of SelectFramesActivity, the frame chooser. Locked frames open an ad dialog,
 * and watching the rewarded ad unlocks them for later visits. Each category keeps its unlocks in
 * its own preferences. Chosen frames go on to FramesActivity or PortraitActivity with a gallery or
 * camera photo. `open` first builds AdmobConsent on a throwaway activity so consent is stored,
 * then launches the screen and waits until its scroll view has content. Further tests cover an
 * offline device, missing consent and the API-19 camera path that goes through a crop step.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelectFramesActivityTest {

    private static SelectFramesActivity open(String category) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("cat_name", category);
        // The app start asks for consent; once stored, the screen loads its rewarded ad.
        new AdmobConsent(Robolectric.buildActivity(Activity.class).setup().get());
        SelectFramesActivity activity = Robolectric.buildActivity(SelectFramesActivity.class, intent).setup().get();
        // The scroll view gets its children only after setup's posted work runs, so frame buttons
        // are ready when this returns.
        FramesActivityTest.idleUntil(() -> activity.scrollView.getChildCount() > 0);
        return activity;
    }

    @Test
    public void lockedFrameUnlockedByRewardedAdStaysUnlockedAndGalleryPhotoOpensFramesScreen() throws Exception {
        SelectFramesActivity activity = open("frames");
        // Two locked frames unlocked one after the other in one visit; the ad shows after the tap.
        for (int frame : new int[]{1, 4}) {
            // A locked frame shows the ad dialog instead of the frame dialog. Once the ad has been
            // watched, its lock button becomes INVISIBLE.
            activity.frameButtons[frame].performClick();
            assertEquals(View.VISIBLE, activity.adDialogLayout.getVisibility());
            assertEquals(View.INVISIBLE, activity.frameDialogLayout.getVisibility());
            activity.findViewById(R.id.but_watchnow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, activity.frameLockButtons[frame].getVisibility());
        }

        // A fresh screen finds no lock drawable on frames 1 and 4, so the unlock outlived the
        // first visit. Tapping frame 1 now opens the frame dialog directly.
        SelectFramesActivity again = open("frames");
        assertNull(again.frameLockButtons[1].getDrawable());
        assertNull(again.frameLockButtons[4].getDrawable());
        again.frameButtons[1].performClick();
        assertEquals(View.VISIBLE, again.frameDialogLayout.getVisibility());

        again.findViewById(R.id.gallery_frames).performClick();
        Intent pick = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = FramesActivityTest.photo(Color.RED, Color.RED);
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the frame index (1), the category, the picked URI as a string and
        // isCameraClick false.
        assertEquals(1, next.getIntExtra("value", -1));
        assertEquals("frames", next.getStringExtra("cat"));
        assertEquals(photo.toString(), next.getStringExtra("image_Uri"));
        assertFalse(next.getBooleanExtra("isCameraClick", true));
    }

    @Test
    public void portraitFrameWithCameraPhotoOpensPortraitScreenOnTheFileProviderUri() throws Exception {
        SelectFramesActivity activity = open("portrait_frames");
        activity.frameButtons[4].performClick();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers a fake camera that resolves ACTION_IMAGE_CAPTURE, so the screen has an app to
        // hand the capture to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        activity.findViewById(R.id.camera_frames).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output URI is a content URI whose file already exists in the app's external pictures
        // directory before the camera returns.
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).exists());
        // The result data is null because on this path the photo goes to EXTRA_OUTPUT, not into
        // the result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("value", -1));
        assertEquals("portrait_frames", next.getStringExtra("cat"));
        assertEquals(output.toString(), next.getStringExtra("image_Uri"));
        // Even for this camera photo, PortraitActivity is told isCameraClick false.
        assertFalse(next.getBooleanExtra("isCameraClick", true));
    }

    @Test
    public void petUnlockIsKeptApartFromWildFramesAndHoldsInTheFramesScreen() throws Exception {
        SelectFramesActivity pets = open("pet_frames");
        pets.petButtons[3].performClick();
        pets.findViewById(R.id.but_watchnow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pet unlock is stored in "Mypref_pet" under the key "pet_frames3".
        assertTrue(pets.getSharedPreferences("Mypref_pet", Context.MODE_PRIVATE).getBoolean("pet_frames3", false));

        // Frame 3 in the wild frames category keeps its lock drawable, so the two stores are
        // separate.
        assertNotNull(open("frames").frameLockButtons[3].getDrawable());
        FramesActivity frames = FramesActivityTest.open("pet_frames", 0, FramesActivityTest.photo(Color.RED, Color.RED));
        assertNull(frames.petLockButtons[3].getDrawable());
        frames.petButtons[3].performClick();
        // FramesActivity reads the same pet store. Frame 3 shows as unlocked there, and tapping it
        // brings no ad dialog.
        assertEquals(View.INVISIBLE, frames.adDialogLayout.getVisibility());
    }

    @Test
    public void freeFrameOpensFromItsCornerTooAndLockedFrameOfflineShowsNoAd() throws Exception {
        SelectFramesActivity activity = open("frames");
        // Frame 0 is free, so a tap on its lock corner also opens the frame dialog. Back closes
        // it.
        activity.frameLockButtons[0].performClick();
        assertEquals(View.VISIBLE, activity.frameDialogLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.frameDialogLayout.getVisibility());

        // With the default network inactive, a locked frame shows only the connection toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        activity.frameButtons[4].performClick();
        assertEquals(View.INVISIBLE, activity.adDialogLayout.getVisibility());
        assertEquals("Please connect to internet to unlock this category ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void petFramesRequestNoAdWithoutConsent() throws Exception {
        // Consent asked for and not given: nothing stored.
        AdmobConsent.sharedPreferences_consent = RuntimeEnvironment.getApplication().getSharedPreferences("consent", Context.MODE_PRIVATE);
        // Unlike `open`, no AdmobConsent is built before this screen.
        SelectFramesActivity pets = Robolectric.buildActivity(SelectFramesActivity.class, new Intent().putExtra("cat_name", "pet_frames")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pets.petButtons[3].performClick();
        pets.findViewById(R.id.but_watchnow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("There is no ad, Please try later ", ShadowToast.getTextOfLatestToast());
        assertFalse(pets.getSharedPreferences("Mypref_pet", Context.MODE_PRIVATE).getBoolean("pet_frames3", false));
        // Built only after the assertions, so it cannot affect them.
        new AdmobConsent(pets);
    }

    @Test
    public void oldApiCameraPhotoIsCroppedAndOpensFramesScreenOnTheSavedCrop() throws Exception {
        SelectFramesActivity activity = open("frames");
        // A device on API 19: the camera hands its photo back in the result.
        ReflectionHelpers.setField(activity, "sdkVersion", 19);
        activity.frameButtons[0].performClick();
        activity.findViewById(R.id.camera_frames).performClick();
        // On API 19 the capture starts as a plain activity rather than for a result. The camera
        // returns a 160×120 red thumbnail in the "data" extra, which opens the crop layout.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        thumbnail.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertEquals(View.VISIBLE, activity.cropActivityLayout.getVisibility());

        activity.findViewById(R.id.done).performClick();
        FramesActivityTest.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FramesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isCameraClick", false));
        // After the crop, image_Uri names a directory holding the saved temp_img.png, and
        // isCameraClick is true.
        assertTrue(new File(next.getStringExtra("image_Uri"), "temp_img.png").exists());
    }
}

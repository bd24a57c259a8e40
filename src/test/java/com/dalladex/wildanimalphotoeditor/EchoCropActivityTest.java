/*
 * Robolectric tests for the lasso crop screen. Each test writes a photo, red on its left half and
 * blue on its right, into the app's private directory. It then starts EchoCropActivity with that
 * directory's path and the value and cat_name extras, and drives its crop view with synthetic
 * touches. The checks cover what follows: the saved cut-out, the toasts and view reset for a poor
 * outline, the magnifier, the intent for Imageselection, and the requested orientation across
 * pause and resume.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EchoCropActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File dir = app.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);

    /**
     * Starts a screen on a 200x200 photo for tests that need no controller, and returns it once
     * setup has run it through resume.
     */
    private EchoCropActivity start() throws Exception {
        return start(200, 200).get();
    }

    /** A photo red on its left half and blue on its right, as ChooseOption leaves it in temp_img.png. */
    private ActivityController<EchoCropActivity> start(int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.RED);
        // The clip limits the second fill to the right half; for width 200, columns 100 to 199
        // turn blue and columns 0 to 99 stay red.
        canvas.clipRect(width / 2, 0, width, height);
        canvas.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Value 4 and cat_name bg are checked again on the intent the screen starts next, to show
        // that they pass through unchanged.
        Intent intent = new Intent(app, EchoCropActivity.class).putExtra("image_Uri", dir.getPath())
                .putExtra("value", 4).putExtra("cat_name", "bg");
        return Robolectric.buildActivity(EchoCropActivity.class, intent).setup();
    }

    @Test
    public void tracedOutlineBecomesTheCutOutHandedToTheComposeScreen() throws Exception {
        EchoCropActivity activity = start();
        // A diamond round the middle of the photo, traced in one stroke; lifting the finger closes it.
        float size = activity.sourceBitmap.getWidth();
        // The corners scale with the width and serve both axes, so the photo must be square; for
        // 200 px they run (100,30), (170,100), (100,170), (30,100) and back to (100,30).
        float[][] corners = {{size / 2, size * 0.15f}, {size * 0.85f, size / 2}, {size / 2, size * 0.85f}, {size * 0.15f, size / 2}, {size / 2, size * 0.15f}};
        touch(activity.cropView, MotionEvent.ACTION_DOWN, corners[0][0], corners[0][1]);
        for (int side = 0; side < 4; side++) {
            for (int step = 1; step <= 5; step++) {
                touch(activity.cropView, MotionEvent.ACTION_MOVE,
                        corners[side][0] + (corners[side + 1][0] - corners[side][0]) * step / 5,
                        corners[side][1] + (corners[side + 1][1] - corners[side][1]) * step / 5);
            }
        }
        // The release lands 10 px right of the start, so the outline must close without the finger
        // returning exactly to its first point.
        touch(activity.cropView, MotionEvent.ACTION_UP, corners[4][0] + 10, corners[4][1]);

        activity.doneButton.performClick();
        // Advances the main looper's clock two seconds, so tasks the done handler queued on it,
        // delayed ones included, run before temp102.png is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Bitmap cutOut;
        try (FileInputStream in = new FileInputStream(new File(dir, "temp102.png"))) {
            cutOut = BitmapFactory.decodeStream(in);
        }
        int width = cutOut.getWidth(), height = cutOut.getHeight();
        // Outside the diamond: the corners of its bounding box.
        assertEquals(0, Color.alpha(cutOut.getPixel(3, 3)));
        assertEquals(0, Color.alpha(cutOut.getPixel(width - 4, height - 4)));
        // Inside: the photo, red left of the middle and blue right of it.
        assertEquals(Color.RED, cutOut.getPixel(width / 2 - 5, height / 2) | 0xFF000000);
        assertEquals(Color.BLUE, cutOut.getPixel(width / 2 + 5, height / 2) | 0xFF000000);
        assertTrue(Color.alpha(cutOut.getPixel(width / 2 - 5, height / 2)) > 200);
        assertEquals(View.VISIBLE, activity.adLayout.getVisibility());

        activity.useImageButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Imageselection.class.getName(), next.getComponent().getClassName());
        assertEquals(dir.getPath(), next.getStringExtra("image_Uri"));
        assertEquals(4, next.getIntExtra("value", 0));
        assertEquals("bg", next.getStringExtra("cat_name"));
    }

    @Test
    public void doneWithTooFewPointsAsksAgainAndStartsAFreshOutline() throws Exception {
        EchoCropActivity activity = start();
        activity.doneButton.performClick();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

        LassoCropView first = activity.cropView;
        touch(first, MotionEvent.ACTION_DOWN, 50, 50);
        touch(first, MotionEvent.ACTION_MOVE, 80, 60);
        touch(first, MotionEvent.ACTION_MOVE, 100, 90);
        touch(first, MotionEvent.ACTION_UP, 110, 120);
        activity.doneButton.performClick();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        // LassoCropView.points is static, so it is read through the class and must be empty once
        // the view has been replaced.
        assertNotSame(first, activity.cropView);
        assertEquals(0, LassoCropView.points.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time later, the rejected outline has still not been saved.
        assertFalse(new File(dir, "temp102.png").exists());
    }

    @Test
    public void magnifierWorksOnAPhotoNarrowerThanItAndACancelledTouchKeepsThePhoto() throws Exception {
        EchoCropActivity activity = start(20, 200).get();
        LassoCropView view = activity.cropView;
        int width = view.imageWidth;
        // The magnifier takes a touch after a drawn frame.
        view.draw(new Canvas(Bitmap.createBitmap(width, view.imageHeight, Bitmap.Config.ARGB_8888)));
        touch(view, MotionEvent.ACTION_DOWN, width / 2f, 100);
        assertEquals(View.VISIBLE, activity.magnifierImage.getVisibility());
        for (int step = 1; step <= 15; step++) {
            // The stroke zigzags between width/2 and width*3/4 while it moves down from y 110 to
            // 250; step 8, for instance, lands on (width/2, 180), the pixel compared after the
            // cancel.
            touch(view, MotionEvent.ACTION_MOVE, width / 2f + (step % 2) * width / 4f, 100 + step * 10);
        }
        touch(view, MotionEvent.ACTION_UP, width / 4f, 260);

        Bitmap before = Bitmap.createBitmap(width, view.imageHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(before));
        touch(view, MotionEvent.ACTION_CANCEL, width / 2f, 180);
        Bitmap after = Bitmap.createBitmap(width, view.imageHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(after));
        assertEquals("the outline's tint is not baked into the photo", before.getPixel(width / 2, 180), after.getPixel(width / 2, 180));
    }

    @Test
    public void orientationTimerStopsWhileTheScreenIsPausedAndStartsAgainOnResume() throws Exception {
        ActivityController<EchoCropActivity> screen = start(200, 200);
        screen.pause();
        screen.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // The test only sleeps in real time and never idles the main looper, so the orientation
        // has to be requested without it; while paused, the value set here must survive 700 ms.
        Thread.sleep(700);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.get().getRequestedOrientation());
        screen.resume();
        // After resume, polls every 100 ms for up to two seconds.
        for (int i = 0; i < 20 && screen.get().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT; i++) {
            Thread.sleep(100);
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, screen.get().getRequestedOrientation());
    }

    /**
     * Down time and event time are both the current uptime, and the event enters through
     * dispatchTouchEvent as if it came from the window.
     */
    private static void touch(View view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }
}

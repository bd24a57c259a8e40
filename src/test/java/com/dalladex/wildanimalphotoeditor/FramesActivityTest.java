/*
 * Robolectric tests for the frames screen. Each test saves a 300x400 photo, split into a left and
 * a right colour, to a file Uri and passes it with category and value extras. Once the screen has
 * loaded the photo, the tests tap frames, flip, drag and done. They check the framed temp104.png
 * and the intent for the sticker screen, the image view's matrix, and how a locked frame unlocks
 * through the ad dialog and is remembered in shared preferences. The static helpers wait on both
 * the main looper and wall-clock time.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FramesActivityTest {

    /**
     * Tries up to 500 times, each advancing the main looper 10 ms and sleeping 10 ms, so both
     * looper tasks and other threads can progress; after about five seconds of each, the final
     * assertion fails if the condition still does not hold.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Columns below 150 get the left colour and the rest get the right; the file name holds both
     * colour ints, so the same pair rewrites the same file.
     */
    static Uri photo(int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, x < 150 ? left : right);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + left + "_" + right + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static FramesActivity open(String category, int value, Uri photo) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("value", value).putExtra("cat", category)
                .putExtra("isCameraClick", false).putExtra("image_Uri", photo.toString());
        // The app start asks for consent; once stored, the screen loads its rewarded ad.
        new AdmobConsent(Robolectric.buildActivity(Activity.class).setup().get());
        // Setup does not mean the photo is loaded, so the tests wait until originalBitmap is set
        // before touching the screen.
        FramesActivity activity = Robolectric.buildActivity(FramesActivity.class, intent).setup().get();
        idleUntil(() -> activity.originalBitmap != null);
        return activity;
    }

    @Test
    public void doneWritesTheFramedPhotoAndOpensStickerScreen() throws Exception {
        FramesActivity activity = open("frames", 0, photo(Color.RED, Color.RED));
        activity.findViewById(R.id.frames).performClick();
        // Frame button index 2 is expected to show R.drawable.img_3.
        activity.frameButtons[2].performClick();

        activity.findViewById(R.id.done).performClick();
        assertFramedPhotoOpensStickerScreen(activity, "frames", R.drawable.img_3, Color.RED);
    }

    /** Waits for the sticker screen to open on temp104.png: the frame at its left edge, the photo in its middle. */
    static void assertFramedPhotoOpensStickerScreen(Activity activity, String category, int frameId, int photoColor) throws Exception {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at
        // while waiting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerAndTextViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(category, next.getStringExtra("category"));
        // The extra is a directory path, and temp104.png is read from inside it.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(next.getStringExtra("imageToShare-uri"), "temp104.png")));
        assertNotNull(saved);
        Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), frameId);
        // Column 1 at mid height must carry the frame's own top-left pixel, and the centre must
        // carry the photo colour exactly, alpha included.
        assertEquals(frame.getPixel(0, 0), saved.getPixel(1, saved.getHeight() / 2));
        assertEquals(photoColor, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void flipMirrorsThePhotoAndADragMovesItUnderTheFrame() throws Exception {
        FramesActivity activity = open("frames", 0, photo(Color.RED, Color.BLUE));
        activity.findViewById(R.id.flipview).performClick();
        Bitmap shown = ((BitmapDrawable) activity.botImage.getDrawable()).getBitmap();
        // After the flip the left edge shows blue, the colour from the photo's right half.
        assertEquals(Color.BLUE, shown.getPixel(0, 0));
        assertEquals(Color.RED, shown.getPixel(shown.getWidth() - 1, 0));

        float[] before = new float[9], after = new float[9];
        activity.botImage.getImageMatrix().getValues(before);
        // The drag moves 30 px right and 50 px down; the matrix translation must shift by that
        // much within half a pixel while the scale stays the same.
        drag(activity.botImage, 100, 100, 130, 150);
        activity.botImage.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 50, after[Matrix.MTRANS_Y], 0.5f);
        assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void lockedFrameUnlocksThroughTheAdHereAndThenReplacesTheFrame() throws Exception {
        FramesActivity activity = open("frames", 0, photo(Color.RED, Color.RED));
        activity.findViewById(R.id.frames).performClick();
        // Two locked frames unlocked one after the other in one visit; the ad shows after the tap.
        for (int frame : new int[]{6, 7}) {
            // Frames 6 and 7 are locked. Each tap shows the ad dialog, and watching hides the lock
            // icon and stores true under the category plus index, frames6 then frames7, in
            // Mypref_wild.
            activity.frameButtons[frame].performClick();
            assertEquals(View.VISIBLE, activity.adDialogLayout.getVisibility());
            activity.findViewById(R.id.but_watchnow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.INVISIBLE, activity.frameLockButtons[frame].getVisibility());
            assertTrue(activity.getSharedPreferences("Mypref_wild", Context.MODE_PRIVATE).getBoolean("frames" + frame, false));
        }

        // Once unlocked, a tap applies the frame without the dialog; index 7 shows img_8, compared
        // by its top-left pixel.
        activity.frameButtons[7].performClick();
        assertEquals(View.INVISIBLE, activity.adDialogLayout.getVisibility());
        Bitmap frame = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img_8);
        assertEquals(frame.getPixel(0, 0), ((BitmapDrawable) activity.topFrame.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /**
     * Sends a down, five evenly spaced moves 10 ms apart, and an up at the target; for (100,100)
     * to (130,150) the moves land on (106,110), (112,120) and so on up to (130,150).
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * step / 5, fromY + (toY - fromY) * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}

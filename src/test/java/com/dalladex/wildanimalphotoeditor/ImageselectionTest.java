/*
 * Robolectric tests that drive the Imageselection editing screen from launch to its follow-on
 * screens. `start` first writes a 100×100 cut-out as temp102.png into the app's private
 * WildAnimalPhotoEditor directory. It then launches the activity with that directory as image_Uri
 * and waits until the background image has loaded. Each test works one group of controls: the
 * background list, the eraser round trip, share, opacity, flip, touch gestures, stickers and the
 * gallery pick. Tests check pixels of `getScreenShot`, the top image's bitmap or matrix, or the
 * intents the screen starts. Every assertion is preceded by `waitFor` or an explicit main-looper
 * idle, so posted and loader work has finished.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {

    /**
     * JUnit builds a new instance for each test, so these fields are set up again for every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * `getDir` creates the directory if needed. Its path is what the tests pass as image_Uri, so
     * the activity reads the cut-out written here.
     */
    private final File dir = app.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
    /**
     * Kept so a test can drive lifecycle steps after `setup()`, such as pause, stop, restart and
     * destroy.
     */
    private ActivityController<Imageselection> controller;

    /** The cut-out: transparent round a square, green on its left half and magenta on its right. */
    private Imageselection start(String category, int value) throws Exception {
        // A new ARGB_8888 bitmap starts fully transparent, so every pixel outside the clipped
        // square stays transparent.
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cutOut);
        // The first clip limits drawing to the square 30..70 on both axes, which is filled
        // magenta.
        canvas.clipRect(30, 30, 70, 70);
        canvas.drawColor(Color.MAGENTA);
        // The second clip intersects with the first and leaves only the left half (x 30..50), so
        // green overwrites that half alone.
        canvas.clipRect(30, 30, 50, 70);
        canvas.drawColor(Color.GREEN);
        write(cutOut, new File(dir, "temp102.png"));
        // The extras carry the directory holding temp102.png, the chosen item index and the
        // category name.
        Intent intent = new Intent(app, Imageselection.class).putExtra("image_Uri", dir.getPath())
                .putExtra("value", value).putExtra("cat_name", category);
        // `setup()` runs create, start and resume and makes the view visible, so the recycler
        // views are laid out before any holder is looked up.
        controller = Robolectric.buildActivity(Imageselection.class, intent).setup();
        Imageselection activity = controller.get();
        // The bottom image's drawable stays null until the background has loaded, which is why
        // each test waits for it first.
        waitFor(() -> activity.bottomImage.getDrawable() != null);
        return activity;
    }

    @Test
    public void choosingABackgroundFromTheListChangesThePictureBehindTheCutOut() throws Exception {
        Imageselection activity = start("bg", 2);
        // Index 2 gives bg_3: the assertions here and below show the passed index is zero-based
        // while the drawable names start at 1.
        assertEquals(drawableColour(R.drawable.bg_3), activity.getScreenShot().getPixel(5, 5));

        ((Imageselection.FramesAdapter.MyViewHolder) activity.bgRecyclerView.findViewHolderForAdapterPosition(3)).imageButton.performClick();
        // The click's effect is posted, so the looper must run before the screenshot is taken.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap composition = activity.getScreenShot();
        assertEquals(drawableColour(R.drawable.bg_4), composition.getPixel(5, 5));
        // On screen, (120,150) lies on the green half of the cut-out; several tests use this
        // point.
        assertEquals(Color.GREEN, composition.getPixel(120, 150));
    }

    @Test
    public void erasedPictureFromTheEraserReplacesTheCutOut() throws Exception {
        Imageselection activity = start("bg", 0);
        activity.eraseButton.performClick();
        // Erasing writes a file and then starts the eraser for a result, so the test waits until
        // that request appears.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageEraser.class.getName(), request.intent.getComponent().getClassName());
        // Before starting the eraser, the screen has saved the cut-out as temp104.png in the
        // directory it passes as image_Uri.
        assertEquals(Color.GREEN, read(new File(request.intent.getStringExtra("image_Uri"), "temp104.png")).getPixel(120, 150));

        ImageEraser eraser = Robolectric.buildActivity(ImageEraser.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = eraser.getWindow().getDecorView();
        // Drawing the decor view once into a scratch bitmap runs a full draw pass before any
        // touches are sent.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // The eraser's stroke along row 150 of the picture (it acts 100 px above the finger).
        eraser.findViewById(R.id.eraser).performClick();
        // Thirteen events from x=100 to x=220 in steps of 10; the first is DOWN and the rest are
        // MOVE, all at y=250.
        for (int x = 100, action = MotionEvent.ACTION_DOWN; x <= 220; x += 10, action = MotionEvent.ACTION_MOVE) {
            eraser.editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 250, 0));
        }
        // UP ends the stroke at the last x, 220.
        eraser.editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 220, 250, 0));
        eraser.findViewById(R.id.done_eraser).performClick();
        waitFor(eraser::isFinishing);
        // Hands the eraser's result code and intent back to Imageselection as the answer to its
        // own request.
        shadowOf(activity).receiveResult(request.intent, shadowOf(eraser).getResultCode(), shadowOf(eraser).getResultIntent());

        Bitmap shown = ((BitmapDrawable) activity.topImage.getDrawable()).getBitmap();
        // The stroke row is now nearly transparent (alpha below 64). Row 200 is untouched: still
        // green on the left half and magenta on the right.
        assertTrue(Color.alpha(shown.getPixel(120, 150)) < 64);
        assertEquals(Color.GREEN, shown.getPixel(120, 200));
        assertEquals(Color.MAGENTA, shown.getPixel(200, 200));
    }

    @Test
    public void shareWritesTheCompositionAndOpensTheStickerScreen() throws Exception {
        Imageselection activity = start("bg", 0);
        // Share writes the composition as temp104.png and then starts the sticker screen.
        activity.shareButton.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerAndTextViewActivity.class.getName(), next.getComponent().getClassName());
        // The category sent for "bg" is "landscape".
        assertEquals("landscape", next.getStringExtra("category"));
        Bitmap saved = read(new File(next.getStringExtra("imageToShare-uri"), "temp104.png"));
        // The saved image has the width of rootLayout. Its corner matches bg_1, the background for
        // index 0.
        assertEquals(activity.rootLayout.getWidth(), saved.getWidth());
        assertEquals(drawableColour(R.drawable.bg_1), saved.getPixel(5, 5));
        assertEquals(Color.GREEN, saved.getPixel(120, 150));
        // After sharing, appNameText is left empty.
        assertEquals("", activity.appNameText.getText().toString());
    }

    @Test
    public void aMissingCutOutClosesTheScreen() {
        // The cache directory holds no temp102.png, so the screen has no cut-out to load and
        // finishes during setup.
        Intent intent = new Intent(app, Imageselection.class).putExtra("image_Uri", app.getCacheDir().getPath())
                .putExtra("cat_name", "bg");
        assertTrue(Robolectric.buildActivity(Imageselection.class, intent).setup().get().isFinishing());
    }

    /** The timer that asks for landscape ends when the screen stops, and a new one starts on its return. */
    @Test
    public void landscapeTimerEndsWhenTheScreenStops() throws Exception {
        // Threads that already exist are recorded so that only threads started by this screen are
        // counted. `java.util.Timer` names its threads "Timer-" plus a number.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        start("bg", 0);
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        // Exactly one new timer thread is expected after the screen starts.
        assertEquals(1, timers.size());
        controller.pause().stop();
        for (Thread timer : timers) {
            // Each timer gets up to 2 s to end after stop; a thread still alive fails the test.
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
        controller.restart().resume();
        // After restart and resume, a timer thread not seen before must be running.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-") && !timers.contains(t)));
        // Destroying the activity ends the test without leaving the new timer running.
        controller.pause().stop().destroy();
    }

    @Test
    public void opacityFollowsTheBarDownToAFloorOf60() throws Exception {
        Imageselection activity = start("bg", 0);
        activity.opacitySeekBar.setProgress(200);
        // Progress 200 is used unchanged as the image alpha, while 10 is raised to the floor: 10
        // gives 60.
        assertEquals(200, activity.topImage.getImageAlpha());
        activity.opacitySeekBar.setProgress(10);
        assertEquals(60, activity.topImage.getImageAlpha());
    }

    @Test
    public void flipMirrorsTheCutOutAndFlipsBack() throws Exception {
        Imageselection activity = start("bg", 0);
        activity.flipButton.performClick();
        // One flip mirrors the cut-out, so magenta now covers the point that was green; a second
        // flip restores green.
        assertEquals(Color.MAGENTA, activity.getScreenShot().getPixel(120, 150));
        activity.flipButton.performClick();
        assertEquals(Color.GREEN, activity.getScreenShot().getPixel(120, 150));
    }

    @Test
    public void gesturesMoveRotateAndScaleTheCutOut() throws Exception {
        Imageselection activity = start("bg", 0);
        // The cut-out's centre in bitmap coordinates. Mapping it through the image matrix before
        // and after a gesture isolates how far the gesture moved it.
        float[] centre = {activity.maskedBitmap.getWidth() / 2f, activity.maskedBitmap.getHeight() / 2f};
        float[] before = centre.clone();
        activity.topImage.getImageMatrix().mapPoints(before);

        touch(activity, MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity, MotionEvent.ACTION_MOVE, 115, 110);
        touch(activity, MotionEvent.ACTION_MOVE, 130, 120);
        // The drag runs from (100,100) to (130,120), so the centre must move by exactly +30 and
        // +20.
        touch(activity, MotionEvent.ACTION_UP, 130, 120);
        float[] after = centre.clone();
        activity.topImage.getImageMatrix().mapPoints(after);
        assertEquals(before[0] + 30, after[0], 0.01);
        assertEquals(before[1] + 20, after[1], 0.01);

        // Two fingers turning a quarter clockwise about (160, 90) turn the picture with them.
        touch(activity, MotionEvent.ACTION_DOWN, 110, 90);
        // POINTER_DOWN with pointer index 1 in the shifted bits adds the second finger at
        // (210,90). The two fingers are 100 apart around (160,90).
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 90, 210, 90);
        for (int degrees = 15; degrees <= 90; degrees += 15) {
            // At each step the fingers sit at radius 50 on opposite sides of (160,90). At 90° this
            // gives (160,40) and (160,140), the points used for the pointer-up.
            float dx = (float) (50 * Math.cos(Math.toRadians(degrees))), dy = (float) (50 * Math.sin(Math.toRadians(degrees)));
            touch(activity, MotionEvent.ACTION_MOVE, 160 - dx, 90 - dy, 160 + dx, 90 + dy);
        }
        touch(activity, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 40, 160, 140);
        touch(activity, MotionEvent.ACTION_UP, 160, 40);
        float[] xAxis = {1, 0};
        // `mapVectors` ignores translation. The unit x axis mapping to (0,1) shows a quarter turn
        // with no change in scale.
        activity.topImage.getImageMatrix().mapVectors(xAxis);
        assertEquals(0, xAxis[0], 0.01);
        assertEquals(1, xAxis[1], 0.01);

        // Fingers spreading apart enlarge it.
        touch(activity, MotionEvent.ACTION_DOWN, 60, 90);
        // The fingers start 200 apart (60 and 260) and spread by 10 per side per step, up to 300
        // apart. That is a factor of 1.5, checked here only as above 1.1.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 90, 260, 90);
        for (int half = 110; half <= 150; half += 10) {
            touch(activity, MotionEvent.ACTION_MOVE, 160 - half, 90, 160 + half, 90);
        }
        touch(activity, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 90, 310, 90);
        touch(activity, MotionEvent.ACTION_UP, 10, 90);
        xAxis = new float[]{1, 0};
        activity.topImage.getImageMatrix().mapVectors(xAxis);
        // After the quarter turn the x axis points along y, so the scale shows in the second
        // component.
        assertTrue(xAxis[1] > 1.1);
    }

    @Test
    public void stickersStopAtFiveUntilOneIsDeleted() throws Exception {
        Imageselection activity = start("bg", 0);
        // Six adds alternate between positions 0 and 1. The sixth add is refused with the toast
        // checked below, leaving five stickers.
        for (int i = 0; i < 6; i++) {
            addSticker(activity, i % 2);
        }
        assertEquals("Please remove some stickers in order to add more new stickers. Thank you!!", ShadowToast.getTextOfLatestToast());
        assertEquals(5, stickersOn(activity));

        // A tap on the top sticker selects it; its delete handle sits on its top-left corner.
        int left = (activity.rootLayout.getWidth() - 64) / 2, top = (activity.rootLayout.getHeight() - 64) / 2;
        tapRoot(activity, left + 32, top + 32);
        tapRoot(activity, left, top);
        assertEquals(4, stickersOn(activity));
        // The list returned by `getViews` shrinks along with the child views.
        assertEquals(4, activity.getViews().size());

        // Once one sticker is deleted, a new one can be added again.
        addSticker(activity, 2);
        assertEquals(5, stickersOn(activity));
    }

    @Test
    public void galleryBackgroundMustBeWiderThanTall() throws Exception {
        Imageselection activity = start("backgrounds", 0);
        activity.galleryButton.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery button starts a chooser, and the real GET_CONTENT request is wrapped in its
        // EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // Content that is no picture leaves the frame's background.
        File notAPicture = new File(app.getFilesDir(), "note.txt");
        // A text file cannot be decoded as a picture, so the frame1 background is left in place.
        Files.write(notAPicture.toPath(), "text".getBytes());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        assertEquals(drawableColour(R.drawable.frame1), activity.getScreenShot().getPixel(2, 2));

        // A 60×120 picture is taller than wide and is refused with a toast. A 120×60 one is
        // accepted and shows cyan at the corner.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo(60, 120, Color.CYAN)));
        assertEquals("Width of image should be greater than height", ShadowToast.getTextOfLatestToast());
        assertEquals(drawableColour(R.drawable.frame1), activity.getScreenShot().getPixel(2, 2));

        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo(120, 60, Color.CYAN)));
        assertEquals(Color.CYAN, activity.getScreenShot().getPixel(2, 2));
    }

    /**
     * The sticker list must be laid out (by the first idle) before a holder can be found. The
     * second idle runs the work posted by the click.
     */
    private static void addSticker(Imageselection activity, int position) {
        activity.stickerButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((Imageselection.StickerAdapter.MyViewHolder) activity.stickerRecyclerView.findViewHolderForAdapterPosition(position)).imageButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only direct children of rootLayout are counted.
     */
    private static int stickersOn(Imageselection activity) {
        int stickers = 0;
        for (int i = 0; i < activity.rootLayout.getChildCount(); i++) {
            if (activity.rootLayout.getChildAt(i) instanceof ImageStickerView) stickers++;
        }
        return stickers;
    }

    private static void tapRoot(Imageselection activity, float x, float y) {
        // DOWN and UP are sent at the same point with zero times, so they form a tap.
        activity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Uri photo(int width, int height, int colour) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        // The file name includes the size, so the 60×120 and 120×60 pictures do not overwrite each
        // other.
        File file = new File(app.getFilesDir(), "photo" + width + "x" + height + ".png");
        write(photo, file);
        return Uri.fromFile(file);
    }

    private int drawableColour(int id) {
        // A drawable's colour is taken as its pixel at (0,0). Tests compare it with screen corners
        // such as (5,5) and (2,2).
        return BitmapFactory.decodeResource(app.getResources(), id).getPixel(0, 0);
    }

    private static void touch(Imageselection activity, int action, float... xy) {
        // Coordinates come in x,y pairs. Pointer i gets id i and takes its position from entries
        // 2i and 2i+1, so three floats would give a count of one.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long time = SystemClock.uptimeMillis();
        // Events go straight to topImage with both timestamps set to now and the source set to
        // touchscreen.
        activity.topImage.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        // Advances the looper clock by 20 ms and runs the work that falls due, so each event gets
        // its own moment in time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Work the app hands to other threads (Glide, its executors) comes back on the main looper. */
    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 250 rounds of a 20 ms sleep followed by a main-looper idle, about 5 s. The final
        // assertion fails the test if the condition never holds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap read(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // `decodeStream` returns null for data it cannot decode.
            return BitmapFactory.decodeStream(in);
        }
    }
}

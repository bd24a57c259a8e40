/*
 * Robolectric tests for the eraser screen. Before each test a 200x200 picture is written as
 * temp104.png, and ImageEraser is started on its directory and drawn once. Its editor is then
 * driven with touches shifted 100 px down, so they land on the intended picture pixels. The
 * AsyncTask work behind undo snapshots runs inline, or is held back in one test, and the main
 * looper is idled after every touch. The tests read the editor's bitmap to check erase, repair,
 * auto-erase by colour threshold, and undo and redo, plus the saved file and the result on done.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageEraserTest {
    private static final int RED = Color.rgb(200, 40, 40);
    private static final int NEAR_RED = Color.rgb(208, 48, 32);
    private static final int FAR_RED = Color.rgb(200, 40, 70);
    /** The eraser and the auto-eraser act 100 px above the finger (the offset slider's start). */
    private static final int OFFSET = 100;
    private File directory;

    /**
     * Writes temp104.png, 200x200: red above with a black 20x20 corner at the top right; below,
     * red 8 off on each channel at the left and red with blue 30 off at the right.
     */
    @Before
    public void writePicture() throws Exception {
        // The editor's undo snapshots run at once, as when its background thread is quick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        directory = RuntimeEnvironment.getApplication().getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                picture.setPixel(x, y, y < 100 ? (x >= 180 && y < 20 ? Color.BLACK : RED) : x < 100 ? NEAR_RED : FAR_RED);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(directory, "temp104.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private ImageEraser start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEraser.class)
                .putExtra("image_Uri", directory.getAbsolutePath());
        ImageEraser eraser = Robolectric.buildActivity(ImageEraser.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric lays the screen out but draws nothing; the editor takes touches once drawn.
        View screen = eraser.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        return eraser;
    }

    private static void touch(ImageEraser eraser, int action, int x, int y) {
        // Adding OFFSET sends a touch for picture row y to view row y + 100, so a down at (20, 50)
        // is dispatched at (20, 150); the checks read the picture at the same x and y, so view
        // pixels and picture pixels are taken to match.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y + OFFSET, 0);
        eraser.editor.dispatchTouchEvent(event);
        event.recycle();
        // The next touch or press comes after the editor's snapshot is done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger stroke along the picture's row y, from x 20 to 180. */
    private static void stroke(ImageEraser eraser, int y) {
        touch(eraser, MotionEvent.ACTION_DOWN, 20, y);
        // Sends sixteen moves, x 30 to 180 in steps of 10, and the up repeats the last point.
        for (int x = 30; x <= 180; x += 10) {
            touch(eraser, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(eraser, MotionEvent.ACTION_UP, 180, y);
    }

    private static void tap(ImageEraser eraser, int x, int y) {
        touch(eraser, MotionEvent.ACTION_DOWN, x, y);
        touch(eraser, MotionEvent.ACTION_UP, x, y);
    }

    private static int pixel(ImageEraser eraser, int x, int y) {
        // Reads the editor's bitmap in memory, so the checks see edits before anything is saved.
        return eraser.editor.getBitmap().getPixel(x, y);
    }

    @Test
    public void erasedPictureIsSavedAndHandedBackOnDone() throws Exception {
        ImageEraser eraser = start();
        eraser.findViewById(R.id.eraser).performClick();
        stroke(eraser, 50);
        eraser.findViewById(R.id.done_eraser).performClick();
        // Waits up to 100 rounds of 50 ms real time, idling the looper each round, until the
        // screen is finishing after the save.
        for (int i = 0; i < 100 && !eraser.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Done must return result code 3 with the directory path as erase_image, and must
        // overwrite temp104.png there.
        assertEquals(3, shadowOf(eraser).getResultCode());
        assertEquals(directory.getAbsolutePath(), shadowOf(eraser).getResultIntent().getStringExtra("erase_image"));
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(directory, "temp104.png")));
        assertTrue("the stroke is erased", Color.alpha(saved.getPixel(100, 50)) < 64);
        // Row 90, 40 px below the stroke, and the lower half stay unchanged, so the brush reached
        // neither.
        assertEquals(RED, saved.getPixel(100, 90));
        assertEquals(NEAR_RED, saved.getPixel(50, 150));
    }

    @Test
    public void repairPaintsTheErasedStrokeBack() {
        ImageEraser eraser = start();
        eraser.findViewById(R.id.eraser).performClick();
        stroke(eraser, 50);
        assertTrue(Color.alpha(pixel(eraser, 100, 50)) < 64);

        eraser.findViewById(R.id.repair).performClick();
        stroke(eraser, 50);
        // Repair brings back the exact original colour, not only its opacity.
        assertEquals(RED, pixel(eraser, 100, 50));
    }

    @Test
    public void autoEraseClearsEveryPixelWithinTheThresholdOfTheTappedColourButNotForBlack() {
        ImageEraser eraser = start();
        eraser.findViewById(R.id.auto_eraser).performClick();
        ((SeekBar) eraser.findViewById(R.id.seek_threshold)).setProgress(10);

        tap(eraser, 190, 10);
        assertEquals("a black tap erases nothing", Color.BLACK, pixel(eraser, 190, 10));

        tap(eraser, 50, 50);
        assertEquals(Color.TRANSPARENT, pixel(eraser, 50, 50));
        assertEquals("8 off on each channel is within 10", Color.TRANSPARENT, pixel(eraser, 50, 150));
        assertEquals("30 off on blue is not", FAR_RED, pixel(eraser, 150, 150));
        // Black is checked again after the red tap, because black lies far outside the threshold
        // around red.
        assertEquals(Color.BLACK, pixel(eraser, 190, 10));
    }

    /**
     * The auto-erase here runs at the slider's starting threshold, which still clears red at
     * (50,50) but not FAR_RED at row 110. Redo after the zoom-mode tap still restores the stroke,
     * so a touch in zoom mode does not clear the redo history.
     */
    @Test
    public void undoAndRedoStepBackAndForthThroughAutoErasesAndStrokes() {
        ImageEraser eraser = start();
        eraser.findViewById(R.id.auto_eraser).performClick();
        tap(eraser, 50, 50);
        eraser.findViewById(R.id.undo).performClick();
        assertEquals("undo shows the picture from before the auto-erase", RED, pixel(eraser, 50, 50));
        eraser.findViewById(R.id.redo).performClick();
        assertEquals("redo shows the auto-erased one", Color.TRANSPARENT, pixel(eraser, 50, 50));

        eraser.findViewById(R.id.eraser).performClick();
        stroke(eraser, 170);
        eraser.findViewById(R.id.undo).performClick();
        assertEquals(FAR_RED, pixel(eraser, 150, 170));
        // A touch in zoom mode leaves the eraser's clearing mode on the editor's paint.
        eraser.findViewById(R.id.zoom).performClick();
        tap(eraser, 100, 100);
        eraser.findViewById(R.id.redo).performClick();
        assertTrue(Color.alpha(pixel(eraser, 150, 170)) < 64);
        assertEquals("the rest of the picture stays", FAR_RED, pixel(eraser, 150, 110));
    }

    @Test
    public void undoKeepsEachEditAsItWasMadeAndANewEditDropsTheUndoneOnes() {
        // The background thread takes the snapshots only after both strokes are drawn.
        List<Runnable> background = new ArrayList<>();
        // Collecting tasks in a list instead of running them delays every snapshot until both
        // strokes are on the bitmap.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ImageEraser eraser = start();
        eraser.findViewById(R.id.eraser).performClick();
        stroke(eraser, 50);
        stroke(eraser, 170);
        // The held tasks run in list order, then the looper is idled so any follow-up work on it
        // runs too.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        eraser.findViewById(R.id.undo).performClick();
        // Undo restores row 170 yet keeps row 50 erased, so each snapshot holds the picture as of
        // its own edit even though all of them were taken late.
        assertEquals("undo brings back the second stroke only", FAR_RED, pixel(eraser, 150, 170));
        assertTrue(Color.alpha(pixel(eraser, 100, 50)) < 64);

        stroke(eraser, 130);
        // The new stroke on row 130 drops the undone stroke from the history, so redo changes
        // nothing: row 130 stays erased and row 170 stays FAR_RED.
        eraser.findViewById(R.id.redo).performClick();
        assertTrue("redo after a new stroke keeps it", Color.alpha(pixel(eraser, 150, 130)) < 64);
        assertEquals(FAR_RED, pixel(eraser, 150, 170));
    }
}

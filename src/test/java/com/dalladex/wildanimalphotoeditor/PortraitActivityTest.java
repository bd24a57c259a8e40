/*
 * Robolectric tests of PortraitActivity that borrow their helpers (photo, idleUntil, drag, open,
 * and the shared save check) from FramesActivityTest. `open` launches the screen with a frame
 * index, category "portrait_frames", isCameraClick false and a photo URI, then waits for
 * photoBitmap to exist. The tests cover saving with a chosen frame, flip and drag, a camera photo
 * that cannot be read, and a save whose output path is blocked in both frame screens.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PortraitActivityTest {

    /**
     * Package-private and static so other test classes can open this screen too.
     */
    static PortraitActivity open(int value, Uri photo) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("value", value).putExtra("cat", "portrait_frames")
                .putExtra("isCameraClick", false).putExtra("image_Uri", photo.toString());
        PortraitActivity activity = Robolectric.buildActivity(PortraitActivity.class, intent).setup().get();
        FramesActivityTest.idleUntil(() -> activity.photoBitmap != null);
        return activity;
    }

    @Test
    public void saveWritesTheFramedPhotoAndOpensStickerScreen() throws Exception {
        PortraitActivity activity = open(3, FramesActivityTest.photo(Color.GREEN, Color.GREEN));
        FramesActivityTest.idleUntil(() -> activity.framesRecyclerView.findViewHolderForAdapterPosition(5) != null);
        // Picking list position 5 should frame the photo with portrait_frame_6: position plus one,
        // as the assertion below expects.
        activity.framesRecyclerView.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imgButton).performClick();

        activity.findViewById(R.id.save).performClick();
        FramesActivityTest.assertFramedPhotoOpensStickerScreen(activity, "portrait", R.drawable.portrait_frame_6, Color.GREEN);
    }

    @Test
    public void flipMirrorsThePhotoAndADragMovesItUnderTheFrame() throws Exception {
        PortraitActivity activity = open(0, FramesActivityTest.photo(Color.RED, Color.BLUE));
        activity.findViewById(R.id.flip).performClick();
        // After the flip, the left edge shows the colour of the photo's right edge and the other
        // way round.
        assertEquals(Color.BLUE, activity.photoBitmap.getPixel(0, 0));
        assertEquals(Color.RED, activity.photoBitmap.getPixel(activity.photoBitmap.getWidth() - 1, 0));

        float[] before = new float[9], after = new float[9];
        activity.bottomImage.getImageMatrix().getValues(before);
        // A drag from (100,100) to (130,150) must move the image translation by +30 and +50,
        // within half a pixel.
        FramesActivityTest.drag(activity.bottomImage, 100, 100, 130, 150);
        activity.bottomImage.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 50, after[Matrix.MTRANS_Y], 0.5f);
    }

    @Test
    public void cameraPhotoThatCannotBeOpenedClosesTheScreenWithAMessage() {
        File noPhoto = new File(RuntimeEnvironment.getApplication().getFilesDir(), "no_photo");
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("value", 0).putExtra("cat", "portrait_frames")
                .putExtra("isCameraClick", true).putExtra("image_Uri", noPhoto.getPath());
        // Only `create()` runs. With isCameraClick true and no file at the path, the screen
        // finishes at once with a toast.
        PortraitActivity activity = Robolectric.buildActivity(PortraitActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveThatCannotWriteItsFileDoesNotCrashEitherFrameScreen() throws Exception {
        // Something that is no file stands where temp104.png goes.
        new File(RuntimeEnvironment.getApplication().getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE), "temp104.png").mkdir();
        Uri photo = FramesActivityTest.photo(Color.GREEN, Color.GREEN);
        PortraitActivity portrait = open(0, photo);
        portrait.findViewById(R.id.save).performClick();
        // Passing only means the progress dialog closes without a crash. The same blocked path is
        // then tried from FramesActivity's done button.
        FramesActivityTest.idleUntil(() -> !portrait.progressDialog.isShowing());
        FramesActivity frames = FramesActivityTest.open("frames", 0, photo);
        frames.findViewById(R.id.done).performClick();
        FramesActivityTest.idleUntil(() -> !frames.progressDialog.isShowing());
    }
}

/*
 * Robolectric tests for StickerAndTextViewActivity. Each test starts from a fresh screen built by
 * startScreenOnAPicture and drives it with clicks, synthetic touches and text typed into the text
 * dialog. Results are read back by drawing stickerContainer into a bitmap and sampling pixels, or
 * by inspecting the sticker and text views. Every touch helper idles the main looper after
 * dispatching, so posted reactions have run before the next assert. The save tests register the
 * MediaProvider stub under MediaStore.AUTHORITY and poll with real sleeps, because the save only
 * finishes after work that the looper must pick up.
 */
package com.dalladex.wildanimalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerAndTextViewActivityTest {
    /**
     * PHOTO is the solid colour of the temp picture; ORANGE_STICKER is the colour the asserts
     * expect inside sticker 2.
     */
    private static final int PHOTO = Color.rgb(46, 125, 50), ORANGE_STICKER = Color.rgb(0xFB, 0x8C, 0x00);
    /**
     * Replaced before each test by the screen that startScreenOnAPicture starts.
     */
    private StickerAndTextViewActivity activity;

    /** Starts the screen on a solid 200x150 temp104.png, as the composing screens hand it over. */
    @Before
    public void startScreenOnAPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // PNG is lossless, so every decoded pixel equals PHOTO exactly, which the pixel asserts
        // rely on.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp104.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The app start asks for consent; once stored, the screen loads its rewarded ad.
        new AdmobConsent(Robolectric.buildActivity(Activity.class).setup().get());
        activity = start();
    }

    /**
     * The intent carries the category and, as "imageToShare-uri", the path of the directory that
     * holds temp104.png. setup() runs create, start and resume, and the idle lets work posted
     * during start-up run before a test touches the screen.
     */
    private static StickerAndTextViewActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, StickerAndTextViewActivity.class).putExtra("category", "landscape")
                .putExtra("imageToShare-uri", context.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE).getPath());
        StickerAndTextViewActivity started = Robolectric.buildActivity(StickerAndTextViewActivity.class, intent).setup().get();
        idle();
        return started;
    }

    /**
     * Runs every task due now on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The coordinates are relative to the view receiving the event, and the down time is fixed at
     * 0. The event is recycled back to its pool once dispatched.
     */
    private static void touch(View view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /**
     * A single move step, so the view sees the whole offset as one jump from the down point; the
     * event times 0, 10 and 20 only need to rise.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY, 0);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY, 10);
        touch(view, MotionEvent.ACTION_UP, toX, toY, 20);
    }

    /**
     * Draws the whole container into a new bitmap on each call, so the value reflects the current
     * stickers, in container pixels (320x240 in these tests).
     */
    private int pixel(int x, int y) {
        View container = activity.stickerContainer;
        Bitmap shot = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    /**
     * number is 1-based: sticker n is the button at index n-1, reached after opening the sticker
     * panel.
     */
    private void addSticker(int number) {
        activity.findViewById(R.id.stickers).performClick();
        activity.shapeBtn[number - 1].performClick();
        idle();
    }

    /**
     * Works on the dialog that was opened last, so the caller must have just opened the text
     * dialog; pressing ok commits the text.
     */
    private static Dialog typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.text_input)).setText(text);
        dialog.findViewById(R.id.text_ok).performClick();
        idle();
        return dialog;
    }

    /**
     * Two taps at the centre using real uptime stamps. The second down comes 100 ms after the
     * first up, within the 300 ms double-tap timeout that Android's ViewConfiguration uses by
     * default.
     */
    private static void doubleTap(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, x, y, now);
        touch(view, MotionEvent.ACTION_UP, x, y, now + 50);
        touch(view, MotionEvent.ACTION_DOWN, x, y, now + 150);
        touch(view, MotionEvent.ACTION_UP, x, y, now + 200);
    }

    /**
     * Only ImageStickerView children count, so text views in the same container are left out.
     */
    private List<ImageStickerView> stickers() {
        List<ImageStickerView> found = new ArrayList<>();
        for (int i = 0; i < activity.stickerContainer.getChildCount(); i++) {
            if (activity.stickerContainer.getChildAt(i) instanceof ImageStickerView) {
                found.add((ImageStickerView) activity.stickerContainer.getChildAt(i));
            }
        }
        return found;
    }

    /**
     * Reads the TextView that shows the current text sticker's words and formatting.
     */
    private TextView shownText() {
        return (TextView) activity.currentTextView.getMainView();
    }

    /** The 200x150 photo fills 320x240; sticker 2 is a 120 px orange square in its middle. */
    @Test
    public void stickerIsAddedMovedScaledRotatedAndDeleted() {
        // The 200x150 photo is scaled 1.6 times to 320x240, so sticker 2's 120 px square centred
        // at (160,120) spans x 100 to 220, and x 90 is photo.
        ViewGroup picture = activity.stickerContainer;
        assertEquals(320, picture.getWidth());
        addSticker(2);
        assertEquals(1, stickers().size());
        assertEquals(ORANGE_STICKER, pixel(160, 120));
        assertEquals(PHOTO, pixel(90, 120));

        // The drag starts inside the sticker and moves it 30 px right: centre (190,120), spanning
        // 130 to 250.
        drag(picture, 160, 120, 190, 120);
        assertEquals(ORANGE_STICKER, pixel(240, 120));
        assertEquals(PHOTO, pixel(110, 120));

        // The bottom-right handle, 60 px off the centre each way, pulled to 90: one and a half times.
        drag(picture, 250, 180, 280, 210);
        // Scaled 1.5 times, the square is 180 px and spans 100 to 280 round x 190.
        assertEquals(ORANGE_STICKER, pixel(265, 120));
        // Pulled round to the right of the centre at the same distance: turned by 45 degrees.
        drag(picture, 280, 210, 190 + 127, 120);
        // After the 45 degree turn the square stands as a diamond with a half-diagonal of 127.
        // (270,40) is off the centre by 80 and 80, which sum to 160 > 127, so it is outside;
        // (295,130) is off by 105 and 10, which sum to 115, so it is inside.
        assertEquals(PHOTO, pixel(270, 40));
        assertEquals(ORANGE_STICKER, pixel(295, 130));

        // The delete handle sits on the top-left corner, now left of the centre.
        touch(picture, MotionEvent.ACTION_DOWN, 190 - 127, 120, 0);
        // The opposite corner of the pulled handle turned by the same 45 degrees, which puts the
        // delete handle 127 px left of the centre.
        assertTrue(stickers().isEmpty());
        assertEquals(PHOTO, pixel(190, 120));
    }

    @Test
    public void textIsAddedEditedAndFormatted() {
        activity.findViewById(R.id.add_On_text).performClick();
        typeInDialog("Hello");
        assertNotNull(activity.currentTextView);
        assertTrue(activity.currentTextView.getParent() == activity.stickerContainer);
        assertEquals("Hello", shownText().getText().toString());

        // Kept so that later asserts check the same text sticker after the edit.
        StickerTextView text = activity.currentTextView;
        doubleTap(text);
        typeInDialog("World");
        assertEquals("World", shownText().getText().toString());
        // The double-tap edit replaced the words instead of adding a second text.
        assertEquals(1, StickerAndTextViewActivity.getTextViews(activity).size());

        activity.findViewById(R.id.right_align).performClick();
        assertEquals(Gravity.RIGHT, shownText().getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        activity.findViewById(R.id.bold).performClick();
        assertTrue(shownText().getTypeface().isBold());
        activity.findViewById(R.id.underline).performClick();
        assertTrue((shownText().getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        activity.findViewById(R.id.color3).performClick();
        assertEquals(Color.RED, shownText().getCurrentTextColor());
        activity.findViewById(R.id.btn5).performClick();
        // btn5 applies the activity's own typeface field rather than a button's face.
        assertSame(activity.typeface, text.getTypefaceFonts());
        // Each font button applies the face that it shows.
        for (int id : new int[]{R.id.btn15, R.id.btn16}) {
            activity.findViewById(id).performClick();
            assertSame(((Button) activity.findViewById(id)).getTypeface(), text.getTypefaceFonts());
        }
        ((SeekBar) activity.findViewById(R.id.textOpacoty_seek)).setProgress(60);
        // By this assert, the text size follows the seek bar's progress directly.
        assertEquals(60f, text.getTextSize(), 0f);
        activity.findViewById(R.id.shadow_color5).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_shadowColor)).setProgress(8);
        assertEquals(8f, shownText().getShadowRadius(), 0f);
        // The colour was chosen before the seek bar moved; setting the radius to 8 keeps that
        // #1A37DF colour.
        assertEquals(Color.parseColor("#1A37DF"), shownText().getShadowColor());
    }

    @Test
    public void watchingTheAdRemovesTheWatermark() {
        TextView watermark = activity.findViewById(R.id.watermark_text);
        assertEquals("Wild Animal Photo Editor", watermark.getText().toString());
        activity.findViewById(R.id.remove_water_mark).performClick();
        // The remove-watermark button only opens the ad dialog; the reward comes from the
        // watch-now button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_ad_Dialog).getVisibility());
        activity.findViewById(R.id.but_watchnow).performClick();
        idle();
        // The "RewardedAd shown" line under tag "Ads" proves the reward path ran, not just a
        // hidden label.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.equals("RewardedAd shown")));
        assertEquals("", watermark.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.remove_water_mark_lay).getVisibility());
    }

    @Test
    public void saveWritesThePictureThroughMediaStoreAndTheShareScreenSendsIt() throws Exception {
        // Without this registration MediaStore has no provider, and the save's insert has nowhere
        // to go.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        addSticker(2);
        activity.findViewById(R.id.save).performClick();
        Intent next = null;
        // Polls up to 100 times at 50 ms (5 s). The sleep gives background work real time, and the
        // idle runs what it posts back to the main thread.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(SaveShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // The stub writes each row to RELATIVE_PATH/DISPLAY_NAME under external storage, which is
        // where this folder lies.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/WildAnimalPhotoEditor").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("WildAnimalPhotoEditor\\d+\\.png"));
        // The written file is closed: no descriptor of this process points at it.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(saved[0].getCanonicalPath(), fd.getCanonicalPath());
        }
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The saved picture has the container's 320x240 size, not the 200x150 source's.
        assertEquals(320, png.getWidth());
        assertEquals(240, png.getHeight());
        assertEquals(ORANGE_STICKER, png.getPixel(160, 120));
        // The sticker left edit before the capture: no delete handle on its top-left corner.
        assertEquals(PHOTO, png.getPixel(90, 52));

        // The share screen is started from the same intent the editor sent, so it reads the saved
        // picture's uri.
        SaveShareActivity share = Robolectric.buildActivity(SaveShareActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        assertEquals(ORANGE_STICKER, shown.getPixel(160, 120));
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared stream is the same uri the editor handed to the share screen.
        assertEquals(next.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A picture that cannot be written is reported, and no share screen opens on it. */
    @Test
    public void aFailedSaveStaysOnTheEditor() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // A file where the pictures folder should be: the picture cannot be written.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/WildAnimalPhotoEditor");
        // Only the parent folder is created here; the next line makes a plain file under the
        // folder's name.
        pictures.getParentFile().mkdirs();
        // The stub's openFile then cannot create the folder, so ParcelFileDescriptor.open fails on
        // the missing path.
        pictures.createNewFile();
        activity.findViewById(R.id.save).performClick();
        // Waits up to 5 s for the failure toast, just as the success test waits for the next
        // activity.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Image is not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A uri ending in "media" makes the stub return every row, so a count of 0 means no row is
        // left.
        assertEquals(0, activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void aSixthStickerIsRefusedUntilOneIsDeleted() {
        for (int i = 1; i <= 6; i++) {
            addSticker(i);
        }
        // Only five stickers exist after six requests: the sixth was refused.
        assertEquals(5, stickers().size());
        // The activity's own sticker list agrees with the container's children.
        assertEquals(5, StickerAndTextViewActivity.getStickerViews(activity).size());
        // The fifth sticker, in edit, has its delete handle on its top-left corner.
        touch(activity.stickerContainer, MotionEvent.ACTION_DOWN, 100, 60, 0);
        assertEquals(4, stickers().size());
        addSticker(6);
        // With one deleted, the sixth is accepted and the count is back to five.
        assertEquals(5, stickers().size());
    }

    @Test
    public void aTouchOutsideTheTopStickerReachesTheOneBelow() {
        addSticker(2);
        // Kept so the later assert can tell this sticker from the one added on top of it.
        ImageStickerView below = stickers().get(0);
        // Moves sticker 2 to centre (60,120), out from under the centre, where the next sticker
        // appears.
        drag(activity.stickerContainer, 160, 120, 60, 120);
        addSticker(5);
        assertNotEquals(below, activity.currentStickerView);
        // The drag starts at (60,120), on sticker 2 and away from the new top sticker. It reaches
        // sticker 2, makes it current and moves it down to centre (60,150), whose lower part
        // covers (60,200).
        drag(activity.stickerContainer, 60, 120, 60, 150);
        assertSame(below, activity.currentStickerView);
        assertEquals(ORANGE_STICKER, pixel(60, 200));
    }

    @Test
    public void underlineComesOffOnTheSecondPress() {
        activity.findViewById(R.id.add_On_text).performClick();
        typeInDialog("Hello");
        activity.findViewById(R.id.underline).performClick();
        // Toggling underline must change only its own bit; the anti-alias flag survives both the
        // on and the off press.
        assertTrue((shownText().getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
        activity.findViewById(R.id.underline).performClick();
        assertEquals(0, shownText().getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        assertTrue((shownText().getPaintFlags() & Paint.ANTI_ALIAS_FLAG) != 0);
    }

    /** The text dialog closed with back leaves the text tools open with no text: they change nothing. */
    @Test
    public void textToolsWithNoTextDoNothing() {
        activity.findViewById(R.id.add_On_text).performClick();
        // cancel() acts like closing with back, so no text sticker is created.
        ShadowDialog.getLatestDialog().cancel();
        activity.findViewById(R.id.font_alligment).performClick();
        assertEquals(View.VISIBLE, activity.formatAlignmentLayout.getVisibility());
        activity.findViewById(R.id.Text_size).performClick();
        ((SeekBar) activity.findViewById(R.id.textOpacoty_seek)).setProgress(50);
        activity.findViewById(R.id.shadow_btnID).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_shadowColor)).setProgress(5);
        activity.findViewById(R.id.shadow_color5).performClick();
        activity.findViewById(R.id.btn5).performClick();
        // None of the tools created a text sticker from nothing.
        assertTrue(StickerAndTextViewActivity.getTextViews(activity).isEmpty());
    }

    /** After a double-tap edit the dialog forgets that text, so the add-text button adds a new one. */
    @Test
    public void textDialogEditsOnlyTheTappedTextAndCancelWithNoTextClosesTheTextTools() {
        activity.findViewById(R.id.add_On_text).performClick();
        // The dialog's own cancel button, pressed with no text yet, hides both text-tool panels.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_cancel).performClick();
        assertEquals(View.INVISIBLE, activity.modifyTextLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.formatAlignmentLayout.getVisibility());

        activity.findViewById(R.id.add_On_text).performClick();
        typeInDialog("First");
        StickerTextView first = activity.currentTextView;
        doubleTap(first);
        // Editing must not leave the dialog tied to this text; otherwise the next add would
        // overwrite it.
        typeInDialog("Edited");
        activity.findViewById(R.id.add_On_text).performClick();
        typeInDialog("Second");
        // Two text stickers show that the add after the edit created a new one.
        assertEquals(2, StickerAndTextViewActivity.getTextViews(activity).size());
        assertEquals("Edited", first.getText());
        assertEquals("Second", activity.currentTextView.getText());
    }

    /** Without stored consent the screen asks for it and loads no ad, so the watermark stays. */
    @Test
    public void withoutConsentThereIsNoAdAndTheWatermarkStays() {
        // Clears the static consent preferences so that the newly started screen finds none.
        AdmobConsent.sharedPreferences_consent = null;
        StickerAndTextViewActivity screen = start();
        // Both presses go through, but with no ad loaded the watermark is neither cleared nor
        // hidden.
        screen.findViewById(R.id.remove_water_mark).performClick();
        screen.findViewById(R.id.but_watchnow).performClick();
        assertEquals("Wild Animal Photo Editor", ((TextView) screen.findViewById(R.id.watermark_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.remove_water_mark_lay).getVisibility());
    }
}

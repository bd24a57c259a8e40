/*
 * Shows a scrollable two-column grid of frame thumbnails for one category (frames, portrait frames
 * or pet frames), lets the user pick one, then gets a photo from the camera or the gallery. It
 * hands the photo's URI, the picked index and the category to FramesActivity or PortraitActivity.
 * onCreate reads the category and wires the dialogs and crop controls, and onResume rebuilds the
 * grid on every resume from drawables named prefix_1, prefix_2 and so on. Some cells in the frames
 * and pet grids are locked: tapping one opens an ad dialog, and a completed rewarded ad stores
 * frameType plus the index as true in SharedPreferences, so the next rebuild draws that cell
 * unlocked. On KitKat and older the camera returns a bitmap that is cropped here and saved as
 * temp_img.png before forwarding; newer versions forward the camera's own output file directly.
 */
package com.dalladex.wildanimalphotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Its fields are shared between the lifecycle methods, the click listeners and the ad and Glide
 * callbacks, all of which run on the UI thread except the save step in the Done handler.
 * selectedIndex, frameType, isCameraClick and cameraImageUri together decide which activity opens
 * next and what extras it receives.
 */
public class SelectFramesActivity extends AppCompatActivity {

    /**
     * Read once and compared against KITKAT to choose between the thumbnail-and-crop camera path
     * and the file-output camera path.
     */
    public final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * True only on the KitKat-and-older camera path; the newer camera path and the gallery button
     * set it to false before launching. It is passed on as the isCameraClick extra.
     */
    public boolean isCameraClick = false;
    public ProgressDialog progressDialog;
    /**
     * Holds the camera bitmap after it is resized to the screen, shown in the crop view; recycled
     * and cleared in onDestroy.
     */
    public Bitmap originalBitmap = null;
    /**
     * Set only for the portrait category, from portrait_frame_1 scaled to fit half the screen
     * width by half of screenHeight; recycled in onDestroy.
     */
    public Bitmap portraitBitmap = null;
    /**
     * Set in onCreate: screenWidth is the full display width in pixels and screenHeight is the
     * display height less 65dp. Example: 2340 px tall at density 3 gives 2340 - 195 = 2145.
     */
    public int screenWidth, screenHeight;
    /**
     * Opened in onResume as "Mypref_wild" for frames and "Mypref_pet" for pets; each holds one
     * boolean per unlocked cell under frameType plus index, such as "frames4" or "pet_frames7".
     * Only the pair for the current category is opened.
     */
    public SharedPreferences framesPreferences, petPreferences;
    public SharedPreferences.Editor framesEditor, petEditor;
    /**
     * frameType is "frames", "portrait_frame" or "pet_frames", derived from categoryName in
     * onCreate; it picks the next activity and prefixes every unlock key. The two prefixes are the
     * drawable name stems last passed to the grid builders.
     */
    public String frameType = "frames", categoryName, frameImagePrefix, petImagePrefix;
    /**
     * selectedIndex is the zero-based grid position of the last tapped cell, read from the
     * button's tag; it becomes the "value" extra and the suffix of the unlock key.
     */
    public int imageResId, selectedIndex;
    /**
     * Either the FileProvider content URI of the camera output file, or, after a crop, the parsed
     * path of the directory holding temp_img.png. It is saved and restored with the instance state
     * under "picUri".
     */
    public Uri cameraImageUri;
    public RelativeLayout frameDialogLayout, adDialogLayout, lockAnimationLayout, cropActivityLayout;
    public ImageButton watchNowButton, watchLaterButton, cameraFramesButton, galleryFramesButton, cancelLayFrameButton, cancelRelFrameButton, selectedFrameButton, selectedPetButton, removeProButton;
    public ImageView lockImageView;
    public ScrollView scrollView;
    public CropImageView cropImageView;
    /**
     * Indexed by grid position. Each thumbnail has a lock overlay at the same index carrying the
     * same tag, so tapping either one reaches the listener with the same index.
     */
    public ImageButton[] frameButtons;
    public ImageButton[] frameLockButtons;
    public ImageButton[] petButtons;
    public ImageButton[] petLockButtons;

    /**
     * Creates an empty file in the app's external Pictures directory for the camera to write into.
     * Its name is JPEG_ plus a yyyyMMdd_HHmmss timestamp and an underscore, then the digits
     * createTempFile adds, then ".jpg". An IOException propagates to dispatchTakePictureIntent,
     * which turns it into a toast.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        image.getAbsolutePath();
        return image;
    }

    /**
     * Recycles both bitmaps and nulls the fields so nothing later draws a recycled bitmap, then
     * detaches every child of the root selectframelay layout before the normal teardown in super.
     */
    @Override
    public final void onDestroy() {
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (portraitBitmap != null) {
            portraitBitmap.recycle();
            portraitBitmap = null;
        }
        ((RelativeLayout) findViewById(R.id.selectframelay)).removeAllViews();
        super.onDestroy();
    }

    /**
     * Launches the camera only if an app handles the intent. If the file can't be created, a toast
     * says so and the camera is not started.
     */
    private void dispatchTakePictureIntent() {
        // Request code 255 is shared with Camera(); onActivityResult tells the two camera paths
        // apart by SDK level, not by request code.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "Could not create the photo file", Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException. The URI is kept in cameraImageUri
                // so onActivityResult can forward it once the camera has written the photo.
                cameraImageUri = FileProvider.getUriForFile(SelectFramesActivity.this, "com.dalladex.wildanimalphotoeditor.fileProvider", photoFile);
                // With EXTRA_OUTPUT the camera writes the full-size photo into this file, so the
                // result intent carries no image and onActivityResult relies on cameraImageUri
                // instead.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(takePictureIntent, 255);
            }
        }
    }

    /**
     * Builds the frames grid in rows of two cells; each cell is a RelativeLayout holding the
     * thumbnail button and a 150x150 px lock overlay pinned to its top-right corner. Cell i shows
     * drawable imagePrefix_(i+1), so onResume's call with 20 and "img" shows img_1 to img_20 in 10
     * rows. Positions 1, 3, 4, 6, 7, 9, 12, 15, 17 and 18 show the lock icon unless
     * framesPreferences holds true for frameType plus the position; this set equals the one
     * frameClickListener checks. Callers must empty scrollView first, because a ScrollView accepts
     * only one direct child.
     */
    public void ArrayButtonsBackgrounds(int length, String imagePrefix) {
        frameImagePrefix = imagePrefix;
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setPadding(10, 5, 10, 5);
        // The arrays are reallocated on every rebuild, so the buttons from an earlier grid are no
        // longer referenced here.
        frameButtons = new ImageButton[length];
        frameLockButtons = new ImageButton[length];
        int i = 0;
        // i advances by 2: i is the left cell and i+1 the right one. With an odd length the last
        // row holds only a left cell.
        while (i < length) {
            LinearLayout rowLayout = new LinearLayout(getApplicationContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Cell size depends on width only: on a 1080 px wide screen each cell is 540 x 360,
            // and Glide's override below requests the same size so the thumbnail is decoded no
            // larger than the cell.
            @SuppressLint("DrawAllocation") LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 3);
            RelativeLayout.LayoutParams lockLayoutParams = new RelativeLayout.LayoutParams(150, 150);
            lockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (i <= length) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(layoutparams);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                frameButtons[i].setLayoutParams(layoutparams);
                frameButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
                frameButtons[i].setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i].setTag(i);
                frameButtons[i].setId(i);
                frameButtons[i].setPadding(0, 5, 10, 5);
                // getIdentifier resolves the drawable by name at run time and returns 0 when no
                // drawable has that name, so length must not exceed the number of prefix_N
                // drawables present.
                @SuppressLint("DiscouragedApi") int identifier = getApplicationContext().getResources().getIdentifier(frameImagePrefix + "_" + (i + 1), "drawable", getApplicationContext().getPackageName());
                imageResId = identifier;
                Glide.with(getApplicationContext()).load(identifier).override(screenWidth / 2, screenWidth / 3).into(frameButtons[i]);
                frameButtons[i].setOnClickListener(frameClickListener);
                // these positions are locked until a rewarded ad unlocks them
                if (i == 4 || i == 6 || i == 12 || i == 18) {
                    // Boolean.parseBoolean(null) is false, so a key that was never written reads
                    // as locked. The key becomes true only after a rewarded ad stores it through
                    // editSharedPreferences.
                    if (framesPreferences.getBoolean(frameType + i, Boolean.parseBoolean(null))) {
                        // Unlocked: the overlay stays as a transparent button with no image, still
                        // sitting over the corner and still tappable.
                        frameLockButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                        frameLockButtons[i].setLayoutParams(lockLayoutParams);
                        frameLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                        frameLockButtons[i].setTag(i);
                        frameLockButtons[i].setPadding(0, 5, 10, 5);
                        frameLockButtons[i].setImageResource(0);
                    } else {
                        frameLockButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                        frameLockButtons[i].setLayoutParams(lockLayoutParams);
                        frameLockButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        frameLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                        frameLockButtons[i].setPadding(0, 5, 10, 5);
                        frameLockButtons[i].setTag(i);
                        // The lock1 icon is drawn center-cropped inside the 150x150 overlay.
                        frameLockButtons[i].setImageResource(R.drawable.lock1);
                        frameLockButtons[i].setOnClickListener(frameClickListener);
                    }
                } else {
                    frameLockButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                    frameLockButtons[i].setLayoutParams(lockLayoutParams);
                    frameLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                    frameLockButtons[i].setTag(i);
                    frameLockButtons[i].setPadding(0, 5, 10, 5);
                    frameLockButtons[i].setImageResource(0);
                }
                // Every overlay gets the same listener as its thumbnail, so a tap on the lock
                // corner behaves exactly like a tap on the frame.
                frameLockButtons[i].setOnClickListener(frameClickListener);
                relativeLayout.addView(frameButtons[i]);
                relativeLayout.addView(frameLockButtons[i]);
                rowLayout.addView(relativeLayout);
            }
            // sub is the right-hand cell; it loads imagePrefix_(i+2), which equals sub+1, so the
            // index-to-drawable offset is the same in both columns.
            int sub = i + 1;
            if (sub < length) {
                int i2 = sub;
                RelativeLayout relativeLayout2 = new RelativeLayout(this);
                relativeLayout2.setLayoutParams(layoutparams);
                relativeLayout2.setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i2] = new ImageButton(getApplicationContext().getApplicationContext());
                frameButtons[i2].setLayoutParams(layoutparams);
                frameButtons[i2].setScaleType(ImageView.ScaleType.FIT_XY);
                frameButtons[i2].setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i2].setTag(i2);
                frameButtons[i2].setId(i2);
                frameButtons[i2].setPadding(0, 5, 10, 5);
                @SuppressLint("DiscouragedApi") int identifier2 = getApplicationContext().getResources().getIdentifier(frameImagePrefix + "_" + (i + 2), "drawable", getApplicationContext().getPackageName());
                imageResId = identifier2;
                Glide.with(getApplicationContext()).load(identifier2).override(screenWidth / 2, screenWidth / 3).into(frameButtons[i2]);
                frameButtons[i2].setOnClickListener(frameClickListener);
                // Locked positions in the right column are the odd ones, 1, 3, 7, 9, 15 and 17;
                // the left column covers the even ones, 4, 6, 12 and 18.
                if (i2 == 1 || i2 == 3 || i2 == 7 || i2 == 9 || i2 == 15 || i2 == 17) {
                    if (framesPreferences.getBoolean(frameType + i2, Boolean.parseBoolean(null))) {
                        frameLockButtons[i2] = new ImageButton(getApplicationContext().getApplicationContext());
                        frameLockButtons[i2].setLayoutParams(lockLayoutParams);
                        frameLockButtons[i2].setBackgroundColor(Color.TRANSPARENT);
                        frameLockButtons[i2].setTag(i2);
                        frameLockButtons[i2].setId(i2);
                        frameLockButtons[i2].setPadding(0, 5, 10, 5);
                        frameLockButtons[i2].setImageResource(0);
                        frameLockButtons[i2].setOnClickListener(frameClickListener);
                        relativeLayout2.addView(frameButtons[i2]);
                        relativeLayout2.addView(frameLockButtons[i2]);
                        rowLayout.addView(relativeLayout2);
                    } else {
                        frameLockButtons[i2] = new ImageButton(getApplicationContext().getApplicationContext());
                        frameLockButtons[i2].setLayoutParams(lockLayoutParams);
                        frameLockButtons[i2].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        frameLockButtons[i2].setBackgroundColor(Color.TRANSPARENT);
                        frameLockButtons[i2].setPadding(0, 5, 10, 5);
                        frameLockButtons[i2].setTag(i2);
                        frameLockButtons[i2].setId(i2);
                        frameLockButtons[i2].setImageResource(R.drawable.lock1);
                        frameLockButtons[i2].setOnClickListener(frameClickListener);
                        relativeLayout2.addView(frameButtons[i2]);
                        relativeLayout2.addView(frameLockButtons[i2]);
                        rowLayout.addView(relativeLayout2);
                    }
                } else {
                    frameLockButtons[i2] = new ImageButton(getApplicationContext().getApplicationContext());
                    frameLockButtons[i2].setLayoutParams(lockLayoutParams);
                    frameLockButtons[i2].setBackgroundColor(Color.TRANSPARENT);
                    frameLockButtons[i2].setTag(i2);
                    frameLockButtons[i2].setId(i2);
                    frameLockButtons[i2].setPadding(0, 5, 10, 5);
                    frameLockButtons[i2].setImageResource(0);
                    frameLockButtons[i2].setOnClickListener(frameClickListener);
                    relativeLayout2.addView(frameButtons[i2]);
                    relativeLayout2.addView(frameLockButtons[i2]);
                    rowLayout.addView(relativeLayout2);
                }
            }
            linearLayout.addView(rowLayout);
            i += 2;
        }
        // The one vertical LinearLayout becomes the scroll view's only child; both scroll calls
        // return the view to the top after a rebuild.
        scrollView.addView(linearLayout);
        scrollView.fullScroll(View.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Portrait variant of the grid builder: the same two-column rows and imagePrefix_(i+1) naming,
     * but with no lock overlays, each cell's height taken from its image, Glide loading at natural
     * size, and taps going to frameSimpleClickListener. frameLockButtons is allocated with length
     * entries that all stay null.
     */
    public void ArrayButtonsBackgrounds1(int length, String imagePrefix) {
        frameImagePrefix = imagePrefix;
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setPadding(10, 5, 10, 5);
        frameButtons = new ImageButton[length];
        frameLockButtons = new ImageButton[length];
        int i = 0;
        while (i < length) {
            LinearLayout rowLayout = new LinearLayout(getApplicationContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each cell's height follows its image.
            @SuppressLint("DrawAllocation") LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i <= length) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(layoutparams);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                frameButtons[i].setLayoutParams(layoutparams);
                frameButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
                frameButtons[i].setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i].setTag(i);
                frameButtons[i].setId(i);
                frameButtons[i].setPadding(0, 5, 10, 5);
                @SuppressLint("DiscouragedApi") int identifier = getApplicationContext().getResources().getIdentifier(frameImagePrefix + "_" + (i + 1), "drawable", getApplicationContext().getPackageName());
                imageResId = identifier;
                // No size override here, so the cell's wrapped height follows the drawable's own
                // proportions.
                Glide.with(getApplicationContext()).load(identifier).into(frameButtons[i]);
                frameButtons[i].setOnClickListener(frameSimpleClickListener);
                relativeLayout.addView(frameButtons[i]);
                rowLayout.addView(relativeLayout);
            }
            int sub = i + 1;
            if (sub < length) {
                RelativeLayout relativeLayout2 = new RelativeLayout(this);
                relativeLayout2.setLayoutParams(layoutparams);
                relativeLayout2.setBackgroundColor(Color.TRANSPARENT);
                frameButtons[sub] = new ImageButton(getApplicationContext().getApplicationContext());
                frameButtons[sub].setLayoutParams(layoutparams);
                frameButtons[sub].setScaleType(ImageView.ScaleType.FIT_XY);
                frameButtons[sub].setBackgroundColor(Color.TRANSPARENT);
                frameButtons[sub].setTag(sub);
                frameButtons[sub].setId(sub);
                frameButtons[sub].setPadding(0, 5, 10, 5);
                @SuppressLint("DiscouragedApi") int identifier2 = getApplicationContext().getResources().getIdentifier(frameImagePrefix + "_" + (i + 2), "drawable", getApplicationContext().getPackageName());
                imageResId = identifier2;
                Glide.with(getApplicationContext()).load(identifier2).into(frameButtons[sub]);
                frameButtons[sub].setOnClickListener(frameSimpleClickListener);
                relativeLayout2.addView(frameButtons[sub]);
                rowLayout.addView(relativeLayout2);
            }
            linearLayout.addView(rowLayout);
            i += 2;
        }
        scrollView.addView(linearLayout);
        scrollView.fullScroll(View.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Pet variant of the grid builder: the same layout, sizes and locked positions as the frames
     * grid, but it fills petButtons and petLockButtons, reads petPreferences and routes taps to
     * petClickListener. Unlock keys still use frameType, which is "pet_frames" for this category,
     * giving keys such as "pet_frames4". onResume passes 15, so the last row holds only index 14
     * and positions 15, 17 and 18 never get a cell.
     */
    public void ArrayPetsBackgrounds(int length, String imagePrefix) {
        petImagePrefix = imagePrefix;
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setPadding(10, 5, 10, 5);
        petButtons = new ImageButton[length];
        petLockButtons = new ImageButton[length];
        int i = 0;
        while (i < length) {
            LinearLayout rowLayout = new LinearLayout(getApplicationContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            @SuppressLint("DrawAllocation") LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 3);
            RelativeLayout.LayoutParams lockLayoutParams = new RelativeLayout.LayoutParams(150, 150);
            lockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (i < length) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(layoutparams);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                petButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                petButtons[i].setLayoutParams(layoutparams);
                petButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
                petButtons[i].setBackgroundColor(Color.TRANSPARENT);
                petButtons[i].setTag(i);
                petButtons[i].setId(i);
                petButtons[i].setPadding(0, 5, 10, 5);
                @SuppressLint("DiscouragedApi") int identifier = getApplicationContext().getResources().getIdentifier(petImagePrefix + "_" + (i + 1), "drawable", getApplicationContext().getPackageName());
                imageResId = identifier;
                Glide.with(getApplicationContext()).load(identifier).override(screenWidth / 2, screenWidth / 3).into(petButtons[i]);
                petButtons[i].setOnClickListener(petClickListener);
                if (i == 4 || i == 6 || i == 12 || i == 18) {
                    // The negated form of the frames check: the lock icon is drawn when the key is
                    // false or missing, and a blank overlay when it is true.
                    if (!petPreferences.getBoolean(frameType + i, Boolean.parseBoolean(null))) {
                        petLockButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                        petLockButtons[i].setLayoutParams(lockLayoutParams);
                        petLockButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        petLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                        petLockButtons[i].setPadding(0, 5, 10, 5);
                        petLockButtons[i].setTag(i);
                        petLockButtons[i].setImageResource(R.drawable.lock1);
                    } else {
                        petLockButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                        petLockButtons[i].setLayoutParams(lockLayoutParams);
                        petLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                        petLockButtons[i].setTag(i);
                        petLockButtons[i].setPadding(0, 5, 10, 5);
                        petLockButtons[i].setImageResource(0);
                    }
                } else {
                    petLockButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                    petLockButtons[i].setLayoutParams(lockLayoutParams);
                    petLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                    petLockButtons[i].setTag(i);
                    petLockButtons[i].setPadding(0, 5, 10, 5);
                    petLockButtons[i].setImageResource(0);
                }
                // Set after the branches so each left-column overlay, locked or not, forwards taps
                // to the pet listener.
                petLockButtons[i].setOnClickListener(petClickListener);
                relativeLayout.addView(petButtons[i]);
                relativeLayout.addView(petLockButtons[i]);
                rowLayout.addView(relativeLayout);
            }
            int sub = i + 1;
            if (sub < length) {
                int i2 = sub;
                RelativeLayout relativeLayout2 = new RelativeLayout(this);
                relativeLayout2.setLayoutParams(layoutparams);
                relativeLayout2.setBackgroundColor(Color.TRANSPARENT);
                petButtons[i2] = new ImageButton(getApplicationContext().getApplicationContext());
                petButtons[i2].setLayoutParams(layoutparams);
                petButtons[i2].setScaleType(ImageView.ScaleType.FIT_XY);
                petButtons[i2].setBackgroundColor(Color.TRANSPARENT);
                petButtons[i2].setTag(i2);
                petButtons[i2].setId(i2);
                petButtons[i2].setPadding(0, 5, 10, 5);
                // As in the frames grid, the right cell at index i+1 loads pet_frames_(i+2),
                // keeping name number equal to index plus one.
                @SuppressLint("DiscouragedApi") int identifier2 = getApplicationContext().getResources().getIdentifier(petImagePrefix + "_" + (i + 2), "drawable", getApplicationContext().getPackageName());
                imageResId = identifier2;
                Glide.with(getApplicationContext()).load(identifier2).override(screenWidth / 2, screenWidth / 3).into(petButtons[i2]);
                petButtons[i2].setOnClickListener(petClickListener);
                if (i2 == 1 || i2 == 3 || i2 == 7 || i2 == 9 || i2 == 15 || i2 == 17) {
                    if (!petPreferences.getBoolean(frameType + i2, Boolean.parseBoolean(null))) {
                        petLockButtons[i2] = new ImageButton(getApplicationContext().getApplicationContext());
                        petLockButtons[i2].setLayoutParams(lockLayoutParams);
                        petLockButtons[i2].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        petLockButtons[i2].setBackgroundColor(Color.TRANSPARENT);
                        petLockButtons[i2].setPadding(0, 5, 10, 5);
                        petLockButtons[i2].setTag(i2);
                        petLockButtons[i2].setId(i2);
                        petLockButtons[i2].setImageResource(R.drawable.lock1);
                        petLockButtons[i2].setOnClickListener(petClickListener);
                        relativeLayout2.addView(petButtons[i2]);
                        relativeLayout2.addView(petLockButtons[i2]);
                        rowLayout.addView(relativeLayout2);
                    } else {
                        petLockButtons[i2] = new ImageButton(getApplicationContext().getApplicationContext());
                        petLockButtons[i2].setLayoutParams(lockLayoutParams);
                        petLockButtons[i2].setBackgroundColor(Color.TRANSPARENT);
                        petLockButtons[i2].setTag(i2);
                        petLockButtons[i2].setId(i2);
                        petLockButtons[i2].setPadding(0, 5, 10, 5);
                        petLockButtons[i2].setImageResource(0);
                        petLockButtons[i2].setOnClickListener(petClickListener);
                        relativeLayout2.addView(petButtons[i2]);
                        relativeLayout2.addView(petLockButtons[i2]);
                        rowLayout.addView(relativeLayout2);
                    }
                } else {
                    petLockButtons[i2] = new ImageButton(getApplicationContext().getApplicationContext());
                    petLockButtons[i2].setLayoutParams(lockLayoutParams);
                    petLockButtons[i2].setBackgroundColor(Color.TRANSPARENT);
                    petLockButtons[i2].setTag(i2);
                    petLockButtons[i2].setId(i2);
                    petLockButtons[i2].setPadding(0, 5, 10, 5);
                    petLockButtons[i2].setImageResource(0);
                    petLockButtons[i2].setOnClickListener(petClickListener);
                    relativeLayout2.addView(petButtons[i2]);
                    relativeLayout2.addView(petLockButtons[i2]);
                    rowLayout.addView(relativeLayout2);
                }
            }
            linearLayout.addView(rowLayout);
            i += 2;
        }
        scrollView.addView(linearLayout);
        scrollView.fullScroll(View.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Launches the camera without EXTRA_OUTPUT, so the camera app returns only a small bitmap in
     * the result extras under "data", which onActivityResult reads on the KitKat path.
     */
    public void Camera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 255);
    }

    /**
     * Back first closes the ad dialog, then the frame dialog, and only when neither is visible
     * calls super, which passes the press to the OnBackPressedDispatcher where the callback
     * registered in onCreate finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (adDialogLayout.getVisibility() == View.VISIBLE) {
            adDialogLayout.setVisibility(View.INVISIBLE);
        } else if (frameDialogLayout.getVisibility() == View.VISIBLE) {
            frameDialogLayout.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs before onResume, which reads categoryName, scrollView and the screen size found here.
     * The launching intent must carry a "cat_name" extra, because it is compared here and again in
     * onResume.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_frames);
        scrollView = (ScrollView) findViewById(R.id.frames_scrollview);
        frameDialogLayout = (RelativeLayout) findViewById(R.id.rel_frame_Dialog);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // screenHeight leaves 65dp off the display height; it is used only to bound the portrait
        // bitmap in onResume.
        int height = (int) (displayMetrics.heightPixels - displayMetrics.density * 65.0f);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = height;
        // A rewarded ad is preloaded only when a network is connected and the stored consent flag
        // is true. When AdmobConsent has no preferences yet, an AdmobConsent is constructed with
        // this activity instead and no ad is requested now.
        if (isConnectingToInternet()) {
            if (AdmobConsent.sharedPreferences_consent != null) {
                if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                    loadRewardedVideoAd();
                }
            } else {
                new AdmobConsent(this);
            }
        }
        categoryName = getIntent().getStringExtra("cat_name");
        // Maps the category to frameType: "frames" stays "frames", "portrait_frames" becomes
        // "portrait_frame", and any other value becomes "pet_frames".
        if (categoryName.equals("frames")) {
            frameType = "frames";
        } else {
            frameType = categoryName.equals("portrait_frames") ? "portrait_frame" : "pet_frames";
        }
        adDialogLayout = (RelativeLayout) findViewById(R.id.rel_ad_Dialog);
        watchLaterButton = (ImageButton) findViewById(R.id.but_watchlater);
        watchNowButton = (ImageButton) findViewById(R.id.but_watchnow);
        cameraFramesButton = (ImageButton) findViewById(R.id.camera_frames);
        cancelLayFrameButton = (ImageButton) findViewById(R.id.cancel_lay_frame);
        cancelRelFrameButton = (ImageButton) findViewById(R.id.cancel_rel_frame);
        removeProButton = (ImageButton) findViewById(R.id.removeprolayout);
        galleryFramesButton = (ImageButton) findViewById(R.id.gallery_frames);
        lockImageView = (ImageView) findViewById(R.id.lockimageV);
        lockAnimationLayout = (RelativeLayout) findViewById(R.id.lockanimation);
        // Watch now hides the dialog before showing the ad. selectedIndex still holds the locked
        // cell that opened the dialog, and the reward callback unlocks that cell.
        watchNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialogLayout.setVisibility(View.INVISIBLE);
                showRewardedVedio();
            }
        });
        watchLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialogLayout.setVisibility(View.INVISIBLE);
            }
        });
        removeProButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialogLayout.setVisibility(View.GONE);
            }
        });
        cancelLayFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameDialogLayout.setVisibility(View.GONE);
            }
        });
        cancelRelFrameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frameDialogLayout.setVisibility(View.GONE);
            }
        });
        // The pulse animation is started once here on the lock preview container inside the ad
        // dialog.
        lockAnimationLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation));
        // On KitKat and older this takes the thumbnail path with isCameraClick left true; newer
        // versions reset it to false and use the file-output path.
        cameraFramesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCameraClick = true;
                MyApplicationClass.mIntersterialAd_showing = true;
                if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                    Camera();
                } else {
                    isCameraClick = false;
                    dispatchTakePictureIntent();
                }
            }
        });
        // The gallery path never sets isCameraClick to true, so its result is always forwarded
        // with false.
        galleryFramesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCameraClick = false;
                MyApplicationClass.mIntersterialAd_showing = true;
                openGallery(view);
            }
        });
        cropActivityLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
        // The crop view stays hidden until an old-API camera result arrives.
        cropActivityLayout.setVisibility(View.INVISIBLE);
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // Free size starts highlighted, matching the unfixed aspect ratio that onActivityResult
        // leaves on the crop view.
        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
        // Free size and Square only toggle whether the crop box keeps a fixed ratio. The colour
        // #26C6DA marks the active choice and the other button is cleared to transparent.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplicationClass.mIntersterialAd_showing = false;
                cropImageView.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplicationClass.mIntersterialAd_showing = false;
                cropImageView.setFixedAspectRatio(true);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#26C6DA"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
        });
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            // The runnable is created once per listener and reused; each run turns the image 90
            // degrees more and clears the highlight.
            final Runnable myRunnable = new Runnable() {
                public void run() {
                    cropImageView.rotateImage(90);
                    findViewById(R.id.rotate).setBackgroundColor(Color.parseColor("#00ffffff"));
                }
            };

            @Override
            public void onClick(View view) {
                MyApplicationClass.mIntersterialAd_showing = false;
                findViewById(R.id.rotate).setBackgroundColor(Color.parseColor("#26C6DA"));
                final Handler handler = new Handler();
                // The 100 ms delay lets the highlight show before the same runnable clears it. The
                // no-argument Handler binds to this thread's looper, which is the UI thread inside
                // a click handler.
                handler.postDelayed(myRunnable, 100L);
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MyApplicationClass.mIntersterialAd_showing = false;
                // The progress dialog stays up until the UI-thread runnable below dismisses it,
                // after the save finishes.
                progressDialog = ProgressDialog.show(SelectFramesActivity.this, "Please wait", "Image is processing");
                findViewById(R.id.done).setBackgroundColor(Color.parseColor("#26C6DA"));
                // Cropping runs on the UI thread, so only the finished bitmap is handed to the
                // worker thread.
                final Bitmap croppedImage = cropImageView.getCroppedImage();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The PNG is written off the UI thread. saveToInternalStorage returns a
                        // directory path, which is parsed into a URI with no scheme.
                        cameraImageUri = Uri.parse(saveToInternalStorage(croppedImage));
                        // Starting the next activity and changing views must happen back on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When another app's task is on top nothing is started, but the
                                // crop view is still hidden and the dialog dismissed.
                                if (!isApplicationSentToBackground(SelectFramesActivity.this)) {
                                    // "frames" and "pet_frames" open FramesActivity, and
                                    // "portrait_frame" falls to PortraitActivity. Both get the
                                    // directory of the saved temp_img.png in cameraImageUri.
                                    switch (frameType) {
                                        case "frames", "pet_frames" ->
                                                startActivity(new Intent(SelectFramesActivity.this, FramesActivity.class).putExtra("value", selectedIndex).putExtra("cat", categoryName).putExtra("isCameraClick", isCameraClick).putExtra("image_Uri", cameraImageUri.toString()));
                                        default ->
                                                startActivity(new Intent(SelectFramesActivity.this, PortraitActivity.class).putExtra("value", selectedIndex).putExtra("cat", categoryName).putExtra("isCameraClick", isCameraClick).putExtra("image_Uri", cameraImageUri.toString()));
                                    }
                                }
                                cropActivityLayout.setVisibility(View.INVISIBLE);
                                findViewById(R.id.done).setBackgroundColor(Color.parseColor("#00ffffff"));
                                progressDialog.dismiss();
                            }
                        });
                    }
                }).start();
            }
        });

        // Handles back presses that reach the dispatcher, in the same order as onBackPressed; when
        // neither dialog is visible the activity finishes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (adDialogLayout.getVisibility() == View.VISIBLE) {
                    adDialogLayout.setVisibility(View.INVISIBLE);
                } else if (frameDialogLayout.getVisibility() == View.VISIBLE) {
                    frameDialogLayout.setVisibility(View.INVISIBLE);
                } else {
                    finish();
                    SelectFramesActivity.super.finish();
                }
            }
        });
    }

    /**
     * Handles only request 255 with RESULT_OK, so a cancelled camera leaves the screen unchanged.
     * Gallery results come through galleryLauncher, not here.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Intent nextIntent;
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 255 && resultCode == RESULT_OK) {
            // KitKat and older: the image comes inside the result intent, as a URI or as a
            // thumbnail, is resized to the screen and shown in the crop view; the Done button then
            // saves and forwards it.
            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                Uri data = intent.getData();
                try {
                    Bitmap bitmap;
                    if (data == null) {
                        // With no data URI, the bitmap is taken from the "data" extra that the
                        // camera puts in the result.
                        bitmap = (Bitmap) intent.getExtras().get("data");
                    } else {
                        InputStream inputStream;
                        try {
                            inputStream = getContentResolver().openInputStream(data);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // A failed open leaves the stream null; a null bitmap then fails in
                            // resizing or in the size check below, and both end in a toast.
                            inputStream = null;
                        }
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    originalBitmap = bitmap;
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int widthPixels = displayMetrics.widthPixels;
                    int heightPixels = displayMetrics.heightPixels;
                    // The bitmap is fitted into the full width by the height less 50dp. Example: a
                    // 1080x2400 screen at density 2.75 gives an offset of 137 and a box of
                    // 1080x2263, so a 4000x3000 photo becomes 1080x810.
                    int bottomOffset = (int) (50.0f * getResources().getDisplayMetrics().density);
                    this.originalBitmap = resizeImageToNewSize(originalBitmap, widthPixels, heightPixels - bottomOffset);
                    // A null bitmap, or one 10 px or smaller on either side, is rejected with a
                    // toast and the crop view stays hidden.
                    if (originalBitmap == null || originalBitmap.getHeight() <= 10 || originalBitmap.getWidth() <= 10) {
                        cropActivityLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                    } else {
                        cropActivityLayout.setVisibility(View.VISIBLE);
                        // The crop view is sized to the resized bitmap before the bitmap is set.
                        cropImageView.getLayoutParams().width = originalBitmap.getWidth();
                        cropImageView.getLayoutParams().height = originalBitmap.getHeight();
                        cropImageView.setImageBitmap(originalBitmap);
                        // Of these calls only the last ratio setting stays in effect, leaving the
                        // crop box free; the later hard-coded colours replace the resource colours
                        // set just before.
                        cropImageView.setAspectRatio(8, 10);
                        cropImageView.setFixedAspectRatio(true);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
                    }
                } catch (Exception exception) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH && cameraImageUri != null && !isApplicationSentToBackground(this)) {
                switch (frameType) {
                    case "frames", "pet_frames" -> {
                        nextIntent = new Intent(SelectFramesActivity.this, FramesActivity.class);
                        nextIntent.putExtra("value", selectedIndex);
                    }
                    default -> {
                        nextIntent = new Intent(SelectFramesActivity.this, PortraitActivity.class);
                        nextIntent.putExtra("value", selectedIndex);
                    }
                }
                // Every camera result carries the same three extras; only the target class depends
                // on frameType.
                nextIntent.putExtra("cat", categoryName).putExtra("isCameraClick", isCameraClick).putExtra("image_Uri", cameraImageUri.toString());
                startActivity(nextIntent);
            }
        }
    }

    /**
     * Restores the camera output URI saved under "picUri", so a camera result that arrives after
     * recreation can still be forwarded.
     */
    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        cameraImageUri = bundle.getParcelable("picUri");
    }

    /**
     * Rebuilds the grid on every resume, so cells unlocked by a reward show their new state. The
     * frames and pet branches reopen their preferences and request another rewarded ad when a
     * network is connected and consent is stored; the portrait branch builds its grid only after
     * Glide delivers portrait_frame_1.
     */
    @Override
    public final void onResume() {
        if (categoryName.equals("frames")) {
            framesPreferences = getSharedPreferences("Mypref_wild", MODE_PRIVATE);
            framesEditor = framesPreferences.edit();
            framesEditor.apply();
            framesEditor.commit();
            // The old grid is removed first because the ScrollView accepts only one child.
            scrollView.removeAllViews();
            // The frames category has 20 cells drawn from img_1 to img_20.
            ArrayButtonsBackgrounds(20, "img");
            scrollView.setVisibility(View.VISIBLE);
            if (isConnectingToInternet() && AdmobConsent.sharedPreferences_consent != null && AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                loadRewardedVideoAd();
            }
        } else if (categoryName.equals("portrait_frames")) {
            Glide.with(this).asBitmap().load(R.drawable.portrait_frame_1).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                }

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // Fits portrait_frame_1 into half the width by half of screenHeight; with a
                    // width of 1080 and screenHeight 2145 the box is 540 x 1072.
                    portraitBitmap = resizeImageToNewSize(bitmap, screenWidth / 2, screenHeight / 2);
                    portraitBitmap.getHeight();
                    scrollView.removeAllViews();
                    // Building inside this callback means the portrait grid appears only after
                    // this image has loaded.
                    ArrayButtonsBackgrounds1(20, "portrait_frame");
                    scrollView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            petPreferences = getSharedPreferences("Mypref_pet", MODE_PRIVATE);
            petEditor = petPreferences.edit();
            petEditor.apply();
            petEditor.commit();
            scrollView.removeAllViews();
            // The pet category has 15 cells drawn from pet_frames_1 to pet_frames_15.
            ArrayPetsBackgrounds(15, "pet_frames");
            scrollView.setVisibility(View.VISIBLE);
            if (isConnectingToInternet() && AdmobConsent.sharedPreferences_consent != null && AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                loadRewardedVideoAd();
            }
        }
        super.onResume();
    }

    /**
     * Saves cameraImageUri under "picUri" because the activity can be destroyed while the camera
     * app is in front.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("picUri", cameraImageUri);
    }

    /**
     * Asks for any image type with ACTION_GET_CONTENT, and EXTRA_LOCAL_ONLY asks the picker for
     * content already on the device. The result is delivered to galleryLauncher.
     */
    public void openGallery(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        galleryLauncher.launch(intent);
    }

    /**
     * Scales to fit inside maxWidth by maxHeight keeping the aspect ratio, and also enlarges small
     * images. For example, 4000x3000 into 1080x2250 gives ratios 0.27 and 0.75, so 1080x810.
     * 500x500 into 1080x2000 gives 1080x1080. Sizes are truncated to int.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float newWidth = maxWidth;
        float newHeight = maxHeight;
        // When the bitmap already has exactly the target size, no ratio is computed and the target
        // sizes are used as they are.
        if (height != maxHeight || width != maxWidth) {
            float widthRatio = newWidth / width;
            float heightRatio = newHeight / height;
            // scale by the smaller ratio so the image fits inside the target size
            float ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
            newHeight = height * ratio;
            newWidth = width * ratio;
        }
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
    }

    /**
     * Shows the held rewarded ad when a network is connected and an ad is loaded. When no ad is
     * loaded, it requests one (or constructs AdmobConsent when no consent preferences exist) and
     * shows a toast. When the app is not in front, an available ad is neither shown nor reported.
     */
    public void showRewardedVedio() {
        Context applicationContext;
        String message;
        if (isConnectingToInternet().equals(Boolean.TRUE)) {
            if (mRewardedAd != null) {
                if (!isApplicationSentToBackground(this)) {
                    mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem item) {
                            // The "isFirstTime" flag goes into the same editor, so it is saved by
                            // the apply in editSharedPreferences. Every category other than
                            // "frames" takes the pet branch, but only the pet grid opens the ad
                            // dialog.
                            if (categoryName.equals("frames")) {
                                framesEditor.putBoolean("isFirstTime", true);
                                // Hiding the overlay unlocks the cell at once without a rebuild;
                                // the stored key keeps it unlocked on later rebuilds.
                                selectedFrameButton.setVisibility(View.INVISIBLE);
                            } else {
                                petEditor.putBoolean("isFirstTime", true);
                                selectedPetButton.setVisibility(View.INVISIBLE);
                            }
                            // The key is frameType plus selectedIndex, such as "frames6", which is
                            // the same key the grid builders and click listeners read.
                            editSharedPreferences(frameType + selectedIndex);
                        }
                    });
                    // A shown rewarded ad cannot be shown again, so dismissal drops it and starts
                    // loading the next one.
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            mRewardedAd = null;
                            loadRewardedVideoAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }
                // Returns whether or not the ad was shown, so no toast follows when an ad exists.
                return;
            }
            if (isConnectingToInternet()) {
                if (AdmobConsent.sharedPreferences_consent != null) {
                    if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                        loadRewardedVideoAd();
                    }
                } else {
                    new AdmobConsent(this);
                }
            }
            applicationContext = getApplicationContext();
            message = "There is no ad, Please try later ";
        } else {
            applicationContext = getApplicationContext();
            message = "Please connect to internet to unlock this category ";
        }
        Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Used for portrait cells, which have no lock: it records the tag as selectedIndex and opens
     * the frame dialog.
     */
    public final View.OnClickListener frameSimpleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageButton clickedBtn = (ImageButton) view;
            switch (clickedBtn.getId()) {
            }
            selectedIndex = Integer.parseInt(String.valueOf(clickedBtn.getTag()));
            frameDialogLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Writes true under the given key into the current category's preferences: the frames editor
     * for "frames", the pet editor otherwise. It relies on onResume having created the matching
     * editor.
     */
    public void editSharedPreferences(String str) {
        if (categoryName.equals("frames")) {
            framesEditor.putBoolean(str, true);
            framesEditor.apply();
            framesEditor.commit();
            return;
        }
        petEditor.putBoolean(str, true);
        petEditor.apply();
        petEditor.commit();
    }

    /**
     * Returns true when the top running task belongs to another package, using getRunningTasks(1).
     * An empty list or any exception counts as being in front and returns false, so callers go
     * ahead.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
            if (!tasks.isEmpty()) {
                return !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a missing
     * service or a null list gives false. The result is a boxed Boolean, which callers either
     * unbox or compare with Boolean.TRUE.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            @SuppressLint("MissingPermission") NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes the bitmap as PNG to temp_img.png inside the app-private directory from getDir,
     * replacing the previous crop each time; PNG is lossless, so the quality argument does not
     * change the output. It returns the directory's absolute path, and a failed write is only
     * logged before that path is returned.
     */
    private String saveToInternalStorage(Bitmap bitmap) {
        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
        FileOutputStream fos = null;
        File file = contextWrapper.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
        File mypath = new File(file, "temp_img.png");
        try {
            fos = new FileOutputStream(mypath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // Use the compress method on the BitMap object to write image to the OutputStream
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
    /**
     * Handles taps on pet thumbnails and their overlays. For a locked position with a stored
     * unlock, the frame dialog opens only when the app is in front; without the unlock it opens
     * the ad dialog with a preview of pet_frames_(index+1) when online, or shows a toast when
     * offline. Unlocked positions open the frame dialog directly.
     */
    public final View.OnClickListener petClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            ImageButton clickedBtn = (ImageButton) view;
            switch (clickedBtn.getId()) {
            }
            selectedIndex = Integer.parseInt(String.valueOf(clickedBtn.getTag()));
            // Kept so the reward callback can hide this cell's lock overlay.
            selectedPetButton = petLockButtons[selectedIndex];

            if (selectedIndex == 1 || selectedIndex == 9 || selectedIndex == 12 || selectedIndex == 15 || selectedIndex == 3 || selectedIndex == 4 || selectedIndex == 6 || selectedIndex == 7 || selectedIndex == 17
                    || selectedIndex == 18) {
                if (petPreferences.getBoolean(frameType + selectedIndex, Boolean.parseBoolean(null))) {
                    if (!isApplicationSentToBackground(SelectFramesActivity.this)) {
                        frameDialogLayout.setVisibility(View.VISIBLE);
                    }
                } else if (isConnectingToInternet().equals(Boolean.TRUE)) {
                    adDialogLayout.setVisibility(View.VISIBLE);
                    // The preview name adds one to the index, matching the naming the pet grid
                    // builder used for this cell.
                    int resId = getApplicationContext().getResources().getIdentifier("pet_frames_" + (selectedIndex + 1), "drawable", getApplicationContext().getPackageName());
                    Glide.with(SelectFramesActivity.this).load(resId).into(lockImageView);
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to internet to unlock this category ", Toast.LENGTH_LONG).show();
                }
            } else {
                frameDialogLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Handles taps on frame thumbnails and overlays with the same rules as petClickListener,
     * except that a stored unlock opens the frame dialog without checking whether the app is in
     * front, and the preview name uses frameImagePrefix.
     */
    public final View.OnClickListener frameClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            ImageButton clickedBtn = (ImageButton) view;
            switch (clickedBtn.getId()) {
            }
            selectedIndex = Integer.parseInt(String.valueOf(clickedBtn.getTag()));
            // Kept so the reward callback can hide this cell's lock overlay once the ad is
            // watched.
            selectedFrameButton = frameLockButtons[selectedIndex];

            if (selectedIndex == 1 || selectedIndex == 9 || selectedIndex == 12 || selectedIndex == 15 || selectedIndex == 3 || selectedIndex == 4 || selectedIndex == 6 || selectedIndex == 7 || selectedIndex == 17
                    || selectedIndex == 18) {
                if (framesPreferences.getBoolean(frameType + selectedIndex, Boolean.parseBoolean(null))) {
                    frameDialogLayout.setVisibility(View.VISIBLE);
                } else if (isConnectingToInternet().equals(Boolean.TRUE)) {
                    adDialogLayout.setVisibility(View.VISIBLE);
                    int resId = getApplicationContext().getResources().getIdentifier(frameImagePrefix + "_" + (selectedIndex + 1), "drawable", getApplicationContext().getPackageName());
                    Glide.with(SelectFramesActivity.this).load(resId).into(lockImageView);
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to internet to unlock this category ", Toast.LENGTH_LONG).show();
                }
            } else {
                frameDialogLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * The last loaded rewarded ad, or null after a failed load or a dismissal. The load callbacks
     * write it and showRewardedVedio reads it.
     */
    private RewardedAd mRewardedAd;

    /**
     * Requests an ad from the unit ID in the string resource reward_videoad; the result arrives
     * later through the load callback.
     */
    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getResources().getString(R.string.reward_videoad), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mRewardedAd = null;
            }
        });
        // RewardedAd.load completes asynchronously, so this block sees the ad held before this
        // request, if any. The callback attached here reloads after a dismissal or a failed show.
        if (mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    mRewardedAd = null;
                    loadRewardedVideoAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                    loadRewardedVideoAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {

                }
            });
        }
    }

    /**
     * Registered in a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. On RESULT_OK it hides the frame dialog, and when the
     * result has a URI it forwards that content URI string unchanged, with no crop step, to the
     * activity frameType selects.
     */
    public final ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        SelectFramesActivity.this.frameDialogLayout.setVisibility(View.INVISIBLE);
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            Intent intent;
                            if (uri != null) {
                                switch (frameType) {
                                    case "frames":
                                    case "pet_frames":
                                        intent = new Intent(SelectFramesActivity.this, FramesActivity.class).putExtra("value", selectedIndex);
                                        intent.putExtra("cat", categoryName);
                                        break;
                                    default:
                                        intent = new Intent(SelectFramesActivity.this, PortraitActivity.class).putExtra("value", selectedIndex);
                                        intent.putExtra("cat", categoryName);
                                        break;
                                }
                                // isCameraClick is false here because the gallery button cleared
                                // it before launching the picker.
                                intent.putExtra("isCameraClick", isCameraClick).putExtra("image_Uri", uri.toString());
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
}

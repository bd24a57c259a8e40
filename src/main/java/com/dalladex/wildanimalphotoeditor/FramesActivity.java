/*
 * Lets the user place a photo under a decorative overlay, pick another overlay from a two-column
 * grid, mirror the photo, and save the combined picture before going on to
 * StickerAndTextViewActivity. onCreate reads the intent extras, loads the photo and the overlay,
 * sizes the views, builds the grid, and wires up every button. Touches on the photo go through
 * three gesture detectors that update mScaleFactor, mRotationDegrees and mFocusX/mFocusY; the
 * touch listener then rebuilds mMatrix from those values. Some grid positions stay locked until a
 * rewarded ad has been watched. Unlocks are stored in SharedPreferences under prefKeyPrefix plus
 * the position index, and the category extra decides which preference file and drawable prefix are
 * used.
 */
package com.dalladex.wildanimalphotoeditor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two category modes share this activity: "frames" uses drawables named img_N, the Mypref_wild
 * preferences and frameClickListener, and any other category uses pet_frames_N, Mypref_pet and
 * petClickListener.
 */
public class FramesActivity extends AppCompatActivity {
    public ImageView topFrame;
    public ImageButton  framesButton, doneButton;
    public TextView framesText, info, doneText;
    /**
     * id holds the drawable resource id most recently looked up by name. value is the 1-based
     * overlay number taken from the "value" extra plus one.
     */
    private int id, value;
    /**
     * Usable display size in pixels, each side reduced by 10dp. For example, 1080 px width at
     * density 3 gives 1080 - 30 = 1050.
     */
    private int D_width, D_height;
    public LinearLayout buttonLayout;
    public ProgressDialog progressDialog;
    public ImageView botImage;
    /**
     * Photo transform, rebuilt from the four fields below on every touch and reset by
     * setMatrix/setMatrix1.
     */
    private Matrix mMatrix = new Matrix();
    private float mScaleFactor = 1.0f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Pixel size of originalBitmap, captured in RotatePanZoomHair. It is used to find the centre
     * of the scaled photo.
     */
    private int mImageWidth;
    private int mImageHeight;
    /**
     * These detectors are only created in RotatePanZoomHair, so mTouchListener1 relies on that
     * method having run before any touch reaches botImage.
     */
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    public Bitmap originalBitmap, resizedBitmap;
    public ImageButton[] frameButtons;
    public ImageButton[] frameLockButtons;
    public ImageButton[] petButtons;
    public ImageButton[] petLockButtons;
    public ImageButton flipButton;
    public TextView flipText,appNameText;
    public ScrollView optionsScroll;
    public SharedPreferences framesPrefs, petPrefs;
    public SharedPreferences.Editor framesEditor, petEditor;
    public String imagePrefix = "img";
    public String petImagePrefix;
    public String category;
    public String prefKeyPrefix = "frames";
    /**
     * True while botImage shows the unmirrored originalBitmap.
     */
    public Boolean flipped = true;
    /**
     * Null until RewardedAd.load reports success, and set back to null after the ad is dismissed
     * or fails to load.
     */
    private RewardedAd mRewardedAd;
    public RelativeLayout adDialogLayout;
    public Button watchLaterButton;
    public DisplayMetrics displayMetrics;
    public Button yesButton, noButton;
    public RelativeLayout rootParentRelative,rootRelative, exitLayout;
    /**
     * Grid index of the last locked position tapped. showRewardedVedio uses it to build the
     * preference key to unlock.
     */
    private int pendingIndex = 0;
    /**
     * selectedButton is the lock overlay of the tapped cell, hidden once the reward is earned.
     * lastClickedButton is whichever cell or overlay was tapped last, and is made clickable again
     * when the ad dialog closes.
     */
    public ImageButton selectedButton, lastClickedButton;
    /**
     * Target of ScaleLitener, which writes a pure scale straight onto botImage and bypasses
     * mMatrix.
     */
    public Matrix scaleMatrix;

    /**
     * Each touch is fed to all three detectors first so their callbacks update the shared scale,
     * rotation and focus. The matrix is then rebuilt from scratch instead of being modified step
     * by step.
     */
    public View.OnTouchListener mTouchListener1 = new View.OnTouchListener() {
        @SuppressLint("LongLogTag")
        public boolean onTouch(View v, MotionEvent event) {
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);

            // Centre of the photo after scaling. For example, a 400x300 bitmap at scale 2 has its
            // centre at (400, 300).
            float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
            float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

            // The order is scale, then rotate about the scaled centre, then translate so that
            // centre lands on the focus point. Continuing the example with focus (540, 960), the
            // translation is (140, 660).
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
            mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

            ImageView view = (ImageView) v;
            view.setImageMatrix(mMatrix);
            // Returning true keeps the rest of the gesture coming to this listener.
            return true;
        }
    };
    /**
     * Mirrors a bitmap into a new one. Type 1 flips top to bottom with a y scale of -1, type 2
     * flips left to right with an x scale of -1, and any other type returns null. The source is
     * only read, and the result has the same width and height.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Bitmap dst;
        if (type == 1) {
            Matrix matrix = new Matrix();
            matrix.preScale(1.0f, -1.0f);
            dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } else if (type == 2) {
            Matrix matrix = new Matrix();
            matrix.preScale(-1.0f, 1.0f);
            dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } else {
            return null;
        }
        return dst;
    }

    /**
     * Requests a rewarded ad using the unit id in R.string.reward_videoad. The load result arrives
     * later through the callback, which stores the ad or clears mRewardedAd.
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

        // This check runs right after load() is called, so it sees whatever ad was stored before
        // this call, not the one being requested now.
        if (mRewardedAd != null) {
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    mRewardedAd = null;
                    // Loading again after dismissal keeps another ad ready for the next locked
                    // item.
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
     * Writes the bitmap as a PNG (quality 100, which PNG ignores) to temp104.png inside the
     * app-private "WildAnimalPhotoEditor" directory, overwriting any earlier file. It returns the
     * directory path rather than the file path. Write errors are only printed, and the path is
     * returned even if the write failed.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp104.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released whether compress
            // succeeded or threw.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return directory.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost open layer first: the ad dialog, then the options grid, and
        // only then is the exit confirmation shown.
        if (adDialogLayout.getVisibility() == View.VISIBLE) {
            adDialogLayout.setVisibility(View.INVISIBLE);
        } else if (optionsScroll.getVisibility() == View.VISIBLE) {
            optionsScroll.setVisibility(View.INVISIBLE);
            framesText.setTextColor(Color.WHITE);
            framesButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        } else {
            exitLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title request has to come before setContentView, or the window feature cannot be
        // applied.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_frames);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Ads are only requested when a network is connected and the consent preferences exist
        // with "consent" true. If the consent preferences have not been created yet, an
        // AdmobConsent is constructed with this activity instead.
        if (isConnectingToInternet()) {
            if (AdmobConsent.sharedPreferences_consent != null) {
                if (AdmobConsent.sharedPreferences_consent.getBoolean("consent",false)) {
                    loadRewardedVideoAd();
                }
            }else {
               new AdmobConsent(this);
            }
        }

        botImage = findViewById(R.id.bot_img);
        topFrame = findViewById(R.id.top_frame);
        framesButton = findViewById(R.id.frames);
        framesText = findViewById(R.id.frames_text);
        doneButton = findViewById(R.id.done);
        info = findViewById(R.id.info);
        doneText = findViewById(R.id.done_text);
        flipButton = findViewById(R.id.flipview);
        flipText = findViewById(R.id.flipview_text);
        rootRelative = findViewById(R.id.rootRelative);
        rootParentRelative = findViewById(R.id.rootRelative_parent);
        buttonLayout = findViewById(R.id.buttonLayout1);
        optionsScroll = findViewById(R.id.frames_scrollview);
        appNameText=findViewById(R.id.appname);

        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        appNameText.setTypeface(customFont);
        exitLayout=findViewById(R.id.exit_layout);

        yesButton=findViewById(R.id.yes);
        noButton=findViewById(R.id.no);

        adDialogLayout=findViewById(R.id.rel_ad_Dialog);
        watchLaterButton=findViewById(R.id.but_watchlater);
        Button watchNowButton=findViewById(R.id.but_watchnow);
        // Watch now closes the dialog and tries to show the loaded ad. Whether or not an ad is
        // available, the last tapped cell is made clickable again.
        watchNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialogLayout.setVisibility(View.INVISIBLE);
                showRewardedVedio();
                if (lastClickedButton!=null){
                    lastClickedButton.setClickable(true);
                }

            }
        });
        watchLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialogLayout.setVisibility(View.INVISIBLE);
                if (lastClickedButton!=null){
                    lastClickedButton.setClickable(true);
                }

            }
        });

        // Registered with the dispatcher and bound to this activity's lifecycle. It applies the
        // same layered order as onBackPressed: ad dialog, options grid, exit confirmation.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (adDialogLayout.getVisibility() == View.VISIBLE) {
                    adDialogLayout.setVisibility(View.INVISIBLE);
                } else if (optionsScroll.getVisibility() == View.VISIBLE) {
                    optionsScroll.setVisibility(View.INVISIBLE);
                    framesText.setTextColor(Color.WHITE);
                    framesButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                } else {
                    exitLayout.setVisibility(View.VISIBLE);

                }

            }
        });

        // Hides the confirmation first, then finishes after 300 ms so the hide can be drawn before
        // the activity closes.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },300);

            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        scaleMatrix=new Matrix();
        // Only constructs a detector with ScaleLitener. The instance is not stored, and touches on
        // botImage go through mScaleDetector instead.
        new ScaleGestureDetector(this,new ScaleLitener());


        displayMetrics = getResources().getDisplayMetrics();
        int h = displayMetrics.heightPixels, w = displayMetrics.widthPixels;
        // Leaves a 10dp margin. The overlay is later fitted into D_width minus a further 80dp; for
        // example, 1050 - 240 = 810 px wide at density 3.
        D_width = (int) (w - (10 * displayMetrics.density));
        D_height = (int) (h - (10 * displayMetrics.density));

        Bundle extras = getIntent().getExtras();
        // The extras are read without a null check, so the launching intent must supply "value",
        // "cat" and "image_Uri".
        value = extras.getInt("value");
        // Grid indices and the incoming value are 0-based while drawable names start at _1. Adding
        // one maps value 0 to img_1 or pet_frames_1.
        value = value + 1;
        category = getIntent().getStringExtra("cat");
        String imageuri = getIntent().getStringExtra("image_Uri");
        boolean isCameraimage = getIntent().getBooleanExtra("isCameraClick", false);

        // category must be non-null here. Every value other than "frames" is treated as the pet
        // category.
        if (category.equals("frames")) {
            imagePrefix = "img";
            prefKeyPrefix = "frames";
            id = getApplicationContext().getResources().getIdentifier(imagePrefix + "_" + value, "drawable", getApplicationContext().getPackageName());
            try {
                // The decoded overlay is fitted to a box 80dp narrower than D_width and D_height
                // tall, keeping its aspect ratio. The fitted width then sets the widths of the
                // containers below. A failure is swallowed, leaving resizedBitmap null.
                resizedBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), id), (int) (D_width - (80 * displayMetrics.density)), D_height);
            } catch (Exception e) {

            }
        } else {
             imagePrefix = "pet_frames";
             prefKeyPrefix = "pet_frames";
            id = getApplicationContext().getResources().getIdentifier(imagePrefix + "_" + value, "drawable", getApplicationContext().getPackageName());
            try {
                resizedBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), id), (int) (D_width - (80 * displayMetrics.density)), D_height);

            } catch (Exception e) {

            }

        }

        // The overlay, the photo view and both parents get the fitted overlay's width and the full
        // usable height, so all of them cover the same area.
        rootRelative.getLayoutParams().width = resizedBitmap.getWidth();
        rootRelative.getLayoutParams().height = D_height;
        topFrame.getLayoutParams().width = resizedBitmap.getWidth();
        topFrame.getLayoutParams().height = D_height;
        botImage.getLayoutParams().width = resizedBitmap.getWidth();
        botImage.getLayoutParams().height = D_height;
        rootParentRelative.getLayoutParams().width = resizedBitmap.getWidth();
        rootParentRelative.getLayoutParams().height = D_height;
        // The second constructor argument is the height, so the button bar is given a height equal
        // to the fitted overlay's width. It is then placed at the bottom and to the right of the
        // photo area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resizedBitmap.getWidth());
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.rootRelative_parent);
        buttonLayout.setLayoutParams(lp);

        // The overlay view shows the full drawable resource, not resizedBitmap. resizedBitmap is
        // only used for its size here.
        topFrame.setImageResource(id);

        // A camera photo is read from temp_img.png inside the directory passed as image_Uri. Any
        // other source is parsed as a Uri and loaded through Glide.
        if (isCameraimage) {
            try (FileInputStream in = new FileInputStream(new File(imageuri, "temp_img.png"))) {
                originalBitmap = BitmapFactory.decodeStream(in);

            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                originalBitmap = resizeImageToNewSize(originalBitmap, D_width, D_height);
            } catch (Exception e) {

            }
            botImage.setImageBitmap(originalBitmap);
            // This path positions the photo with RotatePanZoomHair only, while the Glide path
            // below also applies the 1.5x centred layout from setMatrix or setMatrix1.
            RotatePanZoomHair(D_width, D_height);

        } else {
            Uri filepath = Uri.parse(imageuri);
            // Glide delivers the bitmap later on the main thread. Until then originalBitmap is
            // null and botImage has no touch listener.
            Glide.with(this).asBitmap().load(filepath).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The photo is fitted into the full usable area, keeping its aspect ratio,
                    // before it is shown and positioned.
                    originalBitmap = resizeImageToNewSize(resource, D_width, D_height);
                    botImage.setImageBitmap(originalBitmap);
                    RotatePanZoomHair(D_width, D_height);
                    if (category.equals("frames")) {
                        setMatrix();
                    } else {
                        setMatrix1();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

        if (category.equals("frames")) {
            // edit() is called once here and the editor is kept in a field for every later unlock
            // write. The apply and commit calls at this point write no changes.
            framesPrefs = getSharedPreferences("Mypref_wild", MODE_PRIVATE);
            framesEditor = framesPrefs.edit();
            framesEditor.apply();
            framesEditor.commit();

            // The scroll view is cleared before the grid is added, because a ScrollView accepts
            // only one child.
            optionsScroll.removeAllViews();
            // 20 frame cells versus 15 pet cells below. These counts must match the number of
            // img_N and pet_frames_N drawables.
            ArrayButtonsBackgrounds(20, "img");

        } else {
            petPrefs = getSharedPreferences("Mypref_pet", MODE_PRIVATE);
            petEditor = petPrefs.edit();
            petEditor.apply();
            petEditor.commit();

            optionsScroll.removeAllViews();
            ArrayPetsBackgrounds(15, "pet_frames");
        }

        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the options grid. The tab is highlighted in #26C6DA while the grid is
                // open and returned to white when it closes.
                if (optionsScroll.getVisibility() == View.INVISIBLE) {
                    optionsScroll.setVisibility(View.VISIBLE);
                    framesText.setTextColor(Color.parseColor("#26C6DA"));
                    framesButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
                } else {
                    optionsScroll.setVisibility(View.INVISIBLE);
                    framesText.setTextColor(Color.WHITE);
                    framesButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            }

        });
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flipText.setTextColor(Color.parseColor("#26C6DA"));
                flipButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);

                // Ignored until a photo is shown. Otherwise it alternates between a left-to-right
                // mirror of originalBitmap and originalBitmap itself, so repeated taps never stack
                // mirrors.
                if (botImage.getDrawable() == null) {
                } else {
                    if (flipped) {
                        flipped = false;
                        botImage.setImageBitmap(flip(originalBitmap, 2));
                        flipButton.setImageResource(R.drawable.flip2);
                    } else {
                        flipped = true;
                        botImage.setImageBitmap(originalBitmap);
                        flipButton.setImageResource(R.drawable.flip);
                    }
                    // The highlight is only a tap flash: the tab colours go back to white after
                    // 400 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flipText.setTextColor(Color.WHITE);
                            flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        }
                    }, 400);


                }
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The progress dialog stays up until the save finishes and the UI-thread runnable
                // dismisses it.
                progressDialog = ProgressDialog.show(FramesActivity.this, "Please Wait", "Image is processing");
                optionsScroll.setVisibility(View.INVISIBLE);
                framesText.setTextColor(Color.WHITE);
                framesButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                doneText.setTextColor(Color.parseColor("#26C6DA"));
                doneButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);

                // The capture is taken here on the main thread, where views must be drawn. Only
                // the PNG write is moved to the background thread.
                Bitmap screenShot = getScreenShot();
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // The directory path returned here, not the file path, is passed to the
                        // next screen as "imageToShare-uri".
                        String imageUri = saveToInternalStorage(screenShot);


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The single-thread executor is made for this one save and shut
                                // down once its only task has finished.
                                executor.shutdown();
                                progressDialog.dismiss();

                                // The editor screen is not started when another package's task is
                                // on top, so the app is not brought back to the front by itself.
                                // The dialog is still dismissed and the Done highlight is still
                                // reset.
                                if (!isApplicationSentToBackground(FramesActivity.this)) {
                                    Intent intent = new Intent(FramesActivity.this, StickerAndTextViewActivity.class);
                                    intent.putExtra("imageToShare-uri", imageUri);
                                    // The next screen always receives category "frames", even in
                                    // the pet category.
                                    intent.putExtra("category", "frames");
                                    startActivity(intent);
                                }

                                doneText.setTextColor(Color.WHITE);
                                doneButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                            }
                        });
                    }
                });
            }


        });
        info.setText("Do you want to go back ?");
    }

    /**
     * Builds the frame grid as rows of two cells. Each cell is a RelativeLayout holding a
     * thumbnail button and a 150x150 px lock overlay in its top-right corner, and both carry the
     * grid index as their tag. Locked indices are even 4, 6, 12, 18 and odd 1, 3, 7, 9, 15, 17. A
     * locked index shows lock1 unless the preference key prefKeyPrefix+index, for example
     * "frames4", is true. framesPrefs must already be set.
     */
    public void ArrayButtonsBackgrounds(int arraySize, final String imagename) {

        imagePrefix = imagename;
        final LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setPadding(10, 5, 10, 5);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        frameButtons = new ImageButton[arraySize];
        frameLockButtons = new ImageButton[arraySize];

        // i steps by 2, so each pass builds the cells at i and i+1. With 20 cells this gives 10
        // full rows.
        for (int i = 0; i < arraySize; i = i + 2) {
            final LinearLayout rowLayout = new LinearLayout(getApplicationContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each cell is half the screen wide and a third of it tall. On a 1080 px screen that
            // is 540x360.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 3);

            RelativeLayout.LayoutParams lockLayoutParams = new RelativeLayout.LayoutParams(150, 150);
            lockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // i is always less than arraySize inside the loop, so the left cell of each row is
            // always built.
            if (i <= arraySize) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i] = new ImageButton((getApplicationContext()).getApplicationContext());
                frameButtons[i].setLayoutParams(layoutParams);
                frameButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
                frameButtons[i].setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i].setTag(i);
                frameButtons[i].setId(i);
                frameButtons[i].setPadding(0, 5, 10, 5);

                // Thumbnail drawables are 1-based, so index 0 loads imagePrefix_1. The same offset
                // is used in frameClickListener.
                id = getApplicationContext().getResources().getIdentifier(imagePrefix + "_" + (i + 1), "drawable", getApplicationContext().getPackageName());
                Glide.with(FramesActivity.this)
                        .load(id)
                        .override(screenWidth / 2, screenWidth / 3)
                        .into(frameButtons[i]);
                frameButtons[i].setOnClickListener(frameClickListener);

                if (i == 4 || i == 6 || i == 12 || i == 18) {
                    // Boolean.parseBoolean(null) is false, so a missing key counts as still
                    // locked.
                    if (framesPrefs.getBoolean(prefKeyPrefix + i, Boolean.parseBoolean(null))) {
                        frameLockButtons[i] = new ImageButton((getApplicationContext()).getApplicationContext());
                        frameLockButtons[i].setLayoutParams(lockLayoutParams);
                        frameLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                        frameLockButtons[i].setTag(i);
                        frameLockButtons[i].setPadding(0, 5, 10, 5);
                        // Resource 0 clears the image, leaving an empty, transparent overlay that
                        // still takes taps.
                        frameLockButtons[i].setImageResource(0);

                    } else {
                        frameLockButtons[i] = new ImageButton((getApplicationContext()).getApplicationContext());
                        frameLockButtons[i].setLayoutParams(lockLayoutParams);
                        frameLockButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        frameLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                        frameLockButtons[i].setPadding(0, 5, 10, 5);
                        frameLockButtons[i].setTag(i);
                        frameLockButtons[i].setImageResource(R.drawable.lock1);

                    }
                } else {
                    frameLockButtons[i] = new ImageButton((getApplicationContext()).getApplicationContext());
                    frameLockButtons[i].setLayoutParams(lockLayoutParams);
                    frameLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                    frameLockButtons[i].setTag(i);
                    frameLockButtons[i].setPadding(0, 5, 10, 5);
                    frameLockButtons[i].setImageResource(0);

                }
                // The overlay shares the thumbnail's listener and tag, so a tap on either one
                // selects the same index.
                frameLockButtons[i].setOnClickListener(frameClickListener);

                relativeLayout.addView(frameButtons[i]);
                relativeLayout.addView(frameLockButtons[i]);

                rowLayout.addView(relativeLayout);
            }

            // The right cell is built only when its index exists. An odd total leaves the last row
            // with one cell.
            if (i+1 <arraySize) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i + 1] = new ImageButton((getApplicationContext()).getApplicationContext());
                frameButtons[i + 1].setLayoutParams(layoutParams);
                frameButtons[i + 1].setScaleType(ImageView.ScaleType.FIT_XY);
                frameButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                frameButtons[i + 1].setTag(i + 1);
                frameButtons[i + 1].setId(i + 1);
                frameButtons[i + 1].setPadding(0, 5, 10, 5);
                id = getApplicationContext().getResources().getIdentifier(imagePrefix + "_" + (i + 2), "drawable", getApplicationContext().getPackageName());
                Glide.with(FramesActivity.this)
                        .load(id)
                        .override(screenWidth / 2, screenWidth / 3)
                        .into(frameButtons[i + 1]);
                frameButtons[i + 1].setOnClickListener(frameClickListener);

                // The odd locked positions, checked against the same preference key form as the
                // even ones.
                if ((i + 1) == 1 || (i + 1) == 3 || (i + 1) == 7 || (i + 1) == 9 || (i + 1) == 15 || (i + 1) == 17) {
                    if (framesPrefs.getBoolean(prefKeyPrefix + (i + 1), Boolean.parseBoolean(null))) {
                        frameLockButtons[i + 1] = new ImageButton((getApplicationContext()).getApplicationContext());
                        frameLockButtons[i + 1].setLayoutParams(lockLayoutParams);
                        frameLockButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                        frameLockButtons[i + 1].setTag(i + 1);
                        frameLockButtons[i + 1].setPadding(0, 5, 10, 5);
                        frameLockButtons[i + 1].setImageResource(0);
                        frameLockButtons[i + 1].setOnClickListener(frameClickListener);

                    } else {
                        frameLockButtons[i + 1] = new ImageButton((getApplicationContext()).getApplicationContext());
                        frameLockButtons[i + 1].setLayoutParams(lockLayoutParams);
                        frameLockButtons[i + 1].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        frameLockButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                        frameLockButtons[i + 1].setPadding(0, 5, 10, 5);
                        frameLockButtons[i + 1].setTag(i + 1);
                        frameLockButtons[i + 1].setImageResource(R.drawable.lock1);
                        frameLockButtons[i + 1].setOnClickListener(frameClickListener);

                    }
                } else {
                    frameLockButtons[i + 1] = new ImageButton((getApplicationContext()).getApplicationContext());
                    frameLockButtons[i + 1].setLayoutParams(lockLayoutParams);
                    frameLockButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                    frameLockButtons[i + 1].setTag(i + 1);
                    frameLockButtons[i + 1].setPadding(0, 5, 10, 5);
                    frameLockButtons[i + 1].setImageResource(0);
                    frameLockButtons[i + 1].setOnClickListener(frameClickListener);

                }
                relativeLayout.addView(frameButtons[i + 1]);
                relativeLayout.addView(frameLockButtons[i + 1]);

                rowLayout.addView(relativeLayout);
            }
            layout.addView(rowLayout);
        }

        // The whole grid becomes the ScrollView's single child and is scrolled back to the top.
        optionsScroll.addView(layout);
        optionsScroll.fullScroll(ScrollView.FOCUS_UP);
        optionsScroll.smoothScrollTo(0, 0);

    }

    /**
     * Builds the pet grid in the same two-column shape as ArrayButtonsBackgrounds. Differences:
     * cell size comes from D_width instead of the raw screen width, thumbnails use petImagePrefix,
     * lock state is read from petPrefs, and taps go to petClickListener. Lock keys still use
     * prefKeyPrefix, which is "pet_frames" in this category.
     */
    public void ArrayPetsBackgrounds(int arraySize, final String imagename) {

        petImagePrefix = imagename;
        final LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setPadding(10, 5, 10, 5);

        petButtons = new ImageButton[arraySize];
        petLockButtons = new ImageButton[arraySize];

        for (int i = 0; i < arraySize; i = i + 2) {
            final LinearLayout rowLayout = new LinearLayout(getApplicationContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Cells are D_width/2 by D_width/3. For example, 1050 px gives 525x350.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(D_width/2, D_width/3);

            RelativeLayout.LayoutParams lockLayoutParams = new RelativeLayout.LayoutParams(150, 150);
            lockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lockLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            if (i <= arraySize) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                petButtons[i] = new ImageButton((getApplicationContext()).getApplicationContext());
                petButtons[i].setLayoutParams(layoutParams);
                petButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
                petButtons[i].setBackgroundColor(Color.TRANSPARENT);
                petButtons[i].setTag(i);
                petButtons[i].setId(i);
                petButtons[i].setPadding(0, 5, 10, 5);

                // Uses petImagePrefix with the 1-based offset, so pet index 0 loads pet_frames_1.
                id = getApplicationContext().getResources().getIdentifier(petImagePrefix + "_" + (i + 1), "drawable", getApplicationContext().getPackageName());
                Glide.with(FramesActivity.this)
                        .load(id)
                        .override(D_width / 2, D_width / 3)
                        .into(petButtons[i]);

                petButtons[i].setOnClickListener(petClickListener);

                // With 15 pet cells, the locked even indices that exist are 4, 6 and 12.
                if (i == 4 || i == 6 || i == 12 || i == 18) {
                    if (petPrefs.getBoolean(prefKeyPrefix + i, Boolean.parseBoolean(null))) {
                        petLockButtons[i] = new ImageButton((getApplicationContext()).getApplicationContext());
                        petLockButtons[i].setLayoutParams(lockLayoutParams);
                        petLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                        petLockButtons[i].setTag(i);
                        petLockButtons[i].setPadding(0, 5, 10, 5);
                        petLockButtons[i].setImageResource(0);
                    } else {
                        petLockButtons[i] = new ImageButton((getApplicationContext()).getApplicationContext());
                        petLockButtons[i].setLayoutParams(lockLayoutParams);
                        petLockButtons[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        petLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                        petLockButtons[i].setPadding(0, 5, 10, 5);
                        petLockButtons[i].setTag(i);
                        petLockButtons[i].setImageResource(R.drawable.lock1);

                    }
                } else {
                    petLockButtons[i] = new ImageButton((getApplicationContext()).getApplicationContext());
                    petLockButtons[i].setLayoutParams(lockLayoutParams);
                    petLockButtons[i].setBackgroundColor(Color.TRANSPARENT);
                    petLockButtons[i].setTag(i);
                    petLockButtons[i].setPadding(0, 5, 10, 5);
                    petLockButtons[i].setImageResource(0);
                }
                petLockButtons[i].setOnClickListener(petClickListener);

                relativeLayout.addView(petButtons[i]);
                relativeLayout.addView(petLockButtons[i]);

                rowLayout.addView(relativeLayout);
            }

            if (i+1 <arraySize) {
                RelativeLayout relativeLayout = new RelativeLayout(this);
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                petButtons[i + 1] = new ImageButton((getApplicationContext()).getApplicationContext());
                petButtons[i + 1].setLayoutParams(layoutParams);
                petButtons[i + 1].setScaleType(ImageView.ScaleType.FIT_XY);
                petButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                petButtons[i + 1].setTag(i + 1);
                petButtons[i + 1].setId(i + 1);
                petButtons[i + 1].setPadding(0, 5, 10, 5);
                id = getApplicationContext().getResources().getIdentifier(petImagePrefix + "_" + (i + 2), "drawable", getApplicationContext().getPackageName());
                Glide.with(FramesActivity.this)
                        .load(id)
                        .override(D_width / 2, D_width / 3)
                        .into(petButtons[i + 1]);
                petButtons[i + 1].setOnClickListener(petClickListener);

                // With 15 pet cells, the locked odd indices that exist are 1, 3, 7 and 9.
                if ((i + 1) == 1 || (i + 1) == 3 || (i + 1) == 7 || (i + 1) == 9 || (i + 1) == 15 || (i + 1) == 17) {
                    if (petPrefs.getBoolean(prefKeyPrefix + (i + 1), Boolean.parseBoolean(null))) {
                        petLockButtons[i + 1] = new ImageButton((getApplicationContext()).getApplicationContext());
                        petLockButtons[i + 1].setLayoutParams(lockLayoutParams);
                        petLockButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                        petLockButtons[i + 1].setTag(i + 1);
                        petLockButtons[i + 1].setId(i + 1);
                        petLockButtons[i + 1].setPadding(0, 5, 10, 5);
                        petLockButtons[i + 1].setImageResource(0);
                        petLockButtons[i + 1].setOnClickListener(petClickListener);

                    } else {
                        petLockButtons[i + 1] = new ImageButton((getApplicationContext()).getApplicationContext());
                        petLockButtons[i + 1].setLayoutParams(lockLayoutParams);
                        petLockButtons[i + 1].setScaleType(ImageView.ScaleType.CENTER_CROP);
                        petLockButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                        petLockButtons[i + 1].setPadding(0, 5, 10, 5);
                        petLockButtons[i + 1].setTag(i + 1);
                        petLockButtons[i + 1].setId(i + 1);
                        petLockButtons[i + 1].setImageResource(R.drawable.lock1);
                        petLockButtons[i + 1].setOnClickListener(petClickListener);

                    }
                } else {
                    petLockButtons[i + 1] = new ImageButton((getApplicationContext()).getApplicationContext());
                    petLockButtons[i + 1].setLayoutParams(lockLayoutParams);
                    petLockButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                    petLockButtons[i + 1].setTag(i + 1);
                    petLockButtons[i + 1].setId(i + 1);
                    petLockButtons[i + 1].setPadding(0, 5, 10, 5);
                    petLockButtons[i + 1].setImageResource(0);
                    petLockButtons[i + 1].setOnClickListener(petClickListener);
                }

                relativeLayout.addView(petButtons[i + 1]);
                relativeLayout.addView(petLockButtons[i + 1]);

                rowLayout.addView(relativeLayout);
            }
            layout.addView(rowLayout);
        }

        optionsScroll.addView(layout);
        optionsScroll.fullScroll(ScrollView.FOCUS_UP);
        optionsScroll.smoothScrollTo(0, 0);

    }

    /**
     * Centres originalBitmap in a screenWidth x screenHeight area at the current mScaleFactor,
     * attaches mTouchListener1 to the photo view, and creates the three gesture detectors that
     * listener needs. originalBitmap must be non-null. Rotation is not applied here.
     */
    public void RotatePanZoomHair(int screenWidth, int screenHeight) {

        // The focus point starts at the centre of the area, for example (525, 1050) for 1050x2100.
        mFocusX = screenWidth / 2.0f;
        mFocusY = screenHeight / 2.0f;
        System.out.println("##### " + mFocusX + " mFocusY : ++++ " + mFocusY);

        ImageView view = (ImageView) findViewById(R.id.bot_img);
        view.setOnTouchListener(mTouchListener1);

        mImageHeight = originalBitmap.getHeight();
        mImageWidth = originalBitmap.getWidth();
        System.out.println("##### " + mImageWidth + " mFocusY : ++++ " + mImageHeight);
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // mMatrix is not reset first, so this scale is combined with whatever the matrix already
        // holds.
        mMatrix.postScale(mScaleFactor, mScaleFactor);

        // minScaleFactor is 0.1, so this branch only runs when the factor has been pushed to that
        // floor. It then sets 0.2 and adds a second scale step.
        if (mScaleFactor <= minScaleFactor) {
            mScaleFactor = 0.2f;
            mMatrix.postScale(mScaleFactor, mScaleFactor);
        }

        // The translation uses the centre computed before the branch above, so it moves the
        // image's scaled centre onto the focus point for the original factor.
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        view.setImageMatrix(mMatrix);

        System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "Nex x" + (mFocusX - scaledImageCenterX) + "New Y:" + (mFocusY - scaledImageCenterY));
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());

    }

    /**
     * Lower bound checked in RotatePanZoomHair. ScaleListener clamps to the same 0.1 itself.
     */
    private float minScaleFactor = 0.1f;

    public class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Pinch factors multiply into the running scale, which is kept between 0.1 and 10. For
            // example, 1.5 times a pinch of 8 gives 12, which is clamped to 10.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Scales botImage directly from each event's own factor, clamped to 0.1 to 0.5, instead of
     * accumulating it. For example, a pinch factor of 1.2 becomes 0.5 and 0.05 becomes 0.1.
     */
    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float scaleFactor=detector.getScaleFactor();
           if (scaleFactor<0.10){
                scaleFactor=0.1f;
            }else {
               scaleFactor=Math.max(0.1f,Math.min(scaleFactor,0.5f));
           }
            scaleMatrix.setScale(scaleFactor,scaleFactor);
            botImage.setImageMatrix(scaleMatrix);

            return true;
        }
    }

    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The detector's delta is subtracted, so the rotation applied in mTouchListener1 turns
            // opposite to the sign of getRotationDegreesDelta.
            mRotationDegrees -= detector.getRotationDegreesDelta();

            return true;
        }

    }

    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The drag moves the focus point by the finger movement. The touch listener then
            // places the photo's scaled centre on that point.
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    /**
     * Handles taps on frame thumbnails and lock overlays; the tag holds the grid index. Unlocked
     * or free positions replace the overlay and close the grid. Locked positions open the ad
     * dialog when online or show a toast when offline. The photo layout is reset to 1.5x centred
     * after every tap, including taps on locked positions.
     */
    public final View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageButton button = (ImageButton) view;
            lastClickedButton=button;
            button.getId();

            framesText.setTextColor(Color.WHITE);
            framesButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            int itemValue = Integer.parseInt(String.valueOf(button.getTag()));
           // The matching lock overlay is remembered so showRewardedVedio can hide it once the
           // reward is earned.
           selectedButton = frameLockButtons[itemValue];

            // These positions stay locked until a rewarded ad has been watched for them
            if (itemValue == 1 || itemValue == 9 || itemValue == 12 || itemValue == 15 || itemValue == 3 || itemValue == 4 || itemValue == 6 || itemValue == 7 || itemValue == 17 || itemValue == 18) {
                // A missing key defaults to false, meaning still locked.
                if (framesPrefs.getBoolean(prefKeyPrefix + itemValue, Boolean.parseBoolean(null))) {

                    id = getApplicationContext().getResources().getIdentifier(imagePrefix + "_" + (itemValue + 1), "drawable", getApplicationContext().getPackageName());
                    try {
                        // Recomputed for its size only. The view below shows the drawable resource
                        // directly.
                        resizedBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), id), (int) (D_width - (80 * displayMetrics.density)), D_height);
                    } catch (Exception e) {

                    }
                    topFrame.setImageResource(id);
                    optionsScroll.setVisibility(View.INVISIBLE);
                } else {
                    if (isConnectingToInternet().equals(true)) {
                        adDialogLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please connect to internet to unlock this category ", Toast.LENGTH_LONG).show();
                    }
                }
                // Set for every locked index, whether or not it is already unlocked. The reward
                // callback reads it to build the unlock key.
                pendingIndex = itemValue;
            } else {
                id = getApplicationContext().getResources().getIdentifier(imagePrefix + "_" + (itemValue + 1), "drawable", getApplicationContext().getPackageName());
                try {
                    resizedBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), id), (int) (D_width - (80 * displayMetrics.density)), D_height);

                } catch (Exception e) {

                }
                topFrame.setImageResource(id);
                optionsScroll.setVisibility(View.INVISIBLE);
            }
            // Both branches apply the same 1.5x centred layout.
            if (category.equals("frames")) {
                setMatrix();
            } else {
                setMatrix1();
            }
        }
    };
    /**
     * Pet counterpart of frameClickListener. It shows the fitted resizedBitmap instead of the raw
     * resource, does not reset the photo matrix, and builds drawable names from imagePrefix, which
     * is "pet_frames" in this category.
     */
    public final View.OnClickListener petClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageButton button = (ImageButton) view;
            lastClickedButton=button;
            button.getId();
             int itemValue = Integer.parseInt(String.valueOf(button.getTag()));
            selectedButton = petLockButtons[itemValue];

            if (itemValue == 1 || itemValue == 9 || itemValue == 12 || itemValue == 15 || itemValue == 3 || itemValue == 4 || itemValue == 6 || itemValue == 7 || itemValue == 17 || itemValue == 18) {
                if (petPrefs.getBoolean(prefKeyPrefix + itemValue, Boolean.parseBoolean(null))) {

                    id = getApplicationContext().getResources().getIdentifier(imagePrefix + "_" + (itemValue + 1), "drawable", getApplicationContext().getPackageName());
                    try {
                        resizedBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), id), (int) (D_width - (80 * displayMetrics.density)), D_height);
                    } catch (Exception e) {

                    }
                    // If the decode or resize failed, resizedBitmap still holds the previous
                    // overlay, and that is shown again.
                    topFrame.setImageBitmap(resizedBitmap);
                    framesText.setTextColor(Color.WHITE);
                    framesButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    optionsScroll.setVisibility(View.INVISIBLE);
                } else {
                    if (isConnectingToInternet().equals(true)) {
                        adDialogLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getApplicationContext(), "Please connect to internet to unlock this category ", Toast.LENGTH_LONG).show();
                    }
                }
                // Remembered for the reward callback, as in frameClickListener.
                pendingIndex = itemValue;
            } else {
                id = getApplicationContext().getResources().getIdentifier(imagePrefix + "_" + (itemValue + 1), "drawable", getApplicationContext().getPackageName());
                try {
                    resizedBitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), id), (int) (D_width - (80 * displayMetrics.density)), D_height);
                } catch (Exception e) {

                }
                topFrame.setImageBitmap(resizedBitmap);
                framesText.setTextColor(Color.WHITE);
                framesButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                optionsScroll.setVisibility(View.INVISIBLE);
            }

        }
    };

    /**
     * Shows the loaded rewarded ad when online. Earning the reward hides the tapped lock overlay
     * and stores prefKeyPrefix+pendingIndex as true. "isFirstTime" is staged on the same editor,
     * so the apply in editSharedPreferences writes both values.
     */
    public void showRewardedVedio() {
        if (isConnectingToInternet().equals(true)) {
            if (mRewardedAd != null) {
                mRewardedAd.show(FramesActivity.this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        if (category.equals("frames")) {
                            framesEditor.putBoolean("isFirstTime", true);
                        } else {
                            petEditor.putBoolean("isFirstTime", true);
                        }
                        selectedButton.setVisibility(View.INVISIBLE);
                        editSharedPreferences(prefKeyPrefix + pendingIndex);

                    }
                });
                // This callback is set after show() is called. When the ad is dismissed, the
                // reference is cleared and a new ad is requested.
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
            } else {
                if (AdmobConsent.sharedPreferences_consent != null) {
                    if (AdmobConsent.sharedPreferences_consent.getBoolean("consent",false)) {
                        loadRewardedVideoAd();
                    }
                }else {
                    new AdmobConsent(FramesActivity.this);
                }
                Toast.makeText(getApplicationContext(), "There is no ad, Please try later ", Toast.LENGTH_LONG).show();

            }
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet to unlock this category ", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Writes true under the given key to the preferences of the current category. apply writes in
     * the background and the following commit writes synchronously. A later rebuild of the grid
     * then shows this position without the lock.
     */
    public void editSharedPreferences(String key) {
        if (category.equals("frames")) {
            framesEditor.putBoolean(key, true);
            framesEditor.apply();
            framesEditor.commit();
        } else {
            petEditor.putBoolean(key, true);
            petEditor.apply();
            petEditor.commit();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Releases the bitmaps, empties the root container, clears the app cache directory and asks
     * for a garbage collection. Nothing may draw these bitmaps after this point.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (originalBitmap != null) {
            // recycle frees the pixel memory, and nulling the fields stops later code from reusing
            // the freed bitmaps.
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (resizedBitmap != null) {
            resizedBitmap.recycle();
            resizedBitmap = null;
        }
        // The root layout must contain a view with id frameActLay, or removeAllViews will throw.
        RelativeLayout container=findViewById(R.id.frameActLay);
        container.removeAllViews();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(FramesActivity.this);
        freeMemory();

    }

    /**
     * Clears the app cache directory. Any exception from the walk is swallowed.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {

        }
    }

    /**
     * Deletes depth first: a directory's children are removed before the directory itself. The
     * walk stops and returns false at the first entry that cannot be deleted. A null or
     * non-existent path also returns false.
     */
    public boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Requests finalization and garbage collection. The runtime may run them later or not at all.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Captures rootRelative, the photo with the frame over it, at its laid-out size. cacheBitmap
     * only supplies the width and height; the returned image is drawn from the view into a fresh
     * ARGB_8888 bitmap.
     */
    public Bitmap getScreenShot() {
        View rootView = findViewById(R.id.rootRelative);
        rootView.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);

        Bitmap resultImage = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultImage);
        rootView.draw(canvas);
        return resultImage;
    }

    /**
     * Fits the bitmap inside width x height while keeping its aspect ratio, and always returns a
     * new scaled bitmap. For example, 2000x1000 into 1000x1600 uses min(0.5, 1.6) = 0.5 and gives
     * 1000x500. An exact size match skips the ratio step.
     */
    public Bitmap resizeImageToNewSize(Bitmap original, int width, int height) {
        int imageWidth = original.getWidth();
        int imageHeight = original.getHeight();

        float newImageWidth = width;
        float newImageHeight = height;

        if (imageHeight != height || imageWidth != width) {
            float sizeMultiplier = newImageWidth / imageWidth;
            if (sizeMultiplier > (newImageHeight / imageHeight)) {
                sizeMultiplier = newImageHeight / imageHeight;
            }
            newImageHeight = imageHeight * sizeMultiplier;
            newImageWidth = imageWidth * sizeMultiplier;
        }
        // Casting to int truncates, so a side can come out one pixel smaller than the float
        // result.
        return (Bitmap.createScaledBitmap(original, (int) newImageWidth, (int) newImageHeight, true));
    }

    /**
     * Returns true only when the top running task belongs to a different package. An empty task
     * list or any exception returns false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * True as soon as any reported network is in the CONNECTED state. It does not check whether
     * the internet can actually be reached. Callers compare the result with equals(true).
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();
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
     * Resets the photo to 1.5x with no rotation, centred in the D_width x D_height area. For
     * example, a 1000x750 image has its scaled centre at (750, 562.5), and with focus (525, 1050)
     * the translation is (-225, 487.5).
     */
    public void setMatrix() {
        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        mMatrix.reset();
        // A new Matrix replaces the field, so the next touch starts rebuilding from this object.
        mMatrix = new Matrix();

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mFocusX = D_width / 2.0f;
        mFocusY = D_height / 2.0f;
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        botImage.setImageMatrix(mMatrix);

    }

    /**
     * Applies exactly the same steps and result as setMatrix. It is called for the non-frames
     * category.
     */
    public void setMatrix1() {

        mScaleFactor = 1.5f;
        mRotationDegrees = 0.f;
        mMatrix.reset();
        mMatrix = new Matrix();
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mFocusX = D_width / 2.0f;
        mFocusY = D_height / 2.0f;
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);
        botImage.setImageMatrix(mMatrix);

    }


}

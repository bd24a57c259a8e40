/*
 * Composes a user's photo over a chosen frame or background and passes the result on. onCreate
 * reads temp102.png from the directory given in the "image_Uri" extra, fits it to the screen and
 * runs MaskImage. MaskImage puts a masked copy into topImage, which sits above bottomImage;
 * FramesAdapter items or a gallery pick supply bottomImage with the frame or background. Pan, zoom
 * and rotate state lives in shared fields that three gesture detectors update, and mTouchListener1
 * turns those fields into mMatrix on every event; the tool buttons share toolPanelVisible and
 * opacityPanelVisible so a touch can hide a panel and then bring it back. Stickers are
 * ImageStickerView children of rootLayout tracked in mViews, and addStickerView adds one only
 * while fewer than five exist. saveImage and eraseImage write temp104.png on a worker thread, then
 * start StickerAndTextViewActivity or ImageEraser; ImageEraser's result comes back through
 * onActivityResult.
 */
package com.dalladex.wildanimalphotoeditor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own View.OnClickListener. Nearly all state sits in fields shared by the button
 * listeners, the gesture listeners and the result handler. Apart from the orientation timer and
 * the PNG writes in saveImage and eraseImage, everything here runs on the UI thread.
 */
public class Imageselection extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the picker started by openGallery. onActivityResult tells it apart from
     * code 3, which is used for the eraser round trip.
     */
    private static final int IMAGE_GALLERY_REQUEST = 20;

    /**
     * Size of the photo that the gesture matrix pivots around. MaskImage overwrites both values
     * with the size of the bitmap it masks, so they follow whatever was last put into topImage.
     */
    private int mImageHeight, mImageWidth;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private Matrix mMatrix = new Matrix();
    /**
     * Pinch scale, kept between 0.1 and 10 by ScaleListener. This field, mRotationDegrees and
     * mFocusX/mFocusY together fully determine mMatrix, which the touch listener rebuilds from
     * them on every event.
     */
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    /**
     * Screen point where the centre of the scaled photo is placed. MoveListener adds each finger
     * movement to it.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Opacity on a 0 to 255 scale. The seek bar listener never stores a value below 60.
     */
    private int mAlpha = 255;
    /**
     * Zero-based index of the selected frame or background. It starts from the "value" extra, and
     * clicks in FramesAdapter update it.
     */
    private int posval = 0;
    /**
     * Drawable resource id of the frame or background, named from posval in onCreate and returned
     * by getResourceId.
     */
    private int id;
    /**
     * Screen size in pixels, read in onCreate and read again in every onResume.
     */
    private int D_width;
    private int D_height;
    /**
     * Non-null only between onResume and onStop. onResume creates a timer only when this is null,
     * so a pause followed by a resume never starts a second timer.
     */
    private Timer orientationTimer;

    /**
     * Largest side scaleImage allows before it decodes with a sample size. onCreate sets it to the
     * screen width.
     */
    public static int maxImageSize;

    /**
     * Reference to this activity, passed as scaleImage's context and used for a Toast inside the
     * result handler.
     */
    public final Imageselection self = this;


    public ImageView topImage, bottomImage;
    /**
     * Matrix for bottomImage. ScaleLitener sets it, and it is applied again after the eraser round
     * trip.
     */
    public Matrix scaleMatrix;
    public SeekBar opacitySeekBar;
    public RelativeLayout rootLayout, opacityLayout;
    public ImageButton stickerButton;
    public ImageButton selectButton, shareButton, galleryButton, selectedFrameButton;
    public ImageButton flipButton, opacityButton, eraseButton;
    public RecyclerView bgRecyclerView;
    public TextView bgLabel, flipLabel, eraseLabel, opacityLabel, shareLabel, appNameText, stickerLabel;
    /**
     * originalBitmap is the unmasked photo at screen size and maskedBitmap the masked copy shown
     * in topImage. currentBitmap is the photo decoded last, or the background picked from the
     * gallery. backgroundBitmap is bg_1 fitted to the screen and is used to size rootLayout.
     */
    public Bitmap maskedBitmap, originalBitmap, currentBitmap = null, backgroundBitmap;
    /**
     * toolPanelVisible and opacityPanelVisible record which panel a button left open. The touch
     * listener hides both panels on ACTION_DOWN and brings back the same one on ACTION_UP. flipped
     * only selects which flip icon is shown.
     */
    public Boolean toolPanelVisible = true, flipped = true, opacityPanelVisible = false;
    public LinearLayout galleryLayout, stickerLayout;
    public RelativeLayout imagesLayout, exitLayout;
    public String category;
    /**
     * Static, so every instance shares it. This class only ever sets it to true, when a sticker is
     * deleted; from then on onEdit keeps the sticker button white.
     */
    public static boolean stickerRemoved;
    public RecyclerView stickerRecyclerView;

    public FramesAdapter framesAdapter;
    public StickerAdapter stickerAdapter;
    public ProgressDialog progressDialog;
    public Button yesButton, noButton;

    private ImageStickerView mCurrentView;
    /**
     * Stickers currently in rootLayout. The last element is the one most recently moved to the
     * top, and the size of the list enforces the sticker limit.
     */
    private ArrayList<View> mViews;


    public final SeekBar.OnSeekBarChangeListener opacityListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setAlpha(opacitySeekBar.getProgress());

            // The floor of 60 keeps the photo visible: progress 30 is stored and shown as 60,
            // while progress 200 stays 200.
            if(getAlpha() < 60) setAlpha(60);


            topImage.setImageAlpha(getAlpha());
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };



    /**
     * Builds the whole editor. It reads the photo, fits it to the screen, picks frames or
     * backgrounds from the "cat_name" extra, masks the photo into topImage, centres it and wires
     * every button. Everything after the null check relies on currentBitmap having loaded.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView; after that it can no longer
        // be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.imageselection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(uiOptions);


        imagesLayout = (RelativeLayout) findViewById(R.id.scrollViewImages);
        opacityLayout = (RelativeLayout) findViewById(R.id.opacityLay);
        bottomImage = (ImageView) findViewById(R.id.bottom);
        topImage = (ImageView) findViewById(R.id.top);

        selectButton = (ImageButton) findViewById(R.id.selectsuitbutton);
        shareButton = (ImageButton) findViewById(R.id.shareimagebutton);
        opacitySeekBar = (SeekBar) findViewById(R.id.opacity);
        opacityButton = (ImageButton) findViewById(R.id.opacitybutton);
        flipButton = (ImageButton) findViewById(R.id.flipview);
        galleryButton = (ImageButton) findViewById(R.id.Gallery_ImageSe);
        eraseButton = (ImageButton) findViewById(R.id.erase);

        galleryLayout = (LinearLayout) findViewById(R.id.gal);

        bgLabel = (TextView) findViewById(R.id.text1);
        eraseLabel = (TextView) findViewById(R.id.text_erase);
        flipLabel = (TextView) findViewById(R.id.text2);
        opacityLabel = (TextView) findViewById(R.id.text3);
        shareLabel = (TextView) findViewById(R.id.text5);


        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        yesButton = (Button) findViewById(R.id.yes);
        noButton = (Button) findViewById(R.id.no);
        appNameText = (TextView) findViewById(R.id.appname);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        appNameText.setTypeface(typeFace);

        bgRecyclerView = (RecyclerView) findViewById(R.id.bgRecyclerview);

        stickerLayout = (LinearLayout) findViewById(R.id.linear_sticker);

        stickerRecyclerView = (RecyclerView) findViewById(R.id.sticker_scrollview);


        stickerButton = (ImageButton) findViewById(R.id.sticker);
        stickerLabel = (TextView) findViewById(R.id.sticker_text);




        mViews = new ArrayList<View>();




        // The photo takes the seek bar's initial progress as its alpha before the listener is
        // attached, so the first alpha matches the bar.
        topImage.setScrollBarFadeDuration(10);
        int progress = opacitySeekBar.getProgress();
        topImage.setImageAlpha(progress);
        opacitySeekBar.setOnSeekBarChangeListener(opacityListener);

        opacityLayout.setVisibility(View.INVISIBLE);


        DisplayMetrics metricss = getResources().getDisplayMetrics();
        D_width = metricss.widthPixels;
        D_height = metricss.heightPixels;

        // The extra names a directory, not a file. The photo to edit is temp102.png inside that
        // directory.
        String uriAddress = getIntent().getStringExtra("image_Uri");
        // A missing extra defaults to 0, the first frame or background.
        posval = getIntent().getIntExtra("value", 0);


        // An unreadable file only prints its stack trace. The null check below then closes the
        // screen.
        try {
            File file = new File(uriAddress, "temp102.png");
            try (FileInputStream in = new FileInputStream(file)) {
                currentBitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // finish() does not end onCreate, so it returns here without the rest of the setup.
        if (currentBitmap == null) {
            finish();
            return;
        }

        // Fits the photo inside the screen while keeping its aspect ratio. If an exception is
        // thrown, the unscaled photo is kept.
        try {
            currentBitmap = resizeImageToNewSize(currentBitmap, D_width, D_height);
        } catch(Exception e) {
        }

        // checkImageRotation later overwrites these with the size of the photo it measures or
        // masks.
        mImageWidth = D_width;
        mImageHeight = D_height;
        // Unmasked copy kept for flipping and for the eraser. It is the same object as
        // currentBitmap until one of the two is replaced.
        originalBitmap = currentBitmap;


        category = getIntent().getStringExtra("cat_name");

        // Category "bg" shows numbered backgrounds plus the sticker panel. Any other value shows
        // numbered frames and the gallery button, with no stickers.
        if (category.equals("bg")) {
            imagesLayout.setVisibility(View.VISIBLE);
            galleryLayout.setVisibility(View.GONE);

            framesAdapter = new FramesAdapter(this);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
            bgRecyclerView.setLayoutManager(layoutManager);
            bgRecyclerView.setAdapter(framesAdapter);
            // Scrolls the list near the selected item; posval is zero based.
            bgRecyclerView.getLayoutManager().scrollToPosition(posval - 1);
            // Resource names add one to posval, so posval 0 selects bg_1 here and frame1 in the
            // other branch.
            id = getResources().getIdentifier("bg_" + (posval + 1), "drawable", getPackageName());
            // Glide loads the chosen resource asynchronously. When the load is ready, rootLayout
            // is sized from bg_1 fitted to the screen and bottomImage shows the chosen resource,
            // so the layout gets the same size whichever item is chosen.
            Glide.with(this).asBitmap().load(id).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_1);
                    backgroundBitmap = resizeImageToNewSize(backgroundBitmap, getScreenWidth(), getScreenHeight());
                    rootLayout.getLayoutParams().width = backgroundBitmap.getWidth();
                    rootLayout.getLayoutParams().height = backgroundBitmap.getHeight();
                    bottomImage.setImageResource(getResourceId());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

            });

            stickerLayout.setVisibility(View.VISIBLE);

            // Fills the two-column sticker grid, which shows 20 stickers.
            ArrayButtonsBackgrounds(20, "sticker");

        } else {
            galleryLayout.setVisibility(View.VISIBLE);

            framesAdapter = new FramesAdapter(this);

            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.HORIZONTAL, false);
            bgRecyclerView.setLayoutManager(layoutManager);
            bgRecyclerView.setAdapter(framesAdapter);
            bgRecyclerView.getLayoutManager().scrollToPosition(posval - 1);

            imagesLayout.setVisibility(View.VISIBLE);

            id = getResources().getIdentifier("frame" + (posval + 1), "drawable", getPackageName());

            Glide.with(this).asBitmap().load(id).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_1);
                    backgroundBitmap = resizeImageToNewSize(backgroundBitmap, getScreenWidth(), getScreenHeight());
                    rootLayout.getLayoutParams().width = backgroundBitmap.getWidth();
                    rootLayout.getLayoutParams().height = backgroundBitmap.getHeight();
                    bottomImage.setImageResource(getResourceId());
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

            });


            // Stickers are offered only in the background category.
            stickerLayout.setVisibility(View.GONE);

        }


        // Masks the photo into topImage and records its size in mImageWidth/mImageHeight. The
        // centring below needs that size.
        checkImageRotation();
        // With mScaleFactor at 1, focus and pivot are the same point, so the translation below
        // comes out as zero. For a 1920 x 1080 photo, both are (960, 540).
        mFocusX = mImageWidth / 2.f;
        mFocusY = mImageHeight / 2.f;
        final ImageView imageView = findViewById(R.id.top);
        imageView.setOnTouchListener(mTouchListener1);


        float pivotX = mImageWidth * mScaleFactor / 2;
        float pivotY = mImageHeight * mScaleFactor / 2;
        // Apply transforms
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        float translateX = (mFocusX - pivotX);
        float translateY = (mFocusY - pivotY);


        // A translation left of the screen or past its width resets the focus to the screen
        // centre. That centre is then also used as the translation, so later gestures start from
        // it.
        if (translateX < 0 || translateX > D_width) {
            translateX = (D_width / 2.f);
            translateY = (D_height / 2.f);
            mFocusX = translateX;
            mFocusY = translateY;
        }

        mMatrix.postTranslate(translateX, translateY);
        imageView.setImageMatrix(mMatrix);

        // The three detectors write into the shared mScaleFactor, mRotationDegrees and
        // mFocusX/mFocusY fields. mTouchListener1 feeds them events and rebuilds the matrix.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());


        scaleMatrix = new Matrix();
        ScaleGestureDetector scaleGest = new ScaleGestureDetector(this, new ScaleLitener());

        // Stores the screen size in static fields of SlideApplication; onResume stores it again.
        SlideApplication.width = D_width;
        SlideApplication.height = D_height;


        // Back first closes an open sticker list. Otherwise it shows the exit confirmation instead
        // of leaving, and only the yes button finishes the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                if (stickerRecyclerView.getVisibility() == View.VISIBLE) {
                    stickerRecyclerView.setVisibility(View.INVISIBLE);
                    stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    stickerLabel.setTextColor(Color.WHITE);

                } else {
                    exitLayout.setVisibility(View.VISIBLE);
                }


            }
        });


        // From here on, scaleImage decodes with a sample size any photo whose upright side is
        // wider or taller than the screen width.
        Imageselection.maxImageSize = D_width;


        // The frame or background list starts open, so its button starts highlighted.
        selectButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
        bgLabel.setTextColor(Color.parseColor("#26C6DA"));


        // Touching the empty area takes the current sticker out of edit mode and untints the
        // sticker button. Returning true consumes the whole gesture.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (getCurrentView() != null)
                    getCurrentView().setInEdit(false);

                stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                stickerLabel.setTextColor(Color.WHITE);

                return true;
            }
        });

        // Toggles the sticker list and hides both other panels. Both visibility flags are cleared,
        // so a touch on the photo will not reopen those panels.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                toolPanelVisible = false;
                opacityPanelVisible = false;

                changeTextColor();

                galleryButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                selectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                eraseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                imagesLayout.setVisibility(View.INVISIBLE);
                opacityLayout.setVisibility(View.INVISIBLE);

                if (stickerRecyclerView.getVisibility() == View.VISIBLE) {
                    stickerRecyclerView.setVisibility(View.INVISIBLE);
                    stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    stickerLabel.setTextColor(Color.WHITE);

                } else {
                    stickerRecyclerView.setVisibility(View.VISIBLE);
                    stickerButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                    stickerLabel.setTextColor(Color.parseColor("#26C6DA"));
                }
            }
        });

        // Mirrors the photo left to right. The flipped flag only swaps the icon; the three bitmaps
        // are replaced by mirrored copies, so later saves and erases see the flipped photo.
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                changeTextColor();
                flipLabel.setTextColor(Color.parseColor("#26C6DA"));
                flipButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                galleryButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                selectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stickerRecyclerView.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.INVISIBLE);
                imagesLayout.setVisibility(View.INVISIBLE);
                toolPanelVisible = false;
                opacityPanelVisible = false;

                // Nothing is flipped until a photo is shown in topImage.
                if (topImage.getDrawable() == null) return;

                if (flipped) {
                    flipped = false;
                    flipButton.setImageResource(R.drawable.flip2);
                } else {
                    flipped = true;
                    flipButton.setImageResource(R.drawable.flip);
                }

                // Type 2 mirrors horizontally; see flip.
                maskedBitmap = flip(maskedBitmap, 2);
                originalBitmap = flip(originalBitmap, 2);
                currentBitmap = flip(currentBitmap, 2);
                topImage.setImageBitmap(maskedBitmap);

                // The highlight on the flip button is cleared after 100 ms, because flipping is a
                // one-shot action and opens no panel.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        flipLabel.setTextColor(Color.WHITE);
                        flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    }
                }, 100);
            }
        });


        // Toggles the opacity panel and records the choice in opacityPanelVisible. The touch
        // listener uses that flag to restore the panel after a drag.
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getCurrentView() != null)
                    getCurrentView().setInEdit(false);

                toolPanelVisible = false;

                changeTextColor();

                galleryButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                selectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                eraseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stickerRecyclerView.setVisibility(View.GONE);

                imagesLayout.setVisibility(View.INVISIBLE);


                // Only VISIBLE and INVISIBLE are checked; this class never sets the opacity panel
                // to GONE.
                if (opacityLayout.getVisibility() == View.INVISIBLE) {
                    opacityPanelVisible = true;
                    opacityLayout.setVisibility(View.VISIBLE);
                    opacityButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                    opacityLabel.setTextColor(Color.parseColor("#26C6DA"));
                } else if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityPanelVisible = false;
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            }
        });


        // Highlights the gallery button, closes the sticker and opacity panels, and opens the
        // picker. The chosen image arrives in onActivityResult.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                galleryButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                eraseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stickerRecyclerView.setVisibility(View.GONE);

                opacityLayout.setVisibility(View.INVISIBLE);
                opacityPanelVisible = false;

                openGallery(v);

            }
        });


        // Toggles the frame or background list and records the new state in toolPanelVisible,
        // which ACTION_UP in the touch listener reads.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                opacityPanelVisible = false;

                changeTextColor();

                if (getCurrentView() != null)
                    getCurrentView().setInEdit(false);

                galleryButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                eraseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                stickerRecyclerView.setVisibility(View.GONE);

                opacityLayout.setVisibility(View.INVISIBLE);

                opacityPanelVisible = false;

                if (imagesLayout.getVisibility() == View.VISIBLE) {
                    toolPanelVisible = false;
                    imagesLayout.setVisibility(View.INVISIBLE);
                    selectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                } else {
                    toolPanelVisible = true;
                    imagesLayout.setVisibility(View.VISIBLE);
                    selectButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                    bgLabel.setTextColor(Color.parseColor("#26C6DA"));
                }
            }
        });

        // Takes the current sticker out of edit mode before the capture so its edit state is not
        // part of the image, then hands off to saveImage.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                changeTextColor();

                if (getCurrentView() != null)
                    getCurrentView().setInEdit(false);

                shareLabel.setTextColor(Color.parseColor("#26C6DA"));
                shareButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                galleryButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                selectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                eraseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                stickerRecyclerView.setVisibility(View.GONE);

                opacityLayout.setVisibility(View.INVISIBLE);
                imagesLayout.setVisibility(View.INVISIBLE);
                toolPanelVisible = false;
                opacityPanelVisible = false;

                saveImage(v);

            }
        });

        // Hides the confirmation, then finishes the activity 300 ms later.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finish();

                    }
                }, 300);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Cancels the orientation timer and clears the field so that the next onResume creates a new
     * timer.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (orientationTimer != null) {
            orientationTimer.cancel();
            orientationTimer = null;
        }
    }

    /**
     * Recycles the four bitmaps, removes every child of the layout with id imagesellay, asks the
     * runtime to collect, and clears the app's cache directory.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (maskedBitmap != null) {
            maskedBitmap.recycle();
            maskedBitmap = null;
        }
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        ((RelativeLayout) findViewById(R.id.imagesellay)).removeAllViews();

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
    }

    /**
     * On API 27 and above, landscape is requested from a timer every 300 ms, until onStop cancels
     * it. D_width/D_height and SlideApplication are refreshed so they follow the current
     * orientation.
     */
    @Override
    public final void onResume() {

        // Build.VERSION_CODES.O_MR1 is API 27.
        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.O_MR1 && orientationTimer == null) {
            orientationTimer = new Timer();
            // The task runs at once and then every 300 ms, on the timer's own thread.
            orientationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }, 0, 300);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        D_width = metrics.widthPixels;
        D_height = metrics.heightPixels;

        SlideApplication.width = D_width;
        SlideApplication.height = D_height;

        super.onResume();

    }

    /**
     * Multiplies each pinch step into mScaleFactor and clamps the result. At 8, a step of 1.5
     * gives 12, which is stored as 10; at 0.2, a step of 0.25 gives 0.05, which is stored as 0.1.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }


    /**
     * Subtracts each step's delta, so mRotationDegrees is the running total of the detector's
     * deltas with the sign reversed.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }


    /**
     * Adds each finger movement to the focus point, so the photo centre follows the drag.
     */
    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }


    /**
     * Handles gestures on the photo. Every event goes to all three detectors, and the matrix is
     * rebuilt from scratch from the shared fields instead of being changed step by step, so the
     * result depends only on the current field values.
     */
    public View.OnTouchListener mTouchListener1 = new View.OnTouchListener() {
        @SuppressLint("LongLogTag")
        public boolean onTouch(View view, MotionEvent event) {


            if (getCurrentView() != null)
                getCurrentView().setInEdit(false);

            stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            stickerLabel.setTextColor(Color.WHITE);

            // The order of these calls does not matter, because each detector's listener writes
            // its own fields.
            mScaleDetector.onTouchEvent(event);
            mRotateDetector.onTouchEvent(event);
            mMoveDetector.onTouchEvent(event);

            // Centre of the photo after scaling. For a 1000 x 500 photo at scale 2 it is (1000,
            // 500).
            float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
            float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

            // Scales first, then rotates about the scaled centre, then moves that centre onto the
            // focus. With focus (960, 540), the example above translates by (-40, 40).
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);
            mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

            ImageView view1 = (ImageView) view;
            view1.setImageMatrix(mMatrix);
            view1.setAlpha(mAlpha);

            switch (event.getAction()) {

                // Hides both panels while a finger is down so they do not cover the photo.
                case MotionEvent.ACTION_DOWN:

                    imagesLayout.setVisibility(View.INVISIBLE);
                    selectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    bgLabel.setTextColor(Color.WHITE);
                    opacityLayout.setVisibility(View.INVISIBLE);
                    opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    opacityLabel.setTextColor(Color.WHITE);

                    break;

                case MotionEvent.ACTION_MOVE:
                    break;

                // Restores whichever panel its button left open. The flags decide this, not the
                // current visibility, because ACTION_DOWN hid both panels.
                case MotionEvent.ACTION_UP:

                    if (toolPanelVisible) {
                        imagesLayout.setVisibility(View.VISIBLE);
                        selectButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                        bgLabel.setTextColor(Color.parseColor("#26C6DA"));
                    } else {
                        imagesLayout.setVisibility(View.INVISIBLE);
                        selectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        bgLabel.setTextColor(Color.WHITE);
                    }


                    if (opacityPanelVisible) {
                        opacityLayout.setVisibility(View.VISIBLE);
                        opacityButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                        opacityLabel.setTextColor(Color.parseColor("#26C6DA"));
                    } else {
                        opacityLayout.setVisibility(View.INVISIBLE);
                        opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        opacityLabel.setTextColor(Color.WHITE);
                    }

                    break;
                default:
                    break;
            }

            // Returning true keeps the rest of the gesture coming to this listener.
            return true;
        }
    };


    /**
     * Scales bottomImage by the current pinch step alone, clamped to the range 0.1 to 0.5.
     * setScale replaces the whole matrix, so steps do not add up and the scale never goes above
     * 0.5.
     */
    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = Math.max(0.1f, Math.min(detector.getScaleFactor(), 0.5f));
            scaleMatrix.setScale(scale, scale);
            bottomImage.setImageMatrix(scaleMatrix);
            return true;
        }
    }


    /**
     * List of 33 frames or 12 backgrounds, depending on category. Item N is the drawable frameN or
     * bg_N, where N is the position plus one.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public final ImageButton imageButton;
            public final ImageButton lockImageButton;

            public MyViewHolder(View view) {
                super(view);
                imageButton = (ImageButton) view.findViewById(R.id.imgButton);
                lockImageButton = (ImageButton) view.findViewById(R.id.img_lock1);

            }
        }

        public FramesAdapter(Context mContext) {

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollframeslist, parent, false);
            return new MyViewHolder(itemView);
        }

        /**
         * Loads a thumbnail at a third of the screen size and marks the item at posval as
         * selected. A click on an item shows its drawable in bottomImage and moves the selection
         * mark to it.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            final int resId;
            if (!category.equals("bg"))
                resId = getResources().getIdentifier("frame" + (position + 1), "drawable", getPackageName());
            else
                resId = getResources().getIdentifier("bg_" + (position + 1), "drawable", getPackageName());


            Glide.with(Imageselection.this).load(resId).override(getScreenWidth() / 3, getScreenHeight() / 3).into(holder.imageButton);

            // selectedFrameButton holds the one highlighted button. openGallery and a rejected
            // gallery image also clear its highlight.
            if (getPosval() == position) {
                selectedFrameButton = holder.imageButton;
                holder.imageButton.setBackgroundResource(R.drawable.transparent_bg);
            }

            // The lock icon is hidden on every item.
            holder.lockImageButton.setVisibility(View.GONE);

            holder.imageButton.setOnClickListener(view -> {
                final int clickedResId;
                if (!category.equals("bg"))
                    clickedResId = getResources().getIdentifier("frame" + (position + 1), "drawable", getPackageName());
                else
                    clickedResId = getResources().getIdentifier("bg_" + (position + 1), "drawable", getPackageName());

                // Updates posval so that items bound later highlight the new choice.
                posval = position;
                bottomImage.setImageResource(clickedResId);

                // Null until an item at posval has been bound.
                if (selectedFrameButton != null) {
                    selectedFrameButton.setBackgroundResource(0);
                }

                selectedFrameButton = (ImageButton) view;
                selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
            });
        }

        @Override
        public long getItemId(int pos) {

            return pos;
        }


        /**
         * One view type per position means a view is never reused at another position, so the
         * highlight set on one item cannot carry over to another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }


        @Override
        public int getItemCount() {


            return !category.equals("bg") ? 33 : 12;

        }
    }


    /**
     * Two-column grid of 20 stickers, sticker_1 to sticker_20. Each tile is half the screen width
     * wide and a third of it high, for example 1080 x 720 on a screen 2160 pixels wide.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public final ImageButton imageButton;

            public MyViewHolder(View view) {
                super(view);
                imageButton = (ImageButton) view.findViewById(R.id.imgButton);

            }
        }


        public StickerAdapter(Context mContext) {

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.scrollstickerlist, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // This local D_width hides the activity's field and is read again on each bind.
            DisplayMetrics metricss = getResources().getDisplayMetrics();
            int D_width = metricss.widthPixels;

            int w = D_width / 2;
            holder.imageButton.getLayoutParams().width = w;

            int h = D_width / 3;
            holder.imageButton.getLayoutParams().height = h;

            int resId = getResources().getIdentifier("sticker_" + (position + 1),
                    "drawable", getPackageName());
            Glide.with(Imageselection.this).load(resId).override(w, h).into(holder.imageButton);

            holder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int resId;

                    resId = getResources().getIdentifier("sticker_" + (position + 1),
                            "drawable", getPackageName());

                    // Refuses the sticker once more than five exist. With exactly five, the click
                    // passes this check and addStickerView shows its own limit message instead.
                    if (getViews().size() > 5) {
                        Toast.makeText(Imageselection.this, "Please remove some animals to add more animals", Toast.LENGTH_SHORT).show();
                    } else {
                        addStickerFromResource(resId);
                        // The list closes after a sticker is accepted.
                        stickerRecyclerView.setVisibility(View.INVISIBLE);
                    }

                }
            });

        }


        @Override
        public long getItemId(int pos) {

            return pos;
        }


        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return 20;
        }


    }



    /**
     * Asks the runtime for finalization and garbage collection; both calls are only requests.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    /**
     * Deletes a file, or a directory tree depth first, since a directory can only be deleted once
     * it is empty. It stops and returns false at the first failure, and it also returns false for
     * null or for a path that is neither a file nor a directory.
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
     * Empties the cache directory and, when every delete succeeds, removes the directory itself.
     * Any exception is ignored.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * If scaleImage succeeds, its bitmap gives the size, and the screen-fitted currentBitmap is
     * masked. If scaleImage throws, currentBitmap's own size is used and a copy scaled by
     * scaleToFitWidth is masked instead. Whenever MaskImage runs, it overwrites mImageWidth and
     * mImageHeight with the size of the bitmap it masks.
     */
    public void checkImageRotation() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        try {
            Bitmap bitmap = scaleImage(self, null);
            mImageWidth = bitmap.getWidth();
            mImageHeight = bitmap.getHeight();
        } catch(Exception e) {
            mImageWidth = currentBitmap.getWidth();
            mImageHeight = currentBitmap.getHeight();
            MaskImage(scaleToFitWidth(currentBitmap, screenWidth,screenHeight));
            return;
        }


        try {
            // An error while resizing or masking is ignored, and topImage is left as it was.
            MaskImage(resizeImageToNewSize(currentBitmap, D_width, D_height));
        } catch(Exception e) {

        }
    }



    /**
     * Decodes the image at photoUri upright. A bounds-only pass reads its size, and the
     * orientation decides whether width and height swap. A second pass decodes with a sample size,
     * then the bitmap is rotated and re-encoded as PNG or JPEG by MIME type before a final decode.
     * Any other MIME type leaves the stream empty, and the final decode then yields null.
     */
    private Bitmap scaleImage(Imageselection context, Uri photoUri) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels, so the stream has
        // to be opened again for the real decode.
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);

        // A photo at 90 or 270 degrees is stored sideways, so its stored height is its width once
        // upright.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        Bitmap srcBitmap;
        is = context.getContentResolver().openInputStream(photoUri);
        // Example: an upright 4000 x 3000 photo with maxImageSize 1080 gives ratios 3.7 and 2.8.
        // The cast drops the fraction of the larger ratio, so inSampleSize is 3.
        if (rotatedWidth > maxImageSize || rotatedHeight > maxImageSize) {
            float widthRatio = ((float) rotatedWidth) / ((float) maxImageSize);
            float heightRatio = ((float) rotatedHeight) / ((float) maxImageSize);
            float maxRatio = Math.max(widthRatio, heightRatio);

            // Decode the image downsampled
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
        }
        is.close();

        // Orientation -1 (not exactly one row) and orientation 0 both skip the rotation.
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0,
                    srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        }

        String type = context.getContentResolver().getType(photoUri);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (type.equals("image/png")) {
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        }
        byte[] byteArray = stream.toByteArray();
        stream.close();

        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }


    /**
     * Reads the orientation column for the Uri. Any result other than exactly one row gives -1.
     */
    private int getOrientation(Imageselection context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor.getCount() != 1) {
            return -1;
        }

        cursor.moveToFirst();
        return cursor.getInt(0);
    }


    /**
     * Click handler for views that register this activity as their listener. It calls
     * changeFramesBg, untints the gallery button, and runs the collection requests and cache
     * deletion twice.
     */
    @Override
    public void onClick(View v) {

        changeFramesBg();


        galleryButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();

    }

    public void changeFramesBg() {
    }

    /**
     * Applies the fade_2 mask. The mask is stretched to the photo's size and the photo is drawn
     * into a new ARGB bitmap. Drawing the mask with DST_IN then keeps each photo pixel scaled by
     * the mask's alpha at that point: a transparent mask pixel removes the photo pixel and an
     * opaque one keeps it.
     */
    public void MaskImage(Bitmap originalImageBitmap) {
        topImage = (ImageView) findViewById(R.id.top);
        Bitmap maskBmp;
        mImageWidth = originalImageBitmap.getWidth();
        mImageHeight = originalImageBitmap.getHeight();

        maskBmp = BitmapFactory.decodeResource(getResources(), R.drawable.fade_2);
        maskBmp = Bitmap.createScaledBitmap(maskBmp, mImageWidth, mImageHeight, true);

        // The result is both stored in maskedBitmap and shown, so a later flip starts from the
        // masked pixels.
        Bitmap resultBitmap = Bitmap.createBitmap(maskBmp.getWidth(), maskBmp.getHeight(), Bitmap.Config.ARGB_8888);
        maskedBitmap = resultBitmap;
        Canvas mCanvas = new Canvas(resultBitmap);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The order matters: the photo must already be on the canvas as the destination before the
        // mask is drawn with DST_IN.
        mCanvas.drawBitmap(originalImageBitmap, 0, 0, null);
        mCanvas.drawBitmap(maskBmp, 0, 0, mPaint);
        mPaint.setXfermode(null);
        topImage.setImageBitmap(resultBitmap);
    }

    /**
     * Centres gesture handling on an image of the given size: the focus moves to its centre, the
     * matrix is cleared and new detectors are created. mScaleFactor and mRotationDegrees are not
     * reset, so the next touch applies them again.
     */
    public void RotatePanZoomOriginalImage(int imageWidth, int imageHeight) {
        mMatrix.reset();
        mFocusX = imageWidth / 2.f;
        mFocusY = imageHeight / 2.f;
        topImage.setOnTouchListener(mTouchListener1);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        topImage.setImageMatrix(mMatrix);

        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
    }




    /**
     * Returns a mirrored copy made with a -1 scale on one axis. Type 1 flips top to bottom, type 2
     * flips left to right, and any other value returns null.
     */
    public static Bitmap flip(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1, -1);
        } else if (type == 2) {
            matrix.preScale(-1, 1);
        } else return null;

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as PNG to temp104.png in the app-private directory WildAnimalPhotoEditor
     * and returns the directory path, not the file path. onActivityResult opens temp104.png inside
     * a directory path in the same way. A failed write is only printed, and the path is returned
     * anyway.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp104.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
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
        return directory.getAbsolutePath();
    }

    /**
     * Returns true only when the top task belongs to another app's package. An empty task list or
     * any exception counts as being in the foreground.
     */
    public boolean isApplicationSentToBackground(Context context) {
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
     * Captures the composition and hands it on. The screenshot is taken on the UI thread and the
     * PNG is written on a single-thread executor. Back on the UI thread, the next screen starts
     * unless another app is in front. The app name text is emptied before the capture so it is not
     * part of the image.
     */
    public void saveImage(View view) {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");

        if (getCurrentView() != null)
            getCurrentView().setInEdit(false);

        appNameText.setText("");


        Bitmap screenShot = getScreenShot();

        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {

                final String imagePath = saveToInternalStorage(screenShot);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The executor only ever gets this one task, so it is shut down once the
                        // task has posted back.
                        executor.shutdown();



                        if (!isApplicationSentToBackground(Imageselection.this)) {
                            Intent intent = new Intent(Imageselection.this, StickerAndTextViewActivity.class);
                            intent.putExtra("imageToShare-uri", imagePath);
                            intent.putExtra("category", "landscape");
                            startActivity(intent);
                        }


                        shareLabel.setTextColor(Color.WHITE);
                        shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                        progressDialog.dismiss();
                    }
                });
            }
        });


    }

    /**
     * Draws rootRelative into a new ARGB bitmap. The copy of the drawing cache is used only for
     * its size.
     */
    public Bitmap getScreenShot() {
        View v = findViewById(R.id.rootRelative);
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);

        Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        v.draw(c);

        return bitmap;
    }

    /**
     * Sets up the vertical two-column sticker grid with a new StickerAdapter.
     */
    public void ArrayButtonsBackgrounds(int number, String name) {
        stickerAdapter = new StickerAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        stickerRecyclerView.setLayoutManager(layoutManager);
        stickerRecyclerView.setAdapter(stickerAdapter);
    }


    /**
     * Scales to fit inside the bounds while keeping the aspect ratio, so the limiting side reaches
     * its bound. Example: 4000 x 3000 into 1920 x 1080 has ratio 1.33, below 1.78, so it scales by
     * 1080/3000 = 0.36 to 1440 x 1080. 2000 x 500 has ratio 4, so it scales by 0.96 to 1920 x 480.
     * A bitmap already at the bound size goes through createScaledBitmap at that same size.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int boundingWidth, int boundingHeight) {
        Bitmap scaledBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((height != boundingHeight) || (width != boundingWidth)) {
            float imageRatio = (float) width / (float) height;
            float boundingRatio = (float) boundingWidth / (float) boundingHeight;

            float ratio;
            if (imageRatio < boundingRatio) {
                ratio = (float) boundingHeight / (float) height;
            } else {
                ratio = (float) boundingWidth / (float) width;
            }
            int finalWidth = (int) ((float) width * ratio);
            int finalHeight = (int) ((float) height * ratio);
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        } else {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return scaledBitmap;
    }

    /**
     * Sends the unmasked originalBitmap to ImageEraser. The bitmap is written to temp104.png on a
     * worker thread, then ImageEraser starts with request code 3 and the directory path.
     * onActivityResult reloads the result.
     */
    public void eraseImage(View view) {
        changeTextColor();

        toolPanelVisible = false;
        opacityPanelVisible = false;

        eraseLabel.setTextColor(Color.parseColor("#26C6DA"));
        eraseButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
        galleryButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        selectButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        flipButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        opacityButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        shareButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        stickerRecyclerView.setVisibility(View.INVISIBLE);

        opacityLayout.setVisibility(View.INVISIBLE);
        imagesLayout.setVisibility(View.INVISIBLE);


        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");


        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {

                final String imagePath = saveToInternalStorage(originalBitmap);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        executor.shutdown();


                        if (!isApplicationSentToBackground(Imageselection.this)) {
                            Intent intent = new Intent(Imageselection.this, ImageEraser.class);
                            intent.putExtra("image_Uri", imagePath);
                            startActivityForResult(intent, 3);
                        }

                        progressDialog.dismiss();
                        eraseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                        eraseLabel.setTextColor(Color.WHITE);

                    }
                });
            }
        });


    }

    /**
     * Scales a portrait bitmap to the given height and any other bitmap to the given width,
     * keeping its ratio; the other bound is not applied. With 1920 x 1080, 600 x 800 becomes 810 x
     * 1080, while 800 x 600 becomes 1920 x 1440, taller than the given height.
     */
    public static Bitmap scaleToFitWidth(Bitmap bitmap, int width, int height)
    {
        float factor;

        if(bitmap.getHeight() > bitmap.getWidth())
        {
            factor = height / (float) bitmap.getHeight();
            width = (int)(bitmap.getWidth() * factor);
        }
        else
        {
            factor = width / (float) bitmap.getWidth();
            height = (int)(bitmap.getHeight() * factor);
        }

        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }


    /**
     * Resets every tool label to white. Callers then tint the label of the tool that becomes
     * active.
     */
    public void changeTextColor() {
        bgLabel.setTextColor(Color.WHITE);
        flipLabel.setTextColor(Color.WHITE);
        opacityLabel.setTextColor(Color.WHITE);
        shareLabel.setTextColor(Color.WHITE);
        stickerLabel.setTextColor(Color.WHITE);
        eraseLabel.setTextColor(Color.WHITE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the eraser's return (request code and result code both 3) and gallery picks. After
     * any result, MyApplicationClass.mIntersterialAd_showing goes back to false 3 s later,
     * reversing what openGallery set.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            if (resultCode == 3) {
                eraseButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                // Reads the photo back from temp104.png in the directory this activity was started
                // with. It is shown unmasked in topImage and also becomes maskedBitmap.
                String uriAddress = getIntent().getStringExtra("image_Uri");

                try {
                    File file = new File(uriAddress, "temp104.png");

                    try (FileInputStream in = new FileInputStream(file)) {
                        originalBitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                bottomImage.setImageMatrix(scaleMatrix);
                topImage.setImageBitmap(originalBitmap);
                maskedBitmap = originalBitmap;
            }
        } else if (requestCode == IMAGE_GALLERY_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The picked image becomes the background only if it is wider than tall after
                // fitting. For example, 3000 x 2000 is shown in bottomImage, while 2000 x 3000
                // gets a message and the frame highlight is cleared.
                Uri uri = data.getData();
                if (uri != null) {
                    InputStream im = null;
                    try {
                        im = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The collection requests and cache clearing run before the full image is
                    // decoded.
                    Runtime.getRuntime().runFinalization();
                    Runtime.getRuntime().gc();
                    deleteCache(this);
                    freeMemory();

                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int screenWidth = metrics.widthPixels;
                    int screenHeight = metrics.heightPixels;

                    Bitmap image = BitmapFactory.decodeStream(im);
                    try {
                        if (im != null) {
                            im.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Content that cannot be opened or decoded leaves the background as it is.
                    if (image != null) {
                        currentBitmap = resizeImageToNewSize(image, screenWidth, screenHeight);


                        if (currentBitmap.getWidth() > currentBitmap.getHeight()) {
                            bottomImage.setImageBitmap(currentBitmap);

                        } else {

                            Toast.makeText(self, "Width of image should be greater than height", Toast.LENGTH_SHORT).show();
                            selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }

            }
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                MyApplicationClass.mIntersterialAd_showing = false;
            }
        }, 3000);

    }


    /**
     * Sets MyApplicationClass.mIntersterialAd_showing to true and moves the selection highlight
     * from the current frame to the gallery button. It then opens a chooser for any image, whose
     * result arrives under IMAGE_GALLERY_REQUEST.
     */
    public void openGallery(View view) {

        MyApplicationClass.mIntersterialAd_showing = true;

        galleryButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);

        selectedFrameButton.setBackgroundColor(Color.TRANSPARENT);
        selectedFrameButton = (ImageButton) findViewById(R.id.Gallery_ImageSe);

        selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        File pictureDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String picturePath = pictureDirectory.getPath();

        Uri data = Uri.parse(picturePath);

        galleryIntent.setDataAndType(data, "image/*");

        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), IMAGE_GALLERY_REQUEST);

    }

    public void setAlpha(int alpha) {
        this.mAlpha = alpha;
    }

    public int getAlpha() {
        return this.mAlpha;
    }

    /**
     * Screen size as of the last onCreate or onResume.
     */
    public int getScreenWidth() {
        return D_width;
    }

    public int getScreenHeight() {
        return D_height;
    }

    /**
     * Resource picked in onCreate. Clicks in FramesAdapter change posval but not this value.
     */
    public int getResourceId() {
        return id;
    }

    public int getPosval() {
        return posval;
    }




    public ImageStickerView getCurrentView() {
        return mCurrentView;
    }

    public void setCurrentView(ImageStickerView mCurrentView) {
        this.mCurrentView = mCurrentView;
    }

    /**
     * Returns the live list, not a copy. StickerAdapter checks its size against the limit.
     */
    public ArrayList getViews() {
        return mViews;
    }


    /**
     * Creates a sticker from a drawable resource, which must be a BitmapDrawable, and wires its
     * move-to-top, delete and edit callbacks. The sticker is added over the whole of rootLayout
     * only if fewer than five exist, and then becomes the sticker being edited.
     */
    private void addStickerView(int res) {

        final ImageStickerView sticker = new ImageStickerView(getApplicationContext());


        sticker.setBitmap(((BitmapDrawable) getResources().getDrawable(res)).getBitmap());


        sticker.setOperationListener(new ImageStickerView.OperationListener() {
            // Moves the view to the end of mViews, so [a, b, c] with a moved to the top becomes
            // [b, c, a]. A view that is already last is left where it is.
            public void onTop(ImageStickerView view) {
                int position = mViews.indexOf(view);
                if (position == mViews.size() - 1) {
                    return;
                }

                ImageStickerView stickerView = (ImageStickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerView);

            }

            // Removes the sticker from both the list and the layout, so the count checked against
            // the limit matches what is shown.
            public void onDeleteClick() {
                mViews.remove(sticker);
                rootLayout.removeView(sticker);
                stickerRemoved = true;
            }

            // Takes the previous sticker out of edit mode, makes this one current and draws it
            // above its siblings.
            public void onEdit(ImageStickerView stickerView1) {
                getCurrentView().setInEdit(false);
                setCurrentView(stickerView1);
                getCurrentView().bringToFront();
                getCurrentView().setInEdit(true);

                if (stickerRemoved) {
                    stickerLabel.setTextColor(Color.WHITE);
                    stickerButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                } else {
                    stickerLabel.setTextColor(Color.parseColor("#26C6DA"));
                    stickerButton.setColorFilter(Color.parseColor("#26C6DA"), android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        });


        // FILL_PARENT is the older name of MATCH_PARENT, so each sticker view covers rootLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT
        );

        if (mViews.size() < 5) {
            rootLayout.addView(sticker, params);
            rootLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);
            mViews.add(sticker);
        } else {
            Toast.makeText(this, "Please remove some stickers in order to add more new stickers. " +
                    "Thank you!!", Toast.LENGTH_SHORT).show();
        }
        setCurrentEdit(sticker);
    }

    /**
     * Keeps one sticker in edit mode at a time by clearing the previous one before setting the new
     * one. stickerView1 must not be null.
     */
    private void setCurrentEdit(ImageStickerView stickerView1) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        this.mCurrentView = stickerView1;
        mCurrentView.setInEdit(true);
    }


    /**
     * Called by StickerAdapter when a sticker tile is clicked.
     */
    public void addStickerFromResource(int res) {
        addStickerView(res);
    }


}

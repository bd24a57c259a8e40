/*
 * Composes a user photo beneath one of 20 portrait frame drawables and lets the user pan,
 * pinch-zoom and rotate the photo by touch. onCreate sizes the frame to the screen and loads the
 * photo either from a camera temp file or through Glide. Both load paths end in RotatePanZoomHair,
 * which sets up the image matrix and the gesture detectors. onTouch feeds every event to the four
 * detectors, whose listeners update the shared focus, scale and rotation fields, and then rebuilds
 * the matrix from those fields. Saving is driven by SaveClickListener, which captures the root
 * layout with getScreenShot and writes it through saveBitmap.
 */
package com.dalladex.wildanimalphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PortraitActivity extends AppCompatActivity implements View.OnTouchListener {
    public RelativeLayout rootLayout, exitLayout;
    public String imageUri;
    public ProgressDialog progressDialog;
    public Bitmap frameBitmap, photoBitmap;
    public ImageView frameImage, bottomImage;
    public ImageButton framesButton, flipButton, saveButton, selectedFrameButton;
    private int frameResId;
    private int d_width, d_height;
    public TextView framesText, flipText, saveText, appNameText;
    public Button yesButton, noButton;
    public FramesAdapter framesAdapter;
    private float density;
    /**
     * highlighted is true while the frames control is the active one; onTouch shows the frames
     * strip again on finger lift only in that case.
     */
    public Boolean flipState = true, highlighted = true;
    private int mImageWidth, mImageHeight;
    private MoveGestureDetector mMoveDetector;
    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private ShoveGestureDetector mShoveDetector;
    public RecyclerView framesRecyclerView;
    /**
     * mMatrix is rebuilt on every touch from mScaleFactor, mRotationDegrees, mFocusX and mFocusY,
     * so those four fields hold the real transform state.
     */
    private Matrix mMatrix = new Matrix();
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private int mAlpha = 255;

    /**
     * Zero-based index of the selected frame; both this index and strip position p map to drawable
     * portrait_frame_(p+1).
     */
    public int frameIndex = 0;

    /**
     * Reaches the inherited back handling, which the onBackPressed override below replaces;
     * ExitClickListener calls it through callBackPressed.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back toggles the exit prompt instead of leaving, the same toggle that BackPressCallback
        // performs.
        exitLayout.setVisibility(exitLayout.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Starts with the frames control highlighted, matching the visible frames strip, and wires the
     * click handlers of the three bottom controls.
     */
    public void setInit() {
        framesButton.setColorFilter(getResources().getColor(R.color.sel_color));
        framesText.setTextColor(getResources().getColor(R.color.sel_color));

        framesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every control is reset to unselected first; reopening the strip re-highlights
                // only the frames control and sets highlighted, so finger lifts keep the strip
                // visible.
                changeUiColors();
                if (framesRecyclerView.getVisibility() == View.VISIBLE) {
                    framesRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    highlighted = true;
                    framesRecyclerView.setVisibility(View.VISIBLE);
                    framesButton.setColorFilter(getResources().getColor(R.color.sel_color));
                    framesText.setTextColor(getResources().getColor(R.color.sel_color));
                }
            }
        });

        flipButton.setOnClickListener(new FlipClickListener(this));

        saveButton.setOnClickListener(new SaveClickListener(this));

    }


    /**
     * Puts every bottom control and label in the unselected color and clears highlighted; each
     * control's handler calls this before highlighting itself.
     */
    public void changeUiColors() {
        highlighted = false;

        flipButton.setColorFilter(getResources().getColor(R.color.unsel_col));
        framesButton.setColorFilter(getResources().getColor(R.color.unsel_col));
        saveButton.setColorFilter(getResources().getColor(R.color.unsel_col));

        framesText.setTextColor(getResources().getColor(R.color.unsel_col));
        flipText.setTextColor(getResources().getColor(R.color.unsel_col));
        saveText.setTextColor(getResources().getColor(R.color.unsel_col));
    }


    public void createBgLayout(String bgName, int originalTotal) {

        framesAdapter = new FramesAdapter(PortraitActivity.this);
        // A single-row horizontal grid, so the strip scrolls sideways through the frames.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1, RecyclerView.HORIZONTAL, false);
        framesRecyclerView.setLayoutManager(layoutManager);
        framesRecyclerView.setAdapter(framesAdapter);
        // Scrolls to the position just before the selected frame.
        framesRecyclerView.getLayoutManager().scrollToPosition(frameIndex - 1);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_portrait);
        // Screen size and density are cached here for the fit-to-screen resizes and for the static
        // getters that BitmapTarget uses.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        d_width = dm.widthPixels;
        d_height = dm.heightPixels;
        density = dm.density;

        appNameText = findViewById(R.id.appname);
        rootLayout = findViewById(R.id.root_layout);
        bottomImage = findViewById(R.id.bottomimage);
        frameImage = findViewById(R.id.frame_image);
        framesButton = findViewById(R.id.frames);
        flipButton = findViewById(R.id.flip);
        exitLayout = findViewById(R.id.exit_layout);
        saveButton = findViewById(R.id.save);

        framesRecyclerView = findViewById(R.id.frames_scrollview);
        framesText = findViewById(R.id.frames_text);
        flipText = findViewById(R.id.flip_text);
        saveText = findViewById(R.id.save_text);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);

        frameIndex = getIntent().getIntExtra("value", 0);
        // Index 0 from the intent maps to portrait_frame_1; without a "value" extra the first
        // frame is used.
        frameResId = getResources().getIdentifier("portrait_frame_" + (1 + frameIndex), "drawable", getPackageName());


        frameBitmap = BitmapFactory.decodeResource(getResources(), frameResId);
        // Fits the frame into the screen width by the screen height minus 60 density-scaled
        // pixels. Example: a 1080x1920 screen at density 3 gives a 1080x1740 box.
        frameBitmap = resizeImageToNewSize(frameBitmap, d_width, (int) (d_height - 60 * density));
        // The root layout and both image views take the scaled frame's size, so the photo, the
        // frame and the saved screenshot share one rectangle.
        rootLayout.getLayoutParams().width = frameBitmap.getWidth();
        rootLayout.getLayoutParams().height = frameBitmap.getHeight();

        bottomImage.getLayoutParams().width = frameBitmap.getWidth();
        bottomImage.getLayoutParams().height = frameBitmap.getHeight();

        frameImage.getLayoutParams().width = frameBitmap.getWidth();
        frameImage.getLayoutParams().height = frameBitmap.getHeight();
        frameImage.setImageResource(frameResId);

        boolean isCameraClicked = getIntent().getBooleanExtra("isCameraClick", false);
        imageUri = getIntent().getStringExtra("image_Uri");
        // Camera path: image_Uri names a directory holding temp_img.png, which is decoded
        // synchronously; a read failure shows a toast and ends the activity.
        if (isCameraClicked) {
            try (FileInputStream in = new FileInputStream(new File(imageUri, "temp_img.png"))) {
                photoBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            try {
                photoBitmap = resizeImageToNewSize(photoBitmap, d_width, (int) (d_height - 60 * density));
            } catch (Exception ex) {
            }

            RotatePanZoomHair(photoBitmap.getWidth(), photoBitmap.getHeight());
            bottomImage.setImageBitmap(photoBitmap);
            bottomImage.setImageAlpha(255);
        } else {
            // Gallery path: image_Uri is a URI string that Glide loads asynchronously, and
            // BitmapTarget completes the same setup once the bitmap arrives.
            Uri picUri = Uri.parse(imageUri);
            Glide.with(PortraitActivity.this).asBitmap().load(picUri).into(new BitmapTarget(this));
        }

        createBgLayout("portrait_frame", 20);
        setInit();

        // The callback is bound to this activity's lifecycle as its owner.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this));

        yesButton.setOnClickListener(new ExitClickListener(this));

        noButton.setOnClickListener(new CloseClickListener(this));

        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        appNameText.setTypeface(customFont);

    }

    /**
     * Only requests finalization and garbage collection; the runtime decides whether to act.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


    /**
     * Resets the transform for a newly loaded photo while keeping the current scale and rotation.
     * With mScaleFactor 1, a 1000x800 photo gets focus (500, 400) and translation (500 - 1000/2.5,
     * 400 - 800/2.5) = (100, 80). It also makes this activity the photo's touch listener and
     * creates the detectors that onTouch uses.
     */
    public void RotatePanZoomHair(int width, int height) {
        mMatrix.reset();
        mFocusX = width / 2.0f;
        mFocusY = height / 2.0f;
        ImageView view = findViewById(R.id.bottomimage);
        view.setOnTouchListener(this);
        mImageWidth = width;
        mImageHeight = height;
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - (mImageWidth * mScaleFactor) / 2.5f, mFocusY - (mImageHeight * mScaleFactor) / 2.5f);
        view.setImageMatrix(mMatrix);
        mScaleDetector = new ScaleGestureDetector(this, new PortraitActivity.ScaleListener());
        mRotateDetector = new RotateGestureDetector(this, new PortraitActivity.RotateListener());
        mMoveDetector = new MoveGestureDetector(this, new PortraitActivity.MoveListener());
        mShoveDetector = new ShoveGestureDetector(this, new PortraitActivity.ShoveListener());
    }


    /**
     * Every event goes to all four detectors first so their listeners can update the shared
     * fields. The matrix is then rebuilt by scaling, rotating about the scaled image centre, and
     * translating.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, mImageWidth * (mScaleFactor) / 2.0f, mImageHeight * (mScaleFactor) / 2.0f);
        // This is the same translation as in RotatePanZoomHair, so with no gesture applied yet the
        // photo stays where it was placed.
        mMatrix.postTranslate(mFocusX - (mImageWidth * mScaleFactor) / 2.5f, mFocusY - (mImageHeight * mScaleFactor) / 2.5f);

        view.setImageMatrix(mMatrix);

        // Finger down or drag hides the frames strip; lifting the finger shows it again only if
        // the frames control is still highlighted.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                framesRecyclerView.setVisibility(View.INVISIBLE);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                framesRecyclerView.setVisibility(View.INVISIBLE);

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (highlighted) {
                    framesRecyclerView.setVisibility(View.VISIBLE);

                }
                break;
            }
        }
        // Returning true consumes the event, so the photo view keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    public final void onDestroy() {
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        ((RelativeLayout) findViewById(R.id.portraitlay)).removeAllViews();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }


    /**
     * Accumulates rotation with the detector's delta negated; onTouch applies the total about the
     * scaled image centre.
     */
    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Adds each focus movement to the translation focus, so a drag pans the photo by the same
     * number of pixels.
     */
    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }
    }

    public class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();

            // Clamps the value to the 0 to 255 alpha range.
            if (mAlpha > 255)
                mAlpha = 255;
            else if (mAlpha < 0)
                mAlpha = 0;

            mAlpha = 255;
            return true;
        }
    }

    /**
     * Multiplies the running scale by each step's factor and clamps the result to 0.1 to 10.
     * Example: 8 times 1.5 gives 12, which is stored as 10.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Renders the root layout, with the frame and the photo, into a new ARGB_8888 bitmap; the
     * drawing-cache copy supplies only the width and height.
     */
    public Bitmap getScreenShot() {
        View rootView = findViewById(R.id.root_layout);
        rootView.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        Bitmap resultImage = Bitmap.createBitmap(cacheBitmap.getWidth(), cacheBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultImage);
        rootView.draw(canvas);
        return resultImage;
    }

    /**
     * Writes the bitmap as PNG to temp104.png in the app-private WildAnimalPhotoEditor directory
     * and returns the directory's path, not the file's; each save overwrites the previous file.
     * Write errors are printed and the path is still returned.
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
     * Returns true only when the top running task's top activity belongs to another package; an
     * empty task list or any exception gives false.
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
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Deletes the cache directory and everything in it; any failure is ignored.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception ignored) {
        }
    }

    /**
     * Recursive depth-first delete: a directory is removed only after all its children, and the
     * first child that fails stops the walk with false. Null, or a path that is neither a file nor
     * a directory, returns false.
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
     * Scales the image to fit inside deviceWidth by deviceHeight, keeping the aspect ratio by
     * using the smaller of the two ratios. Example: 2000x1000 into 1080x1740 gives ratios 0.54 and
     * 1.74, so the result is 1080x540. An image already exactly that size keeps its size.
     */
    public Bitmap resizeImageToNewSize(Bitmap realImage, int deviceWidth, int deviceHeight) {
        int originalWidth = realImage.getWidth();
        int originalHeight = realImage.getHeight();
        int scaledWidth, scaledHeight;

        if ((originalHeight != deviceHeight) || (originalWidth != deviceWidth)) {
            float ratioX = deviceWidth / (float) originalWidth;
            float ratioY = deviceHeight / (float) originalHeight;

            float scale;
            if (ratioX < ratioY) {
                scale = ratioX;
            } else {
                scale = ratioY;
            }

            scaledWidth = (int) (originalWidth * scale);
            scaledHeight = (int) (originalHeight * scale);
        } else {
            scaledWidth = deviceWidth;
            scaledHeight = deviceHeight;
        }

        return Bitmap.createScaledBitmap(realImage, scaledWidth, scaledHeight, true);
    }

    /**
     * Type 1 mirrors top to bottom, type 2 mirrors left to right, and any other value returns
     * null; the result is a bitmap the same size as source.
     */
    public Bitmap flip_image(Bitmap source, int type) {
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Shows 20 frame thumbnails. Binding position p loads portrait_frame_(p+1) and marks the
     * button if p equals frameIndex.
     */
    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.MyViewHolder> {

        public FramesAdapter(Context context) {
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.scrollportraitframeslist, parent, false);
            return new MyViewHolder(view);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public final ImageButton imageButton;

            public MyViewHolder(final View view) {
                super(view);
                imageButton = view.findViewById(R.id.imgButton);
            }
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public int getItemViewType(final int position) {
            // Each position reports its own view type, so RecyclerView reuses a holder only for
            // the same position.
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            final int frameId = getResources().getIdentifier("portrait_frame_" + (1 + position), "drawable", getPackageName());
            Glide.with(PortraitActivity.this).load(frameId).into(holder.imageButton);

            // Thumbnails are 50 by 80 density-independent pixels, for example 150x240 px at
            // density 3.
            int width = (int) (50 * getResources().getDisplayMetrics().density);
            int height = (int) (80 * getResources().getDisplayMetrics().density);

            holder.imageButton.getLayoutParams().width = width;
            holder.imageButton.getLayoutParams().height = height;

            // Records the button bound for the current frame, so a later tap can clear its
            // highlight.
            if (frameIndex == position) {
                selectedFrameButton = holder.imageButton;
                holder.imageButton.setBackgroundResource(R.drawable.transparent_bg);
            }

            // A tap selects that frame: it updates frameIndex, swaps the overlay drawable and
            // moves the highlight background from the previous button to this one.
            holder.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int frameResId = getResources().getIdentifier("portrait_frame_" + (1 + position), "drawable", getPackageName());
                    frameIndex = position;
                    frameImage.setImageResource(frameResId);
                    if (selectedFrameButton != null) {
                        selectedFrameButton.setBackgroundResource(0);
                    }
                    selectedFrameButton = (ImageButton) v;
                    selectedFrameButton.setBackgroundResource(R.drawable.transparent_bg);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A fixed count; drawables portrait_frame_1 to portrait_frame_20 are looked up by
            // name.
            return 20;
        }

    }

    /**
     * These static accessors give the separate top-level helper classes in this package access to
     * the activity's private display and transform fields.
     */
    public static int getDisplayWidth(PortraitActivity portraitActivity) {
        return portraitActivity.d_width;
    }

    public static int getDisplayHeight(PortraitActivity portraitActivity) {
        return portraitActivity.d_height;
    }

    /**
     * Negates the delta, as RotateListener does.
     */
    public static void rotateBy(PortraitActivity portraitActivity, float rotationDegressDelta) {
        portraitActivity.mRotationDegrees -= rotationDegressDelta;
    }

    public static void moveFocusX(PortraitActivity portraitActivity, float x) {
        portraitActivity.mFocusX += x;
    }

    public static void moveFocusY(PortraitActivity portraitActivity, float y) {
        portraitActivity.mFocusY += y;
    }

    public static int getAlpha(PortraitActivity portraitActivity) {
        return portraitActivity.mAlpha;
    }

    public static void setAlpha(PortraitActivity portraitActivity, int i) {
        portraitActivity.mAlpha = i;
    }

    public static void addAlpha(PortraitActivity portraitActivity, float pixelsDelta) {
        portraitActivity.mAlpha += pixelsDelta;
    }

    public static float getDensity(PortraitActivity portraitActivity) {
        return portraitActivity.density;
    }

    /**
     * Lets ExitClickListener run the inherited back handling without going through this class's
     * onBackPressed override.
     */
    public static void callBackPressed(PortraitActivity portraitActivity) {
        portraitActivity.superOnBackPressed();
    }

    /**
     * Returns the directory path, not the file path, as saveToInternalStorage does.
     */
    public static String saveBitmap(PortraitActivity portraitActivity, Bitmap bitmap) {
        return portraitActivity.saveToInternalStorage(bitmap);
    }

    public static float getScaleFactor(PortraitActivity portraitActivity) {
        return portraitActivity.mScaleFactor;
    }

    public static void setScaleFactor(PortraitActivity portraitActivity, float scaleFactor) {
        portraitActivity.mScaleFactor = scaleFactor;
    }

    public static void scaleBy(PortraitActivity portraitActivity, float scaleFactor) {
        portraitActivity.mScaleFactor *= scaleFactor;
    }
}

/*
 * Runs the background-eraser screen. It reads temp104.png from a directory path passed in the
 * image_Uri extra, scales the image to fit the display minus a 130 dp strip, and hosts it in an
 * EraserView added to rootLayout. Each tool button sets the static mode flags, calls the view's
 * setMode and UpdateCategoryBrush, highlights itself after resetColor, and shows only the sliders
 * that tool uses; slider changes go straight to the view. Done captures main_layout as a bitmap,
 * writes it as temp104.png into the app's private WildAnimalPhotoEditor directory on a worker
 * thread, and returns that directory path under image_Uri with result code 3. Native and
 * interstitial ads load alongside the editor, and onDestroy releases the bitmap, the ad, the undo
 * history and the temporary files.
 */
package com.dalladex.wildanimalphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EraseImage extends AppCompatActivity {

    /**
     * Created while the activity is built, which happens on the main thread, so the delayed
     * runnables posted by the undo, redo and background buttons run on the UI thread and can touch
     * views.
     */
    public final Handler handler = new Handler();
    /**
     * Static view references are reassigned in every onCreate, so they point at the views of the
     * most recently created screen.
     */
    public static RelativeLayout mainLayout;
    public static RelativeLayout rootLayout;
    public NativeAd nativeAd;
    public TextView autoEraseText;
    public TextView eraserText;
    public TextView repairText;
    public TextView zoomText;
    public TextView bgColorText;
    public TextView undoText;
    public TextView redoText;
    public TextView doneEraserText;
    public ImageButton autoEraserButton;
    public ImageButton eraserButton;
    public ImageButton repairButton;
    public ImageButton zoomButton;
    public ImageButton bgColorButton;
    public ImageButton adButton;
    public ImageButton closeAdButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton doneButton;
    public EraserView editorView;
    /**
     * Tracks the background toggle: false means the transparent drawable is shown and true means
     * transparent_2 is shown; the first click flips it to true.
     */
    public boolean isTransparent = false;
    public int screenWidth;
    /**
     * Holds the display height minus 130 dp after onCreate, and serves as the height limit for the
     * image.
     */
    public int screenHeight;
    public Button yesButton;
    public Button noButton;
    public RelativeLayout exitLayout;
    /**
     * First holds the decoded input image. The done button replaces it with the screenshot that
     * gets saved, and onDestroy recycles whichever one is current.
     */
    public Bitmap bitmap;
    public static RelativeLayout admobNativeShow;
    public ProgressDialog progressDialog;
    /**
     * Slider panels are static and are toggled by each tool button; onCreate hides all three at
     * start.
     */
    public static LinearLayout brush_offset_layout;
    public static RelativeLayout threshold_layout;
    public static RelativeLayout smoothness_layout;
    
    public static SeekBar seek_offset;
    public static SeekBar seek_threshold;
    public static SeekBar seek_smooth;
    public static SeekBar seek_brush;
    /**
     * The mode flags are class-wide, so onCreate resets them to the zoom state and a new screen
     * does not inherit the previous tool. Each tool button sets exactly one of the four to true;
     * done clears three of them and leaves ZoomEnabled as it was.
     */
    public static boolean AutoEraser;
    public static boolean EraserEnabled = true;
    public static boolean RepairEnabled;
    public static boolean ZoomEnabled;

    /**
     * Crops to the bounding box of pixels whose ARGB value is not 0. A pixel counts as empty only
     * when it is fully transparent black. At least one non-empty pixel is needed, since an
     * all-empty source leaves the start at -1 and createBitmap rejects it.
     */
    public static Bitmap TrimBitmap(Bitmap source) {
        int height = source.getHeight();
        int width = source.getWidth();
        // Left edge: scan the columns left to right, each one top to bottom, and stop at the first
        // column that holds any non-empty pixel.
        int firstX = -1;
        for (int x = 0; x < width && firstX == -1; x++) {
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    firstX = x;
                    break;
                }
            }
        }
        // Right edge: scan the columns from the last one leftwards, stopping once lastX is set to
        // the column found.
        int lastX = 0;
        for (int x = width - 1; x >= 0 && lastX == 0; x--) {
            for (int y = 0; y < height; y++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    lastX = x;
                    break;
                }
            }
        }
        // Top edge: scan the rows top to bottom, each one left to right.
        int firstY = -1;
        for (int y = 0; y < height && firstY == -1; y++) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    firstY = y;
                    break;
                }
            }
        }
        // Bottom edge: scan the rows from the last one upwards.
        int lastY = 0;
        for (int y = height - 1; y >= 0 && lastY == 0; y--) {
            for (int x = 0; x < width; x++) {
                if (source.getPixel(x, y) != Color.TRANSPARENT) {
                    lastY = y;
                    break;
                }
            }
        }
        // Width and height are inclusive spans. With content in columns 3 to 7, the crop starts at
        // x 3 and is 7 - 3 + 1 = 5 pixels wide.
        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
    }
    /**
     * Writes the bitmap as a lossless PNG named temp104.png into the app-private directory
     * WildAnimalPhotoEditor; getDir creates the directory if needed. It returns the directory
     * rather than the file, because onCreate rebuilds the file path by appending temp104.png. Each
     * call overwrites the previous file. A failed write is only printed, and the path is returned
     * anyway.
     */
    private  String  saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("WildAnimalPhotoEditor", MODE_PRIVATE);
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
     * Requests one native ad for the unit id in erase_nativead. When an ad arrives, it is inflated
     * into ad_app_install and placed in fl_adplaceholder. A failed load is ignored and leaves the
     * placeholder as it was. onCreate calls this only when the device is online and consent is
     * stored as true.
     */
    public void  AdmobNativeAddLoad(){

        AdLoader.Builder builder = new AdLoader.Builder(this,getResources().getString(R.string.erase_nativead));
        // OnLoadedListener implementation.
        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd unifiednativeAd) {
                        // Destroy the previous ad before keeping the new one.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        // The ad is kept in a field so that onDestroy and the next successful load
                        // can destroy it.
                        nativeAd = unifiednativeAd;
                        FrameLayout frameLayout =  findViewById(R.id.fl_adplaceholder);
                        NativeAdView  adView = (NativeAdView)   getLayoutInflater().inflate(R.layout.ad_app_install,null);
                        // The ad view is handed to PopulateUnifiedNativeAdView before it is
                        // attached, and removeAllViews keeps only the newest ad in the
                        // placeholder.
                        if (nativeAd != null && frameLayout != null) {
                            new PopulateUnifiedNativeAdView(nativeAd, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    }
                });
        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {

                                    }
                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();
        adLoader.loadAd(new AdRequest.Builder()
                .build());
    }
    /**
     * Deletes the app's cache directory, including the directory itself, through deleteDir. Any
     * exception is swallowed, so a failure here does not interrupt onDestroy.
     */
    public  void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }
    /**
     * Deletes depth first, because File.delete removes a directory only when it is empty. It
     * returns false at the first child that cannot be deleted, leaving later siblings and the
     * parent in place. A null path, or one that is neither a file nor a directory, also gives
     * false.
     */
    public  boolean deleteDir(File dir) {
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
     * Static bridge called from the worker thread in the done handler, so the PNG encoding and
     * disk write run off the UI thread.
     */
    public static String saveBitmap(EraseImage eraseImage, Bitmap bitmap) {
        return eraseImage.saveToInternalStorage(bitmap);
    }
    /**
     * Draws main_layout into a new ARGB_8888 bitmap of its measured size, so the result matches
     * what the layout shows. The background is set to transparent first, which keeps the
     * background-toggle drawable out of the capture and leaves erased areas transparent in the
     * PNG. Returns null if drawing fails, for example when the layout has a measured size of 0,
     * which createBitmap rejects.
     */
    public Bitmap getScreenShot() {
        Bitmap bitmap = null;
        try {
            RelativeLayout layout = findViewById(R.id.main_layout);
            layout.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bitmap;
    }
    /**
     * Checks the single topmost running task and returns true only when its top activity belongs
     * to another package. An empty task list, or any exception from the system service, gives
     * false, so callers treat uncertainty as being in the foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks;

            tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }


        return false;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state;
     * a null manager or a null list gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }
    /**
     * Shows the yes/no exit panel instead of leaving; the dispatcher callback registered in
     * onCreate does the same.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first; the fullscreen flag is set both before and after the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase_image);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The shared interstitial from FullscreenAd is shown only while this app is on top, and
        // only if one has been loaded.
        if (!isApplicationSentToBackground(this)){
            InterstitialAd mInterstitialAd = FullscreenAd.interstitialAd_admob_main;
            if (mInterstitialAd != null)
                mInterstitialAd.show(this) ;
        }

        mainLayout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);
        autoEraserButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        adButton = findViewById(R.id.ad);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneButton = findViewById(R.id.done_eraser);
        autoEraseText = findViewById(R.id.auto_erase_text);
        eraserText = findViewById(R.id.eraser_text);
        zoomText = findViewById(R.id.zoom_text);
        repairText = findViewById(R.id.repair_text);
        bgColorText = findViewById(R.id.bg_color_text);
        undoText = findViewById(R.id.undo_text);
        redoText = findViewById(R.id.redo_text);
        doneEraserText = findViewById(R.id.done_eraser_text);
        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        threshold_layout = findViewById(R.id.threshold_layout);
        smoothness_layout = findViewById(R.id.smoothness_layout);
        seek_brush = findViewById(R.id.seek_brush);
        seek_offset = findViewById(R.id.seek_offset);
        seek_threshold = findViewById(R.id.seek_threshold);
        seek_smooth = findViewById(R.id.seek_smoothness);

        // Worked example: a 1080 x 2340 display at density 3.0 reserves 130 * 3 = 390 px, which
        // leaves a 1080 x 1950 target for the image.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        final float scale = getResources().getDisplayMetrics().density;
        int offset = (int) (130 * scale);
        screenHeight -= offset;

        Intent intent = getIntent();
        // The extra holds a directory path. The image is read from temp104.png inside it, the same
        // file name that saveToInternalStorage writes.
        String imageUri = intent.getStringExtra("image_Uri");
        Uri.parse(imageUri);

        // If the file is missing or cannot be decoded, bitmap stays null. The resize then throws,
        // that exception is ignored, and EraserView is built with null.
        try {
            File imageFile = new File(imageUri , "temp104.png");
            try (InputStream inputStream = new FileInputStream(imageFile)) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            // Scales the image to fit inside screenWidth x screenHeight while keeping its aspect
            // ratio; see resizeImageToNewSize.
            bitmap = resizeImageToNewSize(bitmap, screenWidth, screenHeight);
        } catch (Exception ignored) {

        }

        // The editor view is created in code and added on top of rootLayout's existing children.
        editorView = new EraserView(this, bitmap);
        rootLayout.addView(editorView);

        // Starts in zoom mode: no erase or repair brush is active and the zoom tool is
        // highlighted.
        EraserEnabled = false;
        RepairEnabled = false;
        AutoEraser = false;
        ZoomEnabled = true;
        editorView.UpdateCategoryBrush(false,false);
        zoomButton.setColorFilter(getResources().getColor(R.color.selected));
        zoomText.setTextColor(getResources().getColor(R.color.selected));

        // Registered with this activity as its lifecycle owner, so a back press opens the exit
        // confirmation instead of finishing the screen.
        getOnBackPressedDispatcher()
                .addCallback(
                        this,
                        new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                exitLayout.setVisibility(View.VISIBLE);
                            }
                        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undo and redo act at once and highlight their button for 300 ms through the
                // shared handler; they do not change the selected tool.
                undoButton.setColorFilter(getResources().getColor(R.color.selected));
                undoText.setTextColor(getResources().getColor(R.color.selected));
                editorView.undo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        undoButton.setColorFilter(getResources().getColor(R.color.unselected));
                        undoText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redoButton.setColorFilter(getResources().getColor(R.color.selected));
                redoText.setTextColor(getResources().getColor(R.color.selected));
                editorView.redo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        redoButton.setColorFilter(getResources().getColor(R.color.unselected));
                        redoText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks input with a progress dialog while the result is captured and saved.
                progressDialog = ProgressDialog.show(EraseImage.this, "Please Wait", "Image is processing");
                // Deselects every tool, clears the brush state and hides the sliders before the
                // screenshot is taken.
                resetColor();
                doneButton.setColorFilter(getResources().getColor(R.color.selected));
                doneEraserText.setTextColor(getResources().getColor(R.color.selected));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = false;
                editorView.UpdateCategoryBrush(false,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);

                // The capture draws views, so it runs here on the UI thread; only the file write
                // goes to the worker thread.
                bitmap = getScreenShot();

                // A single-thread executor is created for this one save. It is shut down from the
                // UI callback after the save finishes, since no further tasks are sent to it.
                ExecutorService service = Executors.newSingleThreadExecutor();
                service.execute(new Runnable() {
                    @Override
                    public void run() {
                        String directoryPath = saveBitmap(EraseImage.this, bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                service.shutdown();

                                // The result (code 3, with the directory path under image_Uri) is
                                // delivered and the screen closed only while the app is in the
                                // foreground. Otherwise the activity stays open and only the
                                // highlight and dialog are cleared.
                                if (!isApplicationSentToBackground(EraseImage.this)){
                                    Intent intent = new Intent();
                                    intent.putExtra("image_Uri", directoryPath);
                                    setResult(3, intent);
                                    finish();
                                }

                                doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                                doneEraserText.setTextColor(getResources().getColor(R.color.unselected));
                                progressDialog.dismiss();
                            }
                        });
                    }
                });
            }
        });

        // Every tool button follows the same order: clear the highlights, highlight itself, set
        // the four static flags, pass the mode and brush state to the view, then show only its own
        // sliders.
        autoEraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                autoEraserButton.setColorFilter(getResources().getColor(R.color.selected));
                autoEraseText.setTextColor(getResources().getColor(R.color.selected));
                AutoEraser = true;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = false;
                // Auto erase is mode 2 and uses the threshold and brush offset sliders.
                editorView.setMode(2);
                editorView.UpdateCategoryBrush(false,true);
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                eraserButton.setColorFilter(getResources().getColor(R.color.selected));
                eraserText.setTextColor(getResources().getColor(R.color.selected));
                AutoEraser = false;
                EraserEnabled = true;
                RepairEnabled = false;
                ZoomEnabled = false;
                // Eraser is mode 0 and uses the brush offset and smoothness sliders.
                editorView.setMode(0);
                editorView.UpdateCategoryBrush(true,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);
            }
        });

        repairButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                repairButton.setColorFilter(getResources().getColor(R.color.selected));
                repairText.setTextColor(getResources().getColor(R.color.selected));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = true;
                ZoomEnabled = false;
                // Repair is mode 1 and shows only the brush offset slider.
                editorView.setMode(1);
                editorView.UpdateCategoryBrush(true,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetColor();
                zoomButton.setColorFilter(getResources().getColor(R.color.selected));
                zoomText.setTextColor(getResources().getColor(R.color.selected));
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = true;
                // Zoom does not call setMode. It clears the brush state with the same arguments
                // used at start-up and hides every slider.
                editorView.UpdateCategoryBrush(false,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgColorText.setTextColor(getResources().getColor(R.color.selected));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bgColorText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
                // Switches main_layout's background between two drawables and swaps the button
                // icon to match; the tool highlight is left unchanged.
                if (!isTransparent) {
                    isTransparent = true;
                    bgColorButton.setImageResource(R.drawable.trans_icon1);
                    mainLayout.setBackgroundResource(R.drawable.transparent_2);
                } else {
                    isTransparent = false;
                    bgColorButton.setImageResource(R.drawable.trans_icon2);
                    mainLayout.setBackgroundResource(R.drawable.transparent);
                }
            }
        });


        // All sliders start hidden, which matches the initial zoom mode.
        threshold_layout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothness_layout.setVisibility(View.INVISIBLE);

        // Progress is set before the listener is attached, so these starting values do not reach
        // the view; the view's own defaults apply until a slider moves.
        seek_brush.setMax(100);
        seek_brush.setProgress(30);

        seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Stroke width is progress + 8, which gives a range of 8 to 108; the starting
                // progress of 30 corresponds to 38.
                editorView.setPaintStrokeWidth(i + 8);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_offset.setMax(200);
        seek_offset.setProgress(100);

        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The offset gets the raw progress, from 0 to 200, starting at the midpoint of
                // 100.
                editorView.OffsetDistance(i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_threshold.setMax(50);
        seek_threshold.setProgress(20);

        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The threshold is passed as 0 to 50, starting at 20.
                editorView.sethresoldSize(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_smooth.setMax(40);
        seek_smooth.setProgress(15);

        seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Smoothness is progress + 2, which gives 2 to 42; the starting progress of 15
                // corresponds to 17.
                editorView.setSmoothness(i + 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        // The exit panel starts hidden and is shown by both back handlers.
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is hidden at once, and finish runs 300 ms later on a new handler
                // created on the UI thread.
                exitLayout.setVisibility(View.INVISIBLE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
        // ad_layout starts hidden and opens only while a network is connected; its content comes
        // from AdmobNativeAddLoad.
        adButton = findViewById(R.id.ad);
        admobNativeShow = findViewById(R.id.ad_layout);
        admobNativeShow.setVisibility(View.INVISIBLE);
        closeAdButton = findViewById(R.id.close_ad);

        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()){
                    admobNativeShow.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(EraseImage.this, "Please connect to internet",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobNativeShow.setVisibility(View.INVISIBLE);
            }
        });

        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        adButton.startAnimation(shakeAnimation);

        // Native ads load only when the device is online and consent is already stored as true. If
        // the consent preferences are not set up yet, an AdmobConsent is created instead and no ad
        // is requested in this call.
        if (isConnectingToInternet()) {
            if (AdmobConsent.sharedPreferences_consent !=null){
                if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                    AdmobNativeAddLoad();
                }
            } else {
                new AdmobConsent(this);

            }
        }
    }

    @Override
    public final void onDestroy() {
        // Releases resources in this order: the current bitmap, the native ad, the editor's undo
        // and redo lists and values, then the views under main_rel, the cache directory, and the
        // Temp directory on external storage.
        Runtime.getRuntime().gc();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (editorView != null) {
            editorView.UndoArray.clear();
            editorView.RedoArray.clear();
            editorView.clearValues();
        }
        final RelativeLayout relativeLayout = findViewById(R.id.main_rel);
        relativeLayout.removeAllViews();
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        File removefiles;
        // Deletes only the direct children of Temp. A nested directory that is not empty survives,
        // and File.delete on Temp fails while anything remains, so DirectoryCleaner is run on the
        // same path afterwards and the delete is tried again.
        removefiles = new File(Environment.getExternalStorageDirectory()+"/Temp");
        if(removefiles.isDirectory())
        {
            String[] children = removefiles.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(removefiles, children[i]).delete();
            }
        }
        removefiles.delete();

        File fdelete1=new File(Environment.getExternalStorageDirectory() ,  "Temp");
        new DirectoryCleaner(fdelete1).clean();
        fdelete1.delete();

        super.onDestroy();
    }

    /**
     * Clears the highlight on the four tool buttons only; undo, redo, done and background handle
     * their own highlight timing.
     */
    public void resetColor() {
        autoEraserButton.setColorFilter(getResources().getColor(R.color.unselected));
        autoEraseText.setTextColor(getResources().getColor(R.color.unselected));
        eraserButton.setColorFilter(getResources().getColor(R.color.unselected));
        eraserText.setTextColor(getResources().getColor(R.color.unselected));
        repairButton.setColorFilter(getResources().getColor(R.color.unselected));
        repairText.setTextColor(getResources().getColor(R.color.unselected));
        zoomButton.setColorFilter(getResources().getColor(R.color.unselected));
        zoomText.setTextColor(getResources().getColor(R.color.unselected));
    }

    /**
     * Scales by the smaller of the two ratios so that the whole image fits. Example: 1000 x 2000
     * into 1080 x 1950 gives ratios of 1.08 and 0.975, so 0.975 is used and the result is 975 x
     * 1950. Sizes are truncated by the int cast. When the size already matches, the bitmap still
     * goes through createScaledBitmap at the same size, and a null source throws.
     */
    public Bitmap resizeImageToNewSize(Bitmap srcBitmap, int toScreenWidth, int toScreenHeight) {
        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();

        float scaledWidth = toScreenWidth;
        float scaledHeight = toScreenHeight;
        if (bitmapHeight != toScreenHeight || bitmapWidth != toScreenWidth) {
            float widthScale = scaledWidth / (float) bitmapWidth;
            float heightScale = scaledHeight / (float) bitmapHeight;
            // Fit inside the target size while keeping the aspect ratio
            float scale = widthScale < heightScale ? widthScale : heightScale;
            scaledHeight = (float) bitmapHeight * scale;
            scaledWidth = (float) bitmapWidth * scale;
        }

        return Bitmap.createScaledBitmap(srcBitmap, (int) scaledWidth, (int) scaledHeight, true);

    }
}

/*
 * Hosts a full-screen editor that loads a PNG from a directory passed in the launching intent,
 * places an EraserView over it and lets the user switch between auto-erase, manual erase, repair
 * and zoom tools, with undo, redo and a background-preview toggle. The tool buttons set the
 * editor's four state flags and its mode together, and the seek bars feed brush width, offset,
 * threshold and smoothness into the same editor. Pressing done takes the editor's bitmap and, on a
 * worker thread, writes it as temp104.png into an app-private directory. It then returns that
 * directory path to the caller with result code 3. Banner, native and interstitial ads are
 * requested only when a network is connected and stored consent allows it, and the interstitial is
 * shared with other screens through a static field on the application class.
 */
package com.dalladex.wildanimalphotoeditor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageEraser extends AppCompatActivity {
    /**
     * Created in onCreate from the decoded bitmap; every tool button, seek bar and the done button
     * act through it, and onDestroy clears its undo and redo lists and sets it to null.
     */
    public EraserView editor;
    /**
     * Parsed in onCreate from the "image_Uri" extra and kept across recreation through
     * onSaveInstanceState under the key "picUri".
     */
    public Uri imageUri = null;
    public ImageButton autoEraserButton, eraserButton, repairButton, zoomButton, bgColorButton, undoButton, doneButton, redoButton, adButton, closeAdButton;
    public TextView autoEraseText, eraserText, zoomText, undoText, repairText, bgColorText, redoText, doneText;
    public Animation bottomUpAnimation;

    public RelativeLayout smoothnessLayout;
    public RelativeLayout thresholdLayout, adLayout;
    public LinearLayout brush_offset_layout;
    public SeekBar seek_brush, seek_offset, seek_threshold, seek_smooth;

    public InterstitialAd interstitialAd;
    public AdView bannerAd;

    public RelativeLayout exitLayout;
    public Button yesButton, noButton;
    public RelativeLayout mainLayout;
    public RelativeLayout rootLayout;
    /**
     * Holds the decoded input at first, then the editor's result once done is pressed; onDestroy
     * recycles whichever it holds.
     */
    public Bitmap bitmap;
    /**
     * Set true once an interstitial is available to show and false when none is; the broadcast
     * receiver checks it so that a second show request is skipped.
     */
    public boolean adShowing = false;

    /**
     * Chooses which of two background drawables mainLayout shows; the background button flips it
     * on each tap, starting from false with transparent_1.
     */
    public boolean transparentBg = false;
    /**
     * The native ad currently displayed; a newly loaded ad replaces it only after the old one is
     * destroyed, and onDestroy destroys it.
     */
    public NativeAd nativeAd;

    /**
     * Builds a native ad request for the erase ad unit. When an ad arrives, it inflates the
     * install-ad layout, fills it through PopulateUnifiedNativeAdViewIcon together with adButton,
     * and swaps it into the placeholder frame. The frame's old children are removed first, so only
     * one ad view is shown. Load failures are ignored, and the placeholder keeps its current
     * content.
     */
    public void AdmobNativeAddLoad() {
        AdLoader adLoader = new AdLoader.Builder(ImageEraser.this, getResources().getString(R.string.erase_nativead))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder);
                        NativeAdView adView = (NativeAdView) getLayoutInflater()
                                .inflate(R.layout.ad_app_install, null);
                        // Both checks guard the view insertion: if the placeholder frame is not in
                        // the current layout, the new ad is stored but not shown.
                        if (nativeAd != null)
                            if (frameLayout != null) {
                                new PopulateUnifiedNativeAdViewIcon(nativeAd, adView, adButton);
                                frameLayout.removeAllViews();
                                frameLayout.addView(adView);
                            }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Static bridge that the done handler's worker thread uses to reach the private save method;
     * it returns the directory path, not the file path.
     */
    public static String saveBitmap(ImageEraser imageEraser, Bitmap bitmap) {
        return imageEraser.saveToInternalStorage(bitmap);
    }

    /**
     * Asks the runtime for finalization and garbage collection; these are only requests, so
     * nothing is guaranteed to be freed when the method returns.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Created while the activity is built on the main thread, so the delayed colour resets posted
     * through it run on the UI thread.
     */
    public final Handler handler = new Handler();

    /**
     * Reacts to a broadcast whose extras carry adLoaded=true by showing the shared interstitial,
     * unless one is already marked as showing.
     */
    private BroadcastReceiver mMessageReceiver_share = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getBoolean("adLoaded"))
                if (!adShowing) showFullscreenAd_Share();
        }
    };

    /**
     * Static entry point that the tool click handlers use to reach the private colour reset.
     */
    public static void updateIconColors(ImageEraser imgEraser) {
        imgEraser.changeIconColors();
    }

    /**
     * Resets only the four tool buttons (auto erase, eraser, repair, zoom) and their labels to the
     * unselected colour; undo, redo, done and background keep their own colours. Each tool handler
     * calls this first and then colours its own button, so exactly one tool appears selected.
     */
    private void changeIconColors() {
        autoEraserButton.setColorFilter(getResources().getColor(R.color.text_shadow_white));
        autoEraseText.setTextColor(getResources().getColor(R.color.text_shadow_white));
        eraserButton.setColorFilter(getResources().getColor(R.color.text_shadow_white));
        eraserText.setTextColor(getResources().getColor(R.color.text_shadow_white));
        repairButton.setColorFilter(getResources().getColor(R.color.text_shadow_white));
        repairText.setTextColor(getResources().getColor(R.color.text_shadow_white));
        zoomButton.setColorFilter(getResources().getColor(R.color.text_shadow_white));
        zoomText.setTextColor(getResources().getColor(R.color.text_shadow_white));
    }

    /**
     * Returns true only when the top task's top activity belongs to another package. An empty task
     * list, a matching package or any exception gives false. Callers check it before showing an ad
     * and before finishing with a result, so neither happens while another app is in front.
     */
    public static boolean isApplicationSentToBackground(final Context context) {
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
     * Writes the bitmap as a PNG to temp104.png inside the private app directory named
     * WildAnimalPhotoEditor, replacing any earlier file of that name; PNG is lossless, so the
     * quality value of 100 has no effect. Write errors are only printed, and the directory path is
     * returned whether or not the write succeeded.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
        // This fixed file name matches the one onCreate reads from the incoming directory, so a
        // returned directory has the same form that this activity accepts as input.
        File mypath = new File(directory, "temp104.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // fos stays null when opening the file failed, so close is attempted only on a
                // stream that was opened.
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
     * Shows the interstitial held in the application-wide static field. When that field is empty,
     * this starts a new load, but the load completes later, so this call shows nothing. An
     * available ad is marked as showing even when the app is in the background, in which case the
     * show step is skipped.
     */
    public void showFullscreenAd_Share() {

        InterstitialAd interstitialAd_admob = MyApplicationClass.interstitialAd_admob;
        if (interstitialAd_admob == null) loadAdmobFullScreenAd();
        if (interstitialAd_admob != null) {
            adShowing = true;
            boolean appInBackground = isApplicationSentToBackground(ImageEraser.this);
            if (!appInBackground) {
                interstitialAd_admob.show(ImageEraser.this);
            }
        } else {
            adShowing = false;
        }
    }

    /**
     * Requests an interstitial for the fullscreen ad unit. On success the ad is stored both in
     * this activity and in the shared static, and a content callback is attached. When the ad is
     * dismissed or fails to show, that callback clears the local field and starts the next load,
     * so a new ad is requested after each display.
     */
    public void loadAdmobFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getResources().getString(R.string.fullscreenad);
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                interstitialAd = loadedAd;
                MyApplicationClass.interstitialAd_admob = loadedAd;

                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);

                Intent intent2 = new Intent("AdLoadedNotification_share");
                intent2.putExtra("adLoaded", true);

                // The callback is attached before the ad can be shown, so every dismissal and
                // every show failure is followed by a fresh load.
                loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        loadAdmobFullScreenAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        loadAdmobFullScreenAd();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load clears only the local field; the shared static keeps whatever it
                // already held.
                interstitialAd = null;
            }
        });

        MyApplicationClass.interstitialAd_admob = interstitialAd;
    }

    /**
     * Deletes a file, or a directory tree depth first: each child is removed recursively before
     * the directory itself, because File.delete removes only empty directories. The first child
     * that fails to delete stops the walk and returns false, leaving the remaining entries in
     * place. Null, or a path that is neither a file nor a directory, also returns false.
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
     * Empties the app's cache directory and then removes the directory entry itself; any exception
     * is swallowed, and the result of deleteDir is ignored.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Returns true as soon as any network reported by the connectivity service is in the CONNECTED
     * state; a missing service, a missing network list or no connected entry gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the parsed image location under "picUri"; onRestoreInstanceState reads it back
        // under the same key.
        outState.putParcelable("picUri", imageUri);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("picUri");
    }

    public ProgressDialog progressDialog;
    public final ImageEraser self = this;

    @Override
    public void onResume() {

        // Re-enables the done button 500 ms after each resume. The done handler disables the
        // button when pressed, so if no result was delivered because the app was in the
        // background, the user can press done again after returning.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                doneButton.setClickable(true);
            }
        }, 500);

        super.onResume();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_eraser);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Offline, no ads are requested. Online, stored consent of true triggers the interstitial,
        // banner and native ad. With no consent preferences yet, AdmobConsent is created instead,
        // and with consent stored as false nothing is requested.
        boolean isConnected = isConnectingToInternet();
        if (isConnected) {
            if (AdmobConsent.sharedPreferences_consent != null) {
                if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                    showFullscreenAd_Share();
                    bannerAd = findViewById(R.id.banner_adView1);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    bannerAd.loadAd(adRequest);
                    AdmobNativeAddLoad();
                }
            } else new AdmobConsent(ImageEraser.this);
        }

        mainLayout = findViewById(R.id.main_layout);

        rootLayout = findViewById(R.id.rootLayout);
        autoEraserButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneButton = findViewById(R.id.done_eraser);
        // Undo, redo and done start in the unselected colour and switch to the selected colour
        // only while their action runs.
        undoButton.setColorFilter(getResources().getColor(R.color.unsel_col));
        redoButton.setColorFilter(getResources().getColor(R.color.unsel_col));
        doneButton.setColorFilter(getResources().getColor(R.color.unsel_col));

        bottomUpAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_up);

        autoEraseText = findViewById(R.id.auto_erase_text);
        eraserText = findViewById(R.id.eraser_text);
        zoomText = findViewById(R.id.zoom_text);
        repairText = findViewById(R.id.repair_text);
        bgColorText = findViewById(R.id.bg_color_text);
        undoText = findViewById(R.id.undo_text);
        redoText = findViewById(R.id.redo_text);
        doneText = findViewById(R.id.done_eraser_text);

        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        thresholdLayout = findViewById(R.id.threshold_layout);
        smoothnessLayout = findViewById(R.id.smoothness_layout);
        seek_brush = findViewById(R.id.seek_brush);
        seek_offset = findViewById(R.id.seek_offset);
        seek_threshold = findViewById(R.id.seek_threshold);
        seek_smooth = findViewById(R.id.seek_smoothness);

        // The undo button's parent, reached through the view tree, gets the default button
        // background.
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.undo).getParent();
        parentLayout.setBackgroundResource(R.color.button_default);

        Intent intent = getIntent();
        // The extra holds a directory path: here it is parsed into imageUri, and just below it is
        // used as the folder that contains temp104.png.
        imageUri = Uri.parse(intent.getStringExtra("image_Uri"));

        Bitmap mBitmap = null;
        try {
            String file_path = intent.getStringExtra("image_Uri");
            // Reads temp104.png from the directory passed in, the same file name that
            // saveToInternalStorage writes, so a path returned by this activity can be fed back to
            // it.
            File f = new File(file_path, "temp104.png");
            try (FileInputStream in = new FileInputStream(f)) {
                mBitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap = mBitmap;
        // If the file is missing or cannot be decoded, bitmap stays null and the activity is asked
        // to finish.
        if (bitmap == null) finish();

        // initialize edit view
        editor = new EraserView(this, bitmap);
        rootLayout.addView(editor);

        // The editor starts in zoom mode: only zoomState is set, and UpdateCategoryBrush(false,
        // false) is the same call the zoom button makes, so startup matches a tap on zoom.
        editor.UpdateCategoryBrush(false, false);

        editor.autoeraserState = false;
        editor.eraserState = false;
        editor.zoomState = true;
        editor.repairState = false;

        // Zoom is highlighted to match the initial editor state set above.
        zoomButton.setColorFilter(getResources().getColor(R.color.sel_color));
        zoomText.setTextColor(getResources().getColor(R.color.sel_color));

        // Flashes undo in the selected colour, calls editor.undo, and restores the unselected
        // colour 300 ms later through the shared handler.
        undoButton.setOnClickListener(
                new View.OnClickListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public void onClick(View view) {
                        undoButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        undoText.setTextColor(getResources().getColor(R.color.sel_color));
                        editor.undo();

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                undoButton.setColorFilter(getResources().getColor(R.color.unsel_col));
                                undoText.setTextColor(getResources().getColor(R.color.unsel_col));
                            }
                        }, 300L);

                    }
                });

        // Uses the same flash pattern as undo, around editor.redo.
        redoButton.setOnClickListener(
                new View.OnClickListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public void onClick(View view) {
                        redoButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        redoText.setTextColor(getResources().getColor(R.color.sel_color));
                        editor.redo();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                redoButton.setColorFilter(getResources().getColor(R.color.unsel_col));
                                redoText.setTextColor(getResources().getColor(R.color.unsel_col));
                            }
                        }, 300L);
                    }
                });

        doneButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button is disabled first so that a second tap cannot start another
                        // save while this one runs; onResume enables it again.
                        doneButton.setClickable(false);
                        progressDialog = ProgressDialog.show(self, "Please Wait", "Image is processing");
                        doneButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        doneText.setTextColor(getResources().getColor(R.color.sel_color));
                        // The bitmap is read on the UI thread before the worker starts, and the
                        // worker writes only this bitmap.
                        bitmap = editor.getBitmap();
                        // A new single-thread executor is created for each tap to run the cache
                        // wipe and the PNG write off the UI thread; the UI callback shuts it down
                        // once the work has posted back.
                        final ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                freeMemory();
                                // Deletes the whole cache directory before writing; the output
                                // goes to the private app directory, not the cache, so the wipe
                                // does not touch the new file.
                                deleteCache(ImageEraser.this);
                                System.runFinalization();
                                Runtime.getRuntime().gc();
                                final String path = ImageEraser.saveBitmap(ImageEraser.this, bitmap);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        executor.shutdown();
                                        // The result is delivered only while this app is in front;
                                        // otherwise the activity stays open without a result. In
                                        // both cases the dialog is dismissed and the colours are
                                        // reset.
                                        boolean appInBackground = isApplicationSentToBackground(ImageEraser.this);
                                        if (!appInBackground) {
                                            Intent i2 = new Intent();
                                            i2.putExtra("erase_image", path);
                                            // Result code 3 carries the directory path under
                                            // "erase_image"; the file inside it is temp104.png.
                                            setResult(3, i2);
                                            finish();
                                        }
                                        progressDialog.dismiss();
                                        doneButton.setColorFilter(getResources().getColor(R.color.unsel_col));
                                        doneText.setTextColor(getResources().getColor(R.color.unsel_col));
                                    }
                                });
                            }
                        });
                    }
                });

        // Selects auto erase: the four editor flags are set so that only autoeraserState is true,
        // and mode 2 is set. The threshold and brush-offset panels are then shown with a dark
        // translucent background, and smoothness is hidden.
        autoEraserButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        updateIconColors(ImageEraser.this);

                        autoEraserButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        autoEraseText.setTextColor(getResources().getColor(R.color.sel_color));
                        editor.autoeraserState = true;
                        editor.eraserState = false;
                        editor.zoomState = false;
                        editor.repairState = false;
                        // Each drawing tool pairs its flag with a mode number: auto erase uses 2,
                        // eraser uses 0 and repair uses 1, while zoom sets none.
                        editor.setMode(2);

                        editor.UpdateCategoryBrush(false, true);

                        thresholdLayout.setVisibility(View.VISIBLE);
                        thresholdLayout.startAnimation(bottomUpAnimation);

                        brush_offset_layout.setVisibility(View.VISIBLE);
                        // The background resource is cleared before the colour is set, because
                        // repair puts a drawable background on this same layout.
                        brush_offset_layout.setBackgroundResource(0);
                        brush_offset_layout.setBackgroundColor(Color.parseColor("#96212121"));
                        smoothnessLayout.setVisibility(View.INVISIBLE);
                    }
                });

        // Selects manual erase with mode 0: threshold is hidden, while brush offset and smoothness
        // are shown, with smoothness animated in.
        eraserButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        updateIconColors(ImageEraser.this);

                        eraserButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        eraserText.setTextColor(getResources().getColor(R.color.sel_color));
                        editor.autoeraserState = false;
                        editor.eraserState = true;
                        editor.zoomState = false;
                        editor.repairState = false;
                        editor.setMode(0);

                        editor.UpdateCategoryBrush(true, false);
                        thresholdLayout.setVisibility(View.INVISIBLE);

                        brush_offset_layout.setVisibility(View.VISIBLE);
                        brush_offset_layout.setBackgroundResource(0);
                        brush_offset_layout.setBackgroundColor(Color.parseColor("#96212121"));
                        smoothnessLayout.setVisibility(View.VISIBLE);
                        smoothnessLayout.startAnimation(bottomUpAnimation);
                    }
                });

        // Selects repair with mode 1 and shows only the brush-offset panel. That panel gets a
        // transparent colour first and the scroll drawable second, the reverse of the other tools'
        // order, so the drawable is what remains.
        repairButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        updateIconColors(ImageEraser.this);

                        repairButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        repairText.setTextColor(getResources().getColor(R.color.sel_color));
                        editor.autoeraserState = false;
                        editor.eraserState = false;
                        editor.zoomState = false;
                        editor.repairState = true;
                        editor.setMode(1);

                        editor.UpdateCategoryBrush(true, false);
                        thresholdLayout.setVisibility(View.INVISIBLE);

                        brush_offset_layout.setVisibility(View.VISIBLE);
                        brush_offset_layout.setBackgroundColor(Color.parseColor("#00ffffff"));
                        brush_offset_layout.setBackgroundResource(R.drawable.backgrounlay_scroll);
                        brush_offset_layout.startAnimation(bottomUpAnimation);
                        smoothnessLayout.setVisibility(View.INVISIBLE);
                    }
                });

        // Returns to zoom: all three panels are hidden and no mode number is set, so the editor
        // keeps its last mode while zoomState is true.
        zoomButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        updateIconColors(ImageEraser.this);

                        zoomButton.setColorFilter(getResources().getColor(R.color.sel_color));
                        zoomText.setTextColor(getResources().getColor(R.color.sel_color));
                        editor.autoeraserState = false;
                        editor.eraserState = false;
                        editor.zoomState = true;
                        editor.repairState = false;

                        editor.UpdateCategoryBrush(false, false);
                        thresholdLayout.setVisibility(View.INVISIBLE);
                        brush_offset_layout.setVisibility(View.INVISIBLE);
                        smoothnessLayout.setVisibility(View.INVISIBLE);
                    }
                });

        mainLayout.setBackgroundResource(R.drawable.transparent_1);
        // Flips transparentBg and swaps both the button icon and mainLayout's background between
        // the two transparent drawables; the label shows the selected colour for 300 ms.
        bgColorButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ResetColourUndoRedoBgColor(view, true);
                        bgColorText.setTextColor(getResources().getColor(R.color.sel_color));
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                bgColorText.setTextColor(getResources().getColor(R.color.text_shadow_white));
                            }
                        }, 300L);

                        if (transparentBg == false) {
                            transparentBg = true;
                            bgColorButton.setImageResource(R.drawable.trans_icon1);
                            mainLayout.setBackgroundResource(R.drawable.transparent_2);
                        } else {
                            transparentBg = false;
                            bgColorButton.setImageResource(R.drawable.trans_icon2);
                            mainLayout.setBackgroundResource(R.drawable.transparent_1);
                        }
                    }
                });

        // All tool panels start hidden because the editor starts in zoom mode.
        thresholdLayout.setVisibility(View.INVISIBLE);
        brush_offset_layout.setVisibility(View.INVISIBLE);
        smoothnessLayout.setVisibility(View.INVISIBLE);

        seek_brush.setMax(100);
        // Progress 0..100 maps to stroke width 8..108 (current + 8), so the start value of 30
        // would mean 38. The progress is set before the listener is attached, so the listener does
        // not send this start value to the editor.
        seek_brush.setProgress(30);
        seek_brush.getProgressDrawable().setColorFilter(getResources().getColor(R.color.sel_color), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_brush.getThumb().setColorFilter(getResources().getColor(R.color.sel_color), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_brush.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int current, boolean byTouch) {
                        editor.setPaintStrokeWidth(current + 8);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar p1) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar p1) {
                    }
                });

        seek_offset.setMax(200);
        // Progress 0..200 is passed to OffsetDistance unchanged and starts at the midpoint, 100.
        seek_offset.setProgress(100);
        seek_offset.getProgressDrawable().setColorFilter(getResources().getColor(R.color.sel_color), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_offset.getThumb().setColorFilter(getResources().getColor(R.color.sel_color), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_offset.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int current, boolean byTouch) {
                        editor.OffsetDistance(current);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar p1) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar p1) {
                    }
                });

        seek_threshold.setMax(50);
        // Progress 0..50 is passed to sethresoldSize unchanged and starts at 20.
        seek_threshold.setProgress(20);
        seek_threshold.getProgressDrawable().setColorFilter(getResources().getColor(R.color.sel_color), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_threshold.getThumb().setColorFilter(getResources().getColor(R.color.sel_color), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_threshold.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int current, boolean byTouch) {
                        editor.sethresoldSize(current);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar p1) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar p1) {
                    }
                });

        seek_smooth.setMax(40);
        // Progress 0..40 maps to smoothness 2..42 (current + 2), so the start value of 15
        // corresponds to 17.
        seek_smooth.setProgress(15);
        seek_smooth.getProgressDrawable().setColorFilter(getResources().getColor(R.color.sel_color), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_smooth.getThumb().setColorFilter(getResources().getColor(R.color.sel_color), android.graphics.PorterDuff.Mode.SRC_IN);
        seek_smooth.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int current, boolean byTouch) {
                        editor.setSmoothness(current + 2);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar p1) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar p1) {
                    }
                });

        // The exit panel confirms a back press: No hides it, while Yes hides it and finishes the
        // activity 300 ms later.
        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitLayout.setVisibility(View.INVISIBLE);
                    }
                });

        yesButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitLayout.setVisibility(View.INVISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 300L);

                    }
                });

        // This enabled callback takes every back press while the activity is started and shows the
        // exit panel instead of closing the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                exitLayout.setVisibility(View.VISIBLE);
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        adButton = findViewById(R.id.ad);
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.INVISIBLE);
        closeAdButton = findViewById(R.id.close_ad);
        // Toggles the ad panel only when a network is connected; offline it shows a toast and
        // leaves the panel as it is.
        adButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (isConnectingToInternet()) {
                            if (adLayout.getVisibility() == View.INVISIBLE)
                                adLayout.setVisibility(View.VISIBLE);
                            else adLayout.setVisibility(View.INVISIBLE);

                        } else
                            Toast.makeText(ImageEraser.this, "Please connect to internet", Toast.LENGTH_SHORT).show();

                    }
                });

        closeAdButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        adLayout.setVisibility(View.INVISIBLE);
                    }
                });

        // The shake animation runs once on the ad button at the end of setup.
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        adButton.startAnimation(shakeAnimation);
    }

    /**
     * Crops away the fully transparent border by finding the first non-transparent column from the
     * left and from the right, then the first such row from the top and from the bottom. Each scan
     * reads one pixel at a time with getPixel, so its cost grows with the area of the transparent
     * border it passes over.
     */
    public Bitmap TrimBitmap(Bitmap bmp_trim) {
        int imgHeight = bmp_trim.getHeight();
        int imgWidth = bmp_trim.getWidth();

        // each scan stops once its bound has been set (-1 and 0 mean not found yet)
        int smallX = -1, largeX = 0, smallY = -1, largeY = 0;
        // Scans columns left to right and, within each column, rows top to bottom, breaking at the
        // first pixel that is not Color.TRANSPARENT.
        for (int i = 0; i < imgWidth && smallX == -1; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp_trim.getPixel(i, j) != Color.TRANSPARENT) {
                    smallX = i;
                    break;
                }
            }
        }
        // Applies the same check starting from the rightmost column and moving leftwards.
        for (int i = imgWidth - 1; i >= 0 && largeX == 0; i--) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp_trim.getPixel(i, j) != Color.TRANSPARENT) {
                    largeX = i;
                    break;
                }
            }
        }

        // Scans rows top to bottom and, within each row, columns left to right; the call is
        // getPixel(j, i) because x is the column.
        for (int i = 0; i < imgHeight && smallY == -1; i++) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp_trim.getPixel(j, i) != Color.TRANSPARENT) {
                    smallY = i;
                    break;
                }
            }
        }
        // Applies the same row check starting from the bottom row and moving upwards.
        for (int i = imgHeight - 1; i >= 0 && largeY == 0; i--) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp_trim.getPixel(j, i) != Color.TRANSPARENT) {
                    largeY = i;
                    break;
                }
            }
        }
        // Crops to the box found above, last column and row included. For example, content in
        // columns 10..50 and rows 5..40 gives a 41x36 bitmap whose top-left corner is (10,5).
        return Bitmap.createBitmap(bmp_trim, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Scales the bitmap to fit inside width by height while keeping its aspect ratio, using the
     * smaller of the two ratios. For example, 400x200 into 100x100 gives ratios 0.25 and 0.5, so
     * 0.25 is used and the result is 100x50. Any exception returns the input unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap_to_resize, int width, int height) {
        Bitmap new_bitmap = bitmap_to_resize;

        try {
            float old_height = bitmap_to_resize.getHeight();
            float old_width = bitmap_to_resize.getWidth();
            float new_height = height;
            float new_width = width;
            // When the size already matches, the requested size is kept and createScaledBitmap is
            // still called.
            if (old_height != height || old_width != width) {
                float scaling_ratio;

                if (new_width / old_width < new_height / old_height) {
                    scaling_ratio = new_width / old_width;

                } else {
                    scaling_ratio = new_height / old_height;
                }

                new_height = old_height * scaling_ratio;
                new_width = old_width * scaling_ratio;

            }
            // Float sizes are truncated by the int cast, so 133.9 becomes 133.
            new_bitmap = Bitmap.createScaledBitmap(bitmap_to_resize, (int) new_width, (int) new_height, true);
        } catch (Exception e) {
        }

        return new_bitmap;
    }

    /**
     * Back presses routed directly to this method are handled the same way as by the dispatcher
     * callback: the exit panel is shown.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides tool panels according to the editor's current flag. When isVisible is true,
     * auto erase shows threshold and brush offset; eraser shows brush offset and smoothness and
     * hides threshold; repair shows only brush offset; and if no drawing flag is set, as in zoom,
     * nothing changes. When isVisible is false, threshold, brush offset and smoothness are all
     * hidden.
     */
    public void UpdateeraseUi(boolean isVisible) {
        if (isVisible) {
            if (editor.autoeraserState) {
                thresholdLayout.setVisibility(View.VISIBLE);
            } else if (editor.eraserState) {
                thresholdLayout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.VISIBLE);
                // Returning here keeps smoothness visible; every other path that gets past the
                // branches reaches the final line and hides it.
                return;
            } else if (editor.repairState) {
                thresholdLayout.setVisibility(View.INVISIBLE);
            } else return;
            brush_offset_layout.setVisibility(View.VISIBLE);

        } else {
            thresholdLayout.setVisibility(View.INVISIBLE);
            brush_offset_layout.setVisibility(View.INVISIBLE);

        }
        smoothnessLayout.setVisibility(View.INVISIBLE);
    }


    public void ResetColour(View view, boolean paintUndoRedo) {
    }

    public void ResetColourUndoRedoBgColor(View view, boolean paintUndoRedo) {

    }

    /**
     * Releases the native and banner ads and recycles the bitmap. It then detaches all views under
     * rootRelative12, clears the editor's undo and redo lists and drops the editor. Finally it
     * empties the cache directory.
     */
    @Override
    public void onDestroy() {
        Runtime.getRuntime().gc();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (bitmap != null) {
            // recycle frees the pixel memory, and the field is set to null so that no later code
            // uses the recycled bitmap.
            bitmap.recycle();
            bitmap = null;
        }

        // rootLayout is reassigned here to a different view id from the one onCreate used to host
        // the editor.
        rootLayout = findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();

        if (editor != null) {
            editor.clearValues();
            editor.UndoArray.clear();
            editor.RedoArray.clear();
            editor = null;
        }

        rootLayout = findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        freeMemory();
        deleteCache(this);
        System.runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

}

/*
 * Loads the PNG temp_img.png from the directory named by the "image_Uri" extra, scales it to fit
 * inside the screen minus margins, and places a LassoCropView over it so the user can trace a
 * freehand outline. When Done is tapped, CropAction checks how many points were traced. FinalImage
 * then masks the source bitmap with a blurred fill of that outline and trims the result to its
 * non-zero bounds. After that, saveImage writes a screenshot of the result layout to app-private
 * storage. The use-image button forwards that directory path, the category name and the value
 * extra to Imageselection, and Reset rebuilds the crop view from sourceBitmap.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EchoCropActivity extends AppCompatActivity {
    /**
     * sourceBitmap is the decoded, screen-fitted input that every crop view and mask is built
     * from. maskedBitmap is the screen-sized canvas that FinalImage draws into, and trimmedBitmap
     * is its cropped result. onDestroy recycles all three.
     */
    public Bitmap sourceBitmap, trimmedBitmap, maskedBitmap;
    public LassoCropView cropView;

    public ImageView ourImage, magnifierImage;
    public RelativeLayout cropLayout, exitLayout;
    public int screenWidth, screenHeight;
    public RelativeLayout closeViewLayout;
    public String imageUri;
    public ImageView outputImage;
    public ImageButton doneButton, resetButton, closeViewButton;
    public TextView resetText, doneText;
    public String categoryName;
    public RelativeLayout rootLayout, adLayout, magnifierLayout;
    public Button useImageButton, cropAgainButton, yesButton, noButton;
    /**
     * Read from the "value" extra with a default of 0 and passed on unchanged to Imageselection.
     */
    public int intentValue;
    /**
     * Holds the directory path returned by saveToInternalStorage. It stays null until the delayed
     * task in saveImage has run.
     */
    public String outputPath;
    public ProgressDialog progressDialog;
    public TextView progressText;
    public ProgressBar progressBar;

    private Animation mShakeAnimation;
    private Handler mHandler = new Handler();
    private Timer orientationTimer;
    /**
     * 11 * 200 gives 2200 ms between shakes when blinkRunnable repeats.
     */
    public final int blinkIntervalMs = (11 * 200);
    public final Handler uiHandler = new Handler();

    @SuppressLint("WrongConstant")
    public final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                findViewById(R.id.use_image_layout).startAnimation(mShakeAnimation);
            } finally {
                mHandler.postDelayed(blinkRunnable, blinkIntervalMs);
            }
        }
    };

    @SuppressLint("WrongConstant")
    private void manageBlinkEffect() {
        findViewById(R.id.use_image_layout).startAnimation(mShakeAnimation);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_echo_crop);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cropLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        resetButton.setColorFilter(getResources().getColor(R.color.unselected));

        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeViewButton = findViewById(R.id.CloseView);
        ourImage = findViewById(R.id.show);
        ourImage = findViewById(R.id.our_image);

        resetText = findViewById(R.id.reset_text);
        doneText = findViewById(R.id.done_text);
        adLayout = findViewById(R.id.crop_activity_ad_layout);
        adLayout.setVisibility(View.INVISIBLE);
        useImageButton = findViewById(R.id.use_image);
        cropAgainButton = findViewById(R.id.crop_again);
        getIntent().getStringExtra("auto");
        intentValue = getIntent().getIntExtra("value", 0);
        progressText = findViewById(R.id.progress_text);
        progressBar = findViewById(R.id.progressesbar);

        outputImage = findViewById(R.id.show_out_put_image);

        // The output preview stays collapsed at zero height until saveImage sets it to 30% of the
        // screen width.
        outputImage.getLayoutParams().height = 0;
        rootLayout = findViewById(R.id.rootRelative);

        // The result layout stays hidden until CropAction makes it visible.
        rootLayout.setVisibility(View.INVISIBLE);
        magnifierImage = findViewById(R.id.imageview_magnifire);
        magnifierLayout = findViewById(R.id.magnifire_layout);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // Leaves a 40 dp horizontal and 100 dp vertical margin. For example, a 1080x1920 screen at
        // density 3 bounds the image to 960x1620.
        int newWidth = screenWidth - (int) (40 * density);
        int newHeight = screenHeight - (int) (100 * density);
        String uri = getIntent().getStringExtra("image_Uri");
        categoryName = getIntent().getStringExtra("cat_name");
        Uri selectedImage = Uri.parse(uri);
        imageUri = getIntent().getStringExtra("image_Uri");
        try {
            // The extra is treated as a directory, and the file decoded is temp_img.png inside it.
            File file = new File(imageUri, "temp_img.png");
            try (FileInputStream in = new FileInputStream(file)) {
                sourceBitmap = BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the file was missing or could not be decoded, the activity finishes and returns
        // before any code below dereferences sourceBitmap.
        if (sourceBitmap == null) {
            super.finish();
            return;
        }

        sourceBitmap = resizeImageToNewSize(sourceBitmap, newWidth, newHeight);

        // shake animation used to draw attention to the use-image layout
        mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation_ad);

        // Sizes the crop container to exactly the scaled bitmap before the lasso view is added to
        // it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(params);
        cropView = new LassoCropView(EchoCropActivity.this, sourceBitmap, magnifierImage, magnifierLayout);
        cropLayout.addView(cropView);
        // Highlights the reset control, rebuilds the crop view, and restores the unselected colour
        // 300 ms later.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setColorFilter(getResources().getColor(R.color.selected_color));
                resetText.setTextColor(getResources().getColor(R.color.selected_color));
                Reset();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.unselected));
                        resetText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });
        closeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });


        // Uses the same two branches as onBackPressed. With the result panel hidden, it shows the
        // exit confirmation and stops the shake. With the panel shown, it hides the panel, shows
        // the exit confirmation and rebuilds the crop view.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (adLayout.getVisibility() == View.INVISIBLE) {
                    exitLayout.setVisibility(View.VISIBLE);
                    mShakeAnimation.reset();
                    mShakeAnimation.cancel();
                } else if (adLayout.getVisibility() == View.VISIBLE) {
                    adLayout.setVisibility(View.INVISIBLE);
                    exitLayout.setVisibility(View.VISIBLE);
                    Reset();
                }
            }
        });

        //done button action

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    doneButton.setColorFilter(getResources().getColor(R.color.selected_color));
                    doneText.setTextColor(getResources().getColor(R.color.selected_color));
                // CropAction runs synchronously here and only schedules its heavy work, so the
                // highlight is reverted 300 ms later regardless of the crop outcome.
                CropAction();
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                        doneText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);

            }
        });


        ImageButton draw_image = findViewById(R.id.draw_on_image);
        draw_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EchoCropActivity.this, "Draw on Image ", Toast.LENGTH_SHORT).show();
            }
        });

        // Shows a progress dialog and waits 300 ms. If the app's package is still on top, it opens
        // Imageselection with the saved path; FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
        // instance forward instead of stacking a new one. The dialog is dismissed in both cases.
        useImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(EchoCropActivity.this, "Please Wait", "Image is processing");
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                            Intent intent = new Intent(EchoCropActivity.this, Imageselection.class);
                            intent.putExtra("image_Uri", outputPath);
                            intent.putExtra("cat_name", categoryName);
                            intent.putExtra("value", intentValue);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);

                            adLayout.setVisibility(View.INVISIBLE);


                            mShakeAnimation.reset();
                            mShakeAnimation.cancel();

                        }
                        progressDialog.dismiss();
                    }
                }, 300);

            }
        });
        // Hides the result panel, discards the traced outline by rebuilding the crop view, and
        // stops the shake animation.
        cropAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adLayout.setVisibility(View.INVISIBLE);
                Reset();
                mShakeAnimation.reset();
                mShakeAnimation.cancel();
            }
        });

        // exitLayout is assigned here, after the listeners above were created. Those listeners
        // read the field only when they run, so they see this value.
        noButton = (Button) findViewById(R.id.no);
        yesButton = (Button) findViewById(R.id.yes);
        exitLayout = (RelativeLayout) findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);

                // Closes the activity 300 ms after the confirmation is hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
            }
        });
    }


    /**
     * Writes the bitmap as a PNG to the fixed name temp102.png inside the private directory from
     * getDir, so each save overwrites the last. It returns the directory path rather than the file
     * path. If writing fails, the exception is printed and the path is still returned.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
        File mypath = new File(directory, "temp102.png");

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
     * Chooses a path by point count. With 0 points it shows a toast and keeps the view. With 1 to
     * 13 points it shows a toast and calls Reset. With 14 or more points it proceeds: it disables
     * the use-image button, clears the preview, and 500 ms later runs FinalImage and saveImage on
     * the main thread after the dialog is shown.
     */
    public void CropAction() {
        rootLayout.setVisibility(View.VISIBLE);
        int pointCount = LassoCropView.points.size();
        if (pointCount == 0) {
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
        } else if (pointCount <= 13) {
            Toast.makeText(this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            Reset();
        } else {
            findViewById(R.id.use_image_layout).clearAnimation();
            progressDialog = ProgressDialog.show(EchoCropActivity.this, "Please Wait", "Image is processing");
            useImageButton.setClickable(false);
            outputImage.setImageURI(null);
            outputImage.getLayoutParams().height = 0;
            progressText.setText("Image is processing...");
            progressBar.setVisibility(View.VISIBLE);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // LassoCropView.GetValue() chooses between keeping the inside and the outside
                    // of the outline. A null result means trimming failed, so nothing is saved and
                    // only the dialog is dismissed.
                    if (FinalImage(LassoCropView.GetValue()) != null) {
                        saveImage();
                        adLayout.setVisibility(View.VISIBLE);
                    }
                    progressDialog.dismiss();
                }
            }, 500);
        }
    }


    /**
     * The mask canvas is screen-sized, so it is at least as large as the scaled source. The path
     * is filled with the default fill style and blurred with radius 40 to give soft edges. The
     * source is then drawn at the origin with SRC_IN, which keeps pixels only where the mask has
     * alpha, or SRC_OUT, which keeps pixels only where it has none.
     */
    public Bitmap FinalImage(boolean keepInside) {
        maskedBitmap = Bitmap.createBitmap(screenWidth, screenHeight, sourceBitmap.getConfig());
        Canvas cropCanvas = new Canvas(maskedBitmap);
        Paint paint = new Paint();
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        paint.setAntiAlias(true);
        Path drawPath = new Path();
        // Reading point 0 requires a non-empty list, which CropAction guarantees by calling this
        // only with more than 13 points. The loop also draws a zero-length segment back to that
        // first point.
        drawPath.moveTo(LassoCropView.points.get(0).x, LassoCropView.points.get(0).y);
        for (int i = 0; i < LassoCropView.points.size(); i++) {
            drawPath.lineTo(LassoCropView.points.get(i).x, LassoCropView.points.get(i).y);
        }
        cropCanvas.drawPath(drawPath, paint);
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        cropCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
        try {
            trimmedBitmap = TrimBitmap(maskedBitmap);
            ourImage.setImageBitmap(trimmedBitmap);
        } catch (Exception e) {
            trimmedBitmap = null;
            Toast.makeText(EchoCropActivity.this, "Please crop properly", Toast.LENGTH_SHORT).show();
        }
        // If trimming throws, a toast is shown and null is returned.
        return trimmedBitmap;
    }

    /**
     * Discards the current crop view and adds a fresh one built from sourceBitmap, which also
     * clears the trimmed preview. It relies on sourceBitmap still being live, so it must not run
     * after onDestroy has recycled it.
     */
    public void Reset() {
        cropLayout.removeAllViews();
        ourImage.setImageBitmap(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(params);
        cropView = new LassoCropView(EchoCropActivity.this, sourceBitmap, magnifierImage, magnifierLayout);
        cropLayout.addView(cropView);
    }

    /**
     * Crops to the bounding box of pixels that are not fully zero, scanning from each edge inward.
     * Width and height are largeX - smallX + 1 and largeY - smallY + 1. For example, smallX 10 and
     * largeX 50 give a width of 41, covering columns 10 to 50.
     */
    public Bitmap TrimBitmap(Bitmap bitmap) {
        int imgHeight = bitmap.getHeight();
        int imgWidth = bitmap.getWidth();
        // scanning stops once a non-zero edge has been found
        int smallX = -1;
        for (int x = 0; x < imgWidth && smallX == -1; x++) {
            for (int y = 0; y < imgHeight; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    smallX = x;
                    break;
                }
            }
        }
        // Zero doubles as the not-found value here. If the rightmost content column is 0, the loop
        // runs down to x = 0 and still yields 0, which is correct. An all-zero bitmap is scanned
        // in full by each of the four loops.
        int largeX = 0;
        for (int x = imgWidth - 1; x >= 0 && largeX == 0; x--) {
            for (int y = 0; y < imgHeight; y++) {
                if (bitmap.getPixel(x, y) != 0) {
                    largeX = x;
                    break;
                }
            }
        }
        int smallY = -1;
        for (int y = 0; y < imgHeight && smallY == -1; y++) {
            for (int x = 0; x < imgWidth; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    smallY = y;
                    break;
                }
            }
        }
        int largeY = 0;
        for (int y = imgHeight - 1; y >= 0 && largeY == 0; y--) {
            for (int x = 0; x < imgWidth; x++) {
                if (bitmap.getPixel(x, y) != 0) {
                    largeY = y;
                    break;
                }
            }
        }

        // If every pixel is zero, smallX and smallY stay -1 and createBitmap throws. FinalImage
        // catches this.
        return Bitmap.createBitmap(bitmap, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Deletes the app's cache directory recursively and silently ignores any exception.
     */
    public void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first and returns false at the first child that cannot be removed, leaving the
     * rest in place. A null path, or one that is neither a file nor a directory, also returns
     * false.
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
     * Clears the result layout's background to transparent and draws it into an ARGB_8888 bitmap
     * of its measured size. If the layout has not been measured, createBitmap throws, the failure
     * is logged and null is returned.
     */
    public Bitmap getScreenShot() {
        Bitmap screenShot = null;
        try {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rootRelative);
            rl.setBackgroundColor(Color.TRANSPARENT);
            screenShot = Bitmap.createBitmap(rl.getMeasuredWidth(), rl.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(screenShot);
            rl.draw(c);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return screenShot;
    }

    /**
     * Reads the top activity of the most recent task. It returns true only when that activity
     * belongs to another package; an empty list or any exception gives false.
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

    @Override
    public void onBackPressed() {
        if (adLayout.getVisibility() == View.INVISIBLE) {
            exitLayout.setVisibility(View.VISIBLE);
            mShakeAnimation.reset();
            mShakeAnimation.cancel();
        } else if (adLayout.getVisibility() == View.VISIBLE) {
            adLayout.setVisibility(View.INVISIBLE);
            exitLayout.setVisibility(View.VISIBLE);
            Reset();
        }
    }

    @Override
    public final void onDestroy() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (maskedBitmap != null) {
            maskedBitmap.recycle();
            maskedBitmap = null;
        }

        if (trimmedBitmap != null) {
            trimmedBitmap.recycle();
            trimmedBitmap = null;
        }
        if (cropView != null) {
            cropView.clearValues();
            cropView = null;
        }

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.echocropLay);
        parentLayout.removeAllViews();

        deleteCache(EchoCropActivity.this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // Each resume creates a new Timer that reapplies sensor-portrait orientation every 300 ms
        // from a background thread; onPause cancels it.
        orientationTimer = new Timer();
        //Set the schedule function and rate
        orientationTimer.scheduleAtFixedRate(new TimerTask() {

                                  @Override
                                  public void run() {
                                      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                  }

                              },
                //Set how long before to start calling the TimerTask (in milliseconds)
                0,
                //Set the amount of time between each execution (in milliseconds)
                300);
        super.onResume();

    }

    @Override
    public void onPause() {
        orientationTimer.cancel();
        super.onPause();
    }

    /**
     * Fits the image inside the bounds while keeping its aspect ratio, using the smaller of the
     * two scale factors, so it may scale up as well as down. For example, a 2000x1000 image in
     * 960x1620 gives scaleX 0.48 and scaleY 1.62, which yields 960x480. Any exception returns the
     * original image.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int newWidth, int newHeight) {
        try {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            float scaledWidth = newWidth;
            float scaledHeight = newHeight;

            if (imageHeight != newHeight || imageWidth != newWidth) {
                float scaleX = newWidth / (float) imageWidth;
                float scaleY = newHeight / (float) imageHeight;
                float scale = scaleX < scaleY ? scaleX : scaleY;
                scaledWidth = imageWidth * scale;
                scaledHeight = imageHeight * scale;
            }
            return Bitmap.createScaledBitmap(image, (int) scaledWidth, (int) scaledHeight, true);
        } catch (Exception e) {

        }
        return image;
    }

    /**
     * Runs 500 ms later, after FinalImage has set the trimmed bitmap into ourImage. It captures
     * the result layout, saves it, and while the app is still in front it shows a second capture
     * as the preview.
     */
    public void saveImage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                outputPath = saveToInternalStorage(getScreenShot());
                Uri selectedImage = Uri.parse(outputPath);
                if (!isApplicationSentToBackground(getApplicationContext())) {
                    if (selectedImage != null) {
                        // Sets the preview height to 30% of the screen width, for example 324 px
                        // on a 1080 px wide screen.
                        outputImage.getLayoutParams().height = (int) (screenWidth * 0.3);
                        outputImage.setImageBitmap(getScreenShot());
                        progressText.setText("Cropped output image ");
                        progressBar.setVisibility(View.INVISIBLE);
                        // Re-enables the use-image button that CropAction disabled, then plays one
                        // shake to draw attention to it.
                        useImageButton.setClickable(true);
                        manageBlinkEffect();
                    }
                    ourImage.setImageBitmap(null);
                } else {
                    // When the app is no longer on top, the result panel is hidden and the dialog
                    // is dismissed without updating the preview.
                    adLayout.setVisibility(View.INVISIBLE);
                    progressDialog.dismiss();
                }
            }
        }, 500);
    }
}

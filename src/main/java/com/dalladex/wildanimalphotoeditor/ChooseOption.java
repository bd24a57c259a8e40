/*
 * Lets the user take or pick a photo, crop it, save the crop to a private file and send that path
 * on to a frames or background screen chosen by the cat_name extra. onCreate reads the category.
 * For frames it shows the frame buttons and loads ads at once. For other categories it builds a
 * grid of numbered background thumbnails, and a tap on one records its index in selectedValue,
 * hides the grid and then loads ads. Camera results reach onActivityResult and gallery results
 * reach imagePickerLauncher; both are scaled to the screen less a 50dp strip and shown in
 * cropImageView inside cropLayout. The Done button saves the crop on a worker thread, then either
 * starts the next screen itself or shows a loaded interstitial whose dismissal starts it. A
 * background task fetches promotion JSON whose fields fill a panel that the back handler can show
 * before finishing.
 */
package com.dalladex.wildanimalphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseOption extends AppCompatActivity {
    /**
     * Decides whether the Done handler shows the interstitial. onResume sets it back to true each
     * time. It becomes false once an ad is dismissed or fails to load, and then Done starts the
     * next screen itself.
     */
    public boolean canShowAd = true;
    /**
     * Holds the latest decoded or scaled image shown in the crop view. Each camera or gallery
     * result replaces it, and onDestroy recycles it.
     */
    public Bitmap imageBitmap;
    /**
     * Request code passed by both camera launch paths, Camera and dispatchTakePictureIntent, and
     * matched again in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1888;
    public TextView backgroundNameText;
    public Animation heartPulseAnimation;
    public ProgressDialog progressDialog;
    public InterstitialAd interstitialAd;
    public int screenWidth;
    public Button installButton;
    /**
     * cropLayout is assigned only near the end of onCreate, after the other views. It is read in
     * the result callbacks, the back handler and the Done handler, all of which run after onCreate
     * returns.
     */
    public RelativeLayout cropLayout, backgroundLayout, frameDialogLayout, portraitFramesLayout, chooseImageLayout, companyAdLayout;
    public CropImageView cropImageView;
    /**
     * Scratch holder for the drawable id looked up for each thumbnail in ArrayButtonsBackgrounds.
     * Only the last lookup stays in it.
     */
    public int resourceId;
    public ImageButton[] frameButtons;
    /**
     * Content Uri handed to the camera as its output file on the newer SDK path. It is read back
     * when the camera returns and kept across recreation through onSaveInstanceState and
     * onRestoreInstanceState.
     */
    private Uri selectedImageUri = null;
    /**
     * Points to this activity from inside anonymous classes, where a plain this would mean the
     * inner object.
     */
    public final ChooseOption ownerActivity = this;
    public ScrollView framesScrollView;
    /**
     * Selects the flow. It is taken from the cat_name extra, restored from saved state, and
     * rewritten to frames by the wild frames button. The routing compares it against frames, bg,
     * pet_frames, portrait_frames and backgrounds.
     */
    public String category;
    /**
     * Zero-based tag of the tapped background thumbnail. It is forwarded as the value extra to
     * EchoCropActivity and kept in saved state.
     */
    public int selectedValue;
    public AdView bannerAdView;
    public ImageButton cameraFramesButton, companyImageButton, wildFramesButton, petFramesButton, portraitFramesButton, cameraButton, galleryButton, galleryFramesButton, adCloseButton, cancelFrameButton;
    public NativeAd nativeAd;
    public TextView imageNameText, descriptionText;
    /**
     * Captured once. KITKAT and below read the image from the result intent, and anything newer
     * reads the file the camera wrote to selectedImageUri.
     */
    public final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Directory path returned by saveToInternalStorage after Done. It is null until a crop has
     * been saved, and the frame buttons pass whatever it holds at the time as image_Uri.
     */
    public String imagePath = null;
    /**
     * Promotion fields filled by GetServerImages. While apkId is null, the back handler finishes
     * instead of showing the promotion panel.
     */
    public String imageUrl, apkId, appName, shortDescription;
    /**
     * Endpoint for the promotion JSON, built from the host string returned by
     * MyApplicationClass.promoServer().
     */
    public final String serverUrl = MyApplicationClass.promoServer() + "/promo.json";

    /**
     * Launcher used by openGallery. It is registered in a field initializer, so registration
     * happens during construction, before the activity is created, which is what the activity
     * result API requires.
     */
    public final ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only a successful pick is handled. A cancel leaves every view as it was,
                    // including the frame dialog.
                    if (result.getResultCode() == RESULT_OK) {
                        // Hides the frame dialog first, so it does not cover the crop screen once
                        // the image is ready.
                        frameDialogLayout.setVisibility(View.INVISIBLE);
                        // Handle the returned Uri
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                // Get the dimensions of the screen
                                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                int screenWidthPx = displayMetrics.widthPixels;
                                int screenHeightPx = displayMetrics.heightPixels;

                                // Leave 50dp free below the image
                                float density = getResources().getDisplayMetrics().density;


                                // Glide decodes off the main thread and downsamples within the
                                // screen width and the screen height minus 50dp. For example, a
                                // 1080x2340 screen at density 3.0 gives a 1080x2190 bound. The
                                // target callbacks then run on the main thread, so they can touch
                                // views directly.
                                Glide.with((Context) ownerActivity).asBitmap().load(uri).apply(new RequestOptions().override(screenWidthPx, (int) (screenHeightPx - density * 50.0F))).into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        cropLayout.setVisibility(View.VISIBLE);
                                        // Works on a mutable copy rather than the resource itself,
                                        // because the resource is managed by Glide and handed back
                                        // to it when the target is cleared.
                                        imageBitmap = resource.copy(resource.getConfig(), true);
                                        // Loads the crop view only when the copy is larger than 10
                                        // pixels on both sides. For smaller images the crop screen
                                        // made visible just above keeps whatever it showed before.
                                        if (imageBitmap != null && imageBitmap.getWidth() > 10 && imageBitmap.getHeight() > 10) {
                                            cropLayout.setVisibility(View.VISIBLE);
                                            // Sizing the crop view to the bitmap makes the crop
                                            // area match the scaled image exactly.
                                            cropImageView.getLayoutParams().width = imageBitmap.getWidth();
                                            cropImageView.getLayoutParams().height = imageBitmap.getHeight();
                                            cropImageView.setImageBitmap(imageBitmap);
                                            // Stores a 5:5 ratio for the square button but leaves
                                            // the ratio unfixed, so every new image starts in
                                            // free-size mode. The two buttons are recoloured to
                                            // match: square becomes transparent and free_size gets
                                            // the highlight colour.
                                            cropImageView.setAspectRatio(5, 5);
                                            cropImageView.setFixedAspectRatio(false);
                                            findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                                            findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        // Glide calls this when it clears the target. The crop
                                        // view shows the copy in imageBitmap, so here it only asks
                                        // the runtime for a collection.
                                        freeMemory();
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // Decoding failures, such as an unsupported file type, end
                                        // here with a short toast and the crop screen unchanged.
                                        Toast.makeText(ownerActivity, "Incompatible image", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }
                }
            });


    /**
     * Shared click handler for every background thumbnail. The tag set in ArrayButtonsBackgrounds
     * is the zero-based index, so tapping the third thumbnail stores 2 in selectedValue. It then
     * hides the grid and starts loading ads, which the later Done flow uses for the interstitial.
     */
    public final View.OnClickListener frameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageButton imageButton = (ImageButton) view;
            String positionValue = String.valueOf(imageButton.getTag());
            int position = Integer.parseInt(positionValue);
            selectedValue = position;
            backgroundLayout.setVisibility(View.GONE);
            loadAds();
        }
    };


    /**
     * Creates an empty, uniquely named JPEG file in the app-specific external pictures directory.
     * createTempFile adds its own generated part after the timestamp prefix, so two captures
     * within the same second still get different files. Failures to create the file surface as
     * IOException to the caller.
     */
    private File createImageFile() throws IOException {
        // Create a unique image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        image.getAbsolutePath();
        return image;
    }

    /**
     * Camera path for newer SDKs. It proceeds only when some installed app can handle the capture
     * intent. It then points that app at a FileProvider Uri, so the full-size photo is written to
     * a file that onActivityResult later reads through selectedImageUri.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(this, "Could not create the photo file", Toast.LENGTH_SHORT).show();
            }
            // If the file could not be created, nothing is launched and the toast above is the
            // only feedback. Otherwise the file is exposed through the FileProvider authority,
            // which must match a provider declared for this package.
            if (photoFile != null) {
                // Get the Uri for the photoFile
                selectedImageUri = FileProvider.getUriForFile(this,
                        "com.dalladex.wildanimalphotoeditor.fileProvider",
                        photoFile);
                // Add the Uri to the camera intent so the camera app can save the image there
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
                // The capture result comes back to onActivityResult with CAMERA_REQUEST, not to
                // either registered result callback.
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Static entry point that reaches the private capture method of the given instance; anonymous
     * listeners call it with ownerActivity.
     */
    public static void startCameraCapture(ChooseOption c) {
        c.dispatchTakePictureIntent();
    }

    /**
     * Static pass-through to the private save method; the Done worker thread calls it with
     * ownerActivity and returns the saved directory path.
     */
    public static String saveBitmapToInternal(ChooseOption c, Bitmap b) {
        return c.saveToInternalStorage(b);
    }

    /**
     * Static accessor for the private camera target Uri of the given instance, used by the
     * constructor's result callback.
     */
    public static Uri getSelectedImageUri(ChooseOption ownerActivity2) {
        return ownerActivity2.selectedImageUri;
    }

    // constructor
    public ChooseOption() {
        // register an activity result callback that loads the returned image into the crop view
        registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    // Handles a returned result in two ways depending on SDK level. On KITKAT and
                    // below it decodes either the returned Uri or the small bitmap in the data
                    // extra. On newer levels it ignores the returned Uri and decodes the file at
                    // selectedImageUri, where dispatchTakePictureIntent asked the camera to write.
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        if (resultCode == RESULT_OK) {
                            // Handle the returned Uri
                            Intent data = result.getData();
                            // With no result intent it returns on both paths, even though the
                            // newer path reads only selectedImageUri.
                            if (data == null) {
                                return;
                            }
                            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                                InputStream imageStream = null;
                                Uri uri = data.getData();
                                try {
                                    // take the bitmap from the extras when no Uri is returned
                                    Bitmap bitmap = null;
                                    if (uri == null) {
                                        // Without an output target, a camera app can return only a
                                        // small preview bitmap under the data extra.
                                        bitmap = (Bitmap) data.getExtras().get("data");
                                    } else {
                                        try {
                                            imageStream = getContentResolver().openInputStream(uri);
                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        // decodeStream returns null for a null or undecodable
                                        // stream. resizeImageToNewSize then throws on the null
                                        // bitmap, and the outer catch shows the toast.
                                        bitmap = BitmapFactory.decodeStream(imageStream);
                                    }

                                    imageBitmap = bitmap;


                                    // Get the dimensions of the screen
                                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                    int screenWidthPx = displayMetrics.widthPixels;
                                    int screenHeightPx = displayMetrics.heightPixels;

                                    // Convert 50dp to pixels
                                    int heightInDp = 50;
                                    // Converts 50dp to pixels. At density 2.75 this is 137.5,
                                    // truncated to 137, so a screen 2400 px tall gives a target
                                    // height of 2263.
                                    int heightInPx = (int) (heightInDp * getResources().getDisplayMetrics().density);
                                    // Custom height
                                    int customHeight = screenHeightPx - heightInPx;
                                    // Scales so the whole image fits inside the screen width and
                                    // the reduced height, keeping its aspect ratio.
                                    imageBitmap = resizeImageToNewSize(imageBitmap, screenWidthPx, customHeight);


                                    // A null result, or one 10 pixels or smaller on a side, hides
                                    // the crop screen and shows a toast instead of loading the
                                    // view.
                                    if (imageBitmap == null || imageBitmap.getHeight() <= 10 || imageBitmap.getWidth() <= 10) {
                                        cropLayout.setVisibility(View.INVISIBLE);
                                        Toast.makeText(ChooseOption.this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // now we have bitmap to crop
                                        cropLayout.setVisibility(View.VISIBLE);
                                        cropImageView.getLayoutParams().width = imageBitmap.getWidth();
                                        cropImageView.getLayoutParams().height = imageBitmap.getHeight();
                                        cropImageView.setImageBitmap(imageBitmap);
                                        // The last ratio calls take effect, so the view ends in
                                        // free-size mode with 5:5 stored for the square button.
                                        // Likewise, the parseColor calls below override the
                                        // resource colours set just before them.
                                        cropImageView.setAspectRatio(8, 10);
                                        cropImageView.setFixedAspectRatio(true);
                                        cropImageView.setAspectRatio(5, 5);
                                        cropImageView.setFixedAspectRatio(false);
                                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(ChooseOption.this, "Incompatible image", Toast.LENGTH_SHORT).show();
                                }
                            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
                                InputStream imageStream;
                                // Reads the file the camera wrote rather than anything in the
                                // result intent. With no stored Uri there is nothing to load, so
                                // it returns.
                                Uri uri = getSelectedImageUri(ownerActivity);
                                if (uri == null) {
                                    return;
                                }
                                try {
                                    imageStream = null;
                                    try {
                                        imageStream = getContentResolver().openInputStream(uri);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    // Decodes the full-resolution camera file into memory before
                                    // any scaling takes place.
                                    imageBitmap = BitmapFactory.decodeStream(imageStream);


                                    // Get the dimensions of the screen
                                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                    int screenWidthPx = displayMetrics.widthPixels;
                                    int screenHeightPx = displayMetrics.heightPixels;

                                    // Convert 50dp to pixels
                                    int heightInDp = 50;
                                    int heightInPx = (int) (heightInDp * getResources().getDisplayMetrics().density);
                                    // Custom height
                                    int customHeight = screenHeightPx - heightInPx;
                                    // resize image
                                    try {
                                        // If scaling fails here, only a toast is shown.
                                        // imageBitmap then keeps the unscaled decode, and the size
                                        // check below still decides whether it is displayed.
                                        imageBitmap = resizeImageToNewSize(imageBitmap, screenWidthPx, customHeight);

                                    } catch (Exception e) {
                                        Toast.makeText(ownerActivity, "Incompatible image", Toast.LENGTH_SHORT).show();
                                    }

                                    // Only images larger than 10 pixels on both sides reach the
                                    // crop view. Otherwise the crop screen is left in whatever
                                    // state it was.
                                    if (imageBitmap != null && imageBitmap.getWidth() > 10 && imageBitmap.getHeight() > 10) {
                                        // now we have bitmap to crop
                                        cropLayout.setVisibility(View.VISIBLE);
                                        cropImageView.getLayoutParams().width = imageBitmap.getWidth();
                                        cropImageView.getLayoutParams().height = imageBitmap.getHeight();
                                        cropImageView.setImageBitmap(imageBitmap);
                                        cropImageView.setAspectRatio(5, 5);
                                        cropImageView.setFixedAspectRatio(false);
                                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));


                                        cropImageView.setAspectRatio(5, 5);
                                        cropImageView.setFixedAspectRatio(false);
                                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
                                    }

                                } catch (Exception e) {
                                    Toast.makeText(ownerActivity, "Incompatible image", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                        return;
                    }
                });


    }

    /**
     * Writes the bitmap as a PNG to a fixed file name in the app's private directory and returns
     * the directory path, not the file path. The next screens receive this directory path as
     * image_Uri. Write failures are only logged, and the path is returned either way, so a failed
     * save passes the path of the previous file, if there was one.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        // private app directory "app_WildAnimalPhotoEditor"
        File directory = cw.getDir("WildAnimalPhotoEditor", Context.MODE_PRIVATE);
        // Because the name is fixed, each saved crop overwrites the one before it.
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when compress throws.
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
        super.onBackPressed();
    }

    /**
     * Fills the promotion panel from the fields GetServerImages stored. Picasso loads the image
     * asynchronously and scales it to fit inside the button. It is called from onPostExecute on
     * the main thread.
     */
    public void setImage() {
        // set image
        Picasso.get().load(this.imageUrl).fit().centerInside().into(this.companyImageButton);
        this.imageNameText.setText(this.appName);
        this.descriptionText.setText(this.shortDescription);
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.chooseoption);
        // get screen width
        DisplayMetrics d = getResources().getDisplayMetrics();
        // The screen width in pixels sizes the thumbnail cells built in ArrayButtonsBackgrounds.
        screenWidth = d.widthPixels;
        portraitFramesLayout = findViewById(R.id.portrait_frames_layout);

        companyAdLayout = findViewById(R.id.companyAdLayout);
        adCloseButton = findViewById(R.id.adCloseButton);
        backgroundNameText = findViewById(R.id.bgnametext);

        adCloseButton.setColorFilter(Color.BLACK);
        installButton = findViewById(R.id.installButton);
        companyImageButton = findViewById(R.id.companyImage);
        imageNameText = findViewById(R.id.imageName);
        backgroundLayout = findViewById(R.id.bglayout);
        framesScrollView = findViewById(R.id.frames_scrollview);
        descriptionText = findViewById(R.id.descriptionText);


        frameDialogLayout = findViewById(R.id.rel_frame_Dialog);
        chooseImageLayout = findViewById(R.id.animationChooseImage);
        cameraFramesButton = findViewById(R.id.camera_frames);
        galleryFramesButton = findViewById(R.id.gallery_frames);

        cancelFrameButton = findViewById(R.id.cancel_lay_frame);


        cancelFrameButton.setColorFilter(Color.BLACK);


        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);
        wildFramesButton = findViewById(R.id.wild_frames);
        petFramesButton = findViewById(R.id.pet_frames);
        portraitFramesButton = findViewById(R.id.portrait_frames);
        // One Animation instance is started on all five buttons, so they pulse in step.
        this.heartPulseAnimation = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        galleryButton.startAnimation(heartPulseAnimation);
        cameraButton.startAnimation(heartPulseAnimation);
        wildFramesButton.startAnimation(heartPulseAnimation);
        petFramesButton.startAnimation(heartPulseAnimation);
        portraitFramesButton.startAnimation(heartPulseAnimation);
        // The launching intent must carry cat_name; the equals calls below and in the back handler
        // are made on this value.
        category = getIntent().getStringExtra("cat_name");
        // In the frames category the pet, wild and portrait frame buttons are shown and camera and
        // gallery are hidden. Every other category shows camera and gallery and hides the frame
        // buttons.
        if (category.equals("frames")) {
            findViewById(R.id.camera_layout).setVisibility(View.GONE);
            findViewById(R.id.gallery_layout).setVisibility(View.GONE);
            findViewById(R.id.pet_frames_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.wild_frames_layout).setVisibility(View.VISIBLE);

            portraitFramesLayout.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.camera_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.gallery_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.pet_frames_layout).setVisibility(View.GONE);
            findViewById(R.id.wild_frames_layout).setVisibility(View.GONE);
            portraitFramesLayout.setVisibility(View.GONE);
        }
        // Only the frames category loads ads immediately. Other categories wait until a thumbnail
        // is tapped, through frameClickListener.
        if (category.equals("frames")) {
            loadAds();
        } else {
            // A ScrollView accepts only one direct child, and ArrayButtonsBackgrounds adds a new
            // one, so the old content is removed first.
            framesScrollView.removeAllViews();
            String imagePrefix = "frame";
            int frameCount = 33;
            // By default the grid has 33 thumbnails named frame1 to frame33. The bg category
            // switches to 12 thumbnails named bg_1 to bg_12 and sets the title text. Other values
            // keep the defaults.
            switch (category) {
                case "bg":
                    backgroundNameText.setText("Forest Scenery");
                    imagePrefix = "bg_";
                    frameCount = 12;
            }
            ArrayButtonsBackgrounds(frameCount, imagePrefix);
            backgroundLayout.setVisibility(View.VISIBLE);
        }
        // Back closes one layer per press. First the frame dialog, then the crop screen. Outside
        // the frames category the thumbnail grid is brought back next. Only after that does back
        // show the promotion panel, if apkId is known, or finish the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            public final void handleOnBackPressed() {
                if (ChooseOption.this.category.equals("frames")) {
                    // Each back press and in-app tap resets the application-wide
                    // MyApplicationClass.mIntersterialAd_showing flag. The camera and gallery
                    // buttons set it to true instead.
                    MyApplicationClass.mIntersterialAd_showing = false;
                    if (ChooseOption.this.frameDialogLayout.getVisibility() == View.VISIBLE) {
                        ChooseOption.this.chooseImageLayout.startAnimation(AnimationUtils.loadAnimation(ChooseOption.this, R.anim.bottom_down));
                        // Hiding the dialog after 200 ms gives the bottom_down animation time to
                        // play before the dialog disappears.
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frameDialogLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 200);
                    } else {
                        if (ChooseOption.this.cropLayout.getVisibility() == View.VISIBLE) {
                            ChooseOption.this.cropLayout.setVisibility(View.INVISIBLE);
                        } else {
                            // apkId is set only when the promotion fetch succeeded. In that case
                            // the panel is shown instead of leaving, and its install or close
                            // button finishes the activity.
                            if (ChooseOption.this.apkId != null) {
                                ChooseOption.this.companyAdLayout.setVisibility(View.VISIBLE);
                            } else {
                                finish();
                            }
                        }
                    }
                } else {
                    MyApplicationClass.mIntersterialAd_showing = false;
                    if (ChooseOption.this.frameDialogLayout.getVisibility() == View.VISIBLE) {
                        ChooseOption.this.chooseImageLayout.startAnimation(AnimationUtils.loadAnimation(ChooseOption.this, R.anim.bottom_down));
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                frameDialogLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 200);
                    } else {
                        if (ChooseOption.this.cropLayout.getVisibility() == View.VISIBLE) {
                            ChooseOption.this.cropLayout.setVisibility(View.INVISIBLE);
                        } else {
                            // In non-frames categories, a thumbnail tap hides the grid. Pressing
                            // back shows it again before the activity can exit.
                            if (ChooseOption.this.backgroundLayout.getVisibility() == View.INVISIBLE || ChooseOption.this.backgroundLayout.getVisibility() == View.GONE) {
                                ChooseOption.this.backgroundLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (ChooseOption.this.apkId != null) {
                                    ChooseOption.this.companyAdLayout.setVisibility(View.VISIBLE);
                                } else {
                                    finish();
                                }
                            }
                        }
                    }
                }


            }
        });
        // KITKAT and below use the plain capture intent, whose result carries the image. Newer
        // versions go through dispatchTakePictureIntent, which gives the camera a file to write
        // to.
        cameraButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = true;
                if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                    Camera();
                } else {
                    // Call the function to start the camera capture intent
                    startCameraCapture(ownerActivity);
                }
            }
        });
        cameraFramesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = true;
                if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                    Camera();
                } else {

                    // Call the function to start the camera capture intent
                    startCameraCapture(ownerActivity);
                }
            }
        });
        // The gallery buttons in the frame dialog and on the main screen both go through
        // openGallery and imagePickerLauncher.
        galleryFramesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = true;
                openGallery(v);
            }
        });
        // Slides the choose-image panel down and hides the frame dialog 200 ms later, the same way
        // as the back handler.
        cancelFrameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = false;
                ChooseOption.this.chooseImageLayout.startAnimation(AnimationUtils.loadAnimation(ChooseOption.this, R.anim.bottom_down));
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        frameDialogLayout.setVisibility(View.INVISIBLE);
                    }
                }, 200);
            }
        });
        // The frame buttons start SelectFramesActivity directly with the current imagePath, which
        // is null unless a crop was saved earlier in this activity. REORDER_TO_FRONT brings an
        // existing instance of that activity forward instead of stacking a new one.
        petFramesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = false;
                Intent i = new Intent(ChooseOption.this, SelectFramesActivity.class);
                i.putExtra("cat_name", "pet_frames");
                i.putExtra("image_Uri", ChooseOption.this.imagePath);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ChooseOption.this.startActivity(i);
            }
        });
        wildFramesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = false;
                // Only the wild frames button rewrites category, here to frames. The Done and
                // ad-dismissal routing read that value later.
                ChooseOption.this.category = "frames";
                Intent i = new Intent(ChooseOption.this, SelectFramesActivity.class);
                i.putExtra("cat_name", ChooseOption.this.category);
                i.putExtra("image_Uri", ChooseOption.this.imagePath);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ChooseOption.this.startActivity(i);
            }
        });
        portraitFramesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = false;
                Intent i = new Intent(ChooseOption.this, SelectFramesActivity.class);
                i.putExtra("image_Uri", ChooseOption.this.imagePath);
                i.putExtra("cat_name", "portrait_frames");
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ChooseOption.this.startActivity(i);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = true;
                openGallery(v);
            }
        });
        // Fetches the promotion JSON on a background thread; setImage runs when the task finishes.
        new GetServerImages().execute(new Void[0]);

        // The crop screen and crop view are looked up here, and the crop screen starts hidden
        // until an image is loaded.
        this.cropLayout = findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.INVISIBLE);
        this.cropImageView = findViewById(R.id.CropImageView);
        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
        // The free-size and square buttons are mutually exclusive. The active one gets the
        // highlight colour and the other becomes fully transparent, since an alpha of 00 means
        // transparent.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = false;
                cropImageView.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
            }
        });
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = false;
                // Fixing the ratio applies the 5:5 ratio stored when the image was loaded, which
                // gives a square crop box.
                cropImageView.setFixedAspectRatio(true);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#26C6DA"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }
        });
        // Highlights the button, then 100 ms later rotates the image by 90 degrees and clears the
        // highlight, so the tap gives visible feedback.
        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = false;
                findViewById(R.id.rotate).setBackgroundColor(Color.parseColor("#26C6DA"));
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChooseOption.this.cropImageView.rotateImage(90);
                        findViewById(R.id.rotate).setBackgroundColor(Color.parseColor("#00ffffff"));
                    }
                }, 100);
            }
        });
        // Crops on the main thread, hands the cropped bitmap to Glide, and then saves it on a
        // single-use worker thread. Navigation waits for the runOnUiThread block posted after the
        // save, so imagePath is already set when the next screen's intent is built.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplicationClass.mIntersterialAd_showing = false;
                progressDialog = ProgressDialog.show(ChooseOption.this, "Please wait", "Image is processing");
                findViewById(R.id.done).setBackgroundColor(Color.parseColor("#26C6DA"));
                // getCroppedImage produces a Bitmap that Glide accepts as its model.
                // onResourceReady then delivers the bitmap on the main thread.
                Glide.with(ChooseOption.this).asBitmap().load(cropImageView.getCroppedImage()).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Each Done tap creates its own single-thread executor, so the PNG write
                        // stays off the main thread. The UI block shuts it down once its only task
                        // has run.
                        ExecutorService imageSaveExecutor = Executors.newSingleThreadExecutor();
                        imageSaveExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // imagePath is assigned on the worker thread and read only inside
                                // the runOnUiThread block posted after this assignment.
                                imagePath = saveBitmapToInternal(ownerActivity, resource);
                                // make change in UI

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageSaveExecutor.shutdown();
                                        // The next screen starts here when no interstitial is
                                        // loaded, or when one was already dismissed since the last
                                        // onResume. Otherwise the ad is shown, and its dismissal
                                        // callback in loadAdmobFullScreenAd starts the screen
                                        // instead.
                                        if (interstitialAd == null || !canShowAd) {
                                            // Nothing is started when another app's task is in
                                            // front.
                                            if (!isApplicationSentToBackground(ownerActivity)) {
                                                Intent intent;
                                                // pet_frames and frames go to SelectFramesActivity.
                                                // bg and backgrounds go to EchoCropActivity along
                                                // with the tapped thumbnail index. portrait_frames
                                                // goes to SelectFramesActivity. Any other category
                                                // starts nothing.
                                                switch (category) {
                                                    case "pet_frames":
                                                    case "frames":

                                                        intent = new Intent(ownerActivity, SelectFramesActivity.class);
                                                        intent.putExtra("cat_name", category);
                                                        intent.putExtra("image_Uri", imagePath);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                                                        startActivity(intent);
                                                        break;
                                                    case "bg":
                                                    case "backgrounds":
                                                        Intent intent1 = new Intent(ownerActivity, EchoCropActivity.class);
                                                        intent1.putExtra("image_Uri", imagePath);
                                                        intent1.putExtra("value", selectedValue);
                                                        intent1.putExtra("cat_name", category);
                                                        intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivity(intent1);
                                                        break;
                                                    case "portrait_frames":
                                                        intent = new Intent(ownerActivity, SelectFramesActivity.class);
                                                        intent.putExtra("image_Uri", imagePath);
                                                        intent.putExtra("cat_name", category);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                        startActivity(intent);
                                                        break;
                                                }
                                            }
                                        } else if (!isApplicationSentToBackground(ownerActivity)) {
                                            interstitialAd.show(ownerActivity);
                                        }
                                        // These lines run on both branches, so the crop screen is
                                        // hidden and the progress dialog dismissed whether or not
                                        // an ad is shown.
                                        cropLayout.setVisibility(View.INVISIBLE);
                                        findViewById(R.id.done).setBackgroundColor(Color.parseColor("#00ffffff"));
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                });
            }
        });
        // Opens the store listing for apkId through a VIEW intent and then finishes this activity.
        installButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + ChooseOption.this.apkId);
                ChooseOption.this.startActivity(new Intent("android.intent.action.VIEW", uri));
                finish();
            }
        });
        // Closing the promotion panel hides it and finishes the activity.
        adCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChooseOption.this.companyAdLayout.setVisibility(View.INVISIBLE);
                finish();
            }
        });
    }

    /**
     * Checks the top task through getRunningTasks(1). It reports background only when that task's
     * top activity belongs to another package. An empty list, or any exception such as a null
     * topActivity, counts as foreground.
     */
    public boolean isApplicationSentToBackground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                // The application is in the background
                return true;
            }
        } catch (Exception e) {
        }
        // The application is in the foreground
        return false;
    }

    /**
     * Scans every network the connectivity service reports and returns TRUE at the first one in
     * CONNECTED state. A missing service or a null array gives FALSE.
     */
    public Boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return Boolean.TRUE;
                    }
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Builds a vertical list of rows with two thumbnails per row and puts it in framesScrollView.
     * With 12 thumbnails the loop runs for i = 0, 2, ..., 10 and makes 6 full rows. An odd count
     * such as 33 leaves one thumbnail in the last row, because the second slot is guarded by i + 1
     * < frameCounts.
     */
    public void ArrayButtonsBackgrounds(int frameCounts, String imageName) {
        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setPadding(10, 5, 10, 5);

        // The array gets one slot per thumbnail, so each button's array index equals its tag and
        // view id.
        frameButtons = new ImageButton[frameCounts];
        for (int i = 0; i < frameCounts; i += 2) {
            LinearLayout frameLayout = new LinearLayout(getApplicationContext());
            frameLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Each cell is half the screen wide and a third of it tall; on a 1080 px screen that
            // is 540 by 360.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 2, screenWidth / 3);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(150, 150);

            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            View.OnClickListener onClickListener = frameClickListener;
            if (i <= frameCounts) {
                RelativeLayout relativeLayout1 = new RelativeLayout(this);
                relativeLayout1.setLayoutParams(layoutParams);
                relativeLayout1.setBackgroundColor(Color.TRANSPARENT);
                this.frameButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                this.frameButtons[i].setLayoutParams(layoutParams);
                this.frameButtons[i].setScaleType(ImageView.ScaleType.FIT_XY);
                this.frameButtons[i].setBackgroundColor(Color.TRANSPARENT);
                // The tag holds the zero-based index that frameClickListener parses back. The
                // drawable name uses the one-based i + 1, so tag 0 shows imageName followed by 1.
                this.frameButtons[i].setTag(Integer.valueOf(i));
                this.frameButtons[i].setId(i);
                this.frameButtons[i].setPadding(0, 5, 10, 5);
                // getIdentifier looks the drawable up by name at runtime and returns 0 when no
                // drawable has that name.
                this.resourceId = getApplicationContext().getResources().getIdentifier(imageName + (i + 1), "drawable", this.getApplicationContext().getPackageName());
                // Glide decodes the drawable within a square half the screen wide, and FIT_XY then
                // stretches it to fill the cell.
                Glide.with(getApplicationContext()).load(this.resourceId).override(screenWidth / 2, screenWidth / 2).into(this.frameButtons[i]);
                this.frameButtons[i].setOnClickListener(onClickListener);

                relativeLayout1.addView(this.frameButtons[i]);

                frameLayout.addView(relativeLayout1);

            }
            // Fills the right-hand cell with the next index. It is skipped only on the last row of
            // an odd count.
            if (i + 1 < frameCounts) {
                RelativeLayout relativeLayout1 = new RelativeLayout(this);
                relativeLayout1.setLayoutParams(layoutParams);
                relativeLayout1.setBackgroundColor(Color.TRANSPARENT);
                this.frameButtons[i + 1] = new ImageButton(getApplicationContext().getApplicationContext());
                this.frameButtons[i + 1].setLayoutParams(layoutParams);
                this.frameButtons[i + 1].setScaleType(ImageView.ScaleType.FIT_XY);
                this.frameButtons[i + 1].setBackgroundColor(Color.TRANSPARENT);
                this.frameButtons[i + 1].setTag(Integer.valueOf(i + 1));
                this.frameButtons[i + 1].setId(i + 1);
                this.frameButtons[i + 1].setPadding(0, 5, 10, 5);
                this.resourceId = getApplicationContext().getResources().getIdentifier(imageName + (i + 2), "drawable", this.getApplicationContext().getPackageName());
                Glide.with(getApplicationContext()).load(this.resourceId).override(screenWidth / 2, screenWidth / 2).into(this.frameButtons[i + 1]);
                this.frameButtons[i + 1].setOnClickListener(onClickListener);

                relativeLayout1.addView(this.frameButtons[i + 1]);
                frameLayout.addView(relativeLayout1);

            }
            linearLayout.addView(frameLayout);

        }

        // Adds the finished list as the scroll view's single child and scrolls to the top, so the
        // first row is visible.
        this.framesScrollView.addView(linearLayout);
        framesScrollView.fullScroll(ScrollView.FOCUS_UP);
        this.framesScrollView.smoothScrollTo(0, 0);
    }

    /**
     * Requests one native ad using the unit id from resources. When it loads, the previous ad is
     * destroyed, the ad_app_install layout is inflated, and both are handed to
     * PopulateUnifiedNativeAdView before the view is swapped into fl_adplaceholder. Load failures
     * are ignored.
     */
    public void AdmobNativeAddLoad() {
        new AdLoader.Builder(this, this.getResources().getString(R.string.mainscreennativead)).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Destroying the previous ad before replacing the reference releases it. onDestroy
                // does the same for the last one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);

                NativeAdView adView = (NativeAdView) ownerActivity.getLayoutInflater().inflate(R.layout.ad_app_install, null);
                // If the layout has no placeholder, the new ad stays in nativeAd but is not shown.
                if (nativeAd == null || frameLayout == null) {
                    return;
                }
                new PopulateUnifiedNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .build()).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Older capture path with no output file. The result intent carries the image, which the
     * KITKAT branch of onActivityResult reads.
     */
    public void Camera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Deletes the app's cache directory, its contents first, and ignores any error.
     */
    public void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception ignored) {

        }
    }

    /**
     * Deletes depth-first, removing each child before its parent. The first failure stops the walk
     * and returns false, leaving the remaining entries in place. A null path, or one that is
     * neither a file nor a directory, returns false.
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
     * Asks the runtime to run pending finalizers and collect garbage. These are requests that the
     * runtime may postpone.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Loads an interstitial and stores it in interstitialAd for the Done handler. The content
     * callback attached here starts the next screen when the ad is dismissed, then requests a
     * fresh ad for the next Done tap.
     */
    public void loadAdmobFullScreenAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(ownerActivity, this.getResources().getString(R.string.fullscreenad), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd1) {
                        interstitialAd = interstitialAd1;
                        interstitialAd1.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Once an ad has been dismissed, later Done taps navigate
                                // directly, until onResume sets the flag back to true.
                                canShowAd = false;
                                if (!isApplicationSentToBackground(ownerActivity)) {
                                    Intent intent;
                                    // Uses the same routing as the Done handler, but without
                                    // REORDER_TO_FRONT.
                                    switch (category) {
                                        case "pet_frames":
                                        case "frames":
                                            intent = new Intent(ownerActivity, SelectFramesActivity.class);
                                            intent.putExtra("image_Uri", imagePath);
                                            intent.putExtra("cat_name", category);
                                            startActivity(intent);
                                            break;
                                        case "bg":
                                        case "backgrounds":
                                            Intent intent1 = new Intent(ownerActivity, EchoCropActivity.class);
                                            intent1.putExtra("image_Uri", imagePath);
                                            intent1.putExtra("cat_name", category);
                                            intent1.putExtra("value", selectedValue);
                                            startActivity(intent1);
                                            break;
                                        case "portrait_frames":
                                            intent = new Intent(ownerActivity, SelectFramesActivity.class);
                                            intent.putExtra("image_Uri", imagePath);
                                            intent.putExtra("cat_name", category);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                                loadAdmobFullScreenAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show: move on as after a dismissal.
                                interstitialAd = null;
                                // Because interstitialAd is cleared first, a later Done tap also
                                // navigates directly instead of trying to show it again.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        interstitialAd = null;
                        // A failed load turns the ad off until the next onResume and immediately
                        // requests another. Each failure starts a new request.
                        canShowAd = false;
                        loadAdmobFullScreenAd();
                    }
                });
    }

    /**
     * Ads load only on a connected network with stored consent. If the consent preferences are not
     * set up yet, AdmobConsent is constructed instead and nothing loads on this call. Consent
     * stored as false, or a missing key, also loads nothing.
     */
    public void loadAds() {

        // The banner view is looked up here, on each call, and onDestroy destroys it.
        this.bannerAdView = findViewById(R.id.bannerAd);
        if (isConnectingToInternet()) {
            if (AdmobConsent.sharedPreferences_consent != null) {
                if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                    AdRequest adRequests = new AdRequest.Builder().build();
                    bannerAdView.loadAd(adRequests);
                    loadAdmobFullScreenAd();
                    AdmobNativeAddLoad();
                }
            } else {
                new AdmobConsent(ChooseOption.this);
            }
        }
    }

    /**
     * Handles only successful camera captures with CAMERA_REQUEST; gallery picks come through
     * imagePickerLauncher instead. It uses the same KITKAT split as the launch. The older path
     * reads the result intent, and the newer path reads the file at selectedImageUri, which
     * onRestoreInstanceState brings back if the activity was recreated while the camera was open.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
                final Uri uri = data.getData();
                try {
                    InputStream imageStream = null;
                    // take the bitmap from the extras when no Uri is returned
                    if (uri == null) {
                        // Without an output target, the capture result carries only a small bitmap
                        // under the data extra.
                        imageBitmap = (Bitmap) data.getExtras().get("data");
                    } else {
                        try {
                            imageStream = this.getContentResolver().openInputStream(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        imageBitmap = BitmapFactory.decodeStream(imageStream);
                        // Closes the stream once decoding is done. A decode failure leaves
                        // imageBitmap null, and the resize then throws into the catch below.
                        if (imageStream != null) {
                            imageStream.close();
                        }
                    }



                    // Get the dimensions of the screen
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int screenWidthPx = displayMetrics.widthPixels;
                    int screenHeightPx = displayMetrics.heightPixels;

                    // Convert 50dp to pixels
                    int heightInDp = 50;
                    // Converts 50dp to pixels, truncating. At density 3.0 this is 150, so a 2340
                    // px tall screen leaves 2190 for the image.
                    int heightInPx = (int) (heightInDp * getResources().getDisplayMetrics().density);
                    // Custom height
                    int customHeight = screenHeightPx - heightInPx;
                    imageBitmap = resizeImageToNewSize(imageBitmap, screenWidthPx, customHeight);


                    // A null result, or one 10 pixels or smaller on a side, hides the crop screen
                    // and shows a toast.
                    if (imageBitmap == null || imageBitmap.getHeight() <= 10 || imageBitmap.getWidth() <= 10) {
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(ChooseOption.this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                    } else {
                        // now we have bitmap to crop
                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = imageBitmap.getWidth();
                        cropImageView.getLayoutParams().height = imageBitmap.getHeight();
                        cropImageView.setImageBitmap(imageBitmap);
                        // The last ratio and colour calls win, so the crop starts in free-size
                        // mode with 5:5 stored for the square button.
                        cropImageView.setAspectRatio(8, 10);
                        cropImageView.setFixedAspectRatio(true);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
                // the camera wrote the photo to selectedImageUri

                final Uri uri = selectedImageUri;
                // Returns without any feedback if no camera target was recorded.
                if (uri == null) {
                    return;
                }

                try {
                    InputStream imageStream = null;
                    try {
                        imageStream = this.getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Decodes the full-resolution camera file before scaling it down to the
                    // screen.
                    imageBitmap = BitmapFactory.decodeStream(imageStream);
                    if (imageStream != null) {
                        imageStream.close();
                    }


                    // Get the dimensions of the screen
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int screenWidthPx = displayMetrics.widthPixels;
                    int screenHeightPx = displayMetrics.heightPixels;

                    // Convert 50dp to pixels
                    int heightInDp = 50;
                    int heightInPx = (int) (heightInDp * getResources().getDisplayMetrics().density);
                    // Custom height
                    int customHeight = screenHeightPx - heightInPx;
                    // resize image
                    try {
                        // If scaling fails, a toast is shown and the unscaled decode stays in
                        // imageBitmap. The size check below still applies to it.
                        imageBitmap = resizeImageToNewSize(imageBitmap, screenWidthPx, customHeight);

                    } catch (Exception e) {
                        Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                    }

                    if (imageBitmap != null && imageBitmap.getWidth() > 10 && imageBitmap.getHeight() > 10) {
                        // now we have bitmap to crop
                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = imageBitmap.getWidth();
                        cropImageView.getLayoutParams().height = imageBitmap.getHeight();
                        cropImageView.setImageBitmap(imageBitmap);
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));


                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);
                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                        findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00FFFFFF"));
                        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#26C6DA"));
                    }

                } catch (Exception e) {
                    Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Releases resources in order: it recycles the bitmap, destroys the native and banner ads,
     * drops the interstitial, empties the root layout, then clears the cache directory and
     * requests a collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageBitmap != null) {
            // After recycle the bitmap's pixels are gone, so the reference is cleared to keep
            // anything from using it again.
            imageBitmap.recycle();
            imageBitmap = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        interstitialAd = null;
        RelativeLayout relativeLayout = findViewById(R.id.chooseLay);
        relativeLayout.removeAllViews();
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        // Removes the whole cache directory each time this activity is destroyed.
        deleteCache(this);
        freeMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restores the camera target Uri, category and thumbnail index saved in
        // onSaveInstanceState. A camera result that arrives after recreation can then still find
        // its file and routing.
        selectedImageUri = bundle.getParcelable("picUri");
        category = bundle.getString("valcat");
        selectedValue = bundle.getInt("value", 0);
    }

    @Override
    public void onResume() {
        // Turns the interstitial back on each time the screen returns, including when the user
        // comes back from the next screen.
        canShowAd = true;
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves exactly the three values onRestoreInstanceState reads back, under the same keys.
        bundle.putParcelable("picUri", selectedImageUri);
        bundle.putString("valcat", category);
        bundle.putInt("value", selectedValue);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Asks for any image type through GET_CONTENT, with the LOCAL_ONLY extra limiting the picker
     * to content already on the device. The result arrives in imagePickerLauncher's callback.
     */
    public void openGallery(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("android.intent.extra.LOCAL_ONLY", true);

        // Launch the picker and pass in the callback
        imagePickerLauncher.launch(intent);
    }

    /**
     * Scales to fit inside newWidth by newHeight while keeping the aspect ratio, using the smaller
     * of the two scale factors. A 4000x3000 photo into 1080x2263 gives factors 0.27 and about
     * 0.754, so 0.27 wins and the result is 1080x810. Smaller images are scaled up the same way,
     * so 500x500 becomes 1080x1080. A null bm throws.
     */
    public Bitmap resizeImageToNewSize(Bitmap bm, int newWidth, int newHeight) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        if (height != newHeight || width != newWidth) {
            float scale = ((float) newWidth) / ((float) width);
            float scaleHeight = ((float) newHeight) / ((float) height);
            // When the width factor is not smaller, the height factor is used, so the tighter
            // bound always decides.
            if (!(scale < scaleHeight)) {
                scale = scaleHeight;
            }

            // The float-to-int casts truncate, so a dimension can come out one pixel short of the
            // exact product.
            newHeight = (int) (((float) height) * scale);
            newWidth = (int) (((float) width) * scale);
        }

        // Scale the image, keeping its aspect ratio
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * Fetches the promotion JSON on a background thread and copies its fields into the activity.
     * onPostExecute then shows them through setImage on the main thread.
     */
    public class GetServerImages extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void[] params) {
            JSONObject json;
            HttpHandler sh = new HttpHandler();
            // A null response skips parsing and leaves the promotion fields null, so back finishes
            // directly.
            String jsonStr = sh.makeServiceCall(ChooseOption.this.serverUrl);
            if (jsonStr != null) {
                try {
                    json = new JSONObject(jsonStr);
                    try {
                        if (json != null) {
                            for (int i = 0; i < json.length(); i++) {
                                // Every key is read from the top-level object. A missing key
                                // throws JSONException and stops reading, leaving the later fields
                                // unset.
                                ChooseOption.this.imageUrl = json.getString("imageurl");
                                ChooseOption.this.apkId = json.getString("apkid");
                                ChooseOption.this.appName = json.getString("appname");
                                // The rating key must also be present. If it is absent, the read
                                // throws before shortDescription is set.
                                json.getString("rating");
                                ChooseOption.this.shortDescription = json.getString("short_description");
                            }
                        }
                    } catch (JSONException e) {
                        return null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // setImage runs even after a failed fetch, and any exception it throws is swallowed
            // here.
            try {
                ChooseOption.this.setImage();
            } catch (Exception e) {
            }

            super.onPostExecute(result);
        }
    }
}

/*
 * Drives the app's home screen: three pulsing category buttons open ChooseOption with a category
 * name, a grid of up to 15 app tiles is filled from a JSON feed, and the back key toggles an exit
 * panel. A single-thread executor runs the consent step and shows or hides the privacy-options
 * button. Once a stored consent flag is true, it initializes Mobile Ads and, on the UI thread,
 * loads a fullscreen ad and two native ads. Network work runs on plain threads or AsyncTasks, and
 * results come back through runOnUiThread or onPostExecute before any view is touched. Storage
 * permissions are requested below API 33 and checked again before a category opens, and onDestroy
 * releases the ads, the last tile bitmap and the cache directory.
 */
package com.dalladex.wildanimalphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends Activity
{
    /**
     * Request code for the write-storage prompt; onRequestPermissionsResult has a case only for
     * this code.
     */
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    /**
     * Request code for the read-storage prompt; no case in onRequestPermissionsResult matches it,
     * so its result gets no response.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Bitmap most recently placed on a tile by GetImageClass; each finished tile overwrites it,
     * and onDestroy recycles whichever one it holds at that point.
     */
    public Bitmap currentBitmap;
    public ImageButton backgroundsButton;
    public ImageButton bgButton;
    public ImageButton framesButton;
    public ImageButton privacyConsentButton;
    public RelativeLayout exitLayout;
    public RelativeLayout gifLayout;
    /**
     * Category name sent to ChooseOption as the cat_name extra, set in nextActivity from the
     * tapped view's id; an unmatched id keeps the previous value.
     */
    public String selectedCategory;
    private GifImageView load_images_gif;
    /**
     * Display size in pixels, read near the end of onCreate; GetImageClass fits tile images into a
     * third of each dimension.
     */
    public int screenWidth;
    public int screenHeight;
    public Button blankButton;
    /**
     * Native ad shown in fl_adplaceholder; the previous one is destroyed on each new load, and
     * onDestroy destroys the last.
     */
    public NativeAd mainNativeAd;
    /**
     * Native ad shown in fl_adplaceholder1, replaced and destroyed on the same pattern as
     * mainNativeAd.
     */
    public NativeAd shareNativeAd;
    /**
     * Loader for the second native ad, assigned on a worker thread in AdmobNativeAddLoad1;
     * AdmobNativeAddLoad uses its own local loader instead.
     */
    public AdLoader adLoader;
    public Animation heartPulseAnimation;
    public CardView mainAdCard;
    public CardView secondAdCard;
    public CardView thirdAdCard;
    public Snackbar snackbar;

    /**
     * Built in the constructor from the promo server base: the JSON feed for the tile grid and the
     * XML file for the exit-ad list.
     */
    public final String firstScreenAdUrl;
    public final String exitAdUrl;

    /**
     * Parallel arrays filled by parseUrl from the exit-ad XML, one slot per application element in
     * document order.
     */
    public String[] appIds;
    public String[] appNames;
    public String[] imageUrls;
    /**
     * Parallel lists for the tile grid: index i of each holds the image URL, name and package id
     * of tile i, and all three are replaced together on the UI thread by LoadIMages1.
     */
    public final ArrayList imageUrlList;
    public final ArrayList appNameList;
    public final ArrayList appIdList;
    /**
     * Application elements from the most recent successful exit-ad parse; null until one succeeds.
     */
    public NodeList applicationNodes;

    /**
     * Builds both feed URLs from MyApplicationClass.promoServer(), starts the three tile lists
     * empty and leaves the XML results null.
     */
    public MainActivity()
    {
        firstScreenAdUrl = MyApplicationClass.promoServer() + "/FirstScreenAd.json";
        exitAdUrl = MyApplicationClass.promoServer() + "/ads/exitad_new.xml";
        appIds = null;
        appNames = null;
        imageUrls = null;
        imageUrlList = new ArrayList();
        appNameList = new ArrayList();
        appIdList = new ArrayList();
        applicationNodes = null;
    }


    /**
     * Loads the second native ad into fl_adplaceholder1 by delegating to AdmobNativeAddLoad1;
     * onCreate calls it only after consent is stored.
     */
    private void showNativeAd_exit()
    {
        AdmobNativeAddLoad1();
    }

    /**
     * Returns true when write access is already granted or the device runs below API 23, where
     * grants come at install. Otherwise it starts the runtime prompt and returns false, so callers
     * learn the outcome only from onRequestPermissionsResult or a later call.
     */
    private boolean checkPermissionWriteExtStorage(int requestCode)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
        return false;
    }

    /**
     * Same pattern as the write check, for read access: true when granted or below API 23, else it
     * starts the prompt and returns false.
     */
    private boolean checkPermissionReadExtStorage(int requestCode)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        }
        return false;
    }


    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // requestWindowFeature must be called before content is added, or the framework throws, so
        // removing the title comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Resets the interstitial flag kept in MyApplicationClass each time this screen is
        // created.
        MyApplicationClass.mIntersterialAd_showing = false;

        backgroundsButton     = findViewById(R.id.backgrounds);
        bgButton            = findViewById(R.id.bg);
        exitLayout          = findViewById(R.id.exitLayout);
        framesButton          = findViewById(R.id.frames_lay);
        privacyConsentButton    = findViewById(R.id.privacyconsent);
        mainAdCard          = findViewById(R.id.card_view);
        secondAdCard            = findViewById(R.id.card_view1);
        thirdAdCard            = findViewById(R.id.card_view2);
        // Only the first ad card can show at start; the second and third are hidden here.
        secondAdCard.setVisibility(View.GONE);
        thirdAdCard.setVisibility(View.GONE);
        // The consent check runs on a one-off executor; shutdown below lets the submitted task
        // finish, then ends the thread and refuses new work.
        ExecutorService service = Executors.newSingleThreadExecutor();
        final MainActivity activity = MainActivity.this;
        service.execute(new Runnable() {
            @Override
            public void run() {
                // The lines below read the static AdmobConsent fields consentInformation and
                // sharedPreferences_consent after this constructor has run on the worker thread.
                new AdmobConsent(activity);
                if (AdmobConsent.consentInformation != null) {
                    // Visibility changes are posted to the UI thread because this block runs on
                    // the executor thread, not the main one.
                    if (isPrivacyOptionsRequired()) {
                        activity.invalidateOptionsMenu();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                privacyConsentButton.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                privacyConsentButton.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                // Ads start only when the stored consent flag is true; with no stored value it
                // defaults to false, and nothing is initialized or loaded.
                if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                    MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            // Initialization complete.
                        }
                    });
                    // The fullscreen ad and both native ads are created on the UI thread right
                    // after initialize is called, not inside its completion callback.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            privacyConsentButton.setVisibility(View.GONE);
                            new FullscreenAd(activity);
                            AdmobNativeAddLoad();
                            activity.showNativeAd_exit();
                        }
                    });
                }
            }
        });
        service.shutdown();

        // The privacy options form needs a network, so offline taps only show a toast; errors
        // returned by the form are ignored.
        privacyConsentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.isConnectingToInternet()) {
                    UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
                    });
                } else {
                    Toast.makeText(activity, "Please connect to the Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        activity.getSharedPreferences("com.dalladex.wildanimalphotoeditor", MODE_PRIVATE);
        // Installs a VM policy with no detections enabled, which replaces any earlier VM policy,
        // so VM-level StrictMode checks such as file URI exposure report nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // One Animation instance drives all three category buttons, so they pulse in step.
        heartPulseAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.heartpulseanimation);
        backgroundsButton.startAnimation(heartPulseAnimation);
        bgButton.startAnimation(heartPulseAnimation);
        framesButton.startAnimation(heartPulseAnimation);

        // From API 33 on, these legacy storage permissions are not requested; below it, both
        // prompts start at launch, one after the other.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
            checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        }

        // The tile feed and the exit-ad XML are fetched only when some network reports connected;
        // onWindowFocusChanged fetches both again later.
        if (isConnectingToInternet())
        {
            LoadIMages1();
            parseUrl();
        }


        ((Button) findViewById(R.id.exit)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finishes this activity and every activity below it in the task, then runs the
                // framework's back behaviour directly, skipping this class's onBackPressed, which
                // only toggles the exit panel.
                MainActivity.this.finish();
                MainActivity.this.finishAffinity();
                MainActivity.this.callSuperBackPressed();

            }
        });

        ((Button) findViewById(R.id.notnow)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The not-now button hides the exit panel and leaves the app running.
                exitLayout.setVisibility(View.GONE);
            }
        });

        // Container for the loading GIF; GetImageClass sets its height to zero when a tile image
        // finishes.
        gifLayout = findViewById(R.id.gif);
        load_images_gif = findViewById(R.id.gifimage);
        load_images_gif.setImageResource(R.drawable.gif_image);
        // Screen size is read after the network loads above have started. Tile resizing runs in
        // posted UI-thread work, which can only run after onCreate returns, so these values are
        // set by then.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        blankButton=findViewById(R.id.blank);
        blankButton.setBackgroundColor(Color.BLACK);
        blankButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Downloads the tile feed on a new thread and collects imageurl, appname and apkid from each
     * entry of its Category array into local lists. It then swaps them into the shared lists on
     * the UI thread and calls updateAd for every index.
     */
    public void LoadIMages1() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHandler sh = new HttpHandler();
                // makeServiceCall returns the response as text; a null result skips parsing, and
                // the shared lists are cleared to empty below.
                String jsonStr = sh.makeServiceCall(firstScreenAdUrl);
                // Local lists keep the worker thread away from the shared lists, which change only
                // inside the runOnUiThread block.
                final ArrayList images = new ArrayList(), names = new ArrayList(), ids = new ArrayList();
                if (jsonStr != null) {
                    try {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray apps = jsonObj.getJSONArray("Category");
                            // looping through all entries
                            for (int i = 0; i < apps.length(); i++) {
                                // A missing key in any entry throws JSONException and ends the
                                // loop, so earlier entries are kept and later ones are dropped.
                                // Example: in a five-entry array whose third entry lacks apkid,
                                // only tiles 0 and 1 are filled.
                                JSONObject app = apps.getJSONObject(i);
                                String imageUrl = app.getString("imageurl");
                                String name = app.getString("appname");
                                String appId = app.getString("apkid");
                                images.add(imageUrl);
                                names.add(name);
                                ids.add(appId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each list is cleared before it is refilled, so a reload replaces the
                            // grid rather than adding to it.
                            imageUrlList.clear(); imageUrlList.addAll(images);
                            appNameList.clear(); appNameList.addAll(names);
                            appIdList.clear(); appIdList.addAll(ids);
                            if (appIdList != null && imageUrlList != null && appNameList != null) {
                                // Index i drives tile i; the three lists always have equal length
                                // because each entry adds to all three only after all of its keys
                                // are read.
                                for (int i = 0; i < appIdList.size(); i++) {
                                    updateAd(i, (String) appIdList.get(i), (String) imageUrlList.get(i), (String) appNameList.get(i));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Every focus change, gained or lost, schedules a new load of the tile feed and the exit-ad
     * XML four seconds later if a network is connected. The Handler uses the main thread's looper,
     * so the check runs there, and the loads start their own threads.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isConnectingToInternet())
                {
                    LoadIMages1();
                    parseUrl();
                }
            }
        }, 4000L);
    }

    /**
     * Maps a tile position from 0 to 14 onto the matching app_idN button and app_nameN label, so
     * position 0 goes to app_id1. It sets the label, gives the button's parent layout the tile
     * background and starts an image download into the button.
     */
    public void updateAd(int position, String appId, String imageUrl, String appName)
    {
        ImageButton imageButton;
        switch (position)
        {
            case 0:
                imageButton = (ImageButton) findViewById(R.id.app_id1);
                ((TextView) findViewById(R.id.app_name1)).setText(appName);
                break;
            case 1:
                imageButton = (ImageButton) findViewById(R.id.app_id2);
                ((TextView) findViewById(R.id.app_name2)).setText(appName);
                break;
            case 2:
                imageButton = (ImageButton) findViewById(R.id.app_id3);
                ((TextView) findViewById(R.id.app_name3)).setText(appName);
                break;
            case 3:
                imageButton = (ImageButton) findViewById(R.id.app_id4);
                ((TextView) findViewById(R.id.app_name4)).setText(appName);
                break;
            case 4:
                imageButton = (ImageButton) findViewById(R.id.app_id5);
                ((TextView) findViewById(R.id.app_name5)).setText(appName);
                break;
            case 5:
                imageButton = (ImageButton) findViewById(R.id.app_id6);
                ((TextView) findViewById(R.id.app_name6)).setText(appName);
                break;
            case 6:
                imageButton = (ImageButton) findViewById(R.id.app_id7);
                ((TextView) findViewById(R.id.app_name7)).setText(appName);
                break;
            case 7:
                imageButton = (ImageButton) findViewById(R.id.app_id8);
                ((TextView) findViewById(R.id.app_name8)).setText(appName);
                break;
            case 8:
                imageButton = (ImageButton) findViewById(R.id.app_id9);
                ((TextView) findViewById(R.id.app_name9)).setText(appName);
                break;
            case 9:
                imageButton = (ImageButton) findViewById(R.id.app_id10);
                ((TextView) findViewById(R.id.app_name10)).setText(appName);
                break;
            case 10:
                imageButton = (ImageButton) findViewById(R.id.app_id11);
                ((TextView) findViewById(R.id.app_name11)).setText(appName);
                break;
            case 11:
                imageButton = (ImageButton) findViewById(R.id.app_id12);
                ((TextView) findViewById(R.id.app_name12)).setText(appName);
                break;
            case 12:
                imageButton = (ImageButton) findViewById(R.id.app_id13);
                ((TextView) findViewById(R.id.app_name13)).setText(appName);
                break;
            case 13:
                imageButton = (ImageButton) findViewById(R.id.app_id14);
                ((TextView) findViewById(R.id.app_name14)).setText(appName);
                break;
            case 14:
                imageButton = (ImageButton) findViewById(R.id.app_id15);
                ((TextView) findViewById(R.id.app_name15)).setText(appName);
                break;
            default:
                imageButton = null;
                break;
        }
        ((RelativeLayout) imageButton
                .getParent()).setBackgroundResource(R.drawable.apps_bg_shape);
        // Fetches the image off the main thread; onPostExecute resizes it and puts it on this
        // button.
        new GetImageClass(imageUrl, imageButton).execute(new String[0]);
    }

    /**
     * AsyncTask that downloads one image URL into one tile button; the button is captured at
     * construction, so each task writes only to its own tile.
     */
    public class GetImageClass extends AsyncTask {
        private String imageUrl;
        private ImageButton button;

        private GetImageClass(String url, ImageButton imageButton) {
            imageUrl = url;
            button = imageButton;
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            Bitmap bitmap = null;
            try {
                // try-with-resources closes the stream; any failure, from a bad URL to a broken
                // connection, is swallowed and leaves the result null, and decodeStream also gives
                // null for data it cannot decode.
                try (InputStream input = new URL(imageUrl).openConnection().getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                }
            } catch (Exception exception) {
            }
            return bitmap;
        }

        @Override
        public final void onPostExecute(Object obj) {
            Bitmap bitmap = (Bitmap) obj;
            super.onPostExecute(bitmap);
            // Collapses the loading GIF area as soon as any tile task finishes, even one whose
            // download failed.
            gifLayout.getLayoutParams().height = 0;
            try {
                // Fits the image within a third of the screen in each dimension; a null bitmap
                // throws inside the resize and is caught, so the button keeps its earlier image.
                currentBitmap = resizeImageToNewSize(bitmap,
                        screenWidth / 3,
                        screenHeight / 3);
                button.setImageBitmap(currentBitmap);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Only the write-storage result is handled. A grant reads whether external storage is writable
     * and does not use the value. An empty or denied result shows an indefinite snackbar whose
     * ENABLE action opens this app's system details settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    //permission granted
                    boolean canWrite = Environment.getExternalStorageDirectory().canWrite();
                } else
                {
                    this.snackbar = Snackbar.make(MainActivity.this.findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener()
                    {
                        public void onClick(View view)
                        {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package URI points the settings screen at this app; NEW_TASK,
                            // NO_HISTORY and EXCLUDE_FROM_RECENTS keep that screen out of this
                            // task's back stack and the recents list.
                            intent.setData(Uri.parse("package:"+MainActivity.this.getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            MainActivity.this.startActivity(intent);
                        }
                    });
                    this.snackbar.setActionTextColor(Color.RED);
                    // snackbar_text is the Material snackbar's message view; it is recoloured
                    // white to stand apart from the red action.
                    TextView textView = (TextView) this.snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    this.snackbar.show();
                }
                break;
        }
    }

    /**
     * Click handler for tile buttons. The view tag is read as an integer tile position, and when
     * the feed has no entry there, the publisher search opens. Example: with 3 ids loaded, a tile
     * tagged 5 gives 3 <= 5 and opens the search, while a tile tagged 1 opens a details page whose
     * id is picked by view id, app_id1 to index 0 through app_id15 to index 14.
     */
    public void openStore(View view)
    {
        // Default package id, used only when the view id matches none of the fifteen cases.
        String appId = "com.example.echonatureeditor";
        if (appIdList.size() <= Integer.parseInt(String.valueOf(view.getTag())))
        {
            try
            {
                // The market scheme opens the store app; if that start fails for any reason, the
                // same search opens over http.
                this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pub:Example Publisher")));
            } catch (Exception e)
            {
                this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/search?q=pub:Example Publisher")));
            }

        } else
        {
            switch (view.getId())
            {
                case R.id.app_id1:
                    appId = (String) this.appIdList.get(0);
                    break;
                case R.id.app_id2:
                    appId = (String) this.appIdList.get(1);
                    break;
                case R.id.app_id3:
                    appId = (String) this.appIdList.get(2);
                    break;
                case R.id.app_id4:
                    appId = (String) this.appIdList.get(3);
                    break;
                case R.id.app_id5:
                    appId = (String) this.appIdList.get(4);
                    break;
                case R.id.app_id6:
                    appId = (String) this.appIdList.get(5);
                    break;
                case R.id.app_id7:
                    appId = (String) this.appIdList.get(6);
                    break;
                case R.id.app_id8:
                    appId = (String) this.appIdList.get(7);
                    break;
                case R.id.app_id9:
                    appId = (String) this.appIdList.get(8);
                    break;
                case R.id.app_id10:
                    appId = (String) this.appIdList.get(9);
                    break;
                case R.id.app_id11:
                    appId = (String) this.appIdList.get(10);
                    break;
                case R.id.app_id12:
                    appId = (String) this.appIdList.get(11);
                    break;
                case R.id.app_id13:
                    appId = (String) this.appIdList.get(12);
                    break;
                case R.id.app_id14:
                    appId = (String) this.appIdList.get(13);
                    break;
                case R.id.app_id15:
                    appId = (String) this.appIdList.get(14);
                    break;
            }

            try
            {
                // Falls back to the web details page when no activity handles the market URI.
                this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appId)));
            } catch (ActivityNotFoundException e)
            {
                this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            }

        }
    }

    /**
     * Scales by one factor so the image fits inside newWidth by newHeight with its aspect ratio
     * kept, taking the smaller of the two axis ratios. Example: a 600x400 image into 360x640 gives
     * ratios 0.6 and 1.6, so the scale is 0.6 and the result 360x240. Sizes are truncated to int,
     * and images smaller than the box are scaled up.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaledHeight = newHeight;
        float scaledWidth = newWidth;
        if (height != newHeight || width != newWidth)
        {
            float widthScale = (scaledWidth) / (width);
            float scale = (scaledHeight) / (height);
            if (widthScale < scale)
            {
                scale = widthScale;
            }
            scaledHeight = height * scale;
            scaledWidth = width * scale;
        }
        // createScaledBitmap with filtering set to true smooths the scaled pixels.
        return Bitmap.createScaledBitmap(bitmap, (int)scaledWidth, (int)scaledHeight, true);
    }

    /**
     * Click handler for the three category buttons. It records the category from the view id, does
     * nothing when another app's task is on top and otherwise starts ChooseOption with cat_name.
     * Below API 33, both storage permissions must already be granted.
     */
    public void nextActivity(View view) {
        Intent intent;
        // API 33 and above skip the storage checks because these permissions are never requested
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            switch (view.getId()) {
                case R.id.bg:
                    selectedCategory = "bg";
                    break;
                case R.id.backgrounds:
                    selectedCategory = "backgrounds";
                    break;
                case R.id.frames_lay:
                    selectedCategory = "frames";
                    break;
            }
            // When the top task belongs to another package, the tap does nothing.
            if (isApplicationSentToBackground(MainActivity.this))
                return;
            intent = new Intent(MainActivity.this, ChooseOption.class);
        } else {
            // && short-circuits: when write access is missing, only that prompt starts and the
            // method returns. After granting, the user has to tap again, and the read check may
            // prompt on that second tap.
            if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)
                    && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                switch (view.getId()) {
                    case R.id.bg:
                        selectedCategory = "bg";
                        break;
                    case R.id.backgrounds:
                        selectedCategory = "backgrounds";
                        break;
                    case R.id.frames_lay:
                        selectedCategory = "frames";
                        break;
                }
                if (isApplicationSentToBackground(MainActivity.this))
                    return;
                intent = new Intent(MainActivity.this, ChooseOption.class);
            } else {
                return;
            }
        }
        intent.putExtra("cat_name", selectedCategory);
        // REORDER_TO_FRONT brings an existing ChooseOption instance in this task to the front
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * AsyncTask that copies the exit-ad XML from exitAdUrl into exitadd.xml inside the private
     * directory that getDir gives for the name Wild Animal Photo Editor; parseUrl waits on it
     * before parsing.
     */
    public class DownloadurlTask extends AsyncTask {

        @Override
        public final void onPreExecute() {
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            try {
                URL url = new URL(exitAdUrl);
                URLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                File file = contextWrapper.getDir("Wild Animal Photo Editor", Context.MODE_PRIVATE);

                File outputFile = new File(file, "exitadd.xml");
                // Once the connection is open, the previous copy is deleted and an empty file is
                // created, so a read that fails after this point leaves a partial or empty file,
                // not the old one.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                outputFile.createNewFile();
                try (FileOutputStream outputS = new FileOutputStream(outputFile);
                     InputStream input = connection.getInputStream()) {
                    byte data[] = new byte[1024];
                    int count;

                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream;
                    // try-with-resources closes both streams.
                    while ((count = input.read(data)) > 0) {
                        outputS.write(data, 0, count);
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns null in every case; parseUrl learns of completion through get(), not from
            // the result.
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
        }
    }

    /**
     * Starts the download task, then on a new thread waits for it and parses the saved file with
     * DOM. The arrays are sized to the number of application elements, and the UI thread fills
     * them from each element's first apkid, appname and imageurl child text.
     */
    public void parseUrl() {
        MainActivity.DownloadurlTask downloadTask = new MainActivity.DownloadurlTask();
        downloadTask.execute(new String[0]);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // get() blocks this worker thread, not the UI thread, until doInBackground
                    // returns; download errors are caught inside the task, so parsing runs on
                    // whatever file is present.
                    downloadTask.get();
                    ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());
                    File file = contextWrapper.getDir("Wild Animal Photo Editor", Context.MODE_PRIVATE);
                    File mypath = new File(file, "exitadd.xml");
                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    // Refuse DTDs where the parser supports it
                    try {
                        // With this feature set, a file containing a DOCTYPE fails to parse, and
                        // the outer catch leaves the earlier results in place.
                        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (ParserConfigurationException ignored) {
                    }
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                    Document doc;
                    try (FileInputStream fileInput = new FileInputStream(mypath.getPath())) {
                        doc = dBuilder.parse(new InputSource(fileInput));
                    }
                    // normalize merges adjacent text nodes, so item(0) below holds the whole text
                    // of each child element.
                    doc.getDocumentElement().normalize();
                    applicationNodes = doc.getElementsByTagName("application");
                    appIds = new String[applicationNodes.getLength()];
                    appNames = new String[applicationNodes.getLength()];
                    imageUrls = new String[applicationNodes.getLength()];
                } catch (Exception ignored) {
                }
                // The arrays are filled on the UI thread. An element that lacks one of the three
                // children, or whose child has no text, throws and ends the loop, leaving that
                // slot and all later slots null.
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            for (int i = 0; i < applicationNodes.getLength(); i++) {
                                Element element = (Element) applicationNodes.item(i);
                                NodeList idElements = element.getElementsByTagName("apkid");
                                Element idElement = (Element) idElements.item(0);
                                idElements = idElement.getChildNodes();
                                String id = idElements.item(0).getNodeValue();
                                appIds[i] = id;

                                NodeList nameElements = element.getElementsByTagName("appname");
                                Element nameElement = (Element) nameElements.item(0);
                                nameElements = nameElement.getChildNodes();
                                String name = nameElements.item(0).getNodeValue();
                                appNames[i] = name;
                                NodeList imageUrlElements = element.getElementsByTagName("imageurl");
                                Element imageUrlElement = (Element) imageUrlElements.item(0);
                                imageUrlElements = imageUrlElement.getChildNodes();
                                String imageUrl = imageUrlElements.item(0).getNodeValue();
                                imageUrls[i] = imageUrl;
                            }
                            if (appIds != null && imageUrls != null && appNames != null) {
                            }
                        } catch (Exception ignored) {                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Dismisses any visible snackbar when the screen leaves the foreground, including the
     * indefinite permission one.
     */
    @Override
    public final void onPause()
    {
        if (snackbar!=null) {
            snackbar.dismiss();
        }

        super.onPause();
    }

    /**
     * Builds a native ad loader with the ad unit id from the mainscreennativead string. When an ad
     * arrives, it inflates ad_app_install, fills it through PopulateUnifiedNativeAdView and puts
     * it in fl_adplaceholder inside mainAdCard.
     */
    public void AdmobNativeAddLoad() {
        AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, getResources().getString(R.string.mainscreennativead));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            //Assumes you have a placeholder FrameLayout in your View layout
            //(with id fl_adplaceholder) where the ad is to be placed.
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The previous ad is destroyed before the new one is stored, so this screen holds
                // one main native ad at a time.
                if (mainNativeAd != null) {
                    mainNativeAd.destroy();
                }
                mainNativeAd = nativeAd;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_app_install, null);

                //The ad layout is in the file ad_app_install.xml
                //in the res/layout folder
                if (mainNativeAd!=null && frameLayout!=null) {
                    // The main card appears only once both the ad and its placeholder exist; the
                    // filled ad view then replaces any earlier child of the placeholder.
                    mainAdCard.setVisibility(View.VISIBLE);
                    new PopulateUnifiedNativeAdView(mainNativeAd, adView);

                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            }
        });
        // Load failures are ignored, so the card and placeholder keep their previous state.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Builds the loader for the second native ad on a new thread and keeps it in the adLoader
     * field. When an ad arrives, the previous one is destroyed, and the view work is posted to the
     * UI thread, which inflates ad_app_install into fl_adplaceholder1.
     */
    public void AdmobNativeAddLoad1() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdLoader.Builder builder = new AdLoader.Builder(MainActivity.this, getResources().getString(R.string.share_nativead));

                builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                    //Assumes you have a placeholder FrameLayout in your View layout
                    //(with id fl_adplaceholder1) where the ad is to be placed.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        adLoader.isLoading();
                        if (shareNativeAd != null) {
                            shareNativeAd.destroy();
                        }
                        shareNativeAd = nativeAd;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                FrameLayout frameLayout =
                                        findViewById(R.id.fl_adplaceholder1);
                                NativeAdView adView = (NativeAdView) getLayoutInflater()
                                        .inflate(R.layout.ad_app_install, null);

                                //The ad layout is in the file ad_app_install.xml
                                //in the res/layout folder
                                if (shareNativeAd != null) {
                                    new PopulateUnifiedNativeAdView(nativeAd, adView);
                                    frameLayout.removeAllViews();
                                    frameLayout.addView(adView);
                                }
                            }
                        });
                    }
                });
                adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
                // Failures are ignored; fl_adplaceholder1 keeps whatever it showed before.
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        });
        thread.start();
    }

    /**
     * Opens the privacy policy page on the promo server with a VIEW intent, handled by a browser
     * or another URL handler.
     */
    public void privacyPolicy(View view)
    {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(MyApplicationClass.promoServer() + "/privacypolicynew.php")));
    }

    @Override
    public final void onDestroy()
    {
        // Teardown order: dismiss the snackbar, recycle the last tile bitmap, destroy both native
        // ads, detach the root's children, then request collection and clear the cache before the
        // framework's onDestroy.
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
        if (this.currentBitmap != null) {
            this.currentBitmap.recycle();
            this.currentBitmap = null;
        }
        if (this.mainNativeAd != null) {
            this.mainNativeAd.destroy();
            this.mainNativeAd = null;
        }
        if (this.shareNativeAd != null) {
            this.shareNativeAd.destroy();
            this.shareNativeAd = null;
        }
        ((RelativeLayout) findViewById(R.id.mainActlay)).removeAllViews();
        // runFinalization and gc only ask the runtime to do this work; neither guarantees that
        // anything is collected.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        // Deletes the cache directory itself along with its contents; deleteCache swallows any
        // failure.
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }


    /**
     * Wraps deleteDir on the cache directory so that any exception during the walk is ignored.
     */
    public void deleteCache(Context context)
    {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Recursive delete: children go first, depth first, then the directory itself. The first child
     * that fails ends the walk with false, leaving the remaining entries. A null path, or one that
     * is neither a directory nor a file, also returns false.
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
     * Requests finalization and two garbage collections; Runtime.gc and System.gc make the same
     * request, and none is guaranteed to free anything.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     Checks if the app is running in background.
     */
    public boolean isApplicationSentToBackground(Context context) {
        ActivityManager aManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksList = aManager.getRunningTasks(1);
        // Returns true only when a top task is reported and its top activity belongs to a
        // different package; an empty list counts as being in the foreground.
        if (!tasksList.isEmpty()) {
            ComponentName topActivity = tasksList.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns TRUE as soon as any network from getAllNetworkInfo is in state CONNECTED. A missing
     * service, a null array or no connected network gives FALSE, and callers use the result as a
     * boolean through auto-unboxing.
     */
    public Boolean isConnectingToInternet()
    {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
            {
                for (int i = 0; i < info.length; i++)
                {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return Boolean.TRUE;
                    }
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Reaches Activity.onBackPressed, which the override below never calls; the exit button uses
     * it to run the default back behaviour.
     */
    private void callSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * The back key never leaves this screen directly: it dismisses any snackbar and flips the exit
     * panel between visible and invisible, and leaving goes through the exit button.
     */
    @Override
    public void onBackPressed()
    {
        if (this.snackbar != null) {
            this.snackbar.dismiss();
        }
        int visibility;
        if (exitLayout.getVisibility() == View.VISIBLE) {
            visibility = View.INVISIBLE;
        } else {
            visibility = View.VISIBLE;
        }
        exitLayout.setVisibility(visibility);
    }

    /**
     * True when no consent information is held yet, or when the UMP status is REQUIRED; onCreate
     * calls it only after checking that consentInformation is non-null, so there the status alone
     * decides.
     */
    public boolean isPrivacyOptionsRequired() {
        return AdmobConsent.consentInformation == null ||
                AdmobConsent.consentInformation.getPrivacyOptionsRequirementStatus() ==
                        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

}

/*
 * Lets the user place stickers and styled text over a photo, then save the result and hand it on
 * to SaveShareActivity. onCreate reads temp104.png from the directory named by the
 * "imageToShare-uri" extra and scales it to fit the screen less 70dp. It sizes the sticker
 * container to that bitmap and wires the tab buttons, which switch between a sticker strip and the
 * colour, font, shadow, size and alignment panels. Every style handler acts on the shared
 * currentTextView, and stickers track their edit state through currentStickerView, with at most
 * five stickers at once. saveImage draws the container into a bitmap on the UI thread, writes it
 * as a PNG on a worker thread through saveBitmap, and starts the share screen only when imageUri
 * came back non-null. A rewarded ad, when one has loaded, clears the watermark text.
 */
package com.dalladex.wildanimalphotoeditor;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import at.markushi.ui.CircleButton;

import com.bumptech.glide.Glide;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every handler relies on the views, lists and fonts that onCreate sets up, so nothing here may
 * run before it. onDestroy recycles both bitmaps and clears and nulls the two view lists.
 */
public class StickerAndTextViewActivity extends AppCompatActivity {
    /**
     * Shows the scaled photo. onCreate sets its layout width and height to the bitmap's pixel
     * size, so no further scaling happens on screen.
     */
    public ImageView bottomImage;
    /**
     * Set only by saveBitmap and read by the UI step that saveImage posts. It is null until a save
     * succeeds, and a failed save sets it back to null.
     */
    public Uri imageUri = null;
    /**
     * First holds the bitmap decoded from temp104.png, then the scaled copy from
     * resizeImageToNewSize. Its size drives the layout sizes and the SlideApplication dimensions
     * in onCreate. onDestroy recycles it.
     */
    public Bitmap imageBitmap;
    public ImageButton saveButton, stickersButton;
    public ImageButton addTextButton, changeColorButton, changeFontButton, alignmentButton, textSizeButton, shadowButton;
    public ImageButton boldButton, underlineButton;
    public HorizontalScrollView colorScroll, fontScroll, stickerColorScroll, shadowColorScroll;
    public TextView saveLabel, watermarkLabel, stickersLabel, addTextLabel;
    public TextView formatLabel, colorLabel, fontLabel, textSizeLabel, shadowLabel;
    public SeekBar textSizeSeekBar, shadowSeekBar;
    /**
     * Passed unchanged as the second argument of setShadowWidth on every move of the shadow seek
     * bar.
     */
    public int defaultShadowWidth = 10;
    public int shadowWidth;
    /**
     * Passed as the last argument of every setShadowColor and setShadowWidth call here. Nothing in
     * this class assigns it after its initial 0.
     */
    public int shadowOffset = 0;
    /**
     * Read from the "category" intent extra in onCreate and compared with "portrait" there. A null
     * extra would make that comparison throw.
     */
    public String category;
    /**
     * 1 while bold is on and 0 otherwise. apply_format sets it together with isBold, and
     * applyFonts reads it so that picking a new font keeps the bold setting.
     */
    public int boldState = 0;
    /**
     * The circle button that carries the selection ring. Text colour and shadow colour taps move
     * the same ring. It starts on color1_indian_red, and each handler clears its background before
     * moving it.
     */
    public CircleButton selectedColorButton;
    /**
     * Captured on the UI thread by saveImage and then read by the worker thread in saveBitmap.
     * onDestroy recycles it.
     */
    public Bitmap screenShot;
    public ImageButton removeWatermarkButton;
    public LinearLayout modifyTextLayout, stickerLayout;
    public RelativeLayout stickerContainer, removeWatermarkLayout, adDialogLayout, exitLayout;
    /**
     * The last face loaded by applyFonts, or the current text's face copied in
     * AlignmentsSetOriginal. The bold toggle reapplies this face, so it stays null until one of
     * those two has run.
     */
    public Typeface typeface;
    public int defaultTextColor = Color.RED;
    public ProgressDialog progressDialog;
    /**
     * One button per sticker drawable, filled by createShapesLayout. Button i carries tag i and
     * adds sticker i + 1.
     */
    public ImageButton[] shapeBtn;
    /**
     * Assigned by the load callback in loadRewardAd1. It is set back to null after a failed load
     * or once the ad is dismissed, and showRewardAd1 branches on whether it is null.
     */
    public RewardedAd rewardedAd;
    public Button watchLaterButton, yesButton, noButton;
    /**
     * isBold drives the bold toggle in apply_format. isUnderlined is set to true on each underline
     * tap before apply_format runs.
     */
    public boolean isUnderlined = false, isBold = false;
    /**
     * The one sticker in edit mode. setCurrentEdit and onEdit turn off the previous sticker before
     * they replace it.
     */
    public ImageStickerView currentStickerView;
    /**
     * The text that all style handlers act on. Most of them return early or do nothing while it is
     * null, and it is replaced through setCurrentEdit1.
     */
    public StickerTextView currentTextView;
    /**
     * Created in onCreate. This class never adds to it: it only exposes it through getTextViews
     * and clears it in onDestroy.
     */
    private ArrayList<View> textViews;
    /**
     * The stickers now in stickerContainer. addStickerView adds to it and onDeleteClick removes
     * from it, and its size is checked against 5 before each add.
     */
    private ArrayList<View> stickerViews;
    public LinearLayout formatAlignmentLayout;
    public ImageButton leftAlignButton, centerAlignButton, rightAlignButton;
    /**
     * A single dialog built in onCreate and reused by the add-text, colour and edit paths.
     * showDialog builds its own dialog instead.
     */
    public DialogView_Window dialogView_text;

    // ----------------------------STICKER SECTION START--------------------------------------------------------------------
    public int stickerIndex;

    /**
     * Builds a sticker from the drawable named "st_<stickerNo>". stickerNo is 1-based, matching
     * the st_1 to st_15 buttons made by createShapesLayout. stickerViews holds the stickers on screen
     * and caps them at five.
     */
    private void addStickerView(int stickerNo) {

        // The limit counts only stickers in stickerViews. Text views are tracked separately and do not
        // count towards it.
        if (stickerViews.size() < 5) {

            // The sticker is built with the application context, not the activity, so it does not
            // hold a reference to this screen.
            final ImageStickerView stickerView = new ImageStickerView(getApplicationContext());
            String name = "st_" + stickerNo;
            // The name is looked up at runtime among this package's drawables. For example,
            // stickerNo 3 looks up "st_3".
            int drawableResourceId = getResources().getIdentifier(name, "drawable", getPackageName());
            Bitmap stickerbitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), drawableResourceId);
            stickerView.setBitmap(stickerbitmap);
            // The three callbacks keep the selection and stickerViews in step with the user's taps
            // on the sticker's own controls.
            stickerView.setOperationListener(new ImageStickerView.OperationListener() {

                @Override
                public void onEdit(ImageStickerView stickerView) {
                    // Switching to a sticker shows the sticker strip, hides the text panels and
                    // highlights the sticker tab, so only sticker controls stay visible.
                    stickerColorScroll.setVisibility(View.VISIBLE);
                    if (currentStickerView != null) {
                        currentStickerView.setInEdit(false);
                    }
                    // changeTextColor resets the five format tab labels to white. Here it clears
                    // whichever text tab was highlighted.
                    changeTextColor();
                    modifyTextLayout.setVisibility(View.INVISIBLE);
                    addTextLabel.setTextColor(Color.WHITE);
                    addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

                    stickersButton.setColorFilter(getResources().getColor(R.color.sel_color), PorterDuff.Mode.MULTIPLY);

                    stickersLabel.setTextColor(getResources().getColor(R.color.sel_color));

                    // Hiding the text's controls and every text panel means that a text style tap
                    // cannot look active while a sticker is selected.
                    if (currentTextView != null) {
                        currentTextView.setControlItemsHidden(true);
                        resetButtonColor();
                        resetButtonColor1();
                        changeTextColor();
                        colorScroll.setVisibility(View.INVISIBLE);
                        fontScroll.setVisibility(View.INVISIBLE);
                        shadowColorScroll.setVisibility(View.INVISIBLE);
                        textSizeSeekBar.setVisibility(View.INVISIBLE);
                        shadowSeekBar.setVisibility(View.INVISIBLE);
                        formatAlignmentLayout.setVisibility(View.INVISIBLE);
                    }
                    // The previous sticker's edit mode was turned off above, so only the tapped
                    // sticker is left in edit.
                    currentStickerView = stickerView;
                    stickerView.setInEdit(true);

                }

                @Override
                public void onDeleteClick() {
                    // Removing the sticker from the list frees a slot under the five-sticker cap
                    // checked by addStickerView and stickerClickListener.
                    stickerViews.remove(stickerView);
                    stickerContainer.removeView(stickerView);
                }

                // Moves the sticker to the end of stickerViews; a sticker already last is left alone.
                // Only the list order changes here, and the container's child order is not
                // touched.
                @Override
                public void onTop(ImageStickerView stickerView) {
                    int position = stickerViews.indexOf(stickerView);
                    if (position == stickerViews.size() - 1) {
                        return;
                    }
                    ImageStickerView removed = (ImageStickerView) stickerViews.remove(position);
                    stickerViews.add(stickerViews.size(), removed);
                }

            });
            // MATCH_PARENT gives each sticker the whole container to move within, and the rule
            // centres it there.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // The view is added to the container and to stickerViews together, so the list count always
            // matches the stickers shown.
            if (stickerViews.size() < 5) {
                stickerContainer.addView(stickerView, layoutParams);
                stickerViews.add(stickerView);
            } else {
                Toast.makeText(getApplicationContext(), "Please remove some stickers in order to add more new stickers. Thank you!!", Toast.LENGTH_SHORT).show();
            }

            // The new sticker becomes the one in edit. setCurrentEdit hides the text controls and
            // ends the previous sticker's edit mode first.
            setCurrentEdit(stickerView);
        } else {
            Toast.makeText(getApplicationContext(), "Please remove some stickers in order to add more new stickers. Thank you!!", Toast.LENGTH_SHORT).show();
        }

    }


    //----------------------------------------  STICKER SECTION END ------------------------------

    // Static accessors for the activity's private state
    public static ArrayList getTextViews(StickerAndTextViewActivity activity) {
        // Returns the live list, not a copy, so any change a caller makes is seen by this
        // activity.
        return activity.textViews;
    }

    public static void setCurrentTextEdit(StickerAndTextViewActivity activity, StickerTextView stickerTextView) {
        // Goes through setCurrentEdit1, so the previously selected text hides its controls before
        // the new text shows its own.
        activity.setCurrentEdit1(stickerTextView);
    }

    public static ArrayList getStickerViews(StickerAndTextViewActivity activity) {
        // Returns the live list. stickerClickListener reads its size to apply the five-sticker cap
        // before it posts the add.
        return activity.stickerViews;
    }

    public static void addNewSticker(StickerAndTextViewActivity activity, int stickerNo) {
        // Goes through the same five-sticker check as a tap on a sticker button.
        activity.addStickerView(stickerNo);
    }

    /**
     * Font button handler. Each btnN loads its asset font into typeface so a later bold toggle
     * reuses it. The style passed is Typeface.BOLD while boldState is 1 and Typeface.NORMAL
     * otherwise, so a font change keeps the current bold setting. Without a
     * current text view, nothing changes.
     */
    public void applyFonts(View v) {
        if (currentTextView == null) {
            return;
        }
        // The cases differ only in the asset path, and each btnN matches the font that onCreate
        // sets on that button as its preview.
        switch (v.getId()) {
            case R.id.btn1:
                // createFromAsset loads a new Typeface from the assets folder on each tap, and the
                // result is not cached between taps.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn2:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn3:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn4:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn5:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn6:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn7:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn8:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn9:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn10:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn11:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn12:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn13:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn14:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn15:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn16:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn17:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn18:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn19:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn20:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn21:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;

            case R.id.btn22:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;

            case R.id.btn23:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn24:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;

            case R.id.btn25:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn26:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");

                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn27:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");

                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn28:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");

                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;
            case R.id.btn29:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");

                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;

            case R.id.btn30:
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
                if (boldState == 1) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                } else {
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                }
                break;


        }
    }// Apply font end


    public void applycolor(View v) {
        // Returns before the switch while no text is selected, so the selection ring does not move
        // either.
        if (currentTextView == null) {
            return;
        }
        // Each case sets an opaque colour on the current text. argb takes alpha, red, green and
        // blue from 0 to 255, and parseColor reads "#RRGGBB".
        switch (v.getId()) {

            // This case moves the ring to its own button here as well. The code after the switch
            // moves it to v again, with the same result.
            case R.id.color1_indian_red:
                currentTextView.setTextColor(Color.argb(255, (176), (23), (31)));
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = (CircleButton) findViewById(R.id.color1_indian_red);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color2:
                currentTextView.setTextColor(Color.argb(255, 255, 255, 0));
                break;
            case R.id.color3:
                currentTextView.setTextColor(Color.argb(255, 255, 0, 0));
                break;
            case R.id.color4:
                currentTextView.setTextColor(Color.argb(255, 0, 255, 255));
                break;
            case R.id.color5:
                currentTextView.setTextColor(Color.parseColor("#1A37DF"));
                break;
            case R.id.color6:
                currentTextView.setTextColor(Color.argb(255, 255, 0, 255));
                break;
            case R.id.color7:
                currentTextView.setTextColor(Color.argb(255, (142), (56), (142)));
                break;
            case R.id.color8:
                currentTextView.setTextColor(Color.argb(255, 113, 113, 198));
                break;
            case R.id.color9:
                currentTextView.setTextColor(Color.argb(255, (142), (142), (56)));
                break;

            case R.id.color10:
                currentTextView.setTextColor(Color.argb(255, (198), (113), (113)));
                break;

            case R.id.color11:
                currentTextView.setTextColor(Color.argb(255, 255, 165, 0));
                break;

            case R.id.color12:
                currentTextView.setTextColor(Color.parseColor("#2e9f83"));
                break;

            case R.id.color13:
                currentTextView.setTextColor(Color.parseColor("#666633"));
                break;

            case R.id.color14:
                currentTextView.setTextColor(Color.parseColor("#ffcc66"));
                break;

            case R.id.color15:
                currentTextView.setTextColor(Color.parseColor("#006699"));
                break;

            // There is no color16 case. An id without a case leaves the text colour unchanged, but
            // the ring still moves below.
            case R.id.color17:
                currentTextView.setTextColor(Color.parseColor("#f58996"));
                break;

            case R.id.color18:
                currentTextView.setTextColor(Color.parseColor("#900c3e"));
                break;

            case R.id.color19:
                currentTextView.setTextColor(Color.parseColor("#FFFFFF"));
                break;

            case R.id.color20:
                currentTextView.setTextColor(Color.parseColor("#000000"));
                break;
        }
        // The ring always ends on the tapped view. v must be a CircleButton, or the cast throws
        // ClassCastException.
        if (selectedColorButton != null) {
            selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedColorButton = (CircleButton) v;
        selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
    }       // Text Color Function  End...

    public void apply_format(View v) {
        // There is no null check here. Every listener that calls this method checks
        // currentTextView first.
        switch (v.getId()) {

            case R.id.center_align:
                currentTextView.setText_Allignment(Gravity.CENTER);
                break;
            case R.id.leftAlign:
                currentTextView.setText_Allignment(Gravity.LEFT);
                break;
            case R.id.right_align:
                currentTextView.setText_Allignment(Gravity.RIGHT);
                break;

            // Toggles on isBold and reapplies the stored typeface with the new style. boldState is
            // kept in step so that applyFonts keeps the same weight when the font changes.
            case R.id.bold:
                if (!isBold) {
                    currentTextView.setFontFace(typeface, Typeface.BOLD);
                    boldState = 1;
                    boldButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                    isBold = true;
                } else {
                    isBold = false;
                    currentTextView.setFontFace(typeface, Typeface.NORMAL);
                    boldState = 0;
                    boldButton.setColorFilter(getResources().getColor(R.color.unsel_col), PorterDuff.Mode.MULTIPLY);
                }

                break;

            // The underline button itself is passed to the text view, and all underline state
            // changes happen there.
            case R.id.underline:
                currentTextView.setUnderline(underlineButton);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes the ad dialog if it is open, and otherwise shows the exit
        // confirmation. super is never called, so only yesButton finishes the screen.
        if (adDialogLayout.getVisibility() == View.VISIBLE) {
            adDialogLayout.setVisibility(View.INVISIBLE);
        } else {
            exitLayout.setVisibility(RelativeLayout.VISIBLE);
        }

    }

    public void saveImage(View v) {
        // Each tab highlight and panel is reset, and the text and sticker selection is cleared,
        // before the capture. getScreenShot draws the container exactly as it looks at that
        // moment.
        addTextLabel.setTextColor(Color.WHITE);
        addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        saveLabel.setTextColor(Color.parseColor("#26C6DA"));
        saveButton.setColorFilter(Color.parseColor("#26C6DA"), PorterDuff.Mode.MULTIPLY);
        modifyTextLayout.setVisibility(View.INVISIBLE);
        formatAlignmentLayout.setVisibility(View.INVISIBLE);
        colorScroll.setVisibility(View.INVISIBLE);
        fontScroll.setVisibility(View.INVISIBLE);
        shadowColorScroll.setVisibility(View.INVISIBLE);
        textSizeSeekBar.setVisibility(View.INVISIBLE);
        shadowSeekBar.setVisibility(View.INVISIBLE);
        changeTextColor();
        resetButtonColor1();
        resetButtonColor();
        if (currentTextView != null) {
            currentTextView.setControlItemsHidden(true);
        }
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);
        }
        stickerColorScroll.setVisibility(View.INVISIBLE);
        stickersLabel.setTextColor(getResources().getColor(R.color.unsel_col));
        stickersButton.setColorFilter(getResources().getColor(R.color.unsel_col), PorterDuff.Mode.MULTIPLY);
        // Shown on the UI thread and dismissed in the Runnable posted back after the write. That
        // Runnable also nulls the field so the dialog is not dismissed twice.
        progressDialog = ProgressDialog.show(StickerAndTextViewActivity.this, "Please Wait", "Image is saving");
        // The capture runs here on the UI thread, because views must be drawn there. Only the PNG
        // encoding and the write move to the worker.
        screenShot = getScreenShot();
        // Each save creates its own single-thread executor. The task shuts it down at its end,
        // which still lets that running task finish.
        ExecutorService es = Executors.newSingleThreadExecutor();
        es.execute(new Runnable() {
            @Override
            public void run() {

                // saveBitmap sets imageUri before the UI step below is posted, so the next screen
                // receives the saved image's address; it is null when the picture was not written.
                saveBitmap(screenShot);

                // Dismissing the dialog, showing a Toast and starting an activity all have to
                // happen on the UI thread.
                StickerAndTextViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // A null imageUri means saveBitmap failed on either storage path, so the
                        // user stays on this screen with the edits intact.
                        if (imageUri == null) {
                            Toast.makeText(getApplicationContext(), "Image is not saved", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The saved image's URI travels as the intent data. finish() removes this
                        // screen so that Back from the share screen does not return to it.
                        Intent i = new Intent(StickerAndTextViewActivity.this, SaveShareActivity.class);
                        i.setData(imageUri);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        StickerAndTextViewActivity.this.startActivity(i);
                        StickerAndTextViewActivity.this.finish();
                    }
                });
                es.shutdown();
            }
        });
    }

    public void saveBitmap(Bitmap bmp) {
        // Below Android 10 (Q) the PNG is written straight to a folder in external storage and
        // then registered with MediaStore. From Q on, MediaStore creates the entry first and the
        // PNG is written through the resolver. This runs on the saveImage worker thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

            // The result of mkdirs is not checked. If the folder cannot be created, opening the
            // stream below throws, and the catch sets imageUri to null.
            File file = new File(Environment.getExternalStorageDirectory() + "/WildAnimalPhotoEditor");
            if (!file.exists()) {
                file.mkdirs();
            }

            // The time in milliseconds keeps each name new, for example
            // WildAnimalPhotoEditor_1700000000000.png.
            long imageCounter = System.currentTimeMillis();
            // The time in milliseconds is joined to this prefix by the format on the next line.
            String filename = "WildAnimalPhotoEditor";

            File image = new File(file, String.format("%s_%d.png", filename, imageCounter));
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(image);
                // Bitmap.compress reports failure by returning false. Turning that into an
                // exception sends it to the same catch, which clears imageUri. PNG is lossless, so
                // the quality value of 100 is ignored.
                if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("The picture was not written");
                }

            } catch (Exception e) {
                // A failed write returns before any MediaStore row is inserted on this path.
                e.printStackTrace();
                imageUri = null;
                return;
            } finally {
                // The finally closes the stream on success and on failure. A failure to close is
                // only logged, and a successful write still goes on to be registered.
                if (out != null) {
                    try {
                        out.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The capacity of 3 matches the three columns put below.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.ImageColumns.TITLE, "WildAnimalPhotoEditor");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, image.getAbsolutePath());
            imageUri = Uri.fromFile(image.getAbsoluteFile());
            ContentResolver cr = getContentResolver();
            cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        } else {

            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            // A random number from 0 to 999 is added to the name, for example
            // WildAnimalPhotoEditor427.png.
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "WildAnimalPhotoEditor" + new Random().nextInt(1000) + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            // RELATIVE_PATH puts the image under Pictures/WildAnimalPhotoEditor in shared storage.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator +
                    "WildAnimalPhotoEditor");
            imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // Throws NullPointerException at once if MediaStore returned no row. On any failure the
            // row is deleted and imageUri is null, so no share screen opens.
            try (FileOutputStream outputStream = (FileOutputStream) resolver.openOutputStream(
                    Objects.requireNonNull(imageUri))) { // creating the file here in given location
                if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("The picture was not written");
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (imageUri != null) {
                    resolver.delete(imageUri, null, null);
                }
                imageUri = null;
            }

        }

    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs first, and the activity's own resources are released after it.
        super.onDestroy();
        // Each bitmap is recycled and then nulled, so this class never touches a recycled bitmap
        // again.
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        if (screenShot != null) {
            screenShot.recycle();
            screenShot = null;
        }
        if (currentStickerView != null) {
            currentStickerView.clearValues();
            currentStickerView = null;
        }
        // Clearing and nulling the lists drops this activity's references to the sticker and text
        // views.
        if (stickerViews != null) {
            stickerViews.clear();
            stickerViews = null;
        }
        if (textViews != null) {
            textViews.clear();
            textViews = null;
        }
        // Removes every child of the stickertextlay layout so that those views are detached from
        // it.
        RelativeLayout textLayout1 = (RelativeLayout) findViewById(R.id.stickertextlay);
        textLayout1.removeAllViews();
        // Finalization and garbage collection are only requests. The VM may delay them or ignore
        // them.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        // deleteCache empties the app's whole cache directory, not only files this screen wrote.
        deleteCache(StickerAndTextViewActivity.this);
        freeMemory();
    }

    //------------------------------REWARD VIDEO AD-------------------------------------------------------------------------
    public void showRewardAd1() {
        // With a loaded ad, the reward callback clears the watermark text and hides the offer
        // layout. The watermark is removed only after the reward is earned, not when the ad merely
        // opens.
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    watermarkLabel.setText("");
                    removeWatermarkLayout.setVisibility(View.GONE);
                }
            });
            // A rewarded ad can be shown only once, so dismissal drops the reference and starts
            // loading the next ad.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {

                    rewardedAd = null;
                    loadRewardAd1();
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
            // With no ad loaded and stored consent set to true, the shared interstitial is shown
            // if there is one and a new reward load starts. The Toast below appears on every pass
            // through this branch.
            if (AdmobConsent.sharedPreferences_consent != null) {
                if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                    if (FullscreenAd.interstitialAd_admob_main != null) {
                        FullscreenAd.interstitialAd_admob_main.show(StickerAndTextViewActivity.this);
                    }
                    loadRewardAd1();
                }
            }


            Toast.makeText(this, "There is no ad,please try later", Toast.LENGTH_SHORT).show();
        }
    }

    public void loadRewardAd1() {

        // The ad unit id comes from the reward_videoad string resource, and the request carries no
        // extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. rewardedAd is set or cleared later, in whichever callback the
        // library calls.
        RewardedAd.load(this, getResources().getString(R.string.reward_videoad), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                rewardedAd = ad;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                rewardedAd = null;
            }
        });
        // This check runs as soon as the load is requested, before its callback, so it only sees
        // an ad already held from an earlier load.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedAd = null;
                    loadRewardAd1();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Toast.makeText(getApplicationContext(), "There is no Ad Try later ", Toast.LENGTH_SHORT).show();
                    loadRewardAd1();
                }

                @Override
                public void onAdShowedFullScreenContent() {

                }
            });
        }
    }

    private void showNativeAd_exit() {
        AdmobNativeAddLoad2();
    }

    public void AdmobNativeAddLoad2() {

    }
    //--------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which is why the window flags come
        // first here.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sticker_and_text_view);
        // Ads are skipped when another package's activity is at the top of the running task.
        // Otherwise they run only with a network connection.
        if (isApplicationSentToBackground(StickerAndTextViewActivity.this)) {

        } else {
            // With the consent preferences present and consent true, the interstitial is shown and
            // the reward ad starts loading. Without the preferences, AdmobConsent is created
            // instead.
            if (isConnectingToInternet()) {
                if (AdmobConsent.sharedPreferences_consent != null) {
                    if (AdmobConsent.sharedPreferences_consent.getBoolean("consent", false)) {
                        if (FullscreenAd.interstitialAd_admob_main != null) {
                            FullscreenAd.interstitialAd_admob_main.show(StickerAndTextViewActivity.this);
                        }
                        loadRewardAd1();
                        showNativeAd_exit();
                    }
                } else {
                    new AdmobConsent(StickerAndTextViewActivity.this);
                }
            }
        }
        // The view lookups below must come before the lists, handlers and image sizing that use
        // them.
        stickerColorScroll = (HorizontalScrollView) findViewById(R.id.stickercolorscroll);
        stickerLayout = findViewById(R.id.linear_sticker);
        stickersButton = (ImageButton) findViewById(R.id.stickers);
        stickersLabel = (TextView) findViewById(R.id.stickers_text);
        bottomImage = (ImageView) findViewById(R.id.bottom);
        addTextButton = findViewById(R.id.add_On_text);
        LinearLayout editMainLayout = (LinearLayout) findViewById(R.id.linear_mainButton);
        alignmentButton = (ImageButton) findViewById(R.id.font_alligment);
        changeColorButton = (ImageButton) findViewById(R.id.changeColor);
        changeFontButton = (ImageButton) findViewById(R.id.font_changing);
        textSizeButton = (ImageButton) findViewById(R.id.Text_size);
        shadowButton = (ImageButton) findViewById(R.id.shadow_btnID);
        formatAlignmentLayout = (LinearLayout) findViewById(R.id.format_allignment);
        rightAlignButton = (ImageButton) findViewById(R.id.right_align);
        leftAlignButton = (ImageButton) findViewById(R.id.leftAlign);
        centerAlignButton = (ImageButton) findViewById(R.id.center_align);
        boldButton = (ImageButton) findViewById(R.id.bold);
        underlineButton = (ImageButton) findViewById(R.id.underline);
        saveButton = (ImageButton) findViewById(R.id.save);
        removeWatermarkButton = (ImageButton) findViewById(R.id.remove_water_mark);
        watermarkLabel = (TextView) findViewById(R.id.watermark_text);
        TextView removeWatermarkTextView = (TextView) findViewById(R.id.remove_water_mark_text);
        colorScroll = (HorizontalScrollView) findViewById(R.id.color_test);
        fontScroll = (HorizontalScrollView) findViewById(R.id.font_test);
        textSizeSeekBar = (SeekBar) findViewById(R.id.textOpacoty_seek);
        shadowColorScroll = (HorizontalScrollView) findViewById(R.id.shadow_color_test);
        shadowSeekBar = (SeekBar) findViewById(R.id.seek_shadowColor);
        shadowSeekBar.setProgress(0);
        RelativeLayout textAndStickerEditLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        modifyTextLayout = (LinearLayout) findViewById(R.id.linear_modifytextButton);
        addTextLabel = (TextView) findViewById(R.id.addText_text);
        saveLabel = (TextView) findViewById(R.id.save_text);
        formatLabel = (TextView) findViewById(R.id.format_text);
        colorLabel = (TextView) findViewById(R.id.color_text);
        fontLabel = (TextView) findViewById(R.id.font_text);
        textSizeLabel = (TextView) findViewById(R.id.textSize_text);
        shadowLabel = findViewById(R.id.shadow_text);
        // One dialog is built for the whole screen and reused by the add, colour and edit paths.
        dialogView_text = new DialogView_Window(this);
        // The selection ring starts on the first text colour circle, so the first colour tap has a
        // ring to clear.
        selectedColorButton = (CircleButton) findViewById(R.id.color1_indian_red);
        // Stores this activity in a static field of My_Application.
        My_Application.img_effect = StickerAndTextViewActivity.this;
        exitLayout = findViewById(R.id.exit_layout);
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        // textViews holds text views and stickerViews holds stickers.
        textViews = new ArrayList<View>();
        stickerViews = new ArrayList<View>();
        // These panel views are also published through static fields of SlideApplication.
        SlideApplication.modifyTextLayout = modifyTextLayout;
        SlideApplication.addTextButton = addTextButton;
        SlideApplication.addTextLabel = addTextLabel;
        SlideApplication.formatAlignmentLayout = formatAlignmentLayout;
        SlideApplication.colorScroll = colorScroll;
        SlideApplication.fontScroll = fontScroll;
        SlideApplication.shadowColorScroll = shadowColorScroll;
        SlideApplication.textSizeSeekBar = textSizeSeekBar;
        SlideApplication.shadowSeekBar = shadowSeekBar;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The screen's pixel size is the bounding box that the photo is scaled into below.
        int iwidth = displayMetrics.widthPixels;
        int iheight = displayMetrics.heightPixels;
        // Read here and compared with "portrait" after the image is loaded.
        category = this.getIntent().getStringExtra("category");
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        watermarkLabel.setTypeface(font);

        // The extra names a directory, and the photo is read from temp104.png inside it.
        String mystrpath = getIntent().getStringExtra("imageToShare-uri");

        File f = new File(mystrpath, "temp104.png");
        // try-with-resources closes the stream. An IOException is only logged and leaves
        // imageBitmap null.
        try (FileInputStream in = new FileInputStream(f)) {
            imageBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            // Leaves 70dp of the screen height for the toolbars
            int totalWantedHeight = (int) (iheight - displayMetrics.density * 70.0F);

            // Any exception from the resize is swallowed, which leaves imageBitmap as it was
            // decoded.
            imageBitmap = resizeImageToNewSize(imageBitmap, iwidth, totalWantedHeight);
        } catch (Exception e) {
        }
        // The container for stickers is found here because the portrait branch below sizes it.
        stickerContainer = findViewById(R.id.rootRelative1);

        // Layout sizes are in pixels and equal to the bitmap, so the image is shown at its scaled
        // size. The container's LayoutParams set further down replace the portrait sizes in every
        // case.
        bottomImage.getLayoutParams().height = imageBitmap.getHeight();
        bottomImage.getLayoutParams().width = imageBitmap.getWidth();
        if (category.equals("portrait")) {

            bottomImage.getLayoutParams().height = imageBitmap.getHeight();
            bottomImage.getLayoutParams().width = imageBitmap.getWidth();
            stickerContainer.getLayoutParams().height = imageBitmap.getHeight();
            stickerContainer.getLayoutParams().width = imageBitmap.getWidth();
        }
        // The scaled bitmap, not the decoded original, is what the user sees.
        bottomImage.setImageBitmap(imageBitmap);
        adDialogLayout = (RelativeLayout) findViewById(R.id.rel_ad_Dialog);
        removeWatermarkLayout = (RelativeLayout) findViewById(R.id.remove_water_mark_lay);
        watchLaterButton = (Button) findViewById(R.id.but_watchlater);
        Button watchnowButton = (Button) findViewById(R.id.but_watchnow);
        // Watch now tries to show the rewarded ad and hides the offer dialog, whether or not an ad
        // was ready.
        watchnowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRewardAd1();
                adDialogLayout.setVisibility(View.INVISIBLE);
            }
        });
        watchLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialogLayout.setVisibility(View.INVISIBLE);
            }
        });

        // The remove-watermark button only opens the offer dialog. The watermark itself changes
        // only in the reward callback.
        removeWatermarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adDialogLayout.setVisibility(View.VISIBLE);
            }
        });

        // Both pairs of SlideApplication fields receive the scaled bitmap's width and height.
        SlideApplication.bit_width = imageBitmap.getWidth();
        SlideApplication.bit_height = imageBitmap.getHeight();
        SlideApplication.width = imageBitmap.getWidth();
        SlideApplication.height = imageBitmap.getHeight();

        // The container is sized exactly to the scaled bitmap and centred. This sets the area
        // stickers can use and the size of the capture made by getScreenShot.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageBitmap.getWidth(), imageBitmap.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        stickerContainer.setLayoutParams(layoutParams);

        // Each font button is drawn in the face that applyFonts loads for it, as a preview. btn30
        // uses this face.
        Typeface smooth = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
        Button btn1 = (Button) findViewById(R.id.btn1);
        btn1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF"));

        Button btn2 = (Button) findViewById(R.id.btn2);
        btn2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf"));

        Button btn3 = (Button) findViewById(R.id.btn3);
        btn3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf"));

        Button btn4 = (Button) findViewById(R.id.btn4);
        btn4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF"));

        Button btn5 = (Button) findViewById(R.id.btn5);
        btn5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF"));

        Button btn6 = (Button) findViewById(R.id.btn6);
        btn6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF"));

        Button btn7 = (Button) findViewById(R.id.btn7);
        btn7.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF"));

        Button btn8 = (Button) findViewById(R.id.btn8);
        btn8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF"));

        Button btn9 = (Button) findViewById(R.id.btn9);
        btn9.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF"));

        Button btn10 = (Button) findViewById(R.id.btn10);
        btn10.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF"));

        Button btn11 = (Button) findViewById(R.id.btn11);
        btn11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf"));

        Button btn12 = (Button) findViewById(R.id.btn12);
        btn12.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF"));

        Button btn13 = (Button) findViewById(R.id.btn13);
        btn13.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf"));

        Button btn14 = (Button) findViewById(R.id.btn14);
        btn14.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/forte.TTF"));

        Button btn15 = (Button) findViewById(R.id.btn15);
        btn15.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf"));

        Button btn16 = (Button) findViewById(R.id.btn16);
        btn16.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF"));

        Button btn17 = (Button) findViewById(R.id.btn17);
        btn17.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF"));

        Button btn18 = (Button) findViewById(R.id.btn18);
        btn18.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF"));

        Button btn19 = (Button) findViewById(R.id.btn19);
        btn19.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/rage.TTF"));

        Button btn20 = (Button) findViewById(R.id.btn20);
        btn20.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF"));

        Button btn21 = (Button) findViewById(R.id.btn21);
        btn21.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF"));

        Button btn22 = (Button) findViewById(R.id.btn22);
        btn22.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/showg.TTF"));

        Button btn23 = (Button) findViewById(R.id.btn23);
        btn23.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf"));

        Button btn24 = (Button) findViewById(R.id.btn24);
        btn24.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf"));

        Button btn25 = (Button) findViewById(R.id.btn25);
        btn25.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF"));

        Button btn26 = (Button) findViewById(R.id.btn26);
        btn26.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF"));

        Button btn27 = (Button) findViewById(R.id.btn27);
        btn27.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF"));

        Button btn28 = (Button) findViewById(R.id.btn28);
        btn28.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF"));

        Button btn29 = (Button) findViewById(R.id.btn29);
        btn29.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF"));

        Button btn30 = (Button) findViewById(R.id.btn30);
        // btn30 shows the Mathlete-Bulky face, the same one the btn30 case of applyFonts loads.
        btn30.setTypeface(smooth);

        // A touch reaches the container only when no child sticker or text consumed it. On that
        // press everything is deselected and every text panel and the sticker strip are hidden.
        stickerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (currentTextView != null) {
                        currentTextView.setControlItemsHidden(true);
                        resetButtonColor();
                        resetButtonColor1();
                        changeTextColor();
                        colorScroll.setVisibility(View.INVISIBLE);
                        fontScroll.setVisibility(View.INVISIBLE);
                        shadowColorScroll.setVisibility(View.INVISIBLE);
                        textSizeSeekBar.setVisibility(View.INVISIBLE);
                        shadowSeekBar.setVisibility(View.INVISIBLE);
                        formatAlignmentLayout.setVisibility(View.INVISIBLE);
                    }
                    stickerColorScroll.setVisibility(View.INVISIBLE);
                    if (currentStickerView != null) {
                        currentStickerView.setInEdit(false);
                    }

                }
                // Returning true consumes the whole gesture, so the later move and up events also
                // come to this listener.
                return true;
            }
        });
        // Opens sticker mode: it highlights the sticker tab, shows the sticker strip and hides the
        // text controls and panels.
        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTextLabel.setTextColor(Color.WHITE);
                addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                changeTextColor();
                stickerColorScroll.setVisibility(View.VISIBLE);
                // The sticker tab is marked through its background resource here. onEdit and
                // saveImage tint it with a colour filter instead.
                stickersButton.setBackgroundResource(R.color.sel_color);
                stickersLabel.setTextColor(getResources().getColor(R.color.sel_color));
                modifyTextLayout.setVisibility(View.INVISIBLE);
                if (currentTextView != null) {
                    currentTextView.setControlItemsHidden(true);
                    resetButtonColor();
                    resetButtonColor1();
                    changeTextColor();
                    colorScroll.setVisibility(View.INVISIBLE);
                    fontScroll.setVisibility(View.INVISIBLE);
                    shadowColorScroll.setVisibility(View.INVISIBLE);
                    textSizeSeekBar.setVisibility(View.INVISIBLE);
                    shadowSeekBar.setVisibility(View.INVISIBLE);
                    formatAlignmentLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Opens text mode. It hides the sticker strip, shows the modify row with the format panel,
        // ends any sticker or text editing and opens the text dialog.
        addTextButton.setOnClickListener(new View.OnClickListener() {
            // Add text start here

            @Override
            public void onClick(View v) {
                stickerColorScroll.setVisibility(View.INVISIBLE);
                changeTextColor();
                stickersLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                stickersButton.setBackgroundResource(R.color.unsel_col);
                addTextButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                addTextLabel.setTextColor(Color.WHITE);
                modifyTextLayout.setVisibility(View.VISIBLE);
                alignmentButton.setBackgroundResource(R.color.sel_color);
                formatLabel.setTextColor(getResources().getColor(R.color.sel_color));
                changeTextColor();
                // The dialog is shown here and again at the end of this handler.
                dialogView_text.show();
                if (currentTextView != null) {
                    currentTextView.setControlItemsHidden(true);
                }
                if (currentStickerView != null) {
                    currentStickerView.setInEdit(false);

                }
                resetButtonColor1();
                resetButtonColor();
                formatAlignmentLayout.setVisibility(View.VISIBLE);

                dialogView_text.show();


            }
        });

        // Opens the colour tab. Only colorScroll is left visible, and the other panels are set to
        // GONE so that they take no space.
        changeColorButton.setOnClickListener(new View.OnClickListener() {
            //CHANGE COLOR
            @Override
            public void onClick(View v) {
                // Clears the app's cache directory on every tap of the colour tab.
                deleteCache(getApplicationContext());
                dialogView_text.show();
                changeTextColor();
                alignmentButton.setBackgroundResource(R.color.unsel_col);
                textSizeButton.setBackgroundResource(R.color.unsel_col);
                changeFontButton.setBackgroundResource(R.color.unsel_col);
                changeColorButton.setBackgroundResource(R.color.sel_color);
                // In every tab handler the unselected shadow tab uses unsel_col1, not unsel_col.
                shadowButton.setBackgroundResource(R.color.unsel_col1);
                colorLabel.setTextColor(getResources().getColor(R.color.sel_color));
                fontLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                textSizeLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                formatLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                shadowLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                colorScroll.setVisibility(View.VISIBLE);
                fontScroll.setVisibility(View.GONE);
                shadowColorScroll.setVisibility(View.GONE);
                formatAlignmentLayout.setVisibility(View.GONE);
                textSizeSeekBar.setVisibility(View.GONE);
                shadowSeekBar.setVisibility(View.GONE);

            }
        });

        // The first tap opens the alignment panel and syncs its buttons with the current text
        // view. The button's listener is then replaced, so the next tap hides the panel and puts
        // the opening listener back.
        alignmentButton.setOnClickListener(new View.OnClickListener() {
            //text Align
            @Override
            public void onClick(View v) {
                alignmentButton.setBackgroundResource(R.color.sel_color);
                changeColorButton.setBackgroundResource(R.color.unsel_col);
                textSizeButton.setBackgroundResource(R.color.unsel_col);
                changeFontButton.setBackgroundResource(R.color.unsel_col);
                shadowButton.setBackgroundResource(R.color.unsel_col1);
                formatLabel.setTextColor(getResources().getColor(R.color.sel_color));
                colorLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                fontLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                textSizeLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                shadowLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                colorScroll.setVisibility(View.GONE);
                fontScroll.setVisibility(View.GONE);
                shadowColorScroll.setVisibility(View.GONE);
                textSizeSeekBar.setVisibility(View.GONE);
                formatAlignmentLayout.setVisibility(View.VISIBLE);
                StickerAndTextViewActivity.this.AlignmentsSetOriginal();
                // The opening listener keeps a reference to itself so that the closing listener
                // can put it back.
                final View.OnClickListener opener = this;

                alignmentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Putting the opener back first means the next tap opens the panel again,
                        // even though this tap hides it.
                        alignmentButton.setOnClickListener(opener);
                        formatAlignmentLayout.setVisibility(View.GONE);
                        alignmentButton.setBackgroundResource(R.color.unsel_col);
                        formatLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                    }
                });
            }
        });

        // Opens the font tab, leaving only the font strip visible among the text panels.
        changeFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignmentButton.setBackgroundResource(R.color.unsel_col);
                textSizeButton.setBackgroundResource(R.color.unsel_col);
                changeColorButton.setBackgroundResource(R.color.unsel_col);
                changeFontButton.setBackgroundResource(R.color.sel_color);
                shadowButton.setBackgroundResource(R.color.unsel_col1);
                formatLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                colorLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                fontLabel.setTextColor(getResources().getColor(R.color.sel_color));
                textSizeLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                shadowLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                fontScroll.setVisibility(View.VISIBLE);
                colorScroll.setVisibility(View.GONE);
                shadowColorScroll.setVisibility(View.GONE);
                textSizeSeekBar.setVisibility(View.GONE);
                formatAlignmentLayout.setVisibility(View.GONE);
                shadowSeekBar.setVisibility(View.GONE);

            }
        });

        // Opens the shadow tab. It shows the shadow colour strip and the width bar and hides the
        // other text panels.
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignmentButton.setBackgroundResource(R.color.unsel_col);
                textSizeButton.setBackgroundResource(R.color.unsel_col);
                changeColorButton.setBackgroundResource(R.color.unsel_col);
                changeFontButton.setBackgroundResource(R.color.unsel_col);
                shadowButton.setBackgroundResource(R.color.sel_color);
                formatLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                colorLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                fontLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                textSizeLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                shadowLabel.setTextColor(getResources().getColor(R.color.sel_color));
                fontScroll.setVisibility(View.GONE);
                colorScroll.setVisibility(View.GONE);
                shadowColorScroll.setVisibility(View.VISIBLE);
                textSizeSeekBar.setVisibility(View.GONE);
                formatAlignmentLayout.setVisibility(View.GONE);
                shadowSeekBar.setVisibility(View.VISIBLE);
                // Shadow widths from 0 to 20 can be chosen.
                shadowSeekBar.setMax(20);
            }

        });

        // Opens the text size tab, leaving only the size bar visible among the text panels.
        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alignmentButton.setBackgroundResource(R.color.unsel_col);
                changeColorButton.setBackgroundResource(R.color.unsel_col);
                textSizeButton.setBackgroundResource(R.color.sel_color);
                changeFontButton.setBackgroundResource(R.color.unsel_col);
                shadowButton.setBackgroundResource(R.color.unsel_col1);
                formatLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                colorLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                fontLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                textSizeLabel.setTextColor(getResources().getColor(R.color.sel_color));
                shadowLabel.setTextColor(getResources().getColor(R.color.unsel_col));
                fontScroll.setVisibility(View.GONE);
                colorScroll.setVisibility(View.GONE);
                shadowColorScroll.setVisibility(View.GONE);
                shadowSeekBar.setVisibility(View.GONE);
                formatAlignmentLayout.setVisibility(View.GONE);
                textSizeSeekBar.setVisibility(View.VISIBLE);
                // The size bar covers 0 to 200. Its listener turns 0 into 1.
                textSizeSeekBar.setMax(200);
            }
        });

        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A size of 0 is never applied. For example, dragging to 0 applies size 1, while
                // 57 stays 57.
                if (progress == 0) {
                    progress += 1;
                }
                // This also runs when setProgress is called from code, as AlignmentsSetOriginal
                // does, and it reapplies the size shown on the bar. With no text yet it does nothing.
                if (currentTextView != null) {
                    currentTextView.setTextSizesss(progress);
                }
            }

        });
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires on calls to setProgress from code. With no text yet it does nothing.
                if (currentTextView != null) {
                    // For example, progress 7 calls setShadowWidth(7, 10, 0) with the default
                    // width and offset held in fields.
                    currentTextView.setShadowWidth(progress, defaultShadowWidth, shadowOffset);
                }

            }

        });

        // Each alignment button marks itself and then hands its own view to apply_format, which
        // picks the alignment from the view's id.
        rightAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTextView != null) {
                    // The background marks the button that was tapped. AlignmentsSetOriginal later
                    // tints the buttons with colour filters.
                    rightAlignButton.setBackgroundResource(R.color.selected_color);
                    apply_format(view);
                }
            }
        });// right align

        leftAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTextView != null) {
                    leftAlignButton.setBackgroundResource(R.color.selected_color);
                    apply_format(view);
                }
            }
        });// left align


        centerAlignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTextView != null) {
                    centerAlignButton.setBackgroundResource(R.color.selected_color);
                    apply_format(view);
                }
            }
        });// center align

        // Only acts while a text is selected. apply_format flips isBold and boldState and
        // reapplies the current face.
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTextView != null) {
                    // Clears the app's cache directory before each bold toggle.
                    deleteCache(getApplicationContext());
                    changeTextColor();
                    apply_format(v);
                }
            }
        });// Bold End

        // isUnderlined is set to true just before it is tested, so whenever a text is selected the
        // underline toggle runs and the cache is cleared.
        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTextView != null) {
                    isUnderlined = true;
                    changeTextColor();
                    if (isUnderlined) {
                        apply_format(v);
                        deleteCache(getApplicationContext());
                    }
                }
            }

        });  // Underline End Here

        // Confirming the exit is the only path here that finishes the screen from the exit layout.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Declining hides the confirmation, and editing goes on.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(RelativeLayout.GONE);
            }
        });
        // A HorizontalScrollView can hold only one direct child, so it is emptied before
        // createShapesLayout adds stickerLayout.
        StickerAndTextViewActivity.this.stickerColorScroll.removeAllViews();
        // Builds 15 buttons for the drawables st_1 to st_15.
        createShapesLayout("st", 15);


    }


    //---------------------------- STICKER createShapesLayout .................
    public void createShapesLayout(String picsNameFolder, int number_of_picsForSticker) {

        // The button size in dp, turned into pixels on the next lines.
        int shape_height = 50;
        float scale = getResources().getDisplayMetrics().density;
        // dp is converted to pixels with the display density. For example, 50 dp at density 3.0
        // gives 150 px.
        int pixel = (int) (shape_height * scale);
        shapeBtn = new ImageButton[number_of_picsForSticker];
        for (int i = 0; i < number_of_picsForSticker; i++) {
            LinearLayout.LayoutParams shapeButtonLayoutParams = new LinearLayout.LayoutParams(
                    pixel, pixel);
            // Margins and padding here are raw pixels, so they do not scale with density as the
            // button size does.
            shapeButtonLayoutParams.setMargins(2, 2, 2, 2);
            // Each button is built with the application context.
            shapeBtn[i] = new ImageButton(getApplicationContext().getApplicationContext());
            shapeBtn[i].setLayoutParams(shapeButtonLayoutParams);
            shapeBtn[i].setScaleType(ImageView.ScaleType.CENTER_CROP);

            shapeBtn[i].setBackgroundColor(Color.TRANSPARENT);

            shapeBtn[i].setPadding(10, 20, 10, 20);

            // The tag is the 0-based index that stickerClickListener reads back. The id is set to
            // the same number.
            shapeBtn[i].setTag(i);
            shapeBtn[i].setId(i);
            // The +1 matches drawables numbered from 1. For example, i = 0 loads prefix_1, so "st"
            // gives st_1.
            int drawableId = getResources().getIdentifier(picsNameFolder + "_" + (i + 1), "drawable", getPackageName());
            // Glide loads the drawable into the button asynchronously, so the strip can be laid
            // out before every image appears.
            Glide.with(StickerAndTextViewActivity.this).load(drawableId).into(shapeBtn[i]);
            shapeBtn[i].setOnClickListener(stickerClickListener);
            stickerLayout.addView(shapeBtn[i]);
        }
        // stickerLayout becomes the strip's single child once it holds all the buttons.
        StickerAndTextViewActivity.this.stickerColorScroll.addView(stickerLayout);
        // Both calls leave the strip scrolled back to its start.
        StickerAndTextViewActivity.this.stickerColorScroll.fullScroll(View.FOCUS_UP);
        StickerAndTextViewActivity.this.stickerColorScroll.smoothScrollTo(0, 0);


    }
    //----------------------------------SHapes.......................................

    //----------------------------STICKEr CLICKS............................................
    public final View.OnClickListener stickerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag is read back as text and parsed. For example, the third button has tag 2,
            // which becomes stickerIndex 3 and adds st_3.
            String tagName = String.valueOf(v.getTag());
            stickerIndex = Integer.parseInt(tagName);
            stickerIndex = stickerIndex + 1;

            //Add a new sticker to the stickerView


            if ((getStickerViews(StickerAndTextViewActivity.this).size() < 5)) {
                // Click handlers run on the UI thread, and runOnUiThread runs its Runnable at once
                // when called from that thread. The Runnable therefore reads the stickerIndex set
                // just above.
                StickerAndTextViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addStickerView(stickerIndex);
                    }
                });
                // Requests a garbage collection after each added sticker.
                freeMemory();
                //Highlighting the selected button
                if (selectedStickerButton != null) {
                    // Background resource 0 removes the old button's highlight before the tapped
                    // button is marked.
                    selectedStickerButton.setBackgroundResource(0);
                }
                selectedStickerButton = (ImageButton) v;
                selectedStickerButton.setBackgroundResource(R.drawable.transparent_bg);


            } else {
                Toast.makeText(getApplicationContext(), "Please remove some stickers in order to add more new stickers. Thank you!!", Toast.LENGTH_SHORT).show();
            }
        }
    };// stickers section end............................

    /**
     * The last sticker button tapped, which has its highlight cleared on the next tap.
     */
    public ImageButton selectedStickerButton;

    /**
     * Asks for finalization and garbage collection. These are hints that the VM may delay or
     * ignore.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Shadow colour handler. Without a current text view, nothing changes. It moves the same
     * selection ring used by the text colours.
     */
    public void applyShadowColor(View v) {
        if (currentTextView == null) {
            return;
        }
        // Each case sets an opaque shadow colour, with the shared shadowOffset as its second
        // argument.
        switch (v.getId()) {

            // This case also moves the ring to its own button. The code after the switch moves it
            // to v again, with the same result.
            case R.id.shadow_color1:
                currentTextView.setShadowColor(Color.argb(255, (176), (23), (31)), shadowOffset);
                selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
                selectedColorButton = (CircleButton) findViewById(R.id.shadow_color1);
                selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color2:
                currentTextView.setShadowColor(Color.argb(255, 255, 255, 0), shadowOffset);
                break;
            case R.id.shadow_color3:
                currentTextView.setShadowColor(Color.argb(255, 255, 0, 0), shadowOffset);
                break;
            case R.id.shadow_color4:
                currentTextView.setShadowColor(Color.argb(255, 0, 255, 255), shadowOffset);
                break;
            case R.id.shadow_color5:
                currentTextView.setShadowColor(Color.parseColor("#1A37DF"), shadowOffset);
                break;
            case R.id.shadow_color6:
                currentTextView.setShadowColor(Color.parseColor("#ff00ff"), shadowOffset);
                break;
            case R.id.shadow_color7:
                currentTextView.setShadowColor(Color.argb(255, (142), (56), (142)), shadowOffset);
                break;
            case R.id.shadow_color8:
                currentTextView.setShadowColor(Color.argb(255, 113, 113, 198), shadowOffset);
                break;
            case R.id.shadow_color9:
                currentTextView.setShadowColor(Color.argb(255, (142), (142), (56)), shadowOffset);
                break;

            case R.id.shadow_color10:
                currentTextView.setShadowColor(Color.argb(255, (198), (113), (113)), shadowOffset);
                break;

            case R.id.shadow_color11:
                currentTextView.setShadowColor(Color.argb(255, 255, 165, 0), shadowOffset);
                break;

            case R.id.shadow_color12:
                currentTextView.setShadowColor(Color.parseColor("#2e9f83"), shadowOffset);
                break;

            case R.id.shadow_color13:
                currentTextView.setShadowColor(Color.parseColor("#666633"), shadowOffset);
                break;

            case R.id.shadow_color14:
                currentTextView.setShadowColor(Color.parseColor("#ffcc66"), shadowOffset);
                break;

            case R.id.shadow_color15:
                currentTextView.setShadowColor(Color.parseColor("#006699"), shadowOffset);
                break;

            case R.id.shadow_color16:
                currentTextView.setShadowColor(Color.parseColor("#f58996"), shadowOffset);
                break;

            case R.id.shadow_color17:
                currentTextView.setShadowColor(Color.parseColor("#900c3e"), shadowOffset);
                break;

            case R.id.shadow_color18:
                currentTextView.setShadowColor(Color.parseColor("#FFFFFF"), shadowOffset);
                break;

            case R.id.shadow_color19:
                currentTextView.setShadowColor(Color.parseColor("#000000"), shadowOffset);
                break;
        }//end switch

        if (selectedColorButton != null) {
            selectedColorButton.setBackgroundColor(Color.TRANSPARENT);
        }
        // v must be a CircleButton, or the cast throws ClassCastException.
        selectedColorButton = (CircleButton) v;
        selectedColorButton.setBackgroundResource(R.drawable.shape_effect_btn);
    }// ----------------------------------------------------------------- Shadow Color  End------------------------------------------------------------------


    //----------------------------------------------------------- TEXT ALL METHODS----------------------------------------------------------------------------

    public void showTextForEdit() {
        // Uses the dialog built in onCreate, unlike showDialog, which builds a new one each time.
        dialogView_text.setUpdateText(currentTextView);
        dialogView_text.show();
    }

    public void resetButtonColor() {
        // Multiplying by white leaves every pixel's colour unchanged, so this removes a highlight
        // tint from the five tab icons.
        alignmentButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        textSizeButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        changeColorButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        changeFontButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        shadowButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    public void resetButtonColor1() {
        // The same white multiply resets the three alignment buttons and the bold and underline
        // buttons.
        rightAlignButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        leftAlignButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        centerAlignButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        boldButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        underlineButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    public void changeTextColor() {
        // Each tab handler calls this and then colours its own label, so only one label stands
        // out.
        formatLabel.setTextColor(Color.WHITE);
        colorLabel.setTextColor(Color.WHITE);
        fontLabel.setTextColor(Color.WHITE);
        textSizeLabel.setTextColor(Color.WHITE);
        shadowLabel.setTextColor(Color.WHITE);
    }

    /**
     * Syncs the format panel with the current text view. Alignment 1 is right, 2 is centre, 3 is
     * left and 0 is none. An underline value of 0 lights the underline button. The two seek bars
     * are moved to the text's size and shadow width. With no text yet only the alignment buttons
     * are reset.
     */
    public void AlignmentsSetOriginal() {
        rightAlignButton.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
        centerAlignButton.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
        leftAlignButton.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
        // A null text maps to case 0, so with no text all three alignment buttons keep the
        // unselected tint set above.
        switch (currentTextView != null ? currentTextView.getAllignmentIntValue() : 0) {
            case 0:
                break;
            case 1:
                rightAlignButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                break;
            case 2:
                centerAlignButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                break;
            case 3:
                leftAlignButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
                break;
            // Values outside 0 to 3 get the same unselected tint again.
            default:
                rightAlignButton.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
                centerAlignButton.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
                leftAlignButton.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
                break;
        }
        if (currentTextView != null) {
            // Copies the text's face into typeface, so that a later bold toggle reapplies this
            // text's font rather than the one last chosen elsewhere.
            typeface = currentTextView.getTypefaceFonts();
            // In this code an underline value of 0 lights the button, and any other value shows it
            // unselected.
            if (currentTextView.getUnderlineFind() == 0) {
                underlineButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
            } else {
                underlineButton.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
            }
            if (currentTextView.getFonttype()) {
                boldButton.setColorFilter(getResources().getColor(R.color.selected_color), PorterDuff.Mode.MULTIPLY);
            } else {
                boldButton.setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.MULTIPLY);
            }
            // setProgress fires the seek bar listeners, which apply the size and shadow width back
            // to the same text. getTextSize is cut to an int, so 48.7 becomes 48.
            textSizeSeekBar.setProgress((int) currentTextView.getTextSize());
            shadowSeekBar.setProgress(currentTextView.getShadowWidth());
        }
    }

    private void setCurrentEdit(ImageStickerView stickerView) {
        // Selecting a sticker hides the text's controls but keeps currentTextView, so text style
        // handlers still act on that text.
        if (currentTextView != null) {
            currentTextView.setControlItemsHidden(true);
        }
        if (currentStickerView != null) {
            currentStickerView.setInEdit(false);

        }
        // The previous sticker's edit mode was turned off just above, so only this sticker is in
        // edit.
        currentStickerView = stickerView;
        stickerView.setInEdit(true);
    }

    private void setCurrentEdit1(StickerTextView stickerTextView) {
        // Check if there is a StickerView is currently being edited, if so cancel the edit mode so that the
        // control items can be hidden


        if (currentTextView != null) {
            currentTextView.setControlItemsHidden(true);
        }
        // currentStickerView is not changed here, so a selected sticker stays in edit mode.
        currentTextView = stickerTextView;
        stickerTextView.setControlItemsHidden(false);
    }

    public void deleteCache(Context context) {
        // Any exception during the delete is swallowed, so a partly emptied cache leaves no trace.
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    public boolean deleteDir(File dir) {
        // Deletes depth first. For example, cache/a/b.txt is removed before cache/a, and cache/a
        // before cache itself.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // The first child that cannot be deleted stops the loop and returns false, leaving the
            // remaining entries in place. If list() returns null the loop throws, and deleteCache
            // catches that.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory itself is deleted once it is empty, which includes the cache root.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    public boolean isApplicationSentToBackground(final Context context) {
        // Asks for the single most recent running task, and any exception means false.
        try {
            List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
            // Returns true only when there is a top task and its top activity belongs to another
            // package.
            if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public Bitmap resizeImageToNewSize(Bitmap bp, int img_width, int img_hight) {
        // Scales to fit inside the given box while keeping the aspect ratio, and may enlarge as
        // well as shrink.
        int width = bp.getWidth();
        int height = bp.getHeight();

        int newWidth = img_width;
        int newHeight = img_hight;


        if (height != newHeight || width != newWidth) {
            float scaleWidth = (float) newWidth / width;
            float scaleHight = (float) newHeight / height;
            // The smaller factor wins. For example, 3000x2000 into 1080x2147 gives 0.36 and about
            // 1.07, so 0.36 is used and the result is 1080x720.
            float scalefactor = scaleWidth < scaleHight ? scaleWidth : scaleHight;

            newHeight = (int) (scalefactor * height);
            newWidth = (int) (scalefactor * width);
        }

        // This runs even when no scaling was needed, with the sizes unchanged.
        return Bitmap.createScaledBitmap(bp, newWidth, newHeight, true);
    }

    public Bitmap getScreenShot() {
        // Captures rootRelative1, the sticker container, at the size it was laid out to.
        View v1 = findViewById(R.id.rootRelative1);
        v1.setDrawingCacheEnabled(true);

        // Copying the drawing cache supplies the capture's width and height.
        Bitmap bmp = Bitmap.createBitmap(v1.getDrawingCache());

        v1.setDrawingCacheEnabled(false);

        // The pixels come from drawing the view into this fresh ARGB_8888 bitmap, after the
        // drawing cache has been disabled.
        Bitmap bmp2 = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp2);

        // draw renders the view and its children as they are now, so selection controls hidden
        // earlier stay out of the saved image.
        v1.draw(canvas);
        return bmp2;
    }

    public void showDialog() {
        // Builds a new dialog on each call and sets updatedTextview directly, instead of going
        // through the shared dialog's setUpdateText.
        DialogView_Window dialogView_text = new DialogView_Window(this);
        dialogView_text.updatedTextview = currentTextView;
        dialogView_text.show();
    }

    public Boolean isConnectingToInternet() {
        // The connectivity service is null-checked before use, so a missing service gives false.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                // Returns true on the first network whose state is CONNECTED, and false when none
                // is, including when the array is empty.
                for (NetworkInfo value : info)
                    if (value.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
            }

        }
        return false;
    }


}

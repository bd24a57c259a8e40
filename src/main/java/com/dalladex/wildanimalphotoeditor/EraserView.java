/*
 * A touch-driven view that erases parts of a bitmap, paints them back from the source image, or
 * clears every pixel near a tapped color, and keeps Base64 PNG snapshots for undo and redo. Edits
 * go into editBitmap through bitmapCanvas; init() copies currentBitmap into a fresh editBitmap, so
 * undo, redo and auto-erase set currentBitmap first and then call init(). onDraw applies zoom and
 * pan, draws displayBitmap, editBitmap, the live stroke and the markers, and records the clip
 * bounds that onTouch uses to map screen points into bitmap coordinates. onTouch checks
 * eraserState or repairState first, then autoeraserState, then zoomState, and each finished edit
 * runs SaveEditBitmap to push a snapshot onto UndoArray. The context must be an ImageEraser, which
 * is told through UpdateeraseUi when an edit starts and ends.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class EraserView extends View implements View.OnTouchListener {

    /**
     * Stroke paint; initPaint() replaces it after each committed stroke, and onTouch calls setMode
     * on every event, which applies the mode settings to the new instance.
     */
    public Paint strokePaint = new Paint();
    public final Path strokePath = new Path();
    /**
     * Mutable ARGB_8888 copy of currentBitmap that bitmapCanvas draws into; every init() call
     * allocates a new one.
     */
    public Bitmap editBitmap;
    /**
     * Scratch array filled by getBitmap, sized width times height, so a 1000x800 image takes
     * 800,000 ints.
     */
    public int[] pixelBuffer;
    public int imageWidth, imageHeight;
    public final Paint bitmapPaint = new Paint();
    public final Paint overlayPaint = new Paint();
    public final Paint secondaryPaint = new Paint();
    public Rect clipRect;
    /**
     * mStrokeWidth is the width at the current zoom and resizeBeush the width at zoom 1, so 30 at
     * zoom 2 gives 15.
     */
    private int mStrokeWidth = 30;
    private int resizeBeush = 30;

    /**
     * Rebound to each new editBitmap by init(), so drawing through it changes the current
     * editBitmap.
     */
    public final Canvas bitmapCanvas;
    /**
     * All three start as the bitmap passed in; displayBitmap is drawn beneath editBitmap and
     * supplies the repair shader.
     */
    public Bitmap originalBitmap,currentBitmap,displayBitmap;

    /**
     * Last point added to strokePath, used as the quadTo control point and for the move tolerance
     * check.
     */
    private int lastDrawX;
    private int lastDrawY;
    public int drawCount = 0;

    public float touchRadius = 5f;

    /**
     * touchX/touchY is the finger in bitmap coordinates; eraseX/eraseY is the point that is
     * edited, offsetDistance above the finger; baseOffset is that offset at zoom 1.
     */
    public int touchX = 100;
    public int touchY = 200;
    public int eraseX = 100;
    public int eraseY = 100;
    public int offsetDistance = 100;
    public int baseOffset = 100;

    private float scalePointX,scalePointY;
    private float cursorX,cursorY;
    public int scaledWidth,scaledHeight;
    public int viewWidth,viewHeight;

    /**
     * Blur radius at zoom 1; setMode and setSmoothness divide it by mScaleFactor.
     */
    public int blurRadius = 15;
    public final ImageEraser eraserHost;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Base64 PNG snapshots; the last entry is the state now shown and the first is the initial
     * image pushed by the constructor.
     */
    public ArrayList<String> UndoArray = new ArrayList<String>();
    public ArrayList<String> RedoArray = new ArrayList<String>();
    private float mLastTouchX,mLastTouchY;
    private float mPosX,mPosY;
    /**
     * Zoom factor, kept between 1 and 5 by ScaleListener.
     */
    private float mScaleFactor = 1.f;
    private Paint cirle,cirle_offset,auto_erase_circle;

    /**
     * setMode handles brushMode 0 (erase), 1 (repair) and 2; threshold is the per-channel
     * tolerance used by auto-erase.
     */
    public  int brushMode,threshold=20;
    /**
     * In modes 0 and 1 setMode gives this paint alpha 0, so drawing the path with it during a drag
     * leaves editBitmap's pixels as they are; onDraw previews the stroke, and ACTION_UP commits it
     * with strokePaint.
     */
    public final Paint eraserPaint = new Paint();
    public boolean eraserState=false,autoeraserState=false,repairState=false,zoomState=false;

    /**
     * Order matters: init() needs currentBitmap set, and SaveEditBitmap needs the editBitmap that
     * init() creates; its snapshot becomes the first undo entry, which undo keeps.
     */
    public EraserView(Context context, Bitmap bitmap) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);

        originalBitmap = bitmap;
        currentBitmap = bitmap;
        displayBitmap = bitmap;
        bitmapCanvas = new Canvas();
        eraserHost = (ImageEraser) context;
        // Software rendering so the mask-filtered, CLEAR-mode stroke preview drawn in onDraw
        // renders on the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initPaint();
        init();

        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setXfermode(null);
        eraserPaint.setAntiAlias(true);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        new SaveEditBitmap().execute();

        cirle = new Paint();
        cirle.setAntiAlias(true);
        cirle.setColor(Color.RED);
        cirle.setStrokeWidth(5);
        cirle.setStyle(Paint.Style.FILL);
        cirle.setStrokeJoin(Paint.Join.ROUND);
        cirle.setStrokeCap(Paint.Cap.ROUND);

        cirle_offset = new Paint();
        cirle_offset.setColor(Color.BLUE);
        cirle_offset.setAntiAlias(true);
        cirle_offset.setStrokeWidth(5);
        cirle_offset.setStyle(Paint.Style.STROKE);
        cirle_offset.setStrokeJoin(Paint.Join.ROUND);
        cirle_offset.setStrokeCap(Paint.Cap.ROUND);

        auto_erase_circle = new Paint();
        auto_erase_circle.setColor(Color.RED);
        auto_erase_circle.setAntiAlias(true);
        auto_erase_circle.setStrokeWidth(2);
        auto_erase_circle.setStyle(Paint.Style.STROKE);
        auto_erase_circle.setStrokeJoin(Paint.Join.ROUND);
        auto_erase_circle.setStrokeCap(Paint.Cap.ROUND);
        invalidate();

    }



    /**
     * Sets the finger-to-edit offset at zoom 1 and rescales it to the current zoom, so 100 at zoom
     * 2 gives 50 bitmap pixels.
     */
    public void OffsetDistance(int dis){

        offsetDistance=dis;
        baseOffset=dis;
        eraseX=touchX;
        eraseY=touchY-offsetDistance;
        ResizeDustanceOffset();
        invalidate();
    }

    /**
     * Dividing by zoom keeps the on-screen distance at baseOffset; for example 100 / 2.5 gives 40,
     * and the int cast truncates.
     */
    public void ResizeDustanceOffset(){

        offsetDistance =(int) (baseOffset/mScaleFactor);

        eraseY=touchY-offsetDistance;
        invalidate();
    }

    /**
     * Color.TRANSPARENT hides a marker. showOffsetRing shows the offset ring and dot; otherwise showAutoEraseRing
     * decides whether the dot and auto-erase ring are shown.
     */
    public void UpdateCategoryBrush(boolean showOffsetRing,boolean showAutoEraseRing){
        if(showOffsetRing){
            cirle_offset.setColor(Color.BLUE);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.TRANSPARENT);
        }else {
            cirle_offset.setColor(Color.TRANSPARENT);
            if(showAutoEraseRing) {
                cirle.setColor(Color.RED);
                auto_erase_circle.setColor(Color.RED);
            }else {
                cirle.setColor(Color.TRANSPARENT);
                auto_erase_circle.setColor(Color.TRANSPARENT);
            }
        }


        invalidate();
    }



    /**
     * After this onDraw reads editBitmap and displayBitmap without null checks, so it fits only
     * when the view is being discarded.
     */
    public void clearValues() {
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (editBitmap != null) {
            editBitmap.recycle();
            editBitmap = null;
        }

        if (displayBitmap  != null) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
    }

    /**
     * Returns null for bad Base64 or bytes BitmapFactory cannot decode.
     */
    public Bitmap decodeBase64(String input)
    {
        try{
            // Uses the same DEFAULT flags as encodeTobase64, so snapshots decode back to the PNG
            // bytes.
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }catch (Exception e){e.getMessage();
            return  null;
        }
    }

//  Encode
    public String encodeTobase64(Bitmap image)
    {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG keeps the alpha channel, which is how erased, transparent pixels survive the
            // snapshot round trip; PNG is lossless, so the quality value has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] b = baos.toByteArray();
            return Base64.encodeToString(b, Base64.DEFAULT);
        }catch (Exception e){e.getMessage();
            return null;
        }

    }

//   Copy the edited bitmap through its pixel array
    public Bitmap getBitmap() {
        imageWidth = editBitmap.getWidth();
        imageHeight = editBitmap.getHeight();
        pixelBuffer = new int[imageWidth * imageHeight];

        editBitmap.getPixels(pixelBuffer,0, imageWidth,0,0, imageWidth, imageHeight);

        return Bitmap.createBitmap(pixelBuffer, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }


    /**
     * Drawing currentBitmap at 0,0 into a bitmap of the same size gives a full copy for editing.
     */
    public void init() {
        Bitmap bitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.editBitmap = bitmap;
        this.bitmapCanvas.setBitmap(bitmap);
        bitmapCanvas.drawBitmap(currentBitmap, 0.0f, 0.0f, strokePaint);
        invalidate();
    }

    public void initPaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setAlpha(0);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(mStrokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The pivot is the center of the scaled bitmap, using integer division.
        scaledWidth = editBitmap.getScaledWidth(canvas);
        scaledHeight = editBitmap.getScaledHeight(canvas);
        canvas.scale(mScaleFactor, mScaleFactor,scaledWidth / 2, scaledHeight / 2);
        canvas.translate(mPosX, mPosY);

        // The first draw forces the overlay to alpha 0, hiding displayBitmap until setMode raises
        // it.
        if (drawCount == 0) {
            this.overlayPaint.setAlpha(0);
            canvas.drawBitmap(displayBitmap, 0f, 0f, overlayPaint);
            drawCount++;
        } else {
            canvas.drawBitmap(displayBitmap, 0f, 0f, overlayPaint);
        }
        canvas.drawBitmap(editBitmap, 0f, 0f, bitmapPaint);
        // Read after scale and translate, so the bounds are in bitmap coordinates; onTouch adds
        // their left and top to scaled touch points.
        clipRect = canvas.getClipBounds();
        // During a drag this previews the stroke: CLEAR in mode 0 cuts through on the view, and in
        // mode 1 the displayBitmap shader paints the source back.
        canvas.drawPath(strokePath, strokePaint);

        // Crosshair of four lines with a 2-pixel gap on each side of the center, inside a ring of
        // half the stroke width.
        if (autoeraserState){
            cirle_offset.setColor(Color.TRANSPARENT);
            canvas.drawLine(eraseX- mStrokeWidth/2,eraseY,eraseX-2,eraseY, auto_erase_circle);
            canvas.drawLine(eraseX+2,eraseY,eraseX+mStrokeWidth/2,eraseY, auto_erase_circle);
            canvas.drawLine(eraseX,eraseY-mStrokeWidth/2,eraseX,eraseY-2, auto_erase_circle);
            canvas.drawLine(eraseX,eraseY+2,eraseX,eraseY+mStrokeWidth/2, auto_erase_circle);
            canvas.drawCircle(eraseX,eraseY, mStrokeWidth/2, auto_erase_circle);

        }
        // Markers whose colors were set to TRANSPARENT draw nothing.
        canvas.drawCircle(touchX,touchY, touchRadius, cirle);
        canvas.drawCircle(eraseX,eraseY, mStrokeWidth/2, cirle_offset);

        viewWidth = getWidth();
        viewHeight = getHeight();




    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // clipRect stays null until the first onDraw, and touches before then are not consumed.
        if (clipRect == null){
            return false;
        }
        setMode(brushMode);
        // Example: bitmap 1000 wide, zoom 2, no pan gives pivot 500 and clip left 250, so a touch
        // at screen x 100 maps to 100 / 2 + 250 = 300, and 2 * 300 - 500 = 100 on screen.
        touchX = (int) ((event.getX() / mScaleFactor) + clipRect.left);
        touchY = (int) ((event.getY() / mScaleFactor) + clipRect.top);
        eraseX = touchX;
        eraseY = touchY-offsetDistance;

        // Rescales the dot, stroke width and offset to the current zoom; ResizeDustanceOffset also
        // recomputes eraseY.
        resizePontCircle_OffsetCircle();
        ResizeDustanceOffset();


        if (eraserState || repairState){
            strokePaint.setStrokeWidth(mStrokeWidth);
            cirle_offset.setColor(Color.BLUE);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.TRANSPARENT);

            // getAction() is not masked here, so pointer-down and pointer-up events from a second
            // finger reach the default case and are not consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    eraserHost.UpdateeraseUi(false);
                    strokePath.reset();
                    strokePath.moveTo(eraseX, eraseY);
                    lastDrawX = eraseX;
                    lastDrawY = eraseY;
                    bitmapCanvas.drawPath(strokePath, eraserPaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dX = Math.abs(eraseX - lastDrawX);
                    float dY = Math.abs(eraseY - lastDrawY);
                    // Moves under 4 bitmap pixels on both axes are skipped; a move of 3,3 adds
                    // nothing to the path.
                    if (dX >= TOUCH_TOLERANCE || dY >= TOUCH_TOLERANCE) {
                        // Curves toward the midpoint with the previous point as control; from
                        // 100,100 to 110,104 the segment ends at 105,102.
                        strokePath.quadTo(lastDrawX, lastDrawY, (eraseX + lastDrawX) / 2, (eraseY + lastDrawY) / 2);
                        lastDrawX = eraseX;
                        lastDrawY = eraseY;
                        bitmapCanvas.drawPath(strokePath, eraserPaint);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    eraserHost.UpdateeraseUi(true);
                    strokePath.lineTo(eraseX, eraseY);
                    // Commits the stroke: CLEAR erases in mode 0 and the shader repaints from
                    // displayBitmap in mode 1; initPaint then drops the shader, xfermode and mask
                    // filter before the snapshot.
                    bitmapCanvas.drawPath(strokePath, strokePaint);
                    initPaint();
                    strokePath.reset();
                    new SaveEditBitmap().execute();
                    break;
                default:
                    return false;
            }
            invalidate();
        }else if (autoeraserState){
            cirle_offset.setColor(Color.TRANSPARENT);
            cirle.setColor(Color.RED);
            auto_erase_circle.setColor(Color.RED);

            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                eraserHost.UpdateeraseUi(false);
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (eraseY > editBitmap.getHeight()) {
                    System.out.println("     ");
                }
                try {
                    // getPixel throws for coordinates outside the bitmap, and the catch below
                    // still restores the host UI.
                    int pixel = editBitmap.getPixel(eraseX, eraseY);

                    int r = Color.red(pixel);
                    int g = Color.green(pixel);
                    int b = Color.blue(pixel);
                    System.out.println("### r g b " + r + " " + g + " " + b);

                    // Bounds may fall outside 0..255, which is harmless: r = 10 with threshold 20
                    // gives -10..30, matching red values 0 to 30.
                    int mr_min = r - (threshold);
                    int mr_max = r + (threshold);
                    int mg_min = g - (threshold);
                    int mg_max = g + (threshold);
                    int mb_min = b - (threshold);
                    int mb_max = b + (threshold);

                    if (r == 0 && g == 0 && b == 0) {
                        // pure black pixels are left unchanged
                    }else {
                        // The color-cleared copy becomes currentBitmap, and init() copies it into
                        // a new editBitmap before the snapshot.
                        currentBitmap =repleceIntervalColor(editBitmap,mr_min,mr_max,mg_min,mg_max,mb_min,mb_max,Color.TRANSPARENT);
                        strokePaint.setXfermode(null);
                        init();
                        bitmapPaint.setAlpha(255);
                        bitmapCanvas.drawBitmap(editBitmap, 0f, 0f, bitmapPaint);
                        new SaveEditBitmap().execute();
                        invalidate();
                    }

                    eraserHost.UpdateeraseUi(true);
                }catch (Exception e){eraserHost.UpdateeraseUi(true);}



            }
        }else if (zoomState){

            // The scale detector sees every event; the image pans only while no pinch is in
            // progress.
            mScaleDetector.onTouchEvent(event);

            final int action = event.getAction();

            switch (action  & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN: {
                    final float x = (event.getX() - scalePointX) / mScaleFactor;
                    final float y = (event.getY() - scalePointY) / mScaleFactor;
                    cursorX = x - mPosX + scalePointX;
                    cursorY = y - mPosY + scalePointY;
                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;

                }


                case MotionEvent.ACTION_MOVE: {
                    final float x = (event.getX() - scalePointX) / mScaleFactor;
                    final float y = (event.getY() - scalePointY) / mScaleFactor;
                    cursorX = x - mPosX+scalePointX;
                    cursorY = y - mPosY+scalePointY;

                    if (!mScaleDetector.isInProgress()) {
                        // Deltas are divided by zoom and the translation is applied after scaling
                        // in onDraw, so at zoom 2 a 40-pixel finger move gives dx 20, which moves
                        // the image 40 screen pixels.
                        final float dx = x - mLastTouchX;
                        final float dy = y - mLastTouchY;


                        mPosX += dx;
                        mPosY += dy;
                        // Pan limits: half the scaled bitmap to the left or up, half the view
                        // width to the right, and 35% of the view height down above zoom 2.2,
                        // otherwise 55%.
                        if (mPosX <= -0.5*scaledWidth) {
                            mPosX = (float) (-0.5*scaledWidth);
                        }
                        if (mPosY <= -0.5*scaledHeight) {
                            mPosY = (float) (-0.5*scaledHeight);
                        }
                        if (mPosX >= 0.5 * viewWidth) {
                            mPosX = (float) (0.5 * viewWidth);
                        }

                        if (mScaleFactor > 2.2) {
                            if (mPosY >= viewHeight*0.35) {
                                mPosY = (float) (viewHeight * 0.35);
                            }
                        }else {
                            if (mPosY >= viewHeight*0.55) {
                                mPosY = (float) (viewHeight * 0.55);
                            }
                        }


                        invalidate();
                    }

                    mLastTouchX = x;
                    mLastTouchY = y;
                    break;

                }
                case MotionEvent.ACTION_UP: {

                    final float x = (event.getX() - scalePointX) / mScaleFactor;
                    final float y = (event.getY() - scalePointY) / mScaleFactor;
                    cursorX = x - mPosX+scalePointX;
                    cursorY = y - mPosY+scalePointY;

                    // Cleared so the next gesture's first move is measured from its own
                    // ACTION_DOWN.
                    mLastTouchX = 0;
                    mLastTouchY = 0;
                    invalidate();
                    break;


                }

            }

        }
        // Redraws and consumes the event in every branch that reaches this point.
        invalidate();
        return true;
    }


    /**
     * The last entry is the state on screen: it moves to RedoArray and the new last entry is
     * decoded and shown; the size check keeps the initial image in UndoArray.
     */
    public void undo() {
        System.out.println("%%%%%% AutoErase_undo.size() " + UndoArray.size());
        if (UndoArray.size() > 1) {
            String undone = UndoArray.remove(UndoArray.size() - 1);
            System.out.println("%%%%%% AutoErase_undo.size()-1  ==  " + UndoArray.size());
            RedoArray.add(undone);
            if (UndoArray.size() > 0) {
                String shown = UndoArray.get(UndoArray.size() - 1);
                System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  " + (UndoArray.size() - 1));
                currentBitmap = decodeBase64(shown);
                strokePaint.setXfermode(null);
                init();
                bitmapPaint.setAlpha(255);
                bitmapCanvas.drawBitmap(editBitmap, 0f, 0f, bitmapPaint);
                invalidate();
            }
        }
    }

    /**
     * Moves the most recently undone snapshot back onto UndoArray and shows it; a new
     * SaveEditBitmap empties RedoArray.
     */
    public void redo() {
        System.out.println("%%%%%% AutoErase_redo.size() " + RedoArray.size());

        if (RedoArray.size() > 0) {
            String redone = RedoArray.remove(RedoArray.size() - 1);
            System.out.println("%%%%%% AutoErase_redo.size()-1  ==  " + RedoArray.size());
            UndoArray.add(redone);
            System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  " + (RedoArray.size() - 1));
            currentBitmap = decodeBase64(redone);
            strokePaint.setXfermode(null);
            init();
            bitmapPaint.setAlpha(255);
            bitmapCanvas.drawBitmap(editBitmap, 0f, 0f, bitmapPaint);
            invalidate();
        }
    }

    /**
     * Returns a new bitmap in which every pixel whose red, green and blue all fall inside the
     * inclusive ranges becomes newColor; alpha is not tested and origBitmap is left unchanged.
     */
    public Bitmap repleceIntervalColor(Bitmap origBitmap, int minr,int maxr,int ming,int maxg,int minb,int maxb,int newColor){
        int width=origBitmap.getWidth(),height=origBitmap.getHeight();
        int[] pixels=new int[width*height];

        origBitmap.getPixels(pixels,0,width,0,0,width,height);

        for(int i=0;i<height;i++){
            for(int j = 0; j<width; j++){
                int index = i*width + j;
                if(Color.red(pixels[index])>=minr&&Color.red(pixels[index])<=maxr&&
                        Color.green(pixels[index])>=ming&&Color.green(pixels[index])<=maxg&&
                        Color.blue(pixels[index])>=minb&&Color.blue(pixels[index])<=maxb){
                    pixels[index] = newColor;
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Keeps marker and brush the same size on screen: the dot radius is 10 / zoom and a brush of
     * 30 at zoom 1.5 becomes 20.
     */
    public void resizePontCircle_OffsetCircle(){

        this.touchRadius=(10/mScaleFactor);
        mStrokeWidth=(int)(resizeBeush/mScaleFactor);
        strokePaint.setStrokeWidth(mStrokeWidth);

        invalidate();
    }


    /**
     * Mode 0 erases with a blurred CLEAR stroke; mode 1 paints displayBitmap back through a shader
     * and shows it at alpha 100 of 255 beneath the edit; mode 2 hides the overlay and leaves
     * strokePaint unchanged.
     */
    public void setMode(int mode) {
        brushMode = mode;
        Paint targetPaint = eraserPaint;
        Paint auxPaint = secondaryPaint;
        Paint overlay = overlayPaint;
        switch (mode) {
            case 0:
                overlay.setAlpha(0);
                auxPaint.setAlpha(0);
                strokePaint.setColor(Color.WHITE);
                strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // The blur shrinks with zoom, so radius 15 at zoom 3 becomes 5.
                strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius/mScaleFactor,BlurMaskFilter.Blur.NORMAL));
                targetPaint.setAlpha(0);
                targetPaint.setColor(Color.TRANSPARENT);
                break;
            case 1:
                overlay.setAlpha(100);
                auxPaint.setAlpha(100);
                strokePaint.setXfermode(null);
                strokePaint.setMaskFilter(null);
                targetPaint.setAlpha(0);
                strokePaint.setColor(Color.WHITE);
                strokePaint.setShader(new BitmapShader(displayBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                break;

            case 2:
                overlay.setAlpha(0);
                auxPaint.setAlpha(0);
                return;

            default:
                return;
        }
        invalidate();
    }

    /**
     * The width is given at zoom 1; it is divided by the current zoom.
     */
    public void setPaintStrokeWidth(int width) {
        mStrokeWidth = width;
        resizeBeush = width;
        this.resizePontCircle_OffsetCircle();
        strokePaint.setStrokeWidth(mStrokeWidth);
        invalidate();
    }

    /**
     * Radius at zoom 1; it is applied now, and setMode applies it again on each touch in mode 0.
     */
    public void setSmoothness(int newRadius) {
        blurRadius = newRadius;
        strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius/mScaleFactor,BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    /**
     * Used at the next auto-erase tap; 20 clears colors within 20 on each channel of the tapped
     * pixel.
     */
    public void sethresoldSize(int newThreshold) {
        threshold = newThreshold;
        invalidate();
    }

    /**
     * Compared with eraseX and eraseY, so it is measured in bitmap pixels, not screen pixels.
     */
    private static final float TOUCH_TOLERANCE = 4.0f;
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // The factor accumulates across pinch events and is clamped, so 4 times 1.5 gives 6,
            // which becomes 5.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();

            mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, 5.0f));

            invalidate();
            return true;
        }
    }

    /**
     * Copies editBitmap on the main thread as the edit ends, encodes the copy as PNG on the
     * background thread and pushes it on the main thread. A new edit drops the undone states.
     * Memory grows with every stroke and auto-erase tap.
     */
    public class SaveEditBitmap extends AsyncTask<Void, Void, String> {
        /**
         * Taken in onPreExecute on the main thread, so it reflects editBitmap at the moment
         * execute() is called.
         */
        private Bitmap snapshot;

        @Override
        protected void onPreExecute() {
            RedoArray.clear();
            snapshot = getBitmap();
        }

        @Override
        protected String doInBackground(Void... nVoid) {

            return encodeTobase64(snapshot);
        }

        @Override
        protected void onPostExecute(String encoded) {
            // With AsyncTask's default serial executor, tasks finish in the order they started, so
            // entries follow the order of the edits.
            UndoArray.add(encoded);
            System.out.println("%%%%%% AutoErase_undo.size " + UndoArray.size());
        }

    }


}

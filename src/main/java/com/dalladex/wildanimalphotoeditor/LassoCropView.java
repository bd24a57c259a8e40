/*
 * Shows a bitmap and records a finger-traced outline in the static list points, drawn as a dashed
 * curve with a translucent fill. While tracing, each touch may refresh a magnifier: the crop_it
 * view is rendered into captureBitmap, a square around the finger is cut into croppedBitmap for
 * previewView, and magnifierLayout moves to the top-left or bottom. onDraw sets hasPreview and
 * each drawing touch clears it, so the magnifier refreshes at most once per drawn frame. The
 * outline closes near its start or on a lift after more than 12 points.
 */
package com.dalladex.wildanimalphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class LassoCropView extends View implements View.OnTouchListener {

    public boolean isDrawing = true;

    private Paint paint;


    /**
     * Fill for the traced path; Paint defaults to FILL style, so drawPath shades the enclosed
     * area.
     */
    private Paint tintPaint;

    /**
     * Outline vertices in view pixels, shared by all instances; each constructor replaces the
     * list.
     */
    public static List<Point> points;


    /**
     * Magnifier window corner: first the touch clamped to the image size, then shifted and clamped
     * again in onTouch.
     */
    public float cropX = 0;
    public float cropY = 0;

    public int imageWidth=0;
    public int imageHeight=0;

    public Bitmap sourceBitmap;
    /**
     * Latest magnifier image shown in previewView; clearValues recycles it.
     */
    public Bitmap croppedBitmap;
    public ImageView previewView;



    /**
     * Render target sized like the source bitmap; getBitmapFromView returns this same bitmap each
     * time.
     */
    public Canvas captureCanvas;
    public Bitmap captureBitmap;
    /**
     * Screen height in pixels, used to place the magnifier near the bottom.
     */
    public int screenHeight;

    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;

    public Point startPoint = null;
    public boolean hasStart = false;
    public Point lastPoint = null;

    public RelativeLayout magnifierLayout;

    // Side length of the magnifier preview and half of it
    public int magnifierSize=300;
    /**
     * magnifierHalfSize is set from magnifierSize only at field initialization, so every change to
     * magnifierSize must also recompute magnifierHalfSize, as the constructor does.
     */
    public int magnifierHalfSize=magnifierSize/2;

    /**
     * Set by onDraw and cleared after each drawing touch, so a window is cut only after a fresh
     * draw.
     */
    public boolean hasPreview = false;
    /**
     * Starts as the identity matrix and is passed to every magnifier cut.
     */
    public final Matrix matrix = new Matrix();

    /**
     * Layout constructor: it sets no bitmap, preview, magnifier layout or scale detector, so
     * onTouch and onDraw need those assigned before use.
     */
    public LassoCropView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        setOnTouchListener(this);

        points = new ArrayList<Point>();



        tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tintPaint.setColor(Color.parseColor("#20ff1744"));

        hasStart = false;



    }

    /**
     * Main constructor: the bitmap bounds both the accepted points and the magnifier window, the
     * preview starts hidden, and the magnifier size follows the screen width.
     */
    public LassoCropView(Context context, Bitmap mBitmap, ImageView previewImage, RelativeLayout magnifierLayout) {
        super(context);

        this.sourceBitmap=mBitmap;
        this.previewView=previewImage;
        this.magnifierLayout=magnifierLayout;

        previewImage.setImageBitmap(mBitmap);
        previewImage.setVisibility(INVISIBLE);


        Canvas canvas = new Canvas();

        imageWidth=sourceBitmap.getWidth();
        imageHeight=sourceBitmap.getHeight();

        System.out.println("img_width"+imageWidth+"img_height"+imageHeight);

        DisplayMetrics dis = getResources().getDisplayMetrics();
        int screenWidth=dis.widthPixels;
        screenHeight=dis.heightPixels;

        // Magnifier size steps with screen width. For example, a 720 px wide screen gives magnifierSize=200
        // and magnifierHalfSize=100.
        if(screenWidth<500){
            magnifierSize=100;
            magnifierHalfSize=magnifierSize/2;
        }else if(screenWidth<800){
            magnifierSize=200;
            magnifierHalfSize=magnifierSize/2;
        }else if(screenWidth<1100){
            magnifierSize=300;
            magnifierHalfSize=magnifierSize/2;
        }else{
            magnifierSize=400;
            magnifierHalfSize=magnifierSize/2;
        }

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 3));
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);

        tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tintPaint.setColor(Color.parseColor("#40ff1744"));

        // A software layer lets the path shadow be drawn under hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        paint.setShadowLayer(5.5f, 6.0f, 6.0f, Integer.MIN_VALUE);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        setOnTouchListener(this);

        points = new ArrayList<Point>();

        hasStart = false;

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        captureBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
        captureCanvas = new Canvas(captureBitmap);

    }

    /**
     * Appends a copy of the first point to close the path; throws when points is empty.
     */
    public void fillinPartofPath() {
        Point destPoint = new Point();
        destPoint.x = points.get(0).x;
        destPoint.y = points.get(0).y;
        points.add(destPoint);
        invalidate();
    }

    @Override
    @SuppressLint("LongLogTag")
    public boolean onTouch(View view, MotionEvent event) {

        Bitmap bitmap;
        RelativeLayout.LayoutParams fl_preview;


        Point mPoint = new Point();
        mPoint.x = (int) event.getX();
        mPoint.y = (int) event.getY();

        // Shown on every event, then hidden again below when the touch is outside the image, when
        // drawing has ended, and on lift or cancel.
        previewView.setVisibility(VISIBLE);
        cropX = event.getX();
        cropY = event.getY();

        // Only the upper bounds are clamped here; negative values are rejected by the check before
        // cutting.
        if (cropX >= imageWidth) {
            cropX = imageWidth;
        }

        if (cropY >= imageHeight) {
            cropY = imageHeight;
        }

        if (isDrawing) {

            if (hasStart) {
                // Closing case: within 3 px of the start with at least 10 points, so the start is
                // appended and the outline ends where it began.
                if (comparepoint(startPoint, mPoint)) {
                    points.add(startPoint);
                    isDrawing = false;
                    GetValue();
                } else if(mPoint.x>=0&&mPoint.y>=0&&mPoint.x<=imageWidth&&mPoint.y<=imageHeight){
                    points.add(mPoint);
                }

            } else if(mPoint.x>=0&&mPoint.y>=0&&mPoint.x<=imageWidth&&mPoint.y<=imageHeight){
                points.add(mPoint);
            }

            // The first event sets the start point even when it falls outside the image.
            if (!hasStart) {
                startPoint = mPoint;
                hasStart = true;
            }

            Log.e("Hi  ==>", "Size: " + mPoint.x + " " + mPoint.y);

            if(hasPreview) {

                // x must be above 0 while y may be 0, so a touch at x = 0 hides the magnifier
                // instead.
                if (cropX > 0&&cropY>=0&&cropX <= imageWidth && cropY <= imageHeight) {


                    // Example with magnifierSize=300, magnifierHalfSize=150, an image of 1000x800 and a touch at (100, 780).
                    // The corner becomes (-50, 630), then x is clamped to 0, and 630+300 >= 800
                    // gives y=500. The 300x300 window stays inside the image; an image narrower
                    // or shorter than magnifierSize gets a window cut to its size at 0.
                    cropX = cropX - magnifierHalfSize;
                    cropY = cropY - magnifierHalfSize;
                    if (cropX <= 0) {
                        cropX = 0;
                    }
                    if (cropY <= 0) {
                        cropY = 0;
                    }
                    if (cropX + magnifierSize >= imageWidth) {
                        cropX = Math.max(0, imageWidth - magnifierSize);
                    }
                    if ((cropY + magnifierSize) >= imageHeight) {
                        cropY = Math.max(0, imageHeight - magnifierSize);
                    }

                    // Renders the crop_it view into captureBitmap, so the window shows what that
                    // view draws at the finger.
                    bitmap = getBitmapFromView(this.getRootView().findViewById(R.id.crop_it));


                    // createBitmap throws if the window reaches past the captured bitmap. The
                    // clamps above and the cut window keep it inside.
                    croppedBitmap = Bitmap.createBitmap(bitmap, (int) cropX, (int) cropY, Math.min(magnifierSize, imageWidth), Math.min(magnifierSize, imageHeight),matrix, true);
                    previewView.setImageBitmap(croppedBitmap);
                    // The cast needs magnifierLayout to sit in a RelativeLayout.
                    fl_preview = (RelativeLayout.LayoutParams) magnifierLayout.getLayoutParams();
                    // Move the preview to the bottom when the finger is near the top-left corner
                    if(cropX>=0&&cropX<=magnifierSize&&cropY<=magnifierSize) {


                        fl_preview.leftMargin = 1;
                        float density = getResources().getDisplayMetrics().density;
                        // Example: screenHeight 1920, magnifierHalfSize 150 and density 3 give 1920 - 130 - 450 =
                        // 1340.
                        fl_preview.topMargin = (int) (screenHeight - 130 - (magnifierHalfSize * density));

                    } else{
                        // Otherwise the magnifier sits in the top-left corner.
                        fl_preview.leftMargin=1;
                        fl_preview.topMargin=1;
                    }

                    magnifierLayout.setLayoutParams(fl_preview);

                }
                else {
                    previewView.setVisibility(INVISIBLE);
                }
            }

            // Consumes the draw flag; the invalidate below sets it again once onDraw runs.
            hasPreview = false;

        } else {
            // After the outline closes, touches only hide the magnifier and redraw.
            previewView.setVisibility(INVISIBLE);
        }

        invalidate();

        // A lift closes an open outline of more than 12 points that ends away from the start by
        // appending the start point; the magnifier is hidden in every case.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            Log.d("Action up*******~~~~~~~>>>>", "called");

            lastPoint = mPoint;
            if (isDrawing) {
                if (points.size() > 12) {
                    if (!comparepoint(startPoint, lastPoint)) {
                        isDrawing = false;
                        points.add(startPoint);
                        GetValue();
                    }
                }
            }

            previewView.setVisibility(INVISIBLE);

        }

        // On cancel, the magnifier is hidden as on lift; the photo stays as it is.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            previewView.setVisibility(INVISIBLE);
        }

        return true;
    }



    // True when a lies within 3 px of b and enough points have been drawn
    private boolean comparepoint(Point a, Point b) {
        int x = b.x;
        int y = b.y;
        int miniY = y - 3;
        int maxY = y + 3;

        // Strict bounds: only offsets of -2 to 2 match. Example: start (50, 50) matches (52, 48)
        // but not (53, 50).
        if (((x - 3) < a.x && a.x < (x + 3))
                && (miniY < a.y && a.y < maxY)) {
            return (points.size() >= 10);
        }
        return false;
    }

    public boolean getBooleanValue() {
        return false;
    }

    /**
     * Always true; onTouch ignores the result.
     */
    public static boolean GetValue() {
        return true;
    }


    /**
     * Draws the view into captureCanvas and returns captureBitmap itself, so each call overwrites
     * the last capture; it needs the bitmap constructor and must not follow clearValues.
     */
    public Bitmap getBitmapFromView(View view) {
        view.draw(captureCanvas);
        return captureBitmap;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinch steps multiply, and the result is kept within 0.1..5.
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
            invalidate();
            return true;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {

        canvas.scale(mScaleFactor, mScaleFactor);

        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Path path = new Path();
        boolean first = true;

        // Even indices drive the path: index 0 moves, each later even index with a successor is a
        // quadratic control point ending at that successor, and a trailing even index gets a line.
        // With p0..p3: moveTo p0, then quadTo p2 to p3.
        for (int i = 0; i < points.size(); i += 2) {
            Point point = points.get(i);


            if (first) {
                first = false;
                path.moveTo(point.x, point.y);
            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                path.quadTo(point.x, point.y, next.x, next.y);
            } else {
                lastPoint = points.get(i);
                path.lineTo(point.x, point.y);
            }
        }

        // The dashed outline is drawn first, then the same path is filled with the tint; filling
        // treats the path as closed even while the outline is still open.
        canvas.drawPath(path, paint);
        canvas.drawPath(path, tintPaint);
        // Marks a fresh frame so the next drawing touch may refresh the magnifier.
        hasPreview = true;
    }
    /**
     * Recycles the source, magnifier and capture bitmaps and nulls both paints and the shared
     * list. Other fields keep their values, and the view must not be drawn, touched or reset
     * afterwards.
     */
    public void clearValues() {

     paint = null;

        tintPaint = null;

        if (points != null) {
            points.clear();
            points = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }

        if (captureBitmap != null) {
            captureBitmap.recycle();
            captureBitmap = null;
        }
    }

    /**
     * Clears the outline and its start point and restarts drawing.
     */
    public void resetView() {
        // The pinch scale factor is left as it is; points and paint must be non-null, so this
        // cannot follow clearValues.
        points.clear();
        hasStart = false;
        startPoint = null;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        isDrawing = true;
        this.invalidate();
    }

}

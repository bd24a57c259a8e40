/*
 * Shows a bitmap and lets the user trace a closed outline over it with one finger. While drawing,
 * each touch event appends a Point to the static list points, and onDraw paints the bitmap plus a
 * dashed curve through those points. Drawing stops when the finger comes back within 3 px of the
 * first point, or lifts after more than 12 points; the start point is then appended to close the
 * shape, and later touches feed the pinch detector that scales the canvas. The list is static, so
 * all instances share it and each constructor replaces it.
 */
package com.dalladex.wildanimalphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class FreeCropView extends View implements View.OnTouchListener {

    /**
     * True while touches add outline points; it turns false when the outline closes, which sends
     * later touches to the scale detector.
     */
    public boolean isDrawing = true;

    private Paint paint;


    /**
     * Outline vertices in view pixels, in touch order; clearValues sets this shared static list to
     * null.
     */
    public static List<Point> points;

    public int imageWidth=0;
    public int imageHeight=0;

    public Bitmap sourceBitmap;
    public ImageView previewView;


    public static Canvas viewCanvas;
    public static Bitmap viewBitmap;

    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleDetector;

    /**
     * First touch of the outline, stored even when it fails the bounds check; used both to detect
     * and to close the loop.
     */
    public Point startPoint = null;
    public boolean hasStart = false;
    public Point lastPoint = null;


    /**
     * Main constructor: the bitmap sets the drawn image and the bounds for accepted points, and
     * the preview image gets the bitmap but starts hidden. onDraw, pinch scaling and
     * getBitmapFromView rely on fields that only this constructor sets.
     */
    public FreeCropView(Context context, Bitmap mBitmap, ImageView previewImage, RelativeLayout rl) {
        super(context);

        this.sourceBitmap=mBitmap;
        this.previewView=previewImage;

        previewImage.setImageBitmap(mBitmap);
        previewImage.setVisibility(INVISIBLE);


        Canvas canvas = new Canvas();

        imageWidth=sourceBitmap.getWidth();
        imageHeight=sourceBitmap.getHeight();

        int screenWidth=getResources().getDisplayMetrics().widthPixels;

  
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        paint.setPathEffect(new DashPathEffect(new float[]{5, 10}, 3));
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);

     
        // A software layer is used because older hardware-accelerated rendering does not draw
        // shadow layers on paths.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        paint.setShadowLayer(5.5f, 6.0f, 6.0f, Integer.MIN_VALUE);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        setOnTouchListener(this);

        points = new ArrayList<>();

        hasStart = false;

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // Target for getBitmapFromView, sized like the source; RGB_565 keeps no alpha channel.
        viewBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),sourceBitmap.getHeight(), Bitmap.Config.RGB_565);
        viewCanvas = new Canvas(viewBitmap);

    }

    /**
     * Layout constructor: it sets no bitmap, image size or scale detector, so sourceBitmap must be
     * assigned before the view draws.
     */
    public FreeCropView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        setOnTouchListener(this);

        points = new ArrayList<>();

        hasStart = false;
    }

    /**
     * Appends a copy of the first point so the path returns to its start; throws
     * IndexOutOfBoundsException when points is empty.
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


        Point mPoint = new Point();
        mPoint.x = (int) event.getX();
        mPoint.y = (int) event.getY();


        if (isDrawing) {

            if (hasStart) {
                // Closing case: the touch lies within 3 px of the start and at least 10 points
                // exist, so the stored start is appended and the last vertex equals the first.
                if (comparepoint(startPoint, mPoint)) {
                    points.add(startPoint);
                    isDrawing = false;
                    GetValue();
                } else if(mPoint.x<=imageWidth&&mPoint.y<=imageHeight){
                    points.add(mPoint);
                }

            } else if(mPoint.x<=imageWidth&&mPoint.y<=imageHeight){
                points.add(mPoint);
            }

            // The first event fixes the start point, whether or not it was added.
            if (!hasStart) {
                startPoint = mPoint;
                hasStart = true;
            }


        } else {

            mScaleDetector.onTouchEvent(event);
        }


        invalidate();

        Log.e("Hi  ==>", "Size: " + mPoint.x + " " + mPoint.y);

        // Lifting also closes the outline when there are more than 12 points and the lift is away
        // from the start. Example: 20 points, start (100, 100) and lift at (300, 40) append (100,
        // 100) and end drawing.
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



        }




        return true;
    }



    // True when a lies within 3 px of b and enough points have been drawn
    private boolean comparepoint(Point a, Point b) {
        int x = b.x;
        int y = b.y;
        int miniY = y - 3;
        int maxY = y + 3;

        // Both bounds are strict, so only offsets of -2 to 2 match. Example: start (100, 100)
        // matches (102, 98) but not (103, 100).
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
     * Always returns true; onTouch ignores the result.
     */
    public static boolean GetValue() {
        return true;
    }


    /**
     * Draws the view into the shared static canvas and returns the one shared bitmap, so each call
     * overwrites the last result.
     */
    public static Bitmap getBitmapFromView(View view) {
        view.draw(viewCanvas);
        return viewBitmap;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scale steps multiply and are clamped to 0.1..5. Example: 4.0 times a step of 1.5
            // gives 6.0, stored as 5.0.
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

        // Walks even indices: index 0 starts the path, each later even index with a successor is
        // the control point of a quadratic curve ending at that successor, and a trailing even
        // index gets a line. Example with p0..p4: moveTo p0, quadTo p2 to p3, lineTo p4; p1 is not
        // used.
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

        canvas.drawPath(path, paint);

    }
    /**
     * Releases the view for good: recycles the source bitmap and nulls the paint, the shared list,
     * the scale detector and the capture bitmap and canvas. The view must not be drawn, touched or
     * reset afterwards, and other instances lose the shared list too.
     */
    public void clearValues() {

        paint = null;

        if (points != null) {
            points.clear();
            points = null;
        }


        isDrawing = false;

        mScaleDetector = null;

        mScaleFactor = 0;


        startPoint = null;

        lastPoint = null;

        hasStart = false;

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        imageWidth=0;
        imageHeight=0;

        previewView=null;
        viewCanvas=null;
       
        if (viewBitmap != null) {
            viewBitmap = null;
        }
    }

    /**
     * Starts a new outline with scale 1 and drawing mode on; points and paint must still be
     * non-null, so this cannot follow clearValues.
     */
    public void resetView() {
        points.clear();
        hasStart = false;
        startPoint = null;
        mScaleFactor = 1.f;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        isDrawing = true;
        this.invalidate();
    }

}

/*
 * Keeps one Matrix that maps bitmap pixels to view coordinates; drawing, the corner and hit tests
 * and the gestures all read or change that matrix. The flip is applied only when drawing, so the
 * handles stay on the unflipped corners. Placement waits until the view has a size, and setBitmap
 * arms it again. OperationListener is called with no null check, so it must be set before a touch
 * lands on the bitmap or the delete handle.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker drawn through a matrix over the whole area of its parent. In edit it shows a
 * border and three handles on its corners: delete at the top left, flip at the top right, scale
 * and rotate at the bottom right. A drag on the bitmap moves it; a touch outside the bitmap is
 * left to the views below.
 */
public class ImageStickerView extends View {
    /**
     * Gesture state kept between events: DRAG moves the matrix, SCALE scales and rotates it, NONE
     * makes moves do nothing.
     */
    private static final int NONE = 0, DRAG = 1, SCALE = 2;
    private Bitmap bitmap;
    private final Bitmap deleteHandle, flipHandle, scaleHandle;
    private final Matrix matrix = new Matrix();
    private final Paint borderPaint = new Paint();
    /**
     * placed false means place() must rebuild the matrix before the next draw or touch; flipped
     * mirrors only the drawn bitmap, never the matrix.
     */
    private boolean inEdit, placed, flipped;
    private int mode = NONE;
    /**
     * Previous touch position in view coordinates, stored after each handled event so ACTION_MOVE
     * can work in steps.
     */
    private float lastX, lastY;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(ImageStickerView stickerView);

        void onTop(ImageStickerView stickerView);
    }

    public ImageStickerView(Context context) {
        super(context);
        deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        flipHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_flip);
        scaleHandle = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * With bitmap null, onDraw and onTouchEvent return at once; setBitmap is needed again, and it
     * clears placed so the next draw centres the new bitmap.
     */
    public void clearValues() {
        bitmap = null;
        matrix.reset();
        flipped = false;
    }

    /**
     * Centres the bitmap once the view has a size, scaled down to half the shorter side if larger.
     */
    private void place() {
        // Example: a 1080x1920 view and a 2000x1000 bitmap give min(1, 1080 / 2 / 2000) = 0.27, so
        // the bitmap is drawn 540x270 at offset (270, 825). A 200x100 bitmap gives 2.7, capped at
        // 1, so it is never enlarged.
        float scale = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The bitmap's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean onHandle(float[] corners, int corner, Bitmap handle, float x, float y) {
        // The hit radius is one full handle width around the corner, while the handle is drawn
        // only half a width to each side of it.
        return Math.hypot(x - corners[2 * corner], y - corners[2 * corner + 1]) <= handle.getWidth();
    }

    private boolean onBitmap(float x, float y) {
        // Maps the touch back into bitmap pixels, so the test follows rotation and scale; the flip
        // can be ignored since a mirror about the centre covers the same rectangle.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        if (!placed) {
            place();
        }
        // A copy, so the flip about the bitmap's centre never reaches the stored matrix that
        // corners() and the hit tests use.
        Matrix drawMatrix = new Matrix(matrix);
        if (flipped) {
            drawMatrix.preScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        }
        canvas.drawBitmap(bitmap, drawMatrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                // Joins corner i to corner i + 1; the % 8 wraps the last corner back to the first
                // to close the border.
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], borderPaint);
            }
            canvas.drawBitmap(deleteHandle, c[0] - deleteHandle.getWidth() / 2f, c[1] - deleteHandle.getHeight() / 2f, null);
            canvas.drawBitmap(flipHandle, c[2] - flipHandle.getWidth() / 2f, c[3] - flipHandle.getHeight() / 2f, null);
            canvas.drawBitmap(scaleHandle, c[4] - scaleHandle.getWidth() / 2f, c[5] - scaleHandle.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // A touch can arrive before the first draw, so placement is done here as well.
        if (!placed) {
            place();
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles only respond in edit and are tried in the order delete, flip, scale;
                // where they overlap on a small sticker the first match wins.
                if (inEdit && onHandle(c, 0, deleteHandle, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && onHandle(c, 1, flipHandle, x, y)) {
                    flipped = !flipped;
                    invalidate();
                    return true;
                }
                if (inEdit && onHandle(c, 2, scaleHandle, x, y)) {
                    mode = SCALE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                } else {
                    // Refusing ACTION_DOWN lets the touch go to the views below, and the rest of
                    // that gesture does not come here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scales by the finger's distance from the centre and turns by its angle around it.
                    float centerX = (c[0] + c[4]) / 2, centerY = (c[1] + c[5]) / 2;
                    // The centre is the midpoint of the top left and bottom right corners, which
                    // holds under any rotation. Example: the finger going from 100 px to 120 px
                    // from it scales by 1.2. A previous distance of 0 is skipped to avoid dividing
                    // by zero.
                    double lastDistance = Math.hypot(lastX - centerX, lastY - centerY);
                    if (lastDistance > 0) {
                        float scale = (float) (Math.hypot(x - centerX, y - centerY) / lastDistance);
                        matrix.postScale(scale, scale, centerX, centerY);
                        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - centerY, x - centerX) - Math.atan2(lastY - centerY, lastX - centerX)), centerX, centerY);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moves do nothing until the next ACTION_DOWN picks a mode again.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}

// Stand-in for the Android Image Cropper library (not served here): a small working crop view. It shows
// the bitmap fitted in the view under a crop window; a finger drags the window, or resizes it from the
// corner it grabs (kept to the aspect ratio when fixed); getCroppedImage returns the bitmap under it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private int aspectRatioX = 1, aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float touchRadius, minSize;
    private float anchorX, anchorY, lastX, lastY;
    private boolean resizing, moving;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        minSize = touchRadius;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetCropRect();
    }

    /**
     * The part of the bitmap under the crop window, at the bitmap's own resolution.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int left = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int top = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        int width = Math.max(1, Math.min(bitmap.getWidth() - left, Math.round(cropRect.width() * scale)));
        int height = Math.max(1, Math.min(bitmap.getHeight() - top, Math.round(cropRect.height() * scale)));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /**
     * Fits the bitmap in the view (or takes its own size before layout) and opens the crop window on
     * all of it, or on the largest centred part of the fixed aspect ratio.
     */
    private void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        float viewWidth = getWidth() > 0 ? getWidth() : bitmap.getWidth();
        float viewHeight = getHeight() > 0 ? getHeight() : bitmap.getHeight();
        float scale = Math.min(viewWidth / bitmap.getWidth(), viewHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale, height = bitmap.getHeight() * scale;
        imageRect.set((viewWidth - width) / 2, (viewHeight - height) / 2, (viewWidth + width) / 2, (viewHeight + height) / 2);
        cropRect.set(imageRect);
        if (fixedAspectRatio) {
            float cropWidth = Math.min(width, height * aspectRatioX / aspectRatioY);
            float cropHeight = cropWidth * aspectRatioY / aspectRatioX;
            cropRect.inset((width - cropWidth) / 2, (height - cropHeight) / 2);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetCropRect();
    }

    /**
     * Draws only the dimmed surround and a white border, while the real library also draws
     * guidelines and corner handles on the crop window.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(136, 0, 0, 0));
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, paint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        canvas.drawRect(cropRect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A corner within reach is grabbed to resize against the opposite corner; else a
                // touch inside the window moves it.
                boolean nearLeft = Math.abs(x - cropRect.left) < touchRadius, nearRight = Math.abs(x - cropRect.right) < touchRadius;
                boolean nearTop = Math.abs(y - cropRect.top) < touchRadius, nearBottom = Math.abs(y - cropRect.bottom) < touchRadius;
                // Only a corner resizes the window here; the real library also resizes it by
                // dragging any of its four edges.
                resizing = (nearLeft || nearRight) && (nearTop || nearBottom);
                moving = !resizing && cropRect.contains(x, y);
                anchorX = nearLeft ? cropRect.right : cropRect.left;
                anchorY = nearTop ? cropRect.bottom : cropRect.top;
                lastX = x;
                lastY = y;
                return resizing || moving;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    resize(x, y);
                } else if (moving) {
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                resizing = false;
                moving = false;
                return true;
        }
    }

    private void resize(float x, float y) {
        boolean right = x >= anchorX, down = y >= anchorY;
        float roomX = right ? imageRect.right - anchorX : anchorX - imageRect.left;
        float roomY = down ? imageRect.bottom - anchorY : anchorY - imageRect.top;
        float width = Math.min(roomX, Math.max(minSize, Math.abs(x - anchorX)));
        float height = Math.min(roomY, Math.max(minSize, Math.abs(y - anchorY)));
        if (fixedAspectRatio) {
            height = width * aspectRatioY / aspectRatioX;
            if (height > roomY) {
                height = roomY;
                width = height * aspectRatioX / aspectRatioY;
            }
        }
        cropRect.set(right ? anchorX : anchorX - width, down ? anchorY : anchorY - height,
                right ? anchorX + width : anchorX, down ? anchorY + height : anchorY);
    }
}

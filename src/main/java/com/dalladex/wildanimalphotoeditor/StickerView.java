/*
 * Builds its children in the constructor. The subclass's main view is inset by half a handle on
 * every side, and the two handles are pinned to opposite corners, so each handle's centre sits on
 * a corner of the border that onDraw strokes at the same inset. Touches on the item go to
 * dragListener, which moves it by translation and feeds the double-tap detector. The corner handle
 * uses scaleListener, which resizes through layout params and turns through setRotation.
 * OperationListener hears of every press, so a host can select and raise the item.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A movable item over the picture: the main view of the subclass framed by a border, with a delete
 * handle at the top left and a scale and rotate handle at the bottom right while its controls show.
 * One finger drags it; a double tap is reported through onClick.
 */
public abstract class StickerView extends FrameLayout {
    private final ImageView deleteHandle, scaleHandle;
    private final Paint borderPaint = new Paint();
    private final int handleSize;
    /**
     * Follows the handles' visibility and decides whether onDraw strokes the border.
     */
    private boolean controlItemsHidden;
    private OperationListener operationListener;
    /**
     * Raw screen coordinates of the last drag event. Each drag move is the difference from these,
     * so they are refreshed on every event, DOWN included.
     */
    private float lastX, lastY;
    /**
     * Captured on the scale handle's DOWN and read on each MOVE. Every move is worked out from
     * this start state rather than step by step, so rounding does not build up.
     */
    private float centerX, centerY, startDistance, startAngle, startRotation, startTranslationX, startTranslationY;
    private int startWidth, startHeight;

    /**
     * Host callbacks: onClick on a double tap, and onEdit then onTop on each finger press on the
     * item, both passed the drag listener.
     */
    public interface OperationListener {
        void onClick(MotionEvent event);

        void onEdit(View.OnTouchListener touchListener);

        void onTop(View.OnTouchListener touchListener);
    }

    private final GestureDetector doubleTapDetector;

    private final View.OnTouchListener dragListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detector is fed every event, moves included, since it needs the whole stream to
            // recognise a double tap.
            doubleTapDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Raw coordinates are used because the view itself moves, and coordinates relative
                // to it would shift with each translation. Example: lastX 100 and rawX 112 move
                // the item 12 pixels right.
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
            }
            // Saved on every event, so the first MOVE after a DOWN measures from the press point.
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Returning true claims the whole gesture, so the later MOVE events reach this
            // listener.
            return true;
        }
    };

    /**
     * Scales the item's box about its centre by the finger's distance from that centre, and turns
     * it by the finger's angle around it.
     */
    private final View.OnTouchListener scaleListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                int[] parentOnScreen = new int[2];
                ((View) getParent()).getLocationOnScreen(parentOnScreen);
                // Centre in screen coordinates: the parent's screen position plus getX, which
                // already includes translation. Rotation uses the default pivot at the view
                // centre, so turning does not move this point.
                centerX = parentOnScreen[0] + getX() + getWidth() / 2f;
                centerY = parentOnScreen[1] + getY() + getHeight() / 2f;
                // Distance and angle from the centre to the finger at the press; each MOVE
                // compares against them.
                startDistance = (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
                startAngle = (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
                startRotation = getRotation();
                startWidth = getWidth();
                startHeight = getHeight();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDistance > 0) {
                // Example: a press 100 px from the centre and a finger now 150 px away give a
                // scale of 1.5, so a 200x100 box becomes 300x150.
                float scale = (float) Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY) / startDistance;
                float angle = (float) Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
                ViewGroup.LayoutParams params = getLayoutParams();
                // Floors keep room for the handles: at least three handles wide and two tall. With
                // 24 dp at density 2 (48 px), the box stops shrinking at 144 by 96 pixels.
                params.width = Math.max(3 * handleSize, Math.round(startWidth * scale));
                params.height = Math.max(2 * handleSize, Math.round(startHeight * scale));
                setLayoutParams(params);
                // Layout keeps the top-left corner fixed, so translation is pulled back by half
                // the growth to hold the centre. Growing from 200 to 300 wide shifts translationX
                // by -50.
                setTranslationX(startTranslationX - (params.width - startWidth) / 2f);
                setTranslationY(startTranslationY - (params.height - startHeight) / 2f);
                // Turns by the change in the finger's angle around the centre. atan2 wraps at
                // ±180, so crossing that line jumps the value by 360, which is a full turn and
                // looks the same.
                setRotation(startRotation + angle - startAngle);
            }
            return true;
        }
    };

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 24 dp in pixels. It is the size of both handles and the unit for the main view's
        // margins, the border inset and the size floors.
        handleSize = (int) (24 * getResources().getDisplayMetrics().density);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 2 pixels and is not scaled by density.
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.WHITE);
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (operationListener != null) {
                    operationListener.onClick(event);
                }
                return true;
            }
        });

        // getMainView is called from this base constructor, before the subclass's own fields are
        // initialised, so it must not rely on them.
        View mainView = getMainView();
        // Keeps the main view's own FrameLayout params when it has them, otherwise wraps content.
        // The half-handle margins put each handle's centre on a border corner.
        FrameLayout.LayoutParams mainParams = mainView.getLayoutParams() instanceof FrameLayout.LayoutParams
                ? (FrameLayout.LayoutParams) mainView.getLayoutParams() : new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mainParams.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        addView(mainView, mainParams);

        deleteHandle = new ImageView(context);
        deleteHandle.setImageResource(R.drawable.sticker_delete);
        // Delete removes the whole item from its parent, which is cast to ViewGroup.
        deleteHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerView.this);
            }
        });
        addView(deleteHandle, new FrameLayout.LayoutParams(handleSize, handleSize, Gravity.TOP | Gravity.LEFT));

        scaleHandle = new ImageView(context);
        scaleHandle.setImageResource(R.drawable.sticker_rotate);
        scaleHandle.setOnTouchListener(scaleListener);
        addView(scaleHandle, new FrameLayout.LayoutParams(handleSize, handleSize, Gravity.BOTTOM | Gravity.RIGHT));

        setOnTouchListener(dragListener);
        // FrameLayout skips onDraw by default; this turns drawing on so the border appears.
        setWillNotDraw(false);
    }

    /**
     * Must return a view with no parent yet, since the constructor adds it as a child.
     */
    public abstract View getMainView();

    public abstract void refresh();

    public abstract StickerView getCurrentTextView();

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * INVISIBLE keeps the handles' layout space, so the main view does not shift when they hide.
     */
    public void setControlItemsHidden(boolean hidden) {
        controlItemsHidden = hidden;
        deleteHandle.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        scaleHandle.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        // Makes onDraw run again to add or drop the border.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!controlItemsHidden) {
            float inset = handleSize / 2f;
            // Inset by half a handle, the border runs along the main view's margins and through
            // the handle centres.
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}

package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects a move of the focus, the mean position of the fingers down. Each move event reports how
 * far the focus moved since the last event; a finger landing or lifting shifts the focus without a
 * report.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mPrevFocus = new PointF();
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A lifting finger no longer counts towards the focus.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != lifted) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        boolean handled = false;
        if (action == MotionEvent.ACTION_MOVE) {
            mFocusDelta.set(focusX - mPrevFocus.x, focusY - mPrevFocus.y);
            handled = mListener.onMove(this);
        }
        mPrevFocus.set(focusX, focusY);
        return handled;
    }

    /**
     * How far the focus moved since the last event, in pixels.
     */
    public PointF getFocusDelta() {
        return mFocusDelta;
    }
}

package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a shove: two fingers moving up or down together. Each move event in which both fingers
 * go the same vertical way reports the distance their mean height moved since the last event.
 */
public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener mListener;
    private float mPrevY0, mPrevY1;
    private float mShovePixelsDelta;
    private boolean mTracking;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two fingers, or when a finger comes or goes, the next move starts anew.
        if (event.getPointerCount() < 2 || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            mTracking = false;
            return false;
        }
        float y0 = event.getY(0);
        float y1 = event.getY(1);
        boolean handled = false;
        if (mTracking) {
            float dy0 = y0 - mPrevY0;
            float dy1 = y1 - mPrevY1;
            if (dy0 * dy1 > 0) {
                mShovePixelsDelta = (dy0 + dy1) / 2;
                handled = mListener.onShove(this);
            }
        }
        mPrevY0 = y0;
        mPrevY1 = y1;
        mTracking = true;
        return handled;
    }

    /**
     * How far the two fingers moved up (negative) or down (positive) together since the last event.
     */
    public float getShovePixelsDelta() {
        return mShovePixelsDelta;
    }
}

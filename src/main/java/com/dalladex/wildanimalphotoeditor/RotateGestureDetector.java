package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a rotation: the line through the first two fingers turning. Each move event reports how
 * far that line turned since the last event.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private float mPrevAngle;
    private float mRotationDegreesDelta;
    private boolean mTracking;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // With fewer than two fingers, or when a finger lifts, the next second finger starts anew.
        if (event.getPointerCount() < 2
                || (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_POINTER_DOWN)) {
            mTracking = false;
            return false;
        }
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        boolean handled = false;
        if (mTracking && action == MotionEvent.ACTION_MOVE) {
            float delta = mPrevAngle - angle;
            mRotationDegreesDelta = delta > 180 ? delta - 360 : delta < -180 ? delta + 360 : delta;
            handled = mListener.onRotate(this);
        }
        mPrevAngle = angle;
        mTracking = true;
        return handled;
    }

    /**
     * Degrees the fingers turned since the last event, positive anticlockwise on the screen, so a
     * caller that subtracts it turns its picture clockwise with clockwise fingers.
     */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }
}

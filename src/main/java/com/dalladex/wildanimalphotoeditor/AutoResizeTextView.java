/*
 * Before each measure pass, trial sizes run from the stored ceiling downward on a copy of the
 * paint, and the first one whose layout fits both the height and the max line count is applied.
 * Sizing is skipped when either dimension is unspecified or leaves no room after padding.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, one pixel at a time, until it fits the bounds it is given.
 * The size set last through setTextSize is the largest it uses.
 */
public class AutoResizeTextView extends TextView {
    /**
     * Held in pixels, since getTextSize reports pixels whatever unit was passed in.
     */
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED
                && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED && width > 0 && height > 0) {
            float size = maxTextSize;
            // A copy, so trial sizes never touch the view's own paint.
            TextPaint paint = new TextPaint(getPaint());
            // If no size fits, the loop stops at the first size not above 1, e.g. 24.5 steps down
            // to 0.5.
            while (size > 1) {
                paint.setTextSize(size);
                StaticLayout layout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, width).build();
                if (layout.getHeight() <= height && layout.getLineCount() <= getMaxLines()) {
                    break;
                }
                size--;
            }
            if (size != getTextSize()) {
                // Calls super so the override does not lower maxTextSize to the shrunk size.
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

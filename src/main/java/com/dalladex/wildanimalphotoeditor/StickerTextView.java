/*
 * A sticker whose main view is an AutoResizeTextView, with methods that set and read its text,
 * colour, size, typeface, underline, alignment and shadow. getMainView builds the view once and
 * caches it in tv_main. The methods that touch tv_main check it for null, so before getMainView
 * runs they do nothing or return 0, false or null; removeUnderline is the one that does not check.
 * Size, shadow colour, shadow width and typeface are also copied into public fields when set, and
 * some getters report those stored values rather than reading the view.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class StickerTextView extends StickerView {
    private AutoResizeTextView tv_main;
    public int allignmentIntValue = 0;
    public int shadowColor;
    public int shadowWidth;
    public float textSize = 10.0f;
    public Typeface typeface;

    @Override
    public final void refresh() {
    }

    public int getAllignmentIntValue() {
        return this.allignmentIntValue;
    }

    /**
     * Only stores the value; the view's gravity changes through setText_Allignment.
     */
    public void setAllignmentIntValue(int alignment) {
        this.allignmentIntValue = alignment;
    }

    public StickerTextView(Context context) {
        super(context);
    }

    public StickerTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public StickerTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public StickerTextView getCurrentTextView() {
        return this;
    }

    @Override
    public View getMainView() {
        // The view is built once and reused, so later calls return the same instance and keep any
        // text, size or shadow set on it.
        if (this.tv_main != null) {
            return this.tv_main;
        }
        this.tv_main = new AutoResizeTextView(getContext());
        this.tv_main.setTextColor(Color.WHITE);
        this.tv_main.setGravity(Gravity.CENTER);
        this.tv_main.setTextSize(100.0f);
        this.tv_main.setShadowLayer(10.0f, 0.0f, 0.0f, Color.BLACK);
        this.tv_main.setMaxLines(10);
        // MATCH_PARENT on both sides lets the text fill the sticker's frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.tv_main.setLayoutParams(layoutParams);
        return this.tv_main;
    }

    public void setText(String text) {
        if (this.tv_main != null) {
            this.tv_main.setText(text);
        }
    }

    /**
     * The field is updated only when the view exists, so a call made before getMainView leaves
     * textSize at its default of 10.
     */
    public void setTextSize(float size) {
        if (this.tv_main != null) {
            this.textSize = size;
            this.tv_main.setTextSize(size);
        }
    }

    public void setTextSizesss(int size) {
        setTextSize((float) size);
    }

    public void highlight() {
    }

    public void removeUnderline() {
        // Clears the underline bit only. It has no null check, so getMainView must have run first.
        this.tv_main.setPaintFlags(this.tv_main.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public boolean getFonttype() {
        if (this.tv_main != null) {
            // True only when the view's current typeface exists and is bold.
            return this.tv_main.getTypeface() != null && this.tv_main.getTypeface().isBold();
        }
        return false;
    }

    public void setUnderline(ImageButton imageButton) {
        if (this.tv_main != null) {
            // Toggles the underline bit and keeps the other paint flags, such as anti-aliasing.
            if ((this.tv_main.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0) {
                this.tv_main.setPaintFlags(this.tv_main.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                imageButton.setColorFilter(getResources().getColor(R.color.unselected));
            } else {
                this.tv_main.setPaintFlags(this.tv_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                imageButton.setColorFilter(getResources().getColor(R.color.selected_color));
            }
        }
    }

    /**
     * Reads the size from the view, which TextView reports in pixels, while getTextSize returns
     * the value last passed to setTextSize.
     */
    public float getTextSixe() {
        if (this.tv_main != null) {
            return this.tv_main.getTextSize();
        }
        return 0.0f;
    }

    public float getTextSize() {
        if (this.tv_main != null) {
            return this.textSize;
        }
        return 0.0f;
    }

    public void setTextColor(int color) {
        if (this.tv_main != null) {
            this.tv_main.setTextColor(color);
        }
    }

    public int getShadowColor() {
        if (this.tv_main != null) {
            return this.shadowColor;
        }
        return 0;
    }

    public String getText() {
        if (this.tv_main != null) {
            return this.tv_main.getText().toString();
        }
        return null;
    }

    /**
     * getTypefaceFonts returns the typeface stored here, while getFontType reads back whatever the
     * view applied after the style was combined with it.
     */
    public void setFontFace(Typeface typeface, int style) {
        if (this.tv_main != null) {
            this.typeface = typeface;
            this.tv_main.setTypeface(typeface, style);
        }
    }

    public void setText_Allignment(int gravity) {
        if (this.tv_main != null) {
            this.tv_main.setGravity(gravity);
        }
    }

    /**
     * The width becomes the shadow's blur radius with zero offset, so a width of 5 gives an even
     * glow 5 pixels wide. shadowColor and shadowWidth start at 0 and change only here, so the
     * getters report 0 until this runs, even though getMainView gives a black shadow of radius 10.
     */
    public void setShadowColor(int color, int width) {
        if (this.tv_main != null) {
            this.shadowColor = color;
            this.shadowWidth = width;
            this.tv_main.setShadowLayer((float) width, 0.0f, 0.0f, color);
        }
    }

    /**
     * Sets the shadow width and keeps the shadow colour; the default width and offset are not used.
     */
    public void setShadowWidth(int width, int defaultWidth, int offset) {
        setShadowColor(this.shadowColor, width);
    }

    public int getShadowWidth() {
        if (this.tv_main != null) {
            return this.shadowWidth;
        }
        return 0;
    }

    public Typeface getFontType() {
        if (this.tv_main != null) {
            return this.tv_main.getTypeface();
        }
        return null;
    }

    public Typeface getTypefaceFonts() {
        return this.typeface;
    }

    /**
     * Returns 0 when the text is underlined and 1 when it is not; without a view it returns 0, the
     * same as the underlined case.
     */
    public int getUnderlineFind() {
        if (this.tv_main != null) {
            return (this.tv_main.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0 ? 0 : 1;
        } else {
            return 0;
        }
    }

    /**
     * Divides by the font scale density; with 30 pixels and a scaledDensity of 3 the result is 10
     * sp.
     */
    public static float pixelsToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}

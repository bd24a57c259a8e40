package com.dalladex.wildanimalphotoeditor;

import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Views and sizes the editing screens publish for the text dialog. width and height are the screen
 * or picture size.
 */
public class SlideApplication {
    public static LinearLayout modifyTextLayout, formatAlignmentLayout;
    public static HorizontalScrollView colorScroll, fontScroll, shadowColorScroll;
    public static SeekBar textSizeSeekBar, shadowSeekBar;
    public static ImageButton addTextButton;
    public static TextView addTextLabel;
    public static int bit_width, bit_height, width, height;
}

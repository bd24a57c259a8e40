package com.dalladex.wildanimalphotoeditor;

import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Views and sizes the editing screens publish for the text dialog: a is the text tools row, b the
 * format row, c to e the colour, font and shadow colour strips, f and g the size and shadow bars,
 * h and i the add-text button and its label. width and height are the screen or picture size.
 */
public class SlideApplication {
    public static LinearLayout a, b;
    public static HorizontalScrollView c, d, e;
    public static SeekBar f, g;
    public static ImageButton h;
    public static TextView i;
    public static int bit_width, bit_height, width, height;
}

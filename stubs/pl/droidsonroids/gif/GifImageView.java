// Stand-in for pl.droidsonroids.gif.GifImageView (served, but its native decoder runs on Android only): shows its image as an ImageView does.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

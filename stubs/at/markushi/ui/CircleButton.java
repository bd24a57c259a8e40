// Stand-in for at.markushi:circlebutton (not served here): a round button filled with its colour,
// taken from the layout's app:cb_color; whatever background it has shows around the circle.
package at.markushi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int colorAttr = context.getResources().getIdentifier("cb_color", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{colorAttr});
        circlePaint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An inset of a sixth leaves room for the selection ring drawn as the background.
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }
}

/*
 * Subclasses only supply the two colours. setCount and setSelectedIndex store state and
 * invalidate, and onDraw lays the dots out from the view's current size on each pass.
 */
package hit.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of count dots, centred; the selected one is drawn in getCurrentColor(), the others in
 * getOtherColor().
 */
public abstract class HitCircleIndicatorLib extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selectedIndex;

    public HitCircleIndicatorLib(Context context) {
        super(context);
    }

    public HitCircleIndicatorLib(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HitCircleIndicatorLib(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected abstract int getCurrentColor();

    protected abstract int getOtherColor();

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is a third of the height and centres are three radii apart, which leaves a
        // one-radius gap between dots. Example: height 30, width 120, count 3 gives radius 10,
        // step 30 and first x = (120 - 60) / 2 = 30, so the dots sit at 30, 60 and 90.
        float radius = getHeight() / 3f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2f;
        // With count 0 nothing is drawn. A selectedIndex outside 0..count-1 leaves every dot in
        // the other colour.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectedIndex ? getCurrentColor() : getOtherColor());
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}

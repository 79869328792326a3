/*
 * Rotates ViewPager pages about their vertical axis by 90 degrees times the page position,
 * pivoting on the right edge left of centre, so -0.5 gives -45 degrees.
 */
package hit.touch.view;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class CubeOutTransformer extends ABaseTransformer {
	
    @Override
    protected void onTransform(View view, float position) {
        ViewHelper.setPivotX(view, position < 0f ? view.getWidth() : 0f);
        ViewHelper.setPivotY(view, view.getHeight() * 0.5f);
        ViewHelper.setRotationY(view, 90f * position);

    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

}

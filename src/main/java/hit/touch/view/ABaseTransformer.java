package hit.touch.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that hands each page and its offset to onTransform.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    public abstract boolean isPagingEnabled();

    @Override
    public void transformPage(View page, float position) {
        // position is the page's offset from the current page: 0 is centred, -1 is one page left,
        // 1 is one page right.
        onTransform(page, position);
    }
}

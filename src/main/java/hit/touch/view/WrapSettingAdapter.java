/*
 * Pager adapter that builds each page on demand and removes it when the pager releases it. The
 * page view itself is the key object, so isViewFromObject only compares identity.
 */
package hit.touch.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The floating panel's pages: page i is the 3x3 grid of action group i.
 */
public class WrapSettingAdapter extends PagerAdapter {
    private Context context;
    private int group;

    public WrapSettingAdapter(Context context, int group) {
        this.context = context;
        this.group = group;
    }

    @Override
    public int getCount() {
        // The page count is the group count given at construction, so it changes only when a new
        // adapter is built.
        return group;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh ItemWrapSetting builds each page from the context and the page index. Nothing is
        // kept here, so a page that comes back after removal is rebuilt.
        View view = new ItemWrapSetting().initView(context, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

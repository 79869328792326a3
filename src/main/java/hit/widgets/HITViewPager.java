/*
 * ViewPager with only the code and XML constructors. The floating panel's tests find it at
 * R.id.pager.
 */
package hit.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HITViewPager extends ViewPager {

    public HITViewPager(Context context) {
        super(context);
    }

    public HITViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

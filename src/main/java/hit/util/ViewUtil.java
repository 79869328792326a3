/*
 * Generic findViewById with an unchecked cast, and alpha setting through NineOldAndroids'
 * ViewHelper.
 */
package hit.util;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ViewUtil {

    public static <V extends View> V findView(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    public static void setAlpha(View view, float alpha) {
        ViewHelper.setAlpha(view, alpha);
    }
}

/*
 * Circle indicator whose dot colours follow the theme colour stored in settings, read again on
 * each call.
 */
package hit.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import hit.touch.SettingHelper;

public class HITIndicator extends HitCircleIndicatorLib  {

    public HITIndicator(Context context) {
        super(context);
    }

    public HITIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HITIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getCurrentColor() {
        // Color.parseColor throws if the stored value cannot be parsed.
        return Color.parseColor(SettingHelper.getInstance().getTheme_color());
    }


    @Override
    protected int getOtherColor() {
        // Same theme colour at 50% alpha
        String color = "#80" + SettingHelper.getInstance().getTheme_color().substring(1);
        // Expects a "#RRGGBB" value, e.g. "#2196F3" becomes "#802196F3".
        return Color.parseColor(color);
    }
}

/*
 * Shared contract for the menu's button actions. Each subclass performs its action and supplies an
 * icon resource and a label. setUpView draws these onto a TextView, with the icon above the text
 * and the view at full opacity.
 */
package hit.touch.action;

import android.content.Context;
import android.widget.TextView;

import hit.util.ViewUtil;

import java.io.Serializable;

public abstract class ActionBase implements Serializable {

    public abstract void action(Context context);

    public abstract int getIcon(Context context);

    public abstract String getText(Context context);

    /**
     * Does nothing for a null view. An icon of 0 sets no drawable, which is how ActionNone ends up
     * drawn blank.
     */
    public void setUpView(Context context, TextView textView) {
        if (textView != null) {
            int icon = getIcon(context);
            String lable = getText(context);
            textView.setText(lable);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            ViewUtil.setAlpha(textView, 1f);
        }
    }

    public void setUpView(Context context, TextView textView, boolean isSetting) {
        // In settings mode, an ActionNone slot is drawn as a dimmed add button. Every other case,
        // including ActionNone outside settings, uses the one-argument setUpView, which subclasses
        // such as ActionApp override.
        if (isSetting) {
            if (ActionNone.class.isInstance(this)) {
                ((ActionNone) this).setUpViewSetting(context, textView);
            } else {
                setUpView(context, textView);
            }
        } else {
            setUpView(context, textView);
        }
    }

}

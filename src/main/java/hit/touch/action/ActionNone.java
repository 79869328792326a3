/*
 * Placeholder for an empty slot. Its action does nothing, and an icon of 0 with empty text makes
 * the plain ActionBase.setUpView draw a blank button. Two extra renderers draw the slot at half
 * opacity: setUpViewRemove uses the empty icon and the none label, and setUpViewSetting uses the
 * add icon with no text.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.widget.TextView;

import hit.util.ViewUtil;

public class ActionNone extends ActionBase {

    public ActionNone() {
        super();
    }

    @Override
    public void action(Context context) {
    }

    @Override
    public int getIcon(Context context) {
        return 0;
    }

    @Override
    public String getText(Context context) {
        return "";
    }

    @Override
    public boolean equals(Object object) {
        // Every ActionNone compares equal to every other, so any empty slot matches any other.
        return ActionNone.class.isInstance(object);
    }

    public void setUpViewRemove(Context context, TextView textView) {
        int icon = R.drawable.button_easy_emty;
        if (textView != null) {
            textView.setText(R.string.lbl_none);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            ViewUtil.setAlpha(textView, 0.5f);
        }
    }

    public void setUpViewSetting(Context context, TextView textView) {
        // ActionBase.setUpView picks this renderer in settings mode.
        int icon = R.drawable.button_easy_add;
        String lable = null;
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            // Null text clears any label left on the view.
            textView.setText(lable);
            ViewUtil.setAlpha(textView, 0.5f);
        }
    }

}

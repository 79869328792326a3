/*
 * Goes to the home screen by calling ActionUtil.showHome. It shows a fixed icon and label, and any
 * two instances compare equal.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionHome extends ActionBase {

    @Override
    public void action(Context context) {
        ActionUtil.showHome(context);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_home;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_home).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionHome.class.isInstance(object);
    }

}

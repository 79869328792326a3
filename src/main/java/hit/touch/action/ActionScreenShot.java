/*
 * Takes a screenshot through ActionUtil.takeScreenShoot. The icon and label are fixed, and any two
 * instances are equal because the class carries no state.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionScreenShot extends ActionBase {

    @Override
    public void action(Context context) {
        ActionUtil.takeScreenShoot(context);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_screen_shot;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_screenshot).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionScreenShot.class.isInstance(object);
    }

}

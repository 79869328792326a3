/*
 * Opens settings through ActionUtil.goToSetting. It draws a fixed icon and label, and equality
 * depends only on the class.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionSetting extends ActionBase {

    @Override
    public void action(Context context) {
        ActionUtil.goToSetting(context);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_setting;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_setting).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionSetting.class.isInstance(object);
    }

}

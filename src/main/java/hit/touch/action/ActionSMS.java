/*
 * Opens SMS through ActionUtil.goToSMS. It draws a fixed icon and label, and equality depends only
 * on the class.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionSMS extends ActionBase {

    @Override
    public void action(Context context) {
        ActionUtil.goToSMS(context);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_sms;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_sms).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionSMS.class.isInstance(object);
    }

}

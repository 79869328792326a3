/*
 * Toggles automatic screen rotation. action() reads the current state from ActionUtil and calls
 * the opposite setter. getIcon reads the same state, showing the rotate drawable while rotation is
 * on and the lock drawable while it is off.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionAutoRotate extends ActionBase {

    @Override
    public void action(Context context) {
        if (ActionUtil.isAutoRotateEnable(context)) {
            ActionUtil.turnAutoRotateOff(context);
        } else {
            ActionUtil.turnAutoRotateOn(context);
        }
    }

    @Override
    public int getIcon(Context context) {
        return ActionUtil.isAutoRotateEnable(context) ? R.drawable.button_easy_auto_rotate
                : R.drawable.button_easy_auto_rotate_lock;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_auto_rotate).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionAutoRotate.class.isInstance(object);
    }

}

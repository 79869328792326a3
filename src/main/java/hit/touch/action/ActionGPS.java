/*
 * Toggles GPS. action() checks the current state through ActionUtil and calls the opposite setter.
 * getIcon reads the same state, showing the GPS drawable while it is on and the lock drawable
 * while it is off.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionGPS extends ActionBase {

    @Override
    public void action(Context context) {
        if (ActionUtil.isGPSEnable(context)) {
            ActionUtil.turnGPSOff(context);
        } else {
            ActionUtil.turnGPSOn(context);
        }
    }

    @Override
    public int getIcon(Context context) {
        return ActionUtil.isGPSEnable(context) ? R.drawable.button_easy_gps : R.drawable.button_easy_gps_lock;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_gps).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionGPS.class.isInstance(object);
    }

}

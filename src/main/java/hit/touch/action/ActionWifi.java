/*
 * Toggles Wi-Fi. action() checks the current state through ActionUtil and calls the opposite
 * setter. getIcon reads the same state, picking the Wi-Fi drawable while it is on and the lock
 * drawable while it is off.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionWifi extends ActionBase {

    @Override
    public void action(Context context) {
        if (ActionUtil.isWifiEnable(context)) {
            ActionUtil.turnWifiOff(context);
        } else {
            ActionUtil.turnWifiOn(context);
        }
    }

    @Override
    public int getIcon(Context context) {
        return ActionUtil.isWifiEnable(context) ? R.drawable.button_easy_wifi : R.drawable.button_easy_wifi_lock;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_wifi).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionWifi.class.isInstance(object);
    }

}

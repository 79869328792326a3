/*
 * Toggles Bluetooth. action() checks the current state through ActionUtil and calls the opposite
 * setter. getIcon reads the same state, picking the normal drawable while Bluetooth is on and the
 * lock drawable while it is off.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionBluetooth extends ActionBase {

    @Override
    public void action(Context context) {
        if (ActionUtil.isBluetoothEnable(context)) {
            ActionUtil.turnBluetoothOff(context);
        } else {
            ActionUtil.turnBluetoothOn(context);
        }
    }

    @Override
    public int getIcon(Context context) {
        return ActionUtil.isBluetoothEnable(context) ? R.drawable.button_easy_bluetooth
                : R.drawable.button_easy_bluetooth_lock;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_bluetooth).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionBluetooth.class.isInstance(object);
    }

}

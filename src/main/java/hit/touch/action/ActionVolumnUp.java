/*
 * Raises the volume by calling ActionUtil.turnVolumeUp on each press. Its icon and label are
 * fixed, and all instances compare equal.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionVolumnUp extends ActionBase {

    @Override
    public void action(Context context) {
        ActionUtil.turnVolumeUp(context);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_ring_up;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_ringup).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionVolumnUp.class.isInstance(object);
    }

}

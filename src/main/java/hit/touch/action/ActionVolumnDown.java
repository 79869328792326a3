/*
 * Lowers the volume by one call to ActionUtil.turnVolumeDown on each press. Its icon and label are
 * fixed, and equality depends only on the class.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionVolumnDown extends ActionBase {

    @Override
    public void action(Context context) {
        ActionUtil.turnVolumeDown(context);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_ring_down;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_ringdown).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionVolumnDown.class.isInstance(object);
    }

}

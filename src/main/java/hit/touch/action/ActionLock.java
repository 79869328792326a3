/*
 * Locks the screen through ActionUtil.lockScreen. It draws a fixed icon and label, and equality
 * depends only on the class.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionLock extends ActionBase {

    @Override
    public void action(Context context) {
        ActionUtil.lockScreen(context);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_lock;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_lock_screen).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionLock.class.isInstance(object);
    }

}

/*
 * Clears cache through ActionUtil.deleteCache when pressed. The icon and label are fixed, and any
 * two instances are equal because the class carries no state.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionClearCache extends ActionBase {

    @Override
    public void action(Context context) {
        ActionUtil.deleteCache(context);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_clear_cache;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_clear_cache).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionClearCache.class.isInstance(object);
    }

}

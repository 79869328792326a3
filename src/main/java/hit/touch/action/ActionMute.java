/*
 * Toggles the ringer between silent and sound on, according to ActionUtil.isSilent. getIcon reads
 * the same state, showing the mute drawable when silent and otherwise the ring-up drawable that
 * ActionVolumnUp also uses.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;

import hit.touch.ActionUtil;

public class ActionMute extends ActionBase {

    @Override
    public void action(Context context) {
        if (ActionUtil.isSilent(context)) {
            ActionUtil.turnSoundOn(context);
        } else {
            ActionUtil.turnSoundSilent(context);
        }
    }

    @Override
    public int getIcon(Context context) {
        return ActionUtil.isSilent(context) ? R.drawable.button_easy_mute : R.drawable.button_easy_ring_up;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_sound).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionMute.class.isInstance(object);
    }

}

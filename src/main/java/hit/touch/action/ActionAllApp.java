/*
 * Button action that opens the all-apps screen by starting AllAppActivity, with a fixed icon and
 * label that ActionBase.setUpView draws.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.content.Intent;

import hit.touch.AllAppActivity;

public class ActionAllApp extends ActionBase {

    @Override
    public void action(Context context) {
        Intent intent = new Intent(context, AllAppActivity.class);
        // The context passed in need not be an Activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from any other kind of context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public int getIcon(Context context) {
        return R.drawable.button_easy_all_app;
    }

    @Override
    public String getText(Context context) {
        return context.getText(R.string.lbl_app).toString();
    }

    @Override
    public boolean equals(Object object) {
        return ActionAllApp.class.isInstance(object);
    }

}

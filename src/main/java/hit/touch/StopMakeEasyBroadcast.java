/*
 * Opens HomeActivity whenever this receiver fires; FLAG_ACTIVITY_NEW_TASK is required because a
 * receiver's context is not an activity.
 */
package hit.touch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hit.util.DebugLog;

public class StopMakeEasyBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.i("onReceive");
		Intent activity = new Intent(context, HomeActivity.class);
		activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(activity);
	}

}

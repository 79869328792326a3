/*
 * Sends a bare broadcast with the given action, or only logs when no context is available.
 */
package hit.util;

import android.content.Context;
import android.content.Intent;

public class HitBroadCast {
	public static void fireNotify(Context context,String action) {

		if (context != null) {
			Intent intent = new Intent(action);
			context.sendBroadcast(intent);
		} else {
			DebugLog.i("can not fire notify with context null");
		}
	}
}

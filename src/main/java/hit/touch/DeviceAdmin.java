/*
 * When the user grants device-admin rights, broadcasts ACTION_ACTIVE_ADMIN after the base
 * receiver's own handling, so the app can react to the newly enabled admin.
 */
package hit.touch;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceAdmin extends DeviceAdminReceiver {

	@Override
	public void onEnabled(Context context, Intent intent) {
		super.onEnabled(context, intent);
		BroadCastLib.getInstance().fireNotify(context, BroadCastLib.ACTION_ACTIVE_ADMIN);
	}

}

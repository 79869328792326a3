/*
 * On any received broadcast, without checking the intent's action, loads settings and starts
 * MakeEasyService only when both the start-up and enable settings are on. init must come first
 * because both settings are read right after it.
 */
package hit.touch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootReciever extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		SettingHelper.getInstance().init(context);
		boolean isStartupBoot = SettingHelper.getInstance().isStart_up()
				&& SettingHelper.getInstance().isEnable();
		if (isStartupBoot) {
			Intent serviceIntent = new Intent(context, MakeEasyService.class);
			context.startService(serviceIntent);
		}
	}
}

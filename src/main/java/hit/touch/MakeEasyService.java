/*
 * Keeps the floating touch overlay alive as a sticky foreground service. On creation it
 * initialises the overlay, settings and notifications, then announces itself with
 * ACTION_UPDATE_SERVICE. It enters the foreground with a notification whose tap goes to
 * StopMakeEasyBroadcast, and removes the overlay when destroyed.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import hit.touch.view.EasyTouch;
import hit.util.DebugLog;

public class MakeEasyService extends Service {

	private EasyTouch easyTouch;
	private KeepForeground keepForeground;

	public MakeEasyService() {
		// Fields are filled in the constructor, but init calls wait for onCreate, when the service
		// has a usable context.
		easyTouch = EasyTouch.getInstance();
		keepForeground = new KeepForeground();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		easyTouch.init(this);
		SettingHelper.getInstance().init(this);
		// NotifyLib gets the application context, so its builder outlives this service instance.
		NotifyLib.getInstance().init(getApplicationContext());
		BroadCastLib.getInstance().fireNotify(this, BroadCastLib.ACTION_UPDATE_SERVICE);

		keepForeground.onCreate(this, (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE), getClass());
		// Uses NotifyLib.id, the same id show and cancelStatusBarNotification use, so those calls
		// act on this foreground notification.
		keepForeground.startForegroundCompat(NotifyLib.id, NotifyLib.getInstance().gen(getApplicationContext(), getString(R.string.lbl_to_cancel, getString(R.string.app_name))));
	}

	@Override
	public void onDestroy() {
		DebugLog.i(getClass().getSimpleName() + " onDestroy");
		// Removes the overlay before leaving the foreground, so it does not linger after the
		// service stops.
		easyTouch.remove();
		keepForeground.onDestroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.i("onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then rebuilds the overlay.
		return START_STICKY;
	}

}

/*
 * Builds and posts the app's status-bar notifications through one shared instance. init prepares a
 * reusable builder whose tap starts MakeEasyService, and show posts it under the fixed id. gen
 * builds a separate notification whose tap sends a broadcast to StopMakeEasyBroadcast, which the
 * service uses for its foreground notification.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class NotifyLib {
	/**
	 * One id for every notification here, so each post replaces the previous one rather than
	 * adding another.
	 */
	public static final int id = 1001;
	private static NotifyLib instance = new NotifyLib();
	private NotificationCompat.Builder builder;

	public synchronized static NotifyLib getInstance() {
		return instance;
	}

	private NotifyLib() {

	}

	/**
	 * Must run before show, which uses the builder this sets; show before init would hit a null
	 * builder.
	 */
	public void init(Context context) {

		Intent resultIntent = new Intent(context, MakeEasyService.class);
		PendingIntent resultPendingIntent = PendingIntent.getService(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(R.string.app_name))
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_custom_notify)
				.setContentIntent(resultPendingIntent);
	}

	/**
	 * Reuses the shared builder, so each call replaces the text and timestamp set by the previous
	 * one.
	 */
	public void show(Context context, String message) {
		Notification notification = builder
				.setContentText(message)
				.setWhen(System.currentTimeMillis())
				.setTicker(message)
				.build();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NotifyLib.id, notification);
	}

	public void cancel() {

	}

	public Notification gen(Context context, String message) {
		Intent resultIntent = new Intent(context, StopMakeEasyBroadcast.class);
		// Request code 1 keeps this PendingIntent separate from the code-0 service intent made in
		// init.
		PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builderCancel = new NotificationCompat.Builder(context)
		.setContentTitle(context.getString(R.string.app_name))
		.setAutoCancel(true)
		.setSmallIcon(R.drawable.ic_custom_notify)
		.setContentIntent(resultPendingIntent);
		Notification notification = builderCancel
				.setContentText(message)
				.setWhen(System.currentTimeMillis())
				.setTicker(message)
				.build();
		return notification;

	}

	public void cancelStatusBarNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NotifyLib.id);
	}
}

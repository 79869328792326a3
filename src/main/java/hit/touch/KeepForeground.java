package hit.touch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;

/**
 * Keeps a service in the foreground with its notification, and takes it down when the service
 * ends.
 */
public class KeepForeground {
    private Service service;

    public void onCreate(Service service, NotificationManager notificationManager, Class<?> serviceClass) {
        // Call this first. Until it runs, service is null and the other methods throw.
        this.service = service;
    }

    public void startForegroundCompat(int id, Notification notification) {
        service.startForeground(id, notification);
    }

    public void onDestroy() {
        // Passing true also removes the notification posted by startForegroundCompat.
        service.stopForeground(true);
    }
}

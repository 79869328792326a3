/*
 * Carries out the actions behind the floating menu's icons as static helpers that each take a
 * Context: going home, freeing memory, locking the screen, stepping volume, reading or switching
 * ringer mode, Wi-Fi, GPS, auto-rotate and Bluetooth, and opening settings, messaging, any app or
 * a screenshot. Most switch methods wrap their system call in a try and show the shared
 * lbl_cant_action toast on any exception instead of throwing. Memory clean-up runs off the main
 * thread in DeleteCache and reports its result by toast. Screenshots go through a bound remote
 * provider whose proxy aslServiceConn keeps in a static field, so binding must finish before
 * takeScreenShoot can succeed.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.widget.Toast;

import asl.IScreenshotProvider;

import hit.util.DebugLog;
import hit.widgets.HITApp;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Class dùng để xử lý các tác vụ của các menu icon
 */
public class ActionUtil {

    /**
     * Latest clean-up task; each deleteCache call replaces it with a new one, because an AsyncTask
     * instance can be executed only once.
     */
    private static DeleteCache cleanCache;

    /**
     * Written only by aslServiceConn and read by takeScreenShoot; null while the screenshot
     * service is not bound.
     */
    public static IScreenshotProvider aslProvider = null;

    /**
     * Stores the binder proxy on connect and drops it on disconnect.
     */
    public static ServiceConnection aslServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.i("Screenshoot onServiceDisconnected");
            aslProvider = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.i("Screenshoot onServiceConnected");
            // asInterface wraps the raw binder in an IScreenshotProvider proxy so its methods can
            // be called as remote calls.
            aslProvider = IScreenshotProvider.Stub.asInterface(service);
        }
    };

    /**
     * Sends the same home intent as showHome but without a catch, so a failure to start it reaches
     * the caller.
     */
    public static void showMain(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required because the context may be a service or application context rather
        // than an activity.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
    }

    public static void showHome(Context context) {
        try {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startMain);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns at once; the work and its toast happen later on the task's background and main
     * threads.
     */
    public static void deleteCache(Context context) {
        cleanCache = new DeleteCache(context);
        cleanCache.execute();
    }

    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Asks the system to drop background processes and caches in the background, then returns the
     * gain in available memory in megabytes for onPostExecute to show.
     */
    private static class DeleteCache extends AsyncTask<Void, Void, Float> {
        private Context context;

        public DeleteCache(Context context) {
            this.context = context;
        }

        @Override
        protected Float doInBackground(Void... params) {
            // size stays 0 if any step throws, which makes onPostExecute show the plain clean-up
            // message.
            float size = 0;
            try {
                PackageManager pm = context.getPackageManager();

                //kill all background process
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(memoryinfo);
                // Available memory is sampled before and after the work so the difference can be
                // reported.
                Long first_memory = memoryinfo.availMem;
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                for (int i = 0; i < runningAppProcesses.size(); i++) {
                    ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(i);
                    String processName = runningAppProcessInfo.processName;
                    // Every process whose name differs from this app's package name, ignoring
                    // case, is asked to be killed; only a process named exactly like the package
                    // is spared.
                    if (!context.getPackageName().equalsIgnoreCase(processName)) {
                        am.killBackgroundProcesses(processName);
                        DebugLog.i("kill component name : %s", processName);
                    } else {
                        DebugLog.i("My compoent : %s", processName);
                    }
                }

                //delete caches
                CachePackageDataObserver mClearCacheObserver = new CachePackageDataObserver();
                // freeStorageAndNotify is not public API, so it is looked up by reflection on the
                // manager's runtime class with the exact (long, IPackageDataObserver) signature.
                Class[] paramTypes = new Class[2];
                paramTypes[0] = long.class;
                paramTypes[1] = IPackageDataObserver.class;
                // Long.MAX_VALUE asks the system to free as much cache storage as it can.
                Long maxSize = new Long(Long.MAX_VALUE);
                try {
                    Method freeStorg = pm.getClass().getMethod("freeStorageAndNotify",
                            paramTypes);
                    try {
                        freeStorg.setAccessible(true);
                        Object[] args = { maxSize, mClearCacheObserver };
                        // Reflection unboxes the Long argument to the long parameter; the call's
                        // return value is only logged.
                        DebugLog.i("" + freeStorg.invoke(pm, args));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
                am.getMemoryInfo(memoryinfo);
                Long last_memory = memoryinfo.availMem;
                // The division by 1048576 (bytes per MiB) is done on longs before conversion to
                // float, e.g. a gain of 3,500,000 bytes gives 3 rather than 3.34; a drop in
                // available memory gives a negative number.
                size = (last_memory - first_memory) / 1048576l;
            } catch (Exception e) {
                size = 0;
            }
            return size;
        }

        @Override
        protected void onPostExecute(Float result) {
            // Any nonzero result, negative included, is formatted into lbl_delete_memory; exactly
            // 0 shows mess_clean_up.
            Toast.makeText(
                    context,
                    result != 0 ? context.getString(R.string.lbl_delete_memory, String.valueOf(result))
                            : context.getString(R.string.mess_clean_up), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the completion callback of freeStorageAndNotify; it only logs the outcome and does
     * not affect the reported size.
     */
    private static class CachePackageDataObserver extends IPackageDataObserver.Stub {

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
            DebugLog.i("remove success: %b", succeeded);
        }
    }

    public static void lockScreen(Context context) {
        try {
            DevicePolicyManager deviceManger = (DevicePolicyManager) context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName compName = new ComponentName(context, DeviceAdmin.class);
            // Locking needs this app's DeviceAdmin component to be an active device administrator;
            // otherwise the user is told to activate it and sent to the system device admin
            // settings, with the component passed as EXTRA_DEVICE_ADMIN.
            boolean active = deviceManger.isAdminActive(compName);
            if (active) {
                deviceManger.lockNow();
            } else {
                Toast.makeText(context,
                        context.getString(R.string.lbl_active, context.getString(R.string.app_name)),
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.DeviceAdminSettings");
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Raises the alarm, music, ring, system and voice call streams by one step each; an exception
     * on any stream skips the remaining ones and shows the error toast.
     */
    public static void turnVolumeUp(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            turnVolumeUp(audioManager, AudioManager.STREAM_ALARM);
            turnVolumeUp(audioManager, AudioManager.STREAM_MUSIC);
            turnVolumeUp(audioManager, AudioManager.STREAM_RING);
            turnVolumeUp(audioManager, AudioManager.STREAM_SYSTEM);
            turnVolumeUp(audioManager, AudioManager.STREAM_VOICE_CALL);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirror of turnVolumeUp, lowering the same five streams by one step each in the same order.
     */
    public static void turnVolumeDown(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            turnVolumeDown(audioManager, AudioManager.STREAM_ALARM);
            turnVolumeDown(audioManager, AudioManager.STREAM_MUSIC);
            turnVolumeDown(audioManager, AudioManager.STREAM_RING);
            turnVolumeDown(audioManager, AudioManager.STREAM_SYSTEM);
            turnVolumeDown(audioManager, AudioManager.STREAM_VOICE_CALL);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clamped at the stream's maximum: at 7 of 7 the value stays 7, yet setStreamVolume is still
     * called with FLAG_PLAY_SOUND.
     */
    public static void turnVolumeUp(AudioManager audioManager, int streamType) {
        int progress = audioManager.getStreamVolume(streamType);
        int max = audioManager.getStreamMaxVolume(streamType);
        DebugLog.i("Volume up current: %d max: %d", progress, max);
        if (progress < max) {
            progress += 1;
        }
        audioManager.setStreamVolume(streamType, progress, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Stops at 0 in the same way; max is read here only for the log line.
     */
    public static void turnVolumeDown(AudioManager audioManager, int streamType) {
        int progress = audioManager.getStreamVolume(streamType);
        int max = audioManager.getStreamMaxVolume(streamType);
        DebugLog.i("Volume down current: %d max: %d", progress, max);
        if (progress > 0) {
            progress -= 1;
        }
        audioManager.setStreamVolume(streamType, progress, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * True only in silent mode; vibrate mode counts as not silent.
     */
    public static boolean isSilent(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return (audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
    }

    public static void turnSoundSilent(Context context) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static void turnSoundOn(Context context) {
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isWifiEnable(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi.isWifiEnabled();
    }

    /**
     * The boolean returned by setWifiEnabled is ignored, so a refused request shows no toast; only
     * an exception does.
     */
    public static void turnWifiOn(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static void turnWifiOff(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void turnGPSOn(Context context) {
        try {
            // Opens the location settings screen first, then sends the GPS_ENABLED_CHANGE
            // broadcast and, when LOCATION_PROVIDERS_ALLOWED does not list gps, a broadcast to the
            // settings app's widget provider.
            Intent viewLocationAccessSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            viewLocationAccessSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewLocationAccessSettings);
            Intent gpsIntent = new Intent("android.location.GPS_ENABLED_CHANGE");
            gpsIntent.putExtra("enabled", true);
            context.sendBroadcast(gpsIntent);
            String provider = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // A null setting string makes contains throw, which ends in the catch and its toast
            // after the settings screen has already been started.
            if (!provider.contains("gps")) {
                final Intent poke = new Intent();
                poke.setClassName("com.android.settings",
                        "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                poke.setData(Uri.parse("3"));
                context.sendBroadcast(poke);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static void turnGPSOff(Context context) {
        try {
            // Same steps as turnGPSOn without the GPS_ENABLED_CHANGE broadcast; the widget
            // broadcast goes out only when gps is listed.
            Intent viewLocationAccessSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            viewLocationAccessSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewLocationAccessSettings);
            String provider = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if (provider.contains("gps")) {
                final Intent poke = new Intent();
                poke.setClassName("com.android.settings",
                        "com.android.settings.widget.SettingsAppWidgetProvider");
                poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
                poke.setData(Uri.parse("3"));
                context.sendBroadcast(poke);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isAutoRotateEnable(Context context) {
        // A missing setting reads as the default 0, so the result is false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static void turnAutoRotateOn(Context context) {
        try {
            // Writing system settings throws a SecurityException when the app lacks permission to
            // write them, which ends in the catch and its toast.
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static void turnAutoRotateOff(Context context) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static void goToSetting(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static void goToSMS(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The bare sms: URI opens a messaging app without a recipient.
            intent.setData(Uri.parse("sms:"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isBluetoothEnable(Context context) {
        boolean isEnable = false;
        try {
            // A device without Bluetooth has a null default adapter, which this method reports as
            // disabled.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                isEnable = bluetoothAdapter.isEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
        return isEnable;
    }

    public static void turnBluetoothOff(Context context) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Disables only when currently enabled; the result of disable is not checked.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static void turnBluetoothOn(Context context) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Enables only when currently disabled; the result of enable is not checked.
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getText(R.string.lbl_cant_action), Toast.LENGTH_SHORT).show();
        }
    }

    public static void launchApp(Context context, ResolveInfo resolveInfo) {
        // A null resolveInfo does nothing and shows no message.
        if (resolveInfo != null) {
            String activityName = resolveInfo.activityInfo.name;
            String pName = resolveInfo.activityInfo.packageName;
            Intent i = new Intent();
            // The explicit component starts exactly the listed activity instead of resolving an
            // intent.
            i.setComponent(new ComponentName(pName, activityName));
            DebugLog.i("activity Name: %s, package name: %s", activityName, pName);
            // Chrome is the only package given data, about:blank, when started.
            if ("com.android.chrome".equalsIgnoreCase(pName)) {
                i.setData(Uri.parse("about:blank"));
            }
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                context.startActivity(i);
            } catch (Exception e) {
                // The toast uses the application context, and its message names the activity class
                // rather than the app's label.
                Toast.makeText(context.getApplicationContext(),
                        context.getString(R.string.app_not_found, activityName), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * aslProvider stays null until aslServiceConn has connected, and each case shows its own
     * message. A failed remote call shows the error message; a missing resource is swallowed.
     */
    public static void takeScreenShoot(final Context context) {
        try {
            // Checks run in order: not bound, provider unavailable, then the capture itself; each
            // early exit shows its own message.
            if (null == aslProvider) {
                // Toasts here use HITApp.context rather than the passed context.
                Toast.makeText(HITApp.context, R.string.n_a, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!aslProvider.isAvailable()) {
                Toast.makeText(HITApp.context, R.string.native_n_a, Toast.LENGTH_SHORT).show();
                return;
            }
            String path = aslProvider.takeScreenshot();

            // A null path is treated as failure and any other value as success.
            if (null == path) {
                Toast.makeText(HITApp.context, R.string.screenshot_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HITApp.context, R.string.screenshot_ok, Toast.LENGTH_SHORT).show();
            }
        } catch (Resources.NotFoundException nfe) {
        } catch (RemoteException re) {
            Toast.makeText(HITApp.context, R.string.screenshot_error, Toast.LENGTH_SHORT).show();
        }

    }

}

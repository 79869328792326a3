/*
 * Builds each panel action by id through ActionBuilder.genAction, runs it on a Robolectric
 * application and checks what it changed on the device: system settings, ringer and stream
 * volumes, Wi-Fi and Bluetooth state, started intents and toasts. Actions with an on/off state are
 * also drawn into a TextView cell with setUpView, checking the label and the icon before and after
 * each toggle. Tests that need a failure use refusing(), a context where no activity can start and
 * audio and Wi-Fi are missing. Other tests change the process list and memory shadows or
 * round-trip an ActionApp through Java serialization.
 */
package hit.touch.action;

import aba.assistive.touch.assistivetouch.R;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import hit.touch.ActionUtil;
import hit.touch.AllAppActivity;
import hit.touch.AppInfo;
import hit.touch.DeviceAdmin;
import hit.touch.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each action as genAction builds it and a panel cell runs it, against the device's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    private Application app;
    /**
     * Records activities started through the application; started() pops them one at a time, so
     * each assertion consumes one intent and a null means nothing further was started.
     */
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Any AsyncTask an action starts runs its background work on the calling thread, so its
        // results, such as a toast, exist once run returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Builds a fresh action for the id, runs it on the application, then runs every task posted to
     * the main looper, so work an action queues there has happened before the caller asserts.
     */
    private void run(int id) {
        ActionBuilder.genAction(id).action(app);
        ShadowLooper.idleMainLooper();
    }

    /** The icon and label a cell shows for the action now. */
    private int icon(int id, String label) {
        TextView cell = new TextView(app);
        ActionBuilder.genAction(id).setUpView(app, cell);
        assertEquals(label, cell.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable, where the icon is expected; the
        // shadow gives the resource id it was loaded from, so tests compare R.drawable ids rather
        // than Drawable objects.
        return shadowOf(cell.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private Intent started() {
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void autoRotateTogglesTheSettingAndItsIcon() throws Exception {
        String label = app.getString(R.string.lbl_auto_rotate);
        // Starting from 0 (rotation locked) gives the lock icon; each run flips the setting
        // between 0 and 1 and the icon follows the value read when the cell is set up.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertEquals(R.drawable.button_easy_auto_rotate_lock, icon(ActionBuilder.ActionAutoRotate_ID, label));
        run(ActionBuilder.ActionAutoRotate_ID);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.button_easy_auto_rotate, icon(ActionBuilder.ActionAutoRotate_ID, label));
        run(ActionBuilder.ActionAutoRotate_ID);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
    }

    /** A device where each killed background process frees 3 MB. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        /**
         * Starts at 100 MB (100 << 20 = 104,857,600 bytes), the figure processes() also sets, so
         * the action measures exactly 3 MB freed per kill.
         */
        private long available = 100L << 20;

        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            // The parent records the package so getBackgroundPackage returns it; then available
            // memory rises by 3 MB (3 << 20 = 3,145,728 bytes).
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            available += 3L << 20;
            info.availMem = available;
            setMemoryInfo(info);
        }
    }

    /**
     * Replaces the running process list with the given names, using pids 1, 2, 3 in order, and
     * sets available memory to 100 MB; called with no names it empties the list and still returns
     * the same shadow, which a test can use to read getBackgroundPackage.
     */
    private ShadowActivityManager processes(String... names) {
        ShadowActivityManager manager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.RunningAppProcessInfo[] list = new ActivityManager.RunningAppProcessInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            list[i] = new ActivityManager.RunningAppProcessInfo(names[i], i + 1, null);
        }
        manager.setProcesses(Arrays.asList(list));
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 100L << 20;
        manager.setMemoryInfo(info);
        return manager;
    }

    @Test
    @Config(shadows = FreeingActivityManager.class)
    public void clearCacheKillsOtherAppsAndToastsMemoryFreed() {
        ShadowActivityManager manager = processes("com.example.one", "com.example.two", app.getPackageName());
        run(ActionBuilder.ActionClearCache_ID);
        // getBackgroundPackage holds the last package killed, so com.example.two being there shows
        // the app's own package, listed after it, was not the last kill.
        assertEquals("com.example.two", manager.getBackgroundPackage());
        // Two kills raise available memory from 100 to 106 MB, and the toast reports the 6 MB
        // difference formatted as 6.0.
        assertEquals(app.getString(R.string.lbl_delete_memory, "6.0"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheWithNothingFreedToastsCleanUp() {
        processes(app.getPackageName());
        // With only this app running nothing is killed and memory stays at 100 MB, so the toast is
        // mess_clean_up instead of a freed amount.
        run(ActionBuilder.ActionClearCache_ID);
        assertNull(processes().getBackgroundPackage());
        assertEquals(app.getString(R.string.mess_clean_up), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOpensLocationSettingsAndIconFollowsProvider() {
        String label = app.getString(R.string.lbl_gps);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(R.drawable.button_easy_gps_lock, icon(ActionBuilder.ActionGPS_ID, label));
        // Whether GPS is on or off, the action only opens the location settings screen; only the
        // icon depends on the provider state.
        run(ActionBuilder.ActionGPS_ID);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals(R.drawable.button_easy_gps, icon(ActionBuilder.ActionGPS_ID, label));
        run(ActionBuilder.ActionGPS_ID);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
    }

    @Test
    public void homeShowsTheHomeScreen() {
        run(ActionBuilder.ActionHome_ID);
        Intent home = started();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void lockLocksWithActiveAdminElseOpensAdminScreen() {
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        // No admin is active yet, so the action asks for one: it starts the system device-admin
        // screen with DeviceAdmin in DevicePolicyManager.EXTRA_DEVICE_ADMIN and toasts lbl_active
        // with the app name.
        run(ActionBuilder.ActionLock_ID);
        Intent intent = started();
        assertEquals("com.android.settings.DeviceAdminSettings", intent.getComponent().getClassName());
        assertEquals(admin, intent.getParcelableExtra("android.app.extra.DEVICE_ADMIN"));
        assertEquals(app.getString(R.string.lbl_active, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());

        // Once DeviceAdmin is active, the same action locks the screen directly and starts no
        // activity.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
        run(ActionBuilder.ActionLock_ID);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertNull(started());
    }

    @Test
    public void muteTogglesRingerAndItsIcon() {
        String label = app.getString(R.string.lbl_sound);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer toggles between normal and silent, with the ring_up icon for normal and mute
        // for silent.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals(R.drawable.button_easy_ring_up, icon(ActionBuilder.ActionMute_ID, label));
        run(ActionBuilder.ActionMute_ID);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.button_easy_mute, icon(ActionBuilder.ActionMute_ID, label));
        run(ActionBuilder.ActionMute_ID);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void settingsAndSmsOpenTheirApps() {
        run(ActionBuilder.ActionSetting_ID);
        assertEquals(Settings.ACTION_SETTINGS, started().getAction());
        run(ActionBuilder.ActionSMS_ID);
        Intent sms = started();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The SMS action views the bare sms: URI, with no recipient.
        assertEquals("sms:", sms.getDataString());
    }

    /**
     * The five streams the volume actions are checked on; each action is expected to move all of
     * them together.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_RING, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL};

    @Test
    public void volumeUpAndDownStepEveryStreamWithinBounds() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        for (int stream : STREAMS) {
            audio.setStreamVolume(stream, stream == AudioManager.STREAM_MUSIC ? audio.getStreamMaxVolume(stream) : 3, 0);
        }
        run(ActionBuilder.ActionVolumnUp_ID);
        for (int stream : STREAMS) {
            int max = audio.getStreamMaxVolume(stream);
            // One run of volume up raises each stream from 3 to 4, while music, already at its
            // maximum, stays there, so the step is clamped at the top.
            assertEquals(stream == AudioManager.STREAM_MUSIC ? max : 4, audio.getStreamVolume(stream));
        }

        for (int stream : STREAMS) {
            audio.setStreamVolume(stream, stream == AudioManager.STREAM_RING ? 0 : 3, 0);
        }
        run(ActionBuilder.ActionVolumnDown_ID);
        for (int stream : STREAMS) {
            // Volume down lowers each stream from 3 to 2, and ring at 0 stays at 0, so the step is
            // clamped at the bottom too.
            assertEquals(stream == AudioManager.STREAM_RING ? 0 : 2, audio.getStreamVolume(stream));
        }
    }

    @Test
    public void wifiTogglesAndItsIconFollows() {
        String label = app.getString(R.string.lbl_wifi);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        // Disabled Wi-Fi shows the lock icon; each run flips the Wi-Fi state and the icon follows
        // it.
        assertEquals(R.drawable.button_easy_wifi_lock, icon(ActionBuilder.ActionWifi_ID, label));
        run(ActionBuilder.ActionWifi_ID);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.button_easy_wifi, icon(ActionBuilder.ActionWifi_ID, label));
        run(ActionBuilder.ActionWifi_ID);
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void bluetoothTogglesAndItsIconFollows() {
        String label = app.getString(R.string.lbl_bluetooth);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        assertEquals(R.drawable.button_easy_bluetooth_lock, icon(ActionBuilder.ActionBluetooth_ID, label));
        run(ActionBuilder.ActionBluetooth_ID);
        assertTrue(adapter.isEnabled());
        assertEquals(R.drawable.button_easy_bluetooth, icon(ActionBuilder.ActionBluetooth_ID, label));
        run(ActionBuilder.ActionBluetooth_ID);
        assertFalse(adapter.isEnabled());
    }

    /** A device that has no activity to start, and no audio or Wi-Fi service. */
    private Context refusing() {
        // startActivity always throws ActivityNotFoundException and getSystemService gives null
        // for audio and Wi-Fi, delegating every other service to the application, so tests reach
        // each action's failure path.
        return new ContextWrapper(app) {
            @Override
            public void startActivity(Intent intent) {
                throw new ActivityNotFoundException();
            }

            @Override
            public Object getSystemService(String name) {
                return Context.AUDIO_SERVICE.equals(name) || Context.WIFI_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
    }

    @Test
    public void appLaunchesTheStoredAppAlsoAfterSerializingOrToastsWhenItCannotStart() throws Exception {
        // Installs com.example.notes through TestApps before the action starts its activity.
        TestApps.install(app, "com.example.notes", "Notes");
        ActionApp action = (ActionApp) ActionBuilder.genAction(ActionBuilder.ActionApp_ID);
        // AppInfo takes the activity class name first and the package second, as the ComponentName
        // asserted below shows.
        action.setAppInfo(new AppInfo("com.example.notes.Main", "com.example.notes"));
        action.action(app);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started().getComponent());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A Java serialization round trip must keep the stored AppInfo, since the copy is expected
        // to start the same component.
        new ObjectOutputStream(bytes).writeObject(action);
        ActionApp copy = (ActionApp) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        copy.action(app);
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"), started().getComponent());

        // When startActivity fails, the action toasts app_not_found with the activity class name
        // rather than throwing.
        action.action(refusing());
        assertEquals(app.getString(R.string.app_not_found, "com.example.notes.Main"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allAppsOpensTheAllAppsScreenAndNoneDoesNothing() {
        run(ActionBuilder.ActionAllApp_ID);
        assertEquals(AllAppActivity.class.getName(), started().getComponent().getClassName());
        run(ActionBuilder.ActionNone_ID);
        assertNull(started());
    }

    @Test
    public void idsMapToTheirActionsAndUnknownIdsToNone() {
        assertTrue(ActionBuilder.genAction(ActionBuilder.ActionWifi_ID) instanceof ActionWifi);
        assertTrue(ActionBuilder.genAction(ActionBuilder.ActionVolumnUp_ID) instanceof ActionVolumnUp);
        assertTrue(ActionBuilder.genAction(ActionBuilder.ActionScreenShoot_ID) instanceof ActionScreenShot);
        // Ids with no action, positive or negative, fall back to ActionNone rather than null or an
        // exception.
        assertTrue(ActionBuilder.genAction(99) instanceof ActionNone);
        assertTrue(ActionBuilder.genAction(-7) instanceof ActionNone);
    }

    @Test
    public void pickableListsLeaveOutAppAndScreenshotAndPutNoneFirst() {
        List<Integer> actions = ActionBuilder.getListAction();
        // The pickable list has exactly 13 ids and leaves out App, ScreenShoot and None; the list
        // with None puts None first and then the same ids in the same order.
        assertEquals(13, actions.size());
        assertFalse(actions.contains(ActionBuilder.ActionApp_ID));
        assertFalse(actions.contains(ActionBuilder.ActionScreenShoot_ID));
        assertFalse(actions.contains(ActionBuilder.ActionNone_ID));
        List<Integer> withNone = ActionBuilder.getListActionWithNone();
        assertEquals(Integer.valueOf(ActionBuilder.ActionNone_ID), withNone.get(0));
        assertEquals(actions, withNone.subList(1, withNone.size()));
    }

    @Test
    public void actionsThatCannotStartToastCantAction() {
        Context refusing = refusing();
        String cantAction = app.getString(R.string.lbl_cant_action);
        for (int id : new int[]{ActionBuilder.ActionHome_ID, ActionBuilder.ActionSetting_ID, ActionBuilder.ActionSMS_ID,
                ActionBuilder.ActionVolumnUp_ID, ActionBuilder.ActionVolumnDown_ID, ActionBuilder.ActionLock_ID}) {
            // Toasts are reset before each action so a toast from an earlier one can't satisfy the
            // check; the message carries the id to show which action failed.
            ShadowToast.reset();
            ActionBuilder.genAction(id).action(refusing);
            assertEquals("action " + id, cantAction, ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // turnWifiOn with no Wi-Fi service also toasts lbl_cant_action instead of failing.
        ActionUtil.turnWifiOn(refusing);
        assertEquals(cantAction, ShadowToast.getTextOfLatestToast());
    }
}

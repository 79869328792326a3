/*
 * Robolectric tests of HomeActivity as opened from the launcher intent. They cover starting the
 * service on open, the first-run note, the power toggle and the store links. launch() also checks
 * that the package's launch intent resolves to HomeActivity. setServiceRunning sets the shadow
 * ActivityManager's running-service list by hand, so the toggle-off step sees the service as
 * running.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import hit.util.ABARate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: opening the app, the power button, rate and more apps.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private HomeActivity launch() {
        // Building from the real launch intent also covers the manifest's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    private void setServiceRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        // Only the component has to match for the service to appear as running.
        info.service = new android.content.ComponentName(app, MakeEasyService.class);
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    @Test
    public void openingStartsEnabledServiceAndShowsFirstRunNoteUntilOk() {
        launch();
        // With fresh settings, the service starts as soon as the home screen opens.
        assertEquals(MakeEasyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        // The negative button closes the note without recording it, so the next launch shows it
        // again. Only the positive button marks it shown, and after that no dialog appears on
        // launch.
        note.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SettingHelper.getInstance().isShowedFirstHelp());

        // Reset so that getLatestDialog reflects only the next launch.
        ShadowDialog.reset();
        launch();
        note = (AlertDialog) ShadowDialog.getLatestDialog();
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SettingHelper.getInstance().isShowedFirstHelp());

        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void openingWithServiceDisabledStartsNothing() {
        SettingHelper.getInstance().setEnable(false);
        HomeActivity home = launch();
        assertNull(shadowApp.getNextStartedService());
        assertFalse(home.findViewById(R.id.enable).isSelected());
    }

    @Test
    public void powerButtonTogglesServiceSettingToastAndSelection() {
        SettingHelper.getInstance().setEnable(false);
        HomeActivity home = launch();

        // First press: enable is saved, the service starts, an "on" toast names the app, and the
        // button becomes selected.
        home.findViewById(R.id.enable).performClick();
        assertTrue(SettingHelper.getInstance().isEnable());
        assertEquals(MakeEasyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.lbl_on, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.enable).isSelected());

        // Marks the service as running so the next press takes the stop path.
        setServiceRunning(true);
        home.findViewById(R.id.enable).performClick();
        assertFalse(SettingHelper.getInstance().isEnable());
        assertEquals(MakeEasyService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.lbl_off, app.getString(R.string.app_name)), ShadowToast.getTextOfLatestToast());
        assertFalse(home.findViewById(R.id.enable).isSelected());

        // After ACTION_UPDATE_SERVICE, the button is selected again even though the saved enable
        // flag is off. It follows the service that the shadow still lists as running.
        app.sendBroadcast(new Intent(BroadCastLib.ACTION_UPDATE_SERVICE));
        ShadowLooper.idleMainLooper();
        assertTrue(home.findViewById(R.id.enable).isSelected());
    }

    @Test
    public void rateAndMoreOpenStorePages() {
        HomeActivity home = launch();
        // Cleared so that the next two started activities are the store intents.
        shadowApp.clearNextStartedActivities();

        // Rate must open a view intent for this app's store page, and More must open
        // ABARate.URL_DEFAULT1.
        home.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=aba.assistive.touch.assistivetouch"),
                rate.getData());

        home.findViewById(R.id.more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertNotNull(more.getData());
        assertEquals(ABARate.URL_DEFAULT1, more.getDataString());
    }
}

/*
 * Robolectric tests that start MakeEasyService, read the two windows it adds through the shadow
 * window manager (button first, panel second) and drive them with synthetic touch events and
 * looper idling. The touch helper spaces events 300 ms apart, so drags and taps are never read as
 * flings. One test sends its own quick events to produce a fling. Settings are changed through the
 * SettingHelper singleton, and several tests expect the panel to pick up such changes after the
 * looper idles.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import hit.touch.action.ActionBuilder;
import hit.touch.action.ActionMute;
import hit.widgets.HITApp;
import hit.widgets.HITAppLib;
import hit.widgets.HITViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating service, its button and its panel, as Android drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
    private Application app;
    private ShadowApplication shadowApp;
    /**
     * Set by startService. Tests that never start the service leave it null.
     */
    private ServiceController<MakeEasyService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    private void startService() {
        service = Robolectric.buildService(MakeEasyService.class).create();
        // Idling here means anything the service posts during create has run before the tests
        // inspect its windows.
        ShadowLooper.idleMainLooper();
    }

    private List<View> windows() {
        // The shadow lists added views in the order they were added. Removing them empties the
        // list, as the destroy test checks.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    private View button() {
        return windows().get(0);
    }

    private View panel() {
        return windows().get(1);
    }

    private WindowManager.LayoutParams buttonParams() {
        return (WindowManager.LayoutParams) button().getLayoutParams();
    }

    private long eventTime;

    /** Events 300 ms apart: slow enough that no release counts as a fling. */
    private void touch(int action, float x, float y) {
        // A down resets the clock to now, and each later event lands 300 ms after the previous
        // one. Example: a down at t gives moves at t+300 and t+600 and an up at t+900.
        eventTime = action == MotionEvent.ACTION_DOWN ? SystemClock.uptimeMillis() : eventTime + 300;
        // Events go to wrap_image inside the button window rather than to the window root.
        button().findViewById(R.id.wrap_image).dispatchTouchEvent(MotionEvent.obtain(eventTime, eventTime, action, x, y, 0));
    }

    private void tapButton() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        // One second of idling lets delayed work from the tap run before the panel is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private TextView cell(int page, int id) {
        HITViewPager pager = panel().findViewById(R.id.pager);
        // Treats the pager's child index as the page number.
        return (TextView) pager.getChildAt(page).findViewById(id);
    }

    private boolean broadcastSent(String action) {
        // Scans every broadcast sent since the last clearBroadcastIntents.
        for (Intent intent : shadowApp.getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void serviceRunsInForegroundWithThemedWindowsAndRemovesBothOnDestroy() throws Exception {
        // Set before startService so the button icon is built in this colour.
        SettingHelper.getInstance().setTheme_color("#C62828");
        startService();

        // The foreground notification must use NotifyLib.id and target StopMakeEasyBroadcast.
        // Sending its intent must in turn start HomeActivity.
        assertEquals(NotifyLib.id, shadowOf(service.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(StopMakeEasyBroadcast.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertEquals(HomeActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());

        // Exactly two windows: the system-alert button and a hidden panel. The button icon is a
        // GradientDrawable filled with the theme colour.
        assertEquals(2, windows().size());
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, buttonParams().type);
        assertEquals(View.GONE, panel().getVisibility());
        GradientDrawable icon = (GradientDrawable) ((ImageView) button().findViewById(R.id.image)).getDrawable();
        // #C62828 parsed as opaque ARGB gives 0xFFC62828.
        assertEquals(0xFFC62828, icon.getColor().getDefaultColor());

        service.destroy();
        // Destroying the service must remove both windows.
        assertTrue(windows().isEmpty());
    }

    @Test
    public void dragMovesWindowThenSnapsToNearerEdgeAndFadesToSavedOpacity() {
        startService();
        // Only y is captured, because x is asserted as an absolute value, which takes the button
        // to start at x 0.
        int startY = buttonParams().y;

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 60, 110);
        touch(MotionEvent.ACTION_MOVE, 110, 210);
        // The window follows the finger's offset from the down point: moving from (10,10) to
        // (110,210) shifts it by 100 and 200.
        assertEquals(100, buttonParams().x);
        assertEquals(startY + 200, buttonParams().y);

        touch(MotionEvent.ACTION_UP, 110, 210);
        // The release at x 110 is on the left half, so after the snap x is back at 0. The button
        // stays fully opaque until the fade delay passes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, buttonParams().x);
        assertEquals(1f, button().getAlpha(), 0f);

        // After five more seconds, the window alpha drops to the saved touch opacity, which the
        // fresh settings hold as 0.7.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(SettingHelper.getInstance().getTouchOpacity(), buttonParams().alpha, 0f);
        assertEquals(0.7f, buttonParams().alpha, 0f);
    }

    @Test
    public void releaseOnTheRightHalfSnapsToTheRightEdge() {
        startService();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // The release is 50 px from the right edge, on the right half, so x must end at the screen
        // width minus the button size.
        int x = HITAppLib.SCREEN_DEFAULT_WIDTH - 50;
        touch(MotionEvent.ACTION_MOVE, x - 20, 10);
        touch(MotionEvent.ACTION_MOVE, x, 10);
        touch(MotionEvent.ACTION_UP, x, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HITAppLib.SCREEN_DEFAULT_WIDTH - SettingHelper.getInstance().getTouchSize(), buttonParams().x);
    }

    @Test
    public void flingOnTheLeftHalfTowardsTheRightEndsAtTheRightEdge() {
        startService();
        View target = button().findViewById(R.id.wrap_image);
        long start = SystemClock.uptimeMillis();
        // Four events 10 ms apart, each 30 px further right: about 3000 px/s. That counts as a
        // rightward fling, even though the release at x 100 is on the left half.
        int[] xs = {10, 40, 70, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            target.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, xs[i], 10, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(HITAppLib.SCREEN_DEFAULT_WIDTH - SettingHelper.getInstance().getTouchSize(), buttonParams().x);
    }

    @Test
    public void longPressStopsServiceAndPostsTurnOnNotification() throws Exception {
        startService();
        shadowApp.clearBroadcastIntents();

        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // A down held for three seconds with no up counts as a long press.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // The long press stops the service and posts a turn-on notification under the same id. Its
        // intent restarts the service and broadcasts ACTION_UPDATE_SERVICE.
        assertEquals(MakeEasyService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        Notification notification = shadowOf((android.app.NotificationManager)
                app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(NotifyLib.id);
        assertEquals(app.getString(R.string.lbl_turn_on, app.getString(R.string.app_name)),
                notification.extras.getString(Notification.EXTRA_TEXT));
        // Cleared so that the next started service can only come from the notification's intent.
        shadowApp.clearStartedServices();
        notification.contentIntent.send();
        assertEquals(MakeEasyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertTrue(broadcastSent(BroadCastLib.ACTION_UPDATE_SERVICE));
    }

    @Test
    public void tapOpensPanelWithSavedActionsAndEmptyAreaClosesIt() {
        startService();
        tapButton();

        assertEquals(View.VISIBLE, panel().getVisibility());
        assertEquals(View.GONE, button().getVisibility());
        HITViewPager pager = panel().findViewById(R.id.pager);
        // Fresh settings give one group. The first page's side cells hold the default actions, and
        // the centre cell is empty.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.lbl_clear_cache), cell(0, R.id.left).getText().toString());
        assertEquals(app.getString(R.string.lbl_app), cell(0, R.id.top).getText().toString());
        assertEquals(app.getString(R.string.lbl_lock_screen), cell(0, R.id.right).getText().toString());
        assertEquals(app.getString(R.string.lbl_home), cell(0, R.id.bottom).getText().toString());
        assertNotNull(cell(0, R.id.bottom).getCompoundDrawables()[1]);
        assertEquals("", cell(0, R.id.center).getText().toString());

        // Setting an action in group 1 adds a second page once the looper runs the update.
        SettingHelper.getInstance().setAction(1, 0, ActionBuilder.ActionWifi_ID);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getAdapter().getCount());

        // Tapping the empty area hides the panel and shows the button again.
        panel().findViewById(R.id.empty).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel().getVisibility());
        assertEquals(View.VISIBLE, button().getVisibility());
    }

    @Test
    public void cellRunsItsActionAndClosesPanelExceptForVolume() {
        startService();
        tapButton();
        // Cleared so that the home intent checked next is the one the cell started.
        shadowApp.clearNextStartedActivities();

        // The bottom cell's default action is Home. It starts a home-category activity, and then
        // the panel closes.
        cell(0, R.id.bottom).performClick();
        assertTrue(shadowApp.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel().getVisibility());

        SettingHelper.getInstance().setAction(0, 4, ActionBuilder.ActionVolumnUp_ID);
        ShadowLooper.idleMainLooper();
        tapButton();
        shadowApp.clearBroadcastIntents();
        // Volume up in the centre cell runs without broadcasting ACTION_HIDE_TOUCH, so the panel
        // stays open.
        cell(0, R.id.center).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(broadcastSent(BroadCastLib.ACTION_HIDE_TOUCH));
        assertEquals(View.VISIBLE, panel().getVisibility());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Mute on the top-left cell switches the ringer from normal to silent. Afterwards the
        // cell's top drawable must come from the resource that ActionMute reports.
        SettingHelper.getInstance().setAction(0, 0, ActionBuilder.ActionMute_ID);
        ShadowLooper.idleMainLooper();
        cell(0, R.id.topLeft).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(new ActionMute().getIcon(app), shadowOf(cell(0, R.id.topLeft).getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void bootStartsServiceOnlyWhenStartOnBootAndEnabled() {
        // A boot broadcast starts the service only when start_up and enable are both true. The two
        // combinations with one of them false start nothing.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        SettingHelper.getInstance().setEnable(true);
        SettingHelper.getInstance().setStart_up(false);
        app.sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        assertNull(shadowApp.getNextStartedService());

        SettingHelper.getInstance().setStart_up(true);
        SettingHelper.getInstance().setEnable(false);
        app.sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        assertNull(shadowApp.getNextStartedService());

        SettingHelper.getInstance().setEnable(true);
        app.sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        assertEquals(MakeEasyService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void rotationRereadsScreenSizeAndResizesPanelWindow() {
        startService();
        int portraitWidth = HITAppLib.SCREEN_DEFAULT_WIDTH;
        // Switches to landscape and forwards the new configuration to the application. The shared
        // screen size must then be refreshed, and the panel window resized to fill it.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration config = app.getResources().getConfiguration();
        ((HITApp) app).onConfigurationChanged(config);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The landscape width must exceed the portrait one, and the panel must match the new width
        // and height.
        assertTrue(HITAppLib.SCREEN_DEFAULT_WIDTH > portraitWidth);
        assertEquals(HITAppLib.SCREEN_DEFAULT_WIDTH, panel().getLayoutParams().width);
        assertEquals(HITAppLib.SCREEN_DEFAULT_HEIGTH, panel().getLayoutParams().height);
    }
}

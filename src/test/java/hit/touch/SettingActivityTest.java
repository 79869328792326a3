/*
 * Robolectric tests that drive SettingActivity through its views and check what lands in the
 * SettingHelper singleton, in the ChooseDialog fragments and in the windows MakeEasyService adds.
 * setUp makes AsyncTask work run inline and empties AppListHelper's cached app list. open() builds
 * and resumes the activity. The helpers then go down one path: cell finds a pager page by its
 * fragment tag, tapCell clicks a cell and returns the dialog it opens, grid reaches one of that
 * dialog's own pager pages, and highlighted checks an item's background. Tests that look at the
 * floating button or panel create the service before opening the activity.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import hit.touch.action.ActionBuilder;
import hit.touch.setting.AppListHelper;
import hit.touch.setting.ChooseDialog;
import hit.widgets.HITApp;
import hit.widgets.HITViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: start on boot, size and opacity, editing the panel's actions, and uninstall.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private SettingActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Running each AsyncTask on the calling thread means any background loading, such as
        // reading the app list, has finished by the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppListHelper is a singleton, so its cached resolves are cleared so that each test
        // starts from an empty list rather than one left by an earlier test.
        AppListHelper.getInstance().getResolves().clear();
    }

    private void open() {
        // setup() takes the activity through create, start and resume; idling then runs the
        // fragment transactions and other work posted during those steps.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private List<View> floatingWindows() {
        // Creating the service adds its windows to the shadow window manager. The tests take index
        // 0 as the floating button and index 1 as the panel that holds the pager.
        Robolectric.buildService(MakeEasyService.class).create();
        ShadowLooper.idleMainLooper();
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    private TextView cell(int page, int id) {
        // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so page
        // 0 or 1 of R.id.pager is found without holding the adapter.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return (TextView) fragment.getView().findViewById(id);
    }

    private ChooseDialog tapCell(int page, int id) {
        cell(page, id).performClick();
        ShadowLooper.idleMainLooper();
        // Returns null if the click showed no dialog under the tag made from the class's simple
        // name.
        return (ChooseDialog) activity.getSupportFragmentManager().findFragmentByTag(ChooseDialog.class.getSimpleName());
    }

    private GridView grid(ChooseDialog dialog, int page) {
        // The dialog's pages belong to its child fragment manager, so they are looked up there;
        // the activity's manager would not find them.
        Fragment item = dialog.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        return (GridView) item.getView().findViewById(R.id.grid);
    }

    private boolean highlighted(GridView grid, int position) {
        // A fresh item view is built with a null convertView. An item counts as highlighted only
        // if its background is a ColorDrawable in button_main_n.
        View item = grid.getAdapter().getView(position, null, grid);
        return item.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) item.getBackground()).getColor() == app.getResources().getColor(R.color.button_main_n);
    }

    @Test
    public void startOnBootShowsAndSavesTheSetting() {
        // The value is set before open() so that the checkbox's first state is shown to come from
        // the saved setting.
        SettingHelper.getInstance().setStart_up(false);
        open();
        CheckBox startUp = activity.findViewById(R.id.start_up);
        assertFalse(startUp.isChecked());
        // The click both toggles the box and must save the new value at once; no looper idle comes
        // between them.
        startUp.performClick();
        assertTrue(SettingHelper.getInstance().isStart_up());
    }

    @Test
    public void sizeAndOpacityShowSavedValuesAndRestyleTheRunningButton() {
        // The service runs first, so the button already exists and has to be restyled in place
        // when the seek bars move.
        List<View> windows = floatingWindows();
        SettingHelper.getInstance().setTouchOpacity(0.5f);
        open();
        SeekBar size = activity.findViewById(R.id.size);
        SeekBar opacity = activity.findViewById(R.id.opacity);
        // The size bar maps progress p to maxSize * (p + 40) / 80. The top value p = 40 gives
        // maxSize, p = 0 gives half of it, and the inverse size * 80 / maxSize - 40 is the
        // progress the bar must show.
        int maxSize = HITApp.DEFAULT_TOUCH_SIZE * SettingActivity.MAX_SIZE_RATIO / 50;
        assertEquals(HITApp.DEFAULT_TOUCH_SIZE * 80 / maxSize - 40, size.getProgress());
        // Opacity 0.5 shows progress 2, and progress 7 saves 1.0. Both pairs fit opacity =
        // (progress + 3) / 10.
        assertEquals(2, opacity.getProgress());

        size.setProgress(40);
        opacity.setProgress(7);
        // The listeners' updates reach the service's windows only once the looper has been idled.
        ShadowLooper.idleMainLooper();
        assertEquals(maxSize, SettingHelper.getInstance().getTouchSize());
        assertEquals(1f, SettingHelper.getInstance().getTouchOpacity(), 0f);

        View button = windows.get(0);
        assertEquals(maxSize, button.getLayoutParams().width);
        // The icon inside the button scales in proportion to the button: the new size times the
        // default icon-to-button ratio.
        assertEquals(maxSize * HITApp.DEFAULT_IMAGE_TOUCH_SIZE / HITApp.DEFAULT_TOUCH_SIZE,
                button.findViewById(R.id.image).getLayoutParams().width);
        long now = SystemClock.uptimeMillis();
        // A tap is a down and an up at the same point 300 ms apart. After six seconds of simulated
        // idle time, whatever alpha the button settles to has to be the newly saved opacity, here
        // 1.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1f, ((WindowManager.LayoutParams) button.getLayoutParams()).alpha, 0f);
    }

    @Test
    public void pagesShowSavedActionsAndAnEmptySlotShowsAdd() {
        // Slot 0 of page 1 is the top-left cell. The left cell of page 0 is not set here and is
        // expected to show the first-run default, clear cache.
        SettingHelper.getInstance().setAction(1, 0, ActionBuilder.ActionWifi_ID);
        open();
        assertEquals(app.getString(R.string.lbl_clear_cache), cell(0, R.id.left).getText().toString());
        assertEquals(app.getString(R.string.lbl_wifi), cell(1, R.id.topLeft).getText().toString());
        TextView empty = cell(0, R.id.center);
        assertEquals("", empty.getText().toString());
        // Index 1 of the compound drawables is the top drawable, so an empty cell shows the add
        // icon above blank text.
        assertEquals(R.drawable.button_easy_add, shadowOf(empty.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void pickingAnActionSavesItRedrawsTheCellAndRebuildsThePanel() {
        // The panel's adapter is captured before the change so that assertNotSame can prove the
        // panel was rebuilt with a new adapter.
        HITViewPager panel = floatingWindows().get(1).findViewById(R.id.pager);
        PagerAdapter before = panel.getAdapter();
        open();
        ChooseDialog dialog = tapCell(0, R.id.left);
        GridView actions = grid(dialog, 0);
        List<Integer> offered = ActionBuilder.getListAction();
        assertEquals(offered.size(), actions.getAdapter().getCount());
        // The slot's current action, clear cache, is the item that starts highlighted.
        assertTrue(highlighted(actions, offered.indexOf(ActionBuilder.ActionClearCache_ID)));

        int wifi = offered.indexOf(ActionBuilder.ActionWifi_ID);
        // An item click with a null view only marks the choice; nothing is saved until the okie
        // button is pressed.
        actions.performItemClick(null, wifi, wifi);
        dialog.getView().findViewById(R.id.okie).performClick();
        ShadowLooper.idleMainLooper();

        // The left cell of page 0 is slot 3 in SettingHelper's flat numbering.
        assertEquals(ActionBuilder.ActionWifi_ID, SettingHelper.getInstance().getAction(3));
        assertEquals(app.getString(R.string.lbl_wifi), cell(0, R.id.left).getText().toString());
        assertNotSame(before, panel.getAdapter());
    }

    @Test
    public void cancelSavesNothingAndOnlyInnerCellsOfferNone() {
        open();
        ChooseDialog dialog = tapCell(0, R.id.center);
        ListAdapter actions = grid(dialog, 0).getAdapter();
        // The centre cell, slot 4, gets the list that includes None, with None at position 0.
        assertEquals(ActionBuilder.getListActionWithNone().size(), actions.getCount());
        assertEquals(ActionBuilder.ActionNone_ID, actions.getItem(0));
        // Position 1 is chosen and then cancelled, so slot 4 must keep ActionNone_ID.
        grid(dialog, 0).performItemClick(null, 1, 1);
        dialog.getView().findViewById(R.id.cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActionBuilder.ActionNone_ID, SettingHelper.getInstance().getAction(4));

        for (int edge : new int[]{R.id.top, R.id.left, R.id.right, R.id.bottom}) {
            dialog = tapCell(0, edge);
            assertEquals(ActionBuilder.getListAction().size(), grid(dialog, 0).getAdapter().getCount());
            // Each dialog is dismissed so that the next tapCell finds the new dialog under the
            // same tag rather than this one.
            dialog.dismissAllowingStateLoss();
            ShadowLooper.idleMainLooper();
        }
        // Page 1's left cell does offer None at position 0, so the shorter list is kept only for
        // the four edge cells of page 0.
        dialog = tapCell(1, R.id.left);
        assertEquals(ActionBuilder.ActionNone_ID, grid(dialog, 0).getAdapter().getItem(0));
    }

    @Test
    public void pickingAnAppOnTheAppsPageSavesItForTheSlot() {
        // The app is installed before open() so that the app list, emptied in setUp, is loaded
        // with it.
        TestApps.install(app, "com.example.notes", "Notes");
        open();
        ChooseDialog dialog = tapCell(0, R.id.topRight);
        GridView apps = grid(dialog, 1);
        // Scans the labels for "Notes"; notes stays -1 if no item matches.
        int notes = -1;
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            TextView label = apps.getAdapter().getView(i, null, apps).findViewById(R.id.text);
            if ("Notes".contentEquals(label.getText())) {
                notes = i;
            }
        }
        apps.performItemClick(null, notes, notes);
        dialog.getView().findViewById(R.id.okie).performClick();
        ShadowLooper.idleMainLooper();

        // The top-right cell of page 0 is slot 2. Picking an app saves ActionApp_ID there,
        // together with the app's component.
        assertEquals(ActionBuilder.ActionApp_ID, SettingHelper.getInstance().getAction(2));
        assertEquals("com.example.notes", SettingHelper.getInstance().getActionApp(2).getPackageName());
        assertEquals("Notes", cell(0, R.id.topRight).getText().toString());
    }

    @Test
    public void uninstallRemovesActiveAdminThenAsksToDelete() {
        // An active device admin is registered first so that the uninstall button has to
        // deactivate it before asking for deletion.
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(admin);
        open();
        activity.findViewById(R.id.uninstall).performClick();
        assertFalse(policy.isAdminActive(admin));
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // ACTION_DELETE with a "package:" data URI is the standard request to uninstall that
        // package.
        assertEquals("package:" + app.getPackageName(), delete.getDataString());
    }
}

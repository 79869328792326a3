/*
 * Robolectric tests for the all-apps grid and for an app assigned to a panel cell. setUp makes the
 * app-list load synchronous, empties the shared resolve list and installs two fake launcher apps.
 * Each test then builds the activity or service and idles the main looper, so posted UI work has
 * landed before the assertions.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import hit.touch.action.ActionBuilder;
import hit.touch.setting.AppListHelper;
import hit.widgets.HITViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The all-apps screen, and the app chosen for a panel slot.
 */
@RunWith(RobolectricTestRunner.class)
public class AllAppActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs each AsyncTask body as soon as it is submitted. The second-load test overrides this
        // to queue the loads instead.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppListHelper is a singleton, so its cached list would carry over from an earlier test
        // unless it is cleared here.
        AppListHelper.getInstance().getResolves().clear();
        TestApps.install(app, "com.example.notes", "Notes");
        TestApps.install(app, "com.example.maps", "Maps");
    }

    private List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Binding with a null convertView forces a fresh row. Every row must carry an icon as
            // well as its label.
            View item = adapter.getView(i, null, grid);
            labels.add(((TextView) item.findViewById(R.id.text)).getText().toString());
            assertNotNull(((ImageView) item.findViewById(R.id.image)).getDrawable());
        }
        return labels;
    }

    @Test
    public void listsLauncherAppsAndLaunchesTheTappedOne() {
        AllAppActivity activity = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = activity.findViewById(R.id.grid);
        List<String> labels = labels(grid);
        assertTrue(labels.toString(), labels.contains("Notes"));
        assertTrue(labels.toString(), labels.contains("Maps"));

        int maps = labels.indexOf("Maps");
        // Clicks the Maps row. The started intent must target the Maps launcher activity, and the
        // screen must be finishing afterwards.
        grid.performItemClick(null, maps, maps);
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSecondLoadWhileTheFirstRunsLeavesNoProgressDialogShown() {
        List<Runnable> loads = new ArrayList<>();
        // Queues the loads instead of running them, so both activities start loading before either
        // load finishes. The queued loads then run once both activities exist.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Robolectric.buildActivity(AllAppActivity.class).setup();
        AllAppActivity second = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        loads.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();

        assertTrue(labels((GridView) second.findViewById(R.id.grid)).contains("Maps"));
        // Any spinner that either activity showed must be dismissed once the loads finish.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void closeFinishes() {
        AllAppActivity activity = Robolectric.buildActivity(AllAppActivity.class).setup().get();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panelCellShowsAndLaunchesTheChosenApp() {
        ResolveInfo notes = TestApps.install(app, "com.example.notes", "Notes");
        // Group 0, slot 4 is the cell the panel shows at R.id.center on the first page, as the
        // lookup below relies on.
        SettingHelper.getInstance().setActionApp(0, 4, ActionBuilder.ActionApp_ID, notes);
        Robolectric.buildService(MakeEasyService.class).create();
        ShadowLooper.idleMainLooper();

        // Window 0 is the floating button and window 1 is the panel.
        View panel = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews().get(1);
        TextView cell = ((HITViewPager) panel.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.center);
        assertEquals("Notes", cell.getText().toString());
        assertNotNull(cell.getCompoundDrawables()[1]);
        cell.performClick();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                shadowOf(app).getNextStartedActivity().getComponent());
    }
}

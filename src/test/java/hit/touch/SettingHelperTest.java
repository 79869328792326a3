/*
 * Tests of the SettingHelper singleton. They cover how a page and a cell fold into one of eighteen
 * action slots, how out-of-range slots are ignored, and the first-run defaults. They also cover
 * how init replaces bad or missing values when it reads the JSON kept under "Data" in the
 * "Setting" preferences. store() writes raw JSON and re-runs init, so a test can feed partial or
 * invalid data. The last test shows that each setter persists straight away, since a fresh init
 * reads every value back.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import hit.touch.action.ActionBuilder;
import hit.widgets.HITApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * SettingHelper's rules, and that what a setter saves is read back by init on a new start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingHelperTest {
    private Application app;
    private SettingHelper settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = SettingHelper.getInstance();
    }

    private void store(String json) {
        // commit() writes synchronously, so the init that follows reads the new JSON.
        app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit().putString("Data", json).commit();
        settings.init(app);
    }

    @Test
    public void slotsFoldIntoTwoPagesOfNine() {
        // The index is (page mod 2) * 9 + cell. (1, 4) gives 13, page 2 wraps to 0 and gives 4,
        // page 3 wraps to 1 and gives 9, and a negative page gives a negative index.
        assertEquals(4, settings.getIndex(0, 4));
        assertEquals(13, settings.getIndex(1, 4));
        assertEquals(4, settings.getIndex(2, 4));
        assertEquals(9, settings.getIndex(3, 0));
        assertTrue(settings.getIndex(-1, 4) < 0);
    }

    @Test
    public void slotsOutsideTheEighteenAreIgnored() {
        // Index 18 is one past the last slot and -1 is before the first. Both setters ignore them,
        // the list keeps 18 entries, and getAction returns -1.
        settings.setAction(18, ActionBuilder.ActionWifi_ID);
        settings.setAction(-1, ActionBuilder.ActionWifi_ID);
        settings.setAction(-1, 4, ActionBuilder.ActionWifi_ID);
        assertEquals(18, settings.getActions().size());
        assertFalse(settings.getActions().contains(ActionBuilder.ActionWifi_ID));
        assertEquals(-1, settings.getAction(18));
        assertEquals(-1, settings.getAction(-1));

        // (1, 8) folds to 17, the highest valid slot.
        settings.setAction(1, 8, ActionBuilder.ActionWifi_ID);
        assertEquals(ActionBuilder.ActionWifi_ID, settings.getAction(17));
    }

    @Test
    public void firstRunFillsTheFourEdgeCellsOfTheFirstPage() {
        // On first run every slot is -1 except 1, 3, 5 and 7. Counting the 3 by 3 cells row by
        // row, these are the top, left, right and bottom cells of page 0.
        Integer[] expected = new Integer[18];
        Arrays.fill(expected, -1);
        expected[1] = ActionBuilder.ActionAllApp_ID;
        expected[3] = ActionBuilder.ActionClearCache_ID;
        expected[5] = ActionBuilder.ActionLock_ID;
        expected[7] = ActionBuilder.ActionHome_ID;
        assertEquals(Arrays.asList(expected), settings.getActions());
        assertEquals(app.getResources().getDimensionPixelOffset(R.dimen.button_height_width), settings.getTouchSize());
        assertEquals(0.7f, settings.getTouchOpacity(), 0f);
        assertTrue(settings.isEnable());
        assertTrue(settings.isStart_up());
    }

    @Test
    public void storedSizeOrOpacityOfZeroOrBelowAndMissingSlotsAreReplaced() {
        // A size of 0 falls back to DEFAULT_TOUCH_SIZE and an opacity of -0.5 falls back to 0.7.
        // With no actions key, all 18 default slots are filled in, and the theme colour is kept as
        // stored.
        store("{\"touch_size\":0,\"touch_opacity\":-0.5,\"theme_color\":\"#1565C0\"}");
        assertEquals(HITApp.DEFAULT_TOUCH_SIZE, settings.getTouchSize());
        assertEquals(0.7f, settings.getTouchOpacity(), 0f);
        assertEquals(18, settings.getActions().size());
        assertEquals(ActionBuilder.ActionHome_ID, settings.getAction(7));
        assertEquals("#1565C0", settings.getTheme_color());

        // Positive values are kept exactly as stored.
        store("{\"touch_size\":90,\"touch_opacity\":0.4}");
        assertEquals(90, settings.getTouchSize());
        assertEquals(0.4f, settings.getTouchOpacity(), 0f);
    }

    @Test
    public void everySetterIsReadBackAfterANewStart() {
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "com.example.notes";
        notes.activityInfo.name = "com.example.notes.Main";

        settings.setTheme_color("#2E7D32");
        settings.setAction(0, 4, ActionBuilder.ActionSMS_ID);
        // Besides the action, the app slot keeps the ResolveInfo's package and activity name; page
        // 1, cell 2 is flat slot 11.
        settings.setActionApp(1, 2, ActionBuilder.ActionApp_ID, notes);
        settings.setTouchSize(77);
        settings.setTouchOpacity(0.5f);
        settings.setStart_up(false);
        settings.setEnable(false);

        // init re-reads the preferences, so every value below passes only if its setter saved it
        // at once.
        settings.init(app);
        assertEquals("#2E7D32", settings.getTheme_color());
        assertEquals(ActionBuilder.ActionSMS_ID, settings.getAction(0, 4));
        assertEquals(ActionBuilder.ActionApp_ID, settings.getAction(11));
        assertEquals("com.example.notes", settings.getActionApp(1, 2).getPackageName());
        assertEquals("com.example.notes.Main", settings.getActionApp(11).getName());
        assertEquals(77, settings.getTouchSize());
        assertEquals(0.5f, settings.getTouchOpacity(), 0f);
        assertFalse(settings.isStart_up());
        assertFalse(settings.isEnable());
    }
}

/*
 * Keeps the assistive-touch settings in one process-wide SaveData object and saves all of it as a
 * single JSON string in shared preferences after each change. init must run first: it loads that
 * JSON or builds defaults, and fills in the action list, app map, touch size and opacity when they
 * are missing. Setters change the object and call commit, and many then fire a BroadCastLib
 * notification so other components can refresh. Action slots are reached by a flat list index or
 * by a type and index pair that getIndex folds into one, and custom icon and background images
 * live as PNG files in app-private storage.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import hit.touch.action.ActionApp;
import hit.touch.action.ActionBase;
import hit.touch.action.ActionBuilder;
import hit.touch.theme.ThemeUtil;
import hit.util.DebugLog;
import hit.widgets.HITApp;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingHelper {

    /**
     * Set true by every successful commit and cleared only by startCheckChange, so a caller can
     * bracket an editing session and ask whether anything was saved in between.
     */
    private boolean isChange = false;

    private static final String NAME_SAVE = "Setting";
    private static final String SAVE_DATA = "Data";
    private static final String FILE_NAME_ICON = "icon.png";
    private static final String FILE_NAME_BACKGROUND = "background.png";

    /**
     * Created eagerly when the class loads, so getInstance never returns null, but its data holds
     * bare field defaults (empty action list, no app map) until init runs.
     */
    private static SettingHelper instance = new SettingHelper();

    public synchronized static SettingHelper getInstance() {
        return instance;
    }

    public void setShowedFirstHelp(boolean isShowedFirstHelp) {
        data.isShowedFirstHelp = isShowedFirstHelp;
        commit();
    }

    public boolean isShowedFirstHelp() {
        return data.isShowedFirstHelp;
    }

    /**
     * A custom icon, when flagged, goes through setUpIcon, which loads the saved PNG; otherwise
     * the theme colour is applied.
     */
    public void updateTheme(Context context, View wrap_image, ImageView image) {
        if (!data.isCustomIcon) {
            ThemeUtil.updateTheme(wrap_image, image, data.theme_color);
        } else {
            setUpIcon(context, wrap_image, image);
        }
    }

    /**
     * This overload is picked whenever the argument's static type is ImageView, so an ImageView
     * gets the custom-background check rather than the plain-colour View overload below.
     */
    public void updateTheme(Context context, ImageView settings) {
        if (!data.isCustomBackground) {
            ThemeUtil.updateTheme(settings, data.theme_color);
        } else {
            setUpBackground(context, settings);
        }
    }

    /**
     * Always applies the solid theme colour, with no custom-image check.
     */
    public void updateTheme(Context context, View settings) {
        ThemeUtil.updateTheme(settings, data.theme_color);
    }

    public void setBackgroundBitmap(Context context, Bitmap resultBitmap) {
        // A null bitmap switches back to the theme colour; the old PNG stays on disk but is not
        // read, because setUpBackground checks the flag first.
        if (resultBitmap == null) {
            data.isCustomBackground = false;
            commit();
            BroadCastLib.getInstance().fireNotify(context, BroadCastLib.ACTION_CHANGE_BACKGROUND);
        } else {
            try {
                String fileName = FILE_NAME_BACKGROUND;
                // MODE_PRIVATE overwrites background.png in the app's files directory, the same
                // path setUpBackground rebuilds from getFilesDir(); the quality value 90 has no
                // effect for lossless PNG.
                FileOutputStream fos = context.openFileOutput(fileName,
                        Context.MODE_PRIVATE);
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
                // The flag, commit and broadcast happen only after the file is written and closed;
                // if writing throws, the previous flag and stored data stay as they were.
                data.isCustomBackground = true;
                commit();
                BroadCastLib.getInstance().fireNotify(context, BroadCastLib.ACTION_CHANGE_BACKGROUND);
            } catch (Exception e) {

            }
        }
    }

    public void setIconBitmap(Context context, Bitmap resultBitmap) {
        // Same flow as setBackgroundBitmap, but for icon.png and ACTION_CHANGE_ICON.
        if (resultBitmap == null) {
            data.isCustomIcon = false;
            commit();
            BroadCastLib.getInstance().fireNotify(context, BroadCastLib.ACTION_CHANGE_ICON);
        } else {
            try {
                String fileName = FILE_NAME_ICON;
                FileOutputStream fos = context.openFileOutput(fileName,
                        Context.MODE_PRIVATE);
                resultBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
                data.isCustomIcon = true;
                commit();
                BroadCastLib.getInstance().fireNotify(context, BroadCastLib.ACTION_CHANGE_ICON);
            } catch (Exception e) {

            }
        }
    }

    public void setTouchOpacity(float opacity) {
        data.touch_opacity = opacity;
        // The static context is read only to decide whether to broadcast; commit reads it itself,
        // so with a null context the save fails inside commit's catch and no broadcast is sent.
        Context context = HITApp.context;
        commit();

        if (context != null) {
            BroadCastLib.getInstance().fireNotify(context, BroadCastLib.ACTION_CHANGE_TOUCH_OPACITY);
        }

    }

    public float getTouchOpacity() {
        return data.touch_opacity;
    }

    public void setTouchSize(int size) {
        // The size is stored as given; on the next load init replaces any value <= 0 with
        // HITApp.DEFAULT_TOUCH_SIZE.
        data.touch_size = size;
        Context context = HITApp.context;
        commit();

        if (context != null) {
            BroadCastLib.getInstance().fireNotify(context, BroadCastLib.ACTION_CHANGE_TOUCH_SIZE);
        }
    }

    public int getTouchSize() {
        return data.touch_size;
    }

    public void setUpBackground(Context context, ImageView view) {
        if (data.isCustomBackground) {

            try {

                // BitmapFactory.decodeFile returns null rather than throwing when the file is
                // missing or unreadable, so in that case a null image reaches ThemeUtil; the catch
                // only covers exceptions from decoding or ThemeUtil.
                String fileName = context.getFilesDir() + "/" + FILE_NAME_BACKGROUND;

                Bitmap image = BitmapFactory.decodeFile(fileName);
                ThemeUtil.updateTheme(context, view, image, data.theme_color);
            } catch (Exception e) {
                DebugLog.e("error when set up icon");
                ThemeUtil.updateTheme(view, getTheme_color());

            }

        } else {
            ThemeUtil.updateTheme(view, getTheme_color());
        }
    }

    public void setUpIcon(Context context, View wrap_image, ImageView view) {

        if (data.isCustomIcon) {
            try {

                String fileName = context.getFilesDir() + "/" + FILE_NAME_ICON;

                Bitmap image = BitmapFactory.decodeFile(fileName);
                // Unlike the background path, the decoded icon is passed without the theme colour.
                ThemeUtil.updateTheme(context, wrap_image, view, image);
            } catch (Exception e) {
                DebugLog.e("error when set up icon");
                ThemeUtil.updateTheme(wrap_image, view, data.theme_color);

            }

        } else {
            ThemeUtil.updateTheme(wrap_image, view, data.theme_color);
        }

    }

    /**
     * Evaluates as (type % GroupCount) * GroupSize + index. For instance, if GroupCount were 2 and
     * GroupSize 9, type 3 and index 4 give 1 * 9 + 4 = 13. A negative type yields a negative
     * remainder in Java, and the bounds checks in setAction and getAction then reject the result.
     */
    public int getIndex(int type, int index) {
        return type % ActionBuilder.GroupCount * ActionBuilder.GroupSize + index;
    }

    /**
     * Same bounds check and save as setAction(int, int), but sends no change broadcast.
     */
    private void setActionNotNotify(int type, int index, int action_id) {
        index = getIndex(type, index);
        if (index >= 0 && index < data.actions.size()) {
            data.actions.set(index, action_id);
            commit();
        }
    }

    /**
     * Returns the live list, not a copy; edits through it change the settings in memory but are
     * saved only by a later commit.
     */
    public List<Integer> getActions() {
        return data.actions;
    }

    public void setUpView(int type, int index, Context context, TextView view, boolean isSetting) {
        index = getIndex(type, index);
        setUpView(index, context, view, isSetting);
    }

    public void setUpView(int type, int index, Context context, TextView view) {
        setUpView(type, index, context, view, false);
    }

    /**
     * commit serialises this whole object with Gson and init deserialises it, so renaming or
     * retyping a field changes its stored JSON key. A -1 for touch_opacity or touch_size marks it
     * unset, because init replaces any value <= 0. actions starts with capacity 18 but size 0, so
     * index-based setters do nothing until initListAction fills it.
     */
    class SaveData {
        private boolean enable = true;
        private String theme_color = "#000000";
        private boolean isShowedFirstHelp = false;
        private boolean isCustomIcon = false;
        private boolean isCustomBackground = false;
        private float touch_opacity = -1;
        private int touch_size = -1;
        private int actionLeft = 1;
        private int actionTop = 13;
        private int actionRight = 4;
        private int actionBottom = 3;
        private int actionTopLeft = -1;
        private int actionTopRight = -1;
        private int actionCenter = -1;
        private int actionBottomLeft = -1;
        private int actionBottomRight = -1;
        private Map<Integer, AppInfo> actionApps;
        private List<Integer> actions = new ArrayList<Integer>(18);
        private boolean start_up = true;
    }

    class SaveDataOld {
        private Map<Integer, ResolveInfo> actionApp = new HashMap<Integer, ResolveInfo>();
    }

    private SaveData data = new SaveData();

    /**
     * Opens a change-tracking window; see isChange.
     */
    public void startCheckChange() {
        isChange = false;
    }

    public boolean isHasChange() {
        return isChange;
    }

    private SettingHelper() {

    }

    public boolean isEnable() {
        return data.enable;
    }

    public void setEnable(boolean enable) {
        data.enable = enable;
        // Saved without any broadcast.
        SettingHelper.getInstance().commit();
    }

    public void setAction(int type, int index, int action_id) {
        index = getIndex(type, index);
        setAction(index, action_id);
    }

    public void setActionApp(int type, int index, int action_id, ResolveInfo info) {
        index = getIndex(type, index);
        setActionApp(index, action_id, info);
    }

    /**
     * Commits twice: setAction saves and broadcasts the new ID, then the app names are saved under
     * the same flat index. A null ResolveInfo keeps whatever AppInfo was already mapped to that
     * index.
     */
    public void setActionApp(int index, int action_id, ResolveInfo info) {
        setAction(index, action_id);
        setActionResolveInfo(index, info);
    }

    public void setActionResolveInfo(int index, ResolveInfo currentAppResolveInfo) {
        if (currentAppResolveInfo != null) {
            String activityName = currentAppResolveInfo.activityInfo.name;
            String packageName = currentAppResolveInfo.activityInfo.packageName;
            AppInfo appInfo = new AppInfo(activityName, packageName);
            // Keyed by flat index; only the activity class name and package name are kept, not the
            // ResolveInfo itself.
            data.actionApps.put(index, appInfo);
            commit();
        }
    }

    public AppInfo getActionApp(int type, int index) {
        index = getIndex(type, index);
        return getActionApp(index);
    }

    public AppInfo getActionApp(int index) {
        // Returns null when nothing was stored for that index; the map exists only after init has
        // run.
        return data.actionApps.get(index);
    }

    /**
     * Out-of-range indexes, including negative results from getIndex, are ignored with no save or
     * broadcast. The broadcast carries the flat index so receivers can refresh that one slot.
     */
    public void setAction(int index, int action_id) {
        if (index >= 0 && index < data.actions.size()) {
            data.actions.set(index, action_id);
            commit();
            BroadCastLib.getInstance().notifyChangeAction(HITApp.context, index);
        }
    }

    public String getTheme_color() {
        return data.theme_color;
    }

    public void setTheme_color(String color_code) {
        // The notification goes out before the save, but the in-memory value is already updated,
        // so anything reading getTheme_color on this singleton sees the new colour.
        data.theme_color = color_code;
        BroadCastLib.getInstance().notifyChangeTheme(HITApp.context);
        SettingHelper.getInstance().commit();
    }

    public boolean isCustomIcon() {
        return data.isCustomIcon;
    }

    /**
     * Only flips the flag, with no broadcast; the icon file itself is written by setIconBitmap.
     */
    public void setCustomIcon(boolean isCustomIcon) {
        data.isCustomIcon = isCustomIcon;
        SettingHelper.getInstance().commit();
    }

    public int getActionBottom() {
        return data.actionBottom;
    }

    /**
     * Each edge setter saves first and then sends its own BroadCastLib notification, so a receiver
     * that reloads settings sees the saved value.
     */
    public void setActionBottom(int actionBottom) {
        data.actionBottom = actionBottom;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().notifyChangeSettingBottom(HITApp.context);
    }

    public int getActionRight() {
        return data.actionRight;
    }

    public void setActionRight(int actionRight) {
        data.actionRight = actionRight;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().notifyChangeSettingRight(HITApp.context);
    }

    public int getActionTop() {
        return data.actionTop;
    }

    public void setActionTop(int actionTop) {
        data.actionTop = actionTop;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().notifyChangeSettingTop(HITApp.context);
    }

    public int getActionLeft() {
        return data.actionLeft;
    }

    public void setActionLeft(int actionLeft) {
        data.actionLeft = actionLeft;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().notifyChangeSettingLeft(HITApp.context);
    }

    public int getActionBottomRight() {
        return data.actionBottomRight;
    }

    /**
     * The corner and center setters keep the same save-then-notify order, using fireNotify with a
     * per-position action constant.
     */
    public void setActionBottomRight(int actionBottomRight) {
        data.actionBottomRight = actionBottomRight;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().fireNotify(HITApp.context, BroadCastLib.ACTION_CHANGE_BOTTOM_RIGHT);
    }

    public int getActionBottomLeft() {
        return data.actionBottomLeft;
    }

    public void setActionBottomLeft(int actionBottomLeft) {
        data.actionBottomLeft = actionBottomLeft;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().fireNotify(HITApp.context, BroadCastLib.ACTION_CHANGE_BOTTOM_LEFT);
    }

    public int getActionCenter() {
        return data.actionCenter;
    }

    public void setActionCenter(int actionCenter) {
        data.actionCenter = actionCenter;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().fireNotify(HITApp.context, BroadCastLib.ACTION_CHANGE_CENTER);
    }

    public int getActionTopRight() {
        return data.actionTopRight;
    }

    public void setActionTopRight(int actionTopRight) {
        data.actionTopRight = actionTopRight;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().fireNotify(HITApp.context, BroadCastLib.ACTION_CHANGE_TOP_RIGHT);
    }

    public int getActionTopLeft() {
        return data.actionTopLeft;
    }

    public void setActionTopLeft(int actionTopLeft) {
        data.actionTopLeft = actionTopLeft;
        SettingHelper.getInstance().commit();
        BroadCastLib.getInstance().fireNotify(HITApp.context, BroadCastLib.ACTION_CHANGE_TOP_LEFT);
    }

    /**
     * Any index outside the list yields ActionNone_ID, so a bad slot never throws here.
     */
    public int getAction(int index) {
        if (index >= 0 && index < data.actions.size()) {
            return data.actions.get(index);
        } else {
            return ActionBuilder.ActionNone_ID;
        }
    }

    public int getAction(int type, int index) {
        index = getIndex(type, index);

        return getAction(index);
    }

    public void setUpView(int index, Context context, TextView view) {
        setUpView(index, context, view, false);
    }

    /**
     * Builds a fresh ActionBase from the stored ID on every call; wrapActionApp must run before
     * setUpView so an app action knows which app it holds.
     */
    public void setUpView(int index, Context context, TextView view, boolean isSetting) {
        int action_id = getAction(index);
        ActionBase action = ActionBuilder.genAction(action_id);
        wrapActionApp(action, index);
        action.setUpView(context, view, isSetting);
    }

    public void wrapActionApp(ActionBase action, int index) {
        // Only ActionApp instances receive an AppInfo, which is null when no app was stored for
        // that index.
        if (ActionApp.class.isInstance(action)) {
            AppInfo appInfo = getActionApp(index);
            ((ActionApp) action).setAppInfo(appInfo);
        }
    }

    /**
     * Runs the slot's action, then redraws the view through the non-setting setUpView. The ID is
     * read again after the action runs, so if the action changed that slot the new ID is returned.
     */
    public int performAction(Context context, TextView v, int type, int index) {
        index = getIndex(type, index);
        int action_id = getAction(index);
        ActionBase action = ActionBuilder.genAction(action_id);
        wrapActionApp(action, index);
        action.action(context);
        action.setUpView(context, v);
        return getAction(index);
    }

    public boolean isStart_up() {
        return data.start_up;
    }

    public void setStart_up(boolean start_up) {
        data.start_up = start_up;
        SettingHelper.getInstance().commit();
    }

    /**
     * Writes the entire SaveData as one JSON string under key Data in the Setting preferences,
     * with a synchronous editor.commit() on the calling thread. It uses HITApp.context rather than
     * a caller's context; any exception, such as from a null context, is printed and leaves
     * isChange unchanged.
     */
    public void commit() {
        try {
            SharedPreferences pre = HITApp.context.getSharedPreferences(NAME_SAVE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.putString(SAVE_DATA, new Gson().toJson(data));
            editor.commit();
            isChange = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(data);
    }

    /**
     * Replaces instance.data with either the saved JSON or defaults, discarding unsaved in-memory
     * changes. Each repair in the load branch covers data saved without that field: a null action
     * list is rebuilt, a null app map becomes empty, and a non-positive size or opacity is reset.
     */
    public void init(Context context) {

        SharedPreferences pre = context.getSharedPreferences(NAME_SAVE, Context.MODE_PRIVATE);
        String save_value = pre.getString(SAVE_DATA, "");
        if (!TextUtils.isEmpty(save_value)) {
            instance.data = new Gson().fromJson(save_value, SaveData.class);
            if (data.actions == null) {
                initListAction();
            }

            if (instance.data.actionApps == null) {
                instance.data.actionApps = new HashMap<Integer, AppInfo>();
            }

            if (instance.data.touch_size <= 0) {
                instance.data.touch_size = HITApp.DEFAULT_TOUCH_SIZE;
            }

            if (instance.data.touch_opacity <= 0) {
                instance.data.touch_opacity = 0.7f;
            }

        } else {
            // First-run path: the explicit assignments repeat the SaveData field defaults.
            instance.data = new SettingHelper.SaveData();
            instance.data.enable = true;
            instance.data.theme_color = "#000000";
            instance.data.isCustomIcon = false;
            instance.data.isCustomBackground = false;

            instance.data.actionLeft = 1;
            instance.data.actionTop = 13;
            instance.data.actionRight = 4;
            instance.data.actionBottom = 3;
            instance.data.actionTopLeft = -1;
            instance.data.actionTopRight = -1;
            instance.data.actionCenter = -1;
            instance.data.actionBottomLeft = -1;
            instance.data.actionBottomRight = -1;
            instance.data.actionApps = new HashMap<Integer, AppInfo>();

            // The setAction calls inside initListAction already commit, while touch_size and
            // touch_opacity still hold -1; the values set on the next lines are saved only by a
            // later commit.
            initListAction();

            // The first-run size comes from a pixel dimension resource, while a non-positive
            // loaded size gets HITApp.DEFAULT_TOUCH_SIZE instead.
            instance.data.touch_size = context.getResources().getDimensionPixelOffset(R.dimen.button_height_width);
            instance.data.touch_opacity = 0.7f;
        }
    }

    /**
     * Fills exactly 18 slots with ActionNone_ID, then assigns four defaults through setAction, so
     * each default commits and broadcasts.
     */
    private void initListAction() {
        data.actions = new ArrayList<Integer>();
        int size = 18;
        for (int i = 0; i < size; i++) {
            data.actions.add(i, ActionBuilder.ActionNone_ID);
        }

        // default actions for the edge cells of the first 3x3 grid
        setAction(ActionBuilder.ViewLeft, ActionBuilder.ActionClearCache_ID);
        setAction(ActionBuilder.ViewTop, ActionBuilder.ActionAllApp_ID);
        setAction(ActionBuilder.ViewRight, ActionBuilder.ActionLock_ID);
        setAction(ActionBuilder.ViewBottom, ActionBuilder.ActionHome_ID);
    }

}

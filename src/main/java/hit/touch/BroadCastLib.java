/*
 * Holds the action strings that parts of the app broadcast to each other, and sends them through a
 * single shared instance. Most notify methods wrap fireNotify, which sends an action-only intent,
 * while notifyChangeAction also attaches an index. A null context never throws; the send is
 * skipped and only logged.
 */
package hit.touch;

import android.content.Context;
import android.content.Intent;

import hit.util.DebugLog;

public class BroadCastLib {
	/**
	 * ACTION_UPDATE_SERVICE is sent when MakeEasyService is created and by notifyStopService, and
	 * HomeActivity re-reads whether the service runs when it arrives.
	 */
	public static final String ACTION_UPDATE_SERVICE = "hit.touch.ACTION_UPDATE_SERVICE";
	public static final String ACTION_CONFIG_SCREEN_CHANGE = "hit.touch.ACTION_CONFIG_SCREEN_CHANGE";
	public static final String ACTION_ACTIVE_ADMIN = "hit.touch.ACTION_ACTIVE_ADMIN";
	public static final String ACTION_CHANGE_TOUCH_SIZE = "hit.touch.ACTION_CHANGE_TOUCH_SIZE";
	public static final String ACTION_CHANGE_TOUCH_OPACITY = "hit.touch.ACTION_CHANGE_TOUCH_OPACITY";

	/**
	 * Unlike the group above, these values are not prefixed with ACTION_, so receivers must match
	 * the exact strings, not the constant names.
	 */
	public static final String ACTION_CHANGE_THEME = "hit.touch.ChangeTheme";
	public static final String ACTION_CHANGE_ICON = "hit.touch.ChangeIcon";
	public static final String ACTION_CHANGE_BACKGROUND = "hit.touch.ChangeBackground";
	public static final String ACTION_CHANGE_SETTING_LEFT = "hit.touch.ChangeSettingLeft";
	public static final String ACTION_CHANGE_SETTING_RIGHT = "hit.touch.ChangeSettingRight";
	public static final String ACTION_CHANGE_SETTING_TOP = "hit.touch.ChangeSettingTop";
	public static final String ACTION_CHANGE_SETTING_BOTTOM = "hit.touch.ChangeSettingBottom";

	public static final String ACTION_CHANGE_CENTER = "hit.touch.ChangeSettingCenter";
	public static final String ACTION_CHANGE_TOP_LEFT = "hit.touch.ChangeSettingTopLeft";
	public static final String ACTION_CHANGE_TOP_RIGHT = "hit.touch.ChangeSettingTopRight";
	public static final String ACTION_CHANGE_BOTTOM_LEFT = "hit.touch.ChangeSettingBottomLeft";
	public static final String ACTION_CHANGE_BOTTOM_RIGHT = "hit.touch.ChangeSettingBottomRight";
	public static final String ACTION_CHANGE_ACTIONS = "hit.touch.ChangeSettingAction";
	public static final String ACTION_HIDE_TOUCH = "hit.touch.HideTouch";
	/**
	 * Created eagerly at class load, so getInstance never returns null and needs no lazy-creation
	 * check.
	 */
	private static BroadCastLib instance = new BroadCastLib();

	public synchronized static BroadCastLib getInstance() {
		return instance;
	}

	private BroadCastLib() {

	}

	public void notifyChangeTheme(Context context) {
		fireNotify(context, ACTION_CHANGE_THEME);
	}

	public void notifyChangeIcon(Context context) {
		fireNotify(context, ACTION_CHANGE_ICON);
	}

	public void notifyChangeSettingLeft(Context context) {
		fireNotify(context, ACTION_CHANGE_SETTING_LEFT);
	}

	public void notifyChangeSettingRight(Context context) {
		fireNotify(context, ACTION_CHANGE_SETTING_RIGHT);
	}

	public void notifyChangeSettingTop(Context context) {
		fireNotify(context, ACTION_CHANGE_SETTING_TOP);
	}

	public void notifyChangeSettingBottom(Context context) {
		fireNotify(context, ACTION_CHANGE_SETTING_BOTTOM);
	}

	/**
	 * Sends ACTION_UPDATE_SERVICE, the same action the service fires on start, so receivers learn
	 * only that the state may have changed and must check it themselves.
	 */
	public void notifyStopService(Context context) {
		fireNotify(context, ACTION_UPDATE_SERVICE);
	}

	/**
	 * Builds an implicit intent holding only the action, with no extras or target component, so
	 * any registered receiver for that action gets it.
	 */
	public void fireNotify(Context context, String action) {
		if (context != null) {
			Intent intent = new Intent(action);
			context.sendBroadcast(intent);
		} else {
			DebugLog.i("can not fire notify with context null");
		}

	}

	/**
	 * The index travels under ConstainKey.DATA as an int extra, so receivers must read it with
	 * getIntExtra on that key.
	 */
	public void notifyChangeAction(Context context, int index) {
		if (context != null) {
			Intent intent = new Intent(ACTION_CHANGE_ACTIONS);
			intent.putExtra(ConstainKey.DATA, index);
			context.sendBroadcast(intent);
		} else {
			DebugLog.i("can not fire notify with context null");
		}

	}
}

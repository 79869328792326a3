/*
 * A single shared instance that owns two overlay windows: the floating button and a full-screen
 * settings panel holding a paged grid of actions. init has to run before anything else. It
 * inflates and themes both views, adds them to the WindowManager with the panel hidden, builds the
 * pager adapter, creates the move and zoom motion helpers with the same params and views, and
 * registers one receiver for nine broadcast actions. Each broadcast is posted to the panel's queue
 * and dispatched by processAction, and remove undoes the registration and the windows.
 */
package hit.touch.view;

import aba.assistive.touch.assistivetouch.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import hit.touch.BroadCastLib;
import hit.touch.SettingHelper;
import hit.touch.action.ActionBuilder;
import hit.util.DebugLog;
import hit.util.ViewUtil;
import hit.widgets.HITApp;
import hit.widgets.HITIndicator;
import hit.widgets.HITViewPager;

import java.util.List;

public final class EasyTouch {

	private static EasyTouch instance = new EasyTouch();

	public synchronized static EasyTouch getInstance() {
		return instance;
	}

	private EasyTouch() {

	}

	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams params, paramsSettings;
	private int width, height;
	private View image, button, settings, settingsParent;
	private ImageView backgroundSetting;

	private HITViewPager pager;
	private HITIndicator indicator;
	private WrapSettingAdapter adapter;

	private ZoomEasyTouchMotion zoomEasyTouchMotion;
	private MoveEasyTouchMotion moveEasyTouchMotion;

	public void init(Context context) {
		this.context = context;
		SettingHelper.getInstance().init(context);
		// The button window is square, with its side taken from the saved touch size.
		height = width = SettingHelper.getInstance().getTouchSize();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		settingsParent = LayoutInflater.from(context).inflate(
				R.layout.layout_easy_touch_setting, null);

		button = LayoutInflater.from(context).inflate(R.layout.layout_easy_touch, null);
		image = ViewUtil.findView(button, R.id.image);
		settings = ViewUtil.findView(settingsParent, R.id.wrap_settings);
		// Raises wrap_settings above its siblings in the panel layout.
		settings.bringToFront();

		backgroundSetting = ViewUtil.findView(settingsParent,
				R.id.background);
		pager = ViewUtil.findView(settingsParent, R.id.pager);
		pager.setOnPageChangeListener(onPagerSelected);
		pager.setPageTransformer(true, new CubeOutTransformer());
		
		indicator = ViewUtil.findView(settingsParent,
				R.id.indicator);
		
		SettingHelper.getInstance().updateTheme(context, button,  (ImageView) image);
		SettingHelper.getInstance().updateTheme(context, backgroundSetting);

		// System-alert overlay; FLAG_NOT_TOUCH_MODAL passes touches outside the window to whatever
		// is behind it, and FLAG_NOT_FOCUSABLE leaves key input with the app underneath. The
		// button starts at the left edge, half-way down the default screen height.
		params = new WindowManager.LayoutParams(width, height,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		params.y = HITApp.SCREEN_DEFAULT_HEIGTH / 2;

		paramsSettings = new WindowManager.LayoutParams(
				HITApp.SCREEN_DEFAULT_WIDTH, HITApp.SCREEN_DEFAULT_HEIGTH,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		paramsSettings.gravity = Gravity.TOP | Gravity.LEFT;
		paramsSettings.x = 0;
		paramsSettings.y = 0;
		// The panel is added as GONE, so its full-screen window covers nothing until the zoom
		// motion shows it.
		settingsParent.setVisibility(View.GONE);
		windowManager.addView(button, params);
		windowManager.addView(settingsParent, paramsSettings);
		// Needs pager and indicator, so it can only run after both have been found above.
		renewAdapter();
		
		moveEasyTouchMotion = new MoveEasyTouchMotion(context, windowManager, params, button, image, width, height);
		moveEasyTouchMotion.setOnclickListener(onClickListener);
		
		zoomEasyTouchMotion = new ZoomEasyTouchMotion(context, windowManager, params, button, image, settingsParent, indicator, width, height);
		zoomEasyTouchMotion.setMoveMotion(moveEasyTouchMotion);

		moveEasyTouchMotion.hide();

		// One receiver is registered nine times, each with a single-action filter; the one
		// unregisterReceiver call in remove drops all of them.
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_CHANGE_THEME));
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_CHANGE_BACKGROUND));
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_CHANGE_ICON));
		
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_ACTIVE_ADMIN));
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_CONFIG_SCREEN_CHANGE));
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_CHANGE_ACTIONS));
		
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_HIDE_TOUCH));
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_CHANGE_TOUCH_SIZE));
		context.registerReceiver(updateReceiver, new IntentFilter(
				BroadCastLib.ACTION_CHANGE_TOUCH_OPACITY));		
	}

	/**
	 * Matches the action case-insensitively, and an unknown action does nothing. A theme change
	 * repaints both the button and the panel, a background change only the panel and an icon
	 * change only the button.
	 */
	private void processAction(String action) {
		if (BroadCastLib.ACTION_CHANGE_THEME.equalsIgnoreCase(action)) {
			SettingHelper.getInstance().updateTheme(context, button,  (ImageView) image);
			SettingHelper.getInstance().updateTheme(context, backgroundSetting);
		} else if (BroadCastLib.ACTION_CHANGE_BACKGROUND.equalsIgnoreCase(action)) {
			SettingHelper.getInstance().updateTheme(context, backgroundSetting);
		} else if (BroadCastLib.ACTION_CHANGE_ICON.equalsIgnoreCase(action)) {
			SettingHelper.getInstance().updateTheme(context, button,  (ImageView) image);
		} else if (BroadCastLib.ACTION_CHANGE_ACTIONS.equalsIgnoreCase(action)) {
			renewAdapter();
		} else if (BroadCastLib.ACTION_CONFIG_SCREEN_CHANGE.equalsIgnoreCase(action)) {
			// After a screen change the panel window is resized to the new default screen size,
			// and updateViewLayout is what applies the new size to the window.
			moveEasyTouchMotion.updateCurrentPosition();
			paramsSettings.width = HITApp.SCREEN_DEFAULT_WIDTH;
			paramsSettings.height = HITApp.SCREEN_DEFAULT_HEIGTH;
			windowManager.updateViewLayout(settingsParent, paramsSettings);
		} else if (BroadCastLib.ACTION_HIDE_TOUCH.equalsIgnoreCase(action)) {
			zoomEasyTouchMotion.hide();
		} else if (BroadCastLib.ACTION_CHANGE_TOUCH_OPACITY.equalsIgnoreCase(action)) {
			moveEasyTouchMotion.updateOpacity();
		} else if (BroadCastLib.ACTION_CHANGE_TOUCH_SIZE.equalsIgnoreCase(action)) {
			moveEasyTouchMotion.updateSize();
		} 
	}

	/**
	 * group is the page count, 1 or 2. For example, a list whose entry at index
	 * ActionBuilder.GroupSize holds any id other than ActionNone_ID gives 2. A fresh adapter is
	 * built each time and the indicator count follows it.
	 */
	private void renewAdapter() {
		List<Integer> datas = SettingHelper.getInstance().getActions();		
		int group = 1;
		// a second page is needed once any action beyond the first nine is set
		for (int i = ActionBuilder.GroupSize, size = datas.size(); i < size; i++) {
			if (datas.get(i).intValue() != ActionBuilder.ActionNone_ID) {
				group = 2;
				break;
			}
		}
				
		adapter = new WrapSettingAdapter(context,group);
		pager.setAdapter(adapter);
		indicator.setCount(adapter.getCount());
	}

	private final ViewPager.OnPageChangeListener onPagerSelected = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			indicator.setSelectedIndex(position);
		}
	};

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Posting to a Handler on the current thread defers the show until the click has been
			// handled, and the pager is reset to the first page before the panel appears.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					pager.setCurrentItem(0);
					zoomEasyTouchMotion.show();
				}
			});
		}
	};

	/**
	 * Removes the button and the settings panel windows.
	 */
	public void remove() {
		if (updateReceiver != null) {
			context.unregisterReceiver(updateReceiver);
		}
		// windowManager stays null until init runs, so before init no windows are removed.
		if (windowManager != null) {
			DebugLog.i("remove View");
			windowManager.removeView(button);
			windowManager.removeView(settingsParent);
		}
	}

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			
			// Posting to the panel view moves processAction onto the UI thread that owns the
			// overlay views.
			settingsParent.post(new Runnable() {

				@Override
				public void run() {
					processAction(action);
				}
			});
		}
	};

	private Resources getResources() {
		return context.getResources();
	}
}

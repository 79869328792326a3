/*
 * Application subclass that adds to the base startup an ad SDK init, touch-size dimensions, a
 * shared PackageManager and settings setup, and recomputes the cached screen size when the
 * orientation changes. The static fields hold these values for the rest of the app and are valid
 * only after onCreate has run.
 */
package hit.widgets;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.startapp.android.publish.StartAppSDK;

import hit.touch.BroadCastLib;
import hit.touch.SettingHelper;
import hit.util.DebugLog;

public class HITApp extends HITAppLib {
    public static Typeface regular;
    public static Typeface normal;
    public static Typeface light;
    public static Typeface bold_italic;
    public static Typeface bold;
    public static Typeface italic;
    public static int DEFAULT_TOUCH_SIZE;
    public static int DEFAULT_IMAGE_TOUCH_SIZE;
    public static PackageManager packageManager;


    @Override
    public void onCreate() {
        try {
            // Loads AsyncTask on the main thread before anything else can; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        // Must run before the lines below, because it sets the static context that
        // SettingHelper.init and updateScreenSize use.
        super.onCreate();
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        DEFAULT_TOUCH_SIZE = getResources().getDimensionPixelOffset(R.dimen.button_height_width);
        DEFAULT_IMAGE_TOUCH_SIZE = getResources().getDimensionPixelOffset(R.dimen.image_height_width);
        packageManager = getPackageManager();
        // Turned off only after super.onCreate, so the base class's startup log is still written.
        DebugLog.DEBUGABLE = false;
        SettingHelper.getInstance().init(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateScreenSize();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateScreenSize();
        }
    }

    private void updateScreenSize() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        // A 25dp estimate of the status bar: at density 2.0 it is 50px, so a 1920px display gives
        // a height of 1870.
        float status_bar_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displaymetrics);
        HITAppLib.SCREEN_DEFAULT_HEIGTH = displaymetrics.heightPixels - (int) status_bar_height;
        HITAppLib.SCREEN_DEFAULT_WIDTH = displaymetrics.widthPixels;
        BroadCastLib.getInstance().fireNotify(HITApp.context, BroadCastLib.ACTION_CONFIG_SCREEN_CHANGE);
    }
}

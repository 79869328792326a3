/*
 * Base application that publishes the application context and the usable screen size as statics
 * and starts the background promotion fetch at startup.
 */
package hit.widgets;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import hit.util.ABARate;
import hit.util.DebugLog;

public class HITAppLib extends Application {
    public static Context context;
    public static int SCREEN_DEFAULT_WIDTH;
    public static int SCREEN_DEFAULT_HEIGTH;

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        DebugLog.i("Application create");
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        super.onCreate();
        // Stored statically for classes without their own context; it is null until this line
        // runs.
        context = getApplicationContext();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        float status_bar_height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displaymetrics);
        // Height minus a fixed 25dp status-bar estimate; the width is the full display width.
        SCREEN_DEFAULT_HEIGTH = displaymetrics.heightPixels - (int) status_bar_height;
        SCREEN_DEFAULT_WIDTH = displaymetrics.widthPixels;
        // Returns at once; ABARate answers with its defaults until the fetch completes.
        ABARate.getInstance().loadData();

    }
}

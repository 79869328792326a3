/*
 * Plays the app's start under Robolectric. It finds the launcher activity named in the manifest
 * and builds it, and if that start asked for a service, it registers the service as running and
 * creates and starts it. It then draws the home screen's decor view and the first visible
 * TYPE_SYSTEM_ALERT window into PNG files under target. Classes are loaded by the names in the
 * intents, so no app class is named in the test.
 */
package hit.touch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric plays Android. Launches the manifest's launcher activity, creates
 * the service it asks for, and saves screenshots of the home screen and the floating button.
 * Run it by name: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's MAIN/LAUNCHER activity; its class name is
        // then loaded by reflection.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> homeClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(homeClass, launch).setup().get();
        ShadowLooper.idleMainLooper();

        // Robolectric records startService calls instead of running them; this returns the next
        // recorded intent, or null if the activity started none.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        if (serviceIntent != null) {
            Class<? extends Service> serviceClass =
                    Class.forName(serviceIntent.getComponent().getClassName()).asSubclass(Service.class);
            // As Android does, the running service is listed by the ActivityManager.
            ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
            running.service = serviceIntent.getComponent();
            shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                    .setServices(Collections.singletonList(running));
            // startCommand(0, 1) delivers the intent with no flags and start id 1, after create()
            // has run.
            Robolectric.buildService(serviceClass, serviceIntent).create().startCommand(0, 1);
            ShadowLooper.idleMainLooper();
        }

        save(home.getWindow().getDecorView(), "home.png");
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews();
        // Only visible system-alert windows qualify; the first one found is saved and the loop
        // stops.
        for (View window : windows) {
            if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                    && window.getVisibility() == View.VISIBLE) {
                save(window, "floating-button.png");
                break;
            }
        }
    }

    private static void save(View view, String name) throws Exception {
        // Math.max(1, ...) avoids a zero width or height, which Bitmap.createBitmap rejects, for a
        // view that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder has to exist or
        // FileOutputStream throws.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}

/*
 * Registers a package and one launcher activity with Robolectric's shadow package manager, so that
 * queries for MAIN/LAUNCHER activities return it with the given label. It returns a ResolveInfo
 * that points at that activity.
 */
package hit.touch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installs launcher apps in Robolectric's package manager, as a device would have them.
 */
public final class TestApps {

    public static ResolveInfo install(Context context, String packageName, String label) {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel is a plain label string that needs no resources, so the label can be
        // read without any resource lookup.
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);

        // The activity is always named packageName + ".Main".
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo activity = packageManager.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without this filter the activity would not appear in queries for launcher intents.
        packageManager.addIntentFilterForActivity(component, launcher);
        // The returned ResolveInfo carries only activityInfo, matching what a caller needs to name
        // the app's component.
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = activity;
        return resolve;
    }
}

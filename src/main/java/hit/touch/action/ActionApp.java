/*
 * Action bound to one app, chosen with setAppInfo, that launches it through ActionUtil.launchApp.
 * The app's ResolveInfo supplies both the launch target and the button's label and icon. Because
 * of that, setUpView is overridden to draw straight from the ResolveInfo, and the getIcon and
 * getText values are left empty.
 */
package hit.touch.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import hit.touch.ActionUtil;
import hit.touch.AppInfo;
import hit.touch.setting.AppListHelper;
import hit.util.DebugLog;
import hit.util.ViewUtil;
import hit.widgets.HITApp;

/**
 * Launches one chosen app. Its ResolveInfo is looked up lazily from the stored AppInfo and cached
 * after the first successful lookup; the cache is not serialized, so a stored copy looks it up again.
 */
public class ActionApp extends ActionBase {

    private transient ResolveInfo resolveInfo;
    /**
     * Holds the package name and activity class name of the target app. While this is null,
     * getResolveInfo resolves nothing and setUpView only logs.
     */
    private AppInfo appInfo;

    public ActionApp() {
        super();
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public void action(Context context) {
        // Passes whatever getResolveInfo returns. That is null when appInfo is unset or the
        // component does not resolve.
        ActionUtil.launchApp(context, getResolveInfo(context));
    }

    @Override
    public int getIcon(Context context) {
        // Stays 0 because the overridden setUpView below draws the app's own icon and never reads
        // this value.
        return 0;
    }

    @Override
    public String getText(Context context) {
        return "";
    }

    @Override
    public boolean equals(Object object) {
        // Equality tests only the class, so appInfo takes no part in the comparison.
        return ActionApp.class.isInstance(object);
    }

    @Override
    public void setUpView(Context context, TextView textView) {
        String title;
        Drawable icon;
        if (textView != null && appInfo != null) {
            // Called for its side effect of filling the resolveInfo field, which the next line
            // reads.
            getResolveInfo(context);
            if (resolveInfo != null) {
                title = resolveInfo.loadLabel(HITApp.packageManager).toString();
                icon = AppListHelper.getInstance().getIcon(resolveInfo);
                textView.setText(title);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            // Alpha is reset to fully opaque even when the lookup failed, and in that case the
            // view keeps whatever text and icon it already had.
            ViewUtil.setAlpha(textView, 1f);
        } else {
            DebugLog.i("text view is null: %b, resolveInfo is null: %b", textView == null, appInfo == null);
        }
    }

    private ResolveInfo getResolveInfo(Context context) {
        // A lookup runs only while the cache is null. A failed lookup returns null and is tried
        // again on the next call, while a successful result is reused from then on.
        if (resolveInfo == null && context != null && appInfo != null) {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent();
            // Builds an explicit component from the stored package name and class name, so the
            // lookup matches only that one activity and no intent filters.
            intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getName()));
            resolveInfo = pm.resolveActivity(intent, 0);
        }
        return resolveInfo;
    }

}

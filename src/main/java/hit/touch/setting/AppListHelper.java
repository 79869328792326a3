/*
 * Keeps one shared list of launcher activities and a cache of scaled app icons. getListApp returns
 * the cached list when it is non-empty. Otherwise it starts a GetDataTask and returns null. The
 * task queries the package manager in the background and shows a progress dialog meanwhile. On the
 * main thread it then stores the result in resolves and tells the listener whether it succeeded.
 * getIcon loads each activity's icon once, rasterizes it through drawableToBitmap, scales it to a
 * square and caches it by activity class name.
 */
package hit.touch.setting;

import aba.assistive.touch.assistivetouch.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import hit.util.DebugLog;
import hit.util.ListUtil;
import hit.util.SimpleProgressDialog;
import hit.widgets.HITApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AppListHelper {
    /**
     * Created eagerly, so getInstance needs no lazy check and every caller shares the same list
     * and icon cache.
     */
    private static AppListHelper instance = new AppListHelper();
    private List<ResolveInfo> resolves = new ArrayList<ResolveInfo>();
    private GetDataTask getDataTask;
    /**
     * Weak keys: an entry can be dropped once nothing else holds its key string, after which
     * getIcon simply loads and scales the icon again.
     */
    private Map<String, Drawable> mapDrawable = new WeakHashMap<String, Drawable>();

    public synchronized static AppListHelper getInstance() {
        return instance;
    }

    private AppListHelper() {

    }

    public List<ResolveInfo> getResolves() {
        return resolves;
    }

    /**
     * Returns null while loading, so callers must wait for the listener. A still-running earlier
     * task is cancelled; its onCancelled closes its dialog and its listener never hears back.
     * Because the check is on emptiness, an earlier failed or empty query makes every later call
     * query again.
     */
    public List<ResolveInfo> getListApp(Activity context, GetDataListener listener) {
        if (ListUtil.isEmpty(resolves)) {
            if (getDataTask != null) {
                getDataTask.cancel(true);
            }
            getDataTask = new GetDataTask(context, listener);
            getDataTask.execute();
            return null;
        }
        return resolves;
    }

    public Drawable getIcon(ResolveInfo resolver){
        try {
            if(resolver== null ){
                DebugLog.e("resolver null");
                return null;
            }
            if (mapDrawable==null){
                mapDrawable = new WeakHashMap<String, Drawable>();
            }
            // The cache is keyed only by the activity class name, not by package.
            String name = resolver.activityInfo.name;
            Drawable drawable = mapDrawable.get(name);
            if(drawable==null){
                drawable = resolver.loadIcon(HITApp.packageManager);
                // The same dimension is used for width and height, so every cached icon is a
                // square of that many pixels, scaled without filtering.
                int size = HITApp.context.getResources().getDimensionPixelOffset(R.dimen.min_w_h);
                Bitmap bitmap = Bitmap.createScaledBitmap(drawableToBitmap(drawable),size,size,false);
                drawable = new BitmapDrawable(HITApp.context.getResources(),bitmap);
                mapDrawable.put(name, drawable);
            }
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * BitmapDrawable hands back its own bitmap. Any other drawable is drawn onto a new ARGB canvas
     * at its intrinsic size. Non-positive sizes are clamped to 1, because createBitmap rejects 0.
     * For example, a drawable reporting width -1 and height 48 is drawn into a 1×48 bitmap.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            width = width > 0 ? width : 1;
            int height = drawable.getIntrinsicHeight();
            height = height > 0 ? height : 1;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public interface GetDataListener {
        void onFail();

        void onSuccess(List<ResolveInfo> data);
    }

    /**
     * Non-static, so onPostExecute can write the helper's resolves directly.
     */
    public class GetDataTask extends AsyncTask<Void, Void, List<ResolveInfo>> {
        private Activity context;
        private GetDataListener listener;
        private boolean isResultError;
        private boolean running;
        private SimpleProgressDialog dialog;

        public GetDataTask(Activity context, GetDataListener listener) {
            this.context = context;
            this.listener = listener;
        }

        private void dismissDialog() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public boolean isRunning() {
            return running;
        }

        public boolean isResultError() {
            return isResultError;
        }

        @Override
        protected void onPreExecute() {
            // Resets the error flag and replaces any dialog still showing before a new one is
            // opened.
            isResultError = false;
            dismissDialog();
            if (context != null) {
                dialog = SimpleProgressDialog.newInstance(context);
                dialog.show();
            }
            running = true;
        }

        @Override
        protected List<ResolveInfo> doInBackground(Void... params) {
            // Copies into a new list. On an exception, whatever was collected so far is returned
            // with isResultError set.
            List<ResolveInfo> result = new ArrayList<ResolveInfo>();
            try {
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> apps = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
                for (int i = 0; i < apps.size(); i++) {
                    result.add(apps.get(i));
                }
            } catch (Exception e) {
                isResultError = true;
                DebugLog.e("Where get All app " + e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<ResolveInfo> result) {
            dismissDialog();
            // Stored even on failure; an empty list here makes the next getListApp call start a
            // fresh query.
            resolves = result;
            if (listener != null) {
                synchronized (listener) {
                    // doInBackground never returns null, so in practice the error flag decides
                    // between success and failure.
                    if (result != null && !isResultError) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail();
                    }
                }
            }
            running = false;
        }

        /**
         * Only the dialog is dismissed here; running stays true and the listener is not called.
         */
        @Override
        protected void onCancelled() {
            dismissDialog();
        }
    }

}

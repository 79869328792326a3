/*
 * App page of ChooseDialog. It gets the launcher list from AppListHelper and builds the grid at
 * once when the list is cached, or later from onSuccess when it has to be loaded. init looks up
 * the app saved for this slot, builds the adapter and registers it with the parent dialog. A tap
 * stores the position and hands the ResolveInfo to the parent, which notifies every page's adapter
 * to redraw its highlight.
 */
package hit.touch.setting;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import hit.touch.AppInfo;
import hit.touch.ConstainKey;
import hit.touch.SettingHelper;
import hit.touch.action.ActionBuilder;
import hit.util.HitAdapter;
import hit.util.ListUtil;
import hit.util.ViewUtil;

import java.util.List;

public class ItemChooseAppFragment extends ItemChooseFragment {
    private Adapter adapter;
    private List<ResolveInfo> data;
    /**
     * Slot index from the arguments, used to find the app already saved for that slot.
     */
    private int index = 0;
    private PackageManager pm;

    /**
     * Position in data of the highlighted app.
     */
    private int current = 0;

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt(ConstainKey.INDEX);
        }
        pm = activity.getPackageManager();
        // Returns null while the list is loading; the listener then fills the grid. On failure the
        // grid simply stays empty.
        data = AppListHelper.getInstance().getListApp(activity, new AppListHelper.GetDataListener() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(List<ResolveInfo> resolves) {
                data = resolves;
                init();
            }
        });
        // Covers the cached case, where no task runs and the listener is never called.
        if (!ListUtil.isEmpty(data)) {
            init();
        }
        // Set even before data arrives; taps can only occur once init has set the adapter.
        grid.setOnItemClickListener(onItemClick);
    }

    private void init() {
        findCurrentItem();
        adapter = new Adapter(activity, data);
        grid.setAdapter(adapter);
        if (parentFragment != null) {
            parentFragment.setAdapterToNotify(adapter);
        }
    }

    private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ResolveInfo item = (ResolveInfo) adapter.getItem(position);
            current = position;
            parentFragment.setCurrentAction(item);
        }
    };

    /**
     * Matches by activity class name. With no saved app or no match, current keeps its earlier
     * value, 0 at first.
     */
    private void findCurrentItem() {
        AppInfo info = SettingHelper.getInstance().getActionApp(index);
        if (info != null) {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(info.getName(), data.get(i).activityInfo.name)) {
                    current = i;
                    return;
                }
            }
        }
    }

    private class Adapter extends HitAdapter<ResolveInfo> {
        public Adapter(Context context, List<ResolveInfo> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_layout_app, null);
                holder = new Holder();
                holder.text = ViewUtil.findView(view, R.id.text);
                holder.image = ViewUtil.findView(view, R.id.image);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            ResolveInfo item = (ResolveInfo) getItem(position);
            if (item != null) {
                String text = item.loadLabel(pm).toString();
                String pName = item.activityInfo.name;
                Drawable icon = AppListHelper.getInstance().getIcon(item);
                holder.text.setText(text);
                holder.image.setImageDrawable(icon);
                // Highlights only when the parent's choice is an app, so picking a setting action
                // clears the app highlight after the parent notifies this adapter.
                if (parentFragment.getCurrentAction() == ActionBuilder.ActionApp_ID)
                    view.setBackgroundResource(current != position ? android.R.color.transparent : R.color.button_main_n);
                else
                    view.setBackgroundResource(android.R.color.transparent);
            }else{
                view.setBackgroundResource(android.R.color.transparent);
            }
            return view;
        }
    }

    private class Holder {
        private TextView text;
        private ImageView image;
    }

}

/*
 * Shows the device's apps, as supplied by AppListHelper, in a grid of icons and labels. Tapping
 * one launches it through ActionUtil.launchApp and closes the screen with its exit animation,
 * while the close view closes without launching. The list may come back directly from getListApp
 * or later through its listener, and either path builds the grid adapter via init.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hit.touch.setting.AppListHelper;
import hit.util.HitAdapter;
import hit.util.ListUtil;
import hit.util.ViewUtil;
import hit.widgets.HITActivity;

import java.util.List;

/**
 * Activity dùng để show tất cả các app trên device
 */
public class AllAppActivity extends HITActivity
{
    protected GridView            grid;
    private View                  close;
    private Adapter               adapter;
    private List<ResolveInfo>     data;
    private PackageManager        pm;
    private final View.OnClickListener onClick  = new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        finishWithAnimation();
                                                    }
                                                };
    private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view,
                                                            int position, long id) {
                                                        // adapter is read at tap time, so this uses the
                                                        // adapter built by the latest init.
                                                        ResolveInfo item = (ResolveInfo) adapter.getItem(position);
                                                        ActionUtil.launchApp(AllAppActivity.this, item);
                                                        finishWithAnimation();
                                                    }
                                                };


    @Override
    public void onGetView() {
        // The animation fields are set here, before any close, so finishWithAnimation uses these
        // resources.
        enter_anim_out = R.anim.zoom_out;
        enter_anim_in = R.anim.in_from_bottom;
        exit_anim_in = R.anim.zoom_in;
        exit_anim_out = R.anim.out_to_bottom;
        close = findView(R.id.close);
        grid = findView(R.id.grid);
        close.setOnClickListener(onClick);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        // pm must be set before init runs, because getView loads each label with it.
        pm = getPackageManager();
        // A non-empty returned list is shown at once; if onSuccess fires, it replaces data and
        // rebuilds the adapter.
        data = AppListHelper.getInstance().getListApp(this, new AppListHelper.GetDataListener() {

            @Override
            public void onSuccess(List<ResolveInfo> datas) {
                data = datas;
                init();
            }

            // On failure nothing is shown and the grid keeps any adapter it already had.
            @Override
            public void onFail() {
            }
        });
        if (!ListUtil.isEmpty(data)) {
            init();
        }
        grid.setOnItemClickListener(onItemClick);
        Toast.makeText(this, R.string.msg_choose_app, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the grid's adapter with a new one over the current data.
     */
    private void init() {
        adapter = new Adapter(this, data);
        grid.setAdapter(adapter);
    }

    private class Adapter extends HitAdapter<ResolveInfo>
    {

        public Adapter(Context context, List<ResolveInfo> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            Holder holder = null;
            // A newly inflated row stores its Holder as the tag, so recycled rows skip the view
            // lookups.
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
            // A null item leaves the recycled row showing its previous text and icon.
            if (item != null) {
                String name = item.loadLabel(pm).toString();
                String pname = item.activityInfo.name;
                // Icons come from AppListHelper rather than from loadIcon.
                Drawable icon = AppListHelper.getInstance().getIcon(item);
                holder.text.setText(name);
                holder.image.setImageDrawable(icon);
            }
            return view;
        }

    }


    private class Holder
    {
        private TextView  text;
        private ImageView image;

    }


    @Override
    public int getLayout() {
        return R.layout.activity_all_app;
    }
}

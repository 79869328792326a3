/*
 * Shows a grid of solid theme colors read from a string array resource and applies the one that is
 * tapped. onSetUpView fills themes through init, binds the grid to Adapter and sets the click
 * listener. A tap passes the color code to ThemeActivity.useSolidTheme and redraws the grid. Each
 * cell paints its swatch with its code and is highlighted when that code equals the current theme
 * color, ignoring case.
 */
package hit.touch.theme;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import hit.touch.SettingHelper;
import hit.touch.ThemeActivity;
import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.HITFragment;

import java.util.ArrayList;
import java.util.List;

public class ChangeSolidThemeFragment extends HITFragment {
    private GridView grid;
    private Adapter adapter;
    private List<String> themes = new ArrayList<>();

    /**
     * Rebuilds the list from the resource on every setup; clearing it first keeps repeated setups
     * from stacking duplicates.
     */
    private void init() {
        if (themes == null) {
            themes = new ArrayList<>();
        } else {
            themes.clear();
        }

        String temp[] = getResources().getStringArray(R.array.solid_color_themes);
        for (int i = 0; i < temp.length; i++) {
            // Inserting at i into a cleared list appends in resource order, so grid position i
            // matches array entry i.
            themes.add(i, temp[i]);
        }
    }

    @Override
    public void onGetView() {
        super.onGetView();

        // grid must be found here, before onSetUpView binds it.
        grid = findView(R.id.grid);
    }

    @Override
    public void onSetUpView(Bundle bundle) {
        super.onSetUpView(bundle);
        init();

        adapter = new Adapter(activity, themes);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(onItemClickListener);
    }

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ((ThemeActivity) activity).useSolidTheme((String) adapter.getItem(position));
            // Redraws every cell, so the highlight is worked out again against the theme color
            // after the change.
            adapter.notifyDataSetChanged();

        }
    };

    @Override
    public int getLayout() {
        return R.layout.fragment_change_solid_theme;
    }

    private class Adapter extends HitAdapter<String> {

        public Adapter(Context context, List<String> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Holder hd;
            if (v == null) {
                v = LayoutInflater.from(activity).inflate(R.layout.item_theme_solid, null);

                hd = new Holder();
                hd.image = ViewUtil.findView(v, R.id.image);
                hd.wrap_image = ViewUtil.findView(v, R.id.wrap_image);

                v.setTag(hd);
            } else {
                hd = (Holder) v.getTag();
            }
            String color_code = (String) getItem(position);
            // The code is compared with the current theme color ignoring case, and a recycled cell
            // loses any stale highlight.
            v.setBackgroundResource(SettingHelper.getInstance().getTheme_color().equalsIgnoreCase(color_code)
                    ? R.color.button_main_n
                    : android.R.color.transparent);
            ThemeUtil.updateTheme(hd.wrap_image, hd.image, color_code);

            return v;
        }
    }

    /**
     * Per-cell cache of the swatch views, kept in the view's tag.
     */
    private final class Holder {
        private ImageView image;
        private View wrap_image;
    }
}

/*
 * Lists the theme types read from a string array resource in a ListView and opens the solid-colour
 * theme screen when the first row is tapped. onGetView finds the list and onSetUpView then fills
 * the themes, builds the adapter and attaches the click listener, so onSetUpView relies on
 * onGetView having run first. The private Adapter inflates one row layout per item and caches its
 * TextView in a Holder through the view tag.
 */
package hit.touch.theme;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.HITFragment;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends HITFragment {

	private ListView list;

	private Adapter adapter;

	private List<String> themes = new ArrayList<String>();

	/**
	 * Refills themes from R.array.type_theme in resource order, clearing it first so that a second
	 * setup does not add every entry again.
	 */
	private void init() {
		if (themes == null) {
			themes = new ArrayList<String>();
		} else {
			themes.clear();
		}
		String[] strings = getResources().getStringArray(
				R.array.type_theme);
		for (int i = 0; i < strings.length; i++) {
			themes.add(i, strings[i]);
		}
	}

	@Override
	public void onGetView() {
		super.onGetView();
		list = findView(R.id.list);
	}

	@Override
	public void onSetUpView(Bundle savedInstanceState) {
		super.onSetUpView(savedInstanceState);
		init();
		adapter = new Adapter(activity, themes);
		list.setAdapter(adapter);
		list.setOnItemClickListener(onItemClickListener);
	}

	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only position 0 leads to another screen; taps on any other row set the animations
			// and then do nothing more.
			setAnimation(R.anim.in_from_right, R.anim.out_to_left,
					R.anim.in_from_left, R.anim.out_to_right);
			switch (position) {
			case 0:
				replace(new ChangeSolidThemeFragment(),
						ThemeFragment.class.getSimpleName());
				break;
			default:
				break;
			}
		}
	};

	private final class Adapter extends HitAdapter<String> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A new row is inflated and its TextView cached in a Holder only when no recycled view
			// is offered; a recycled row reuses the Holder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_change_theme_type, null);
				holder = new Holder();
				holder.text = ViewUtil.findView(convertView,
						R.id.text);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.text.setText((CharSequence) getItem(position));
			return convertView;
		}

		public Adapter(Context context, List<String> datas) {
			super(context, datas);
		}

	}

	private final class Holder {
		private TextView text;
	}

	@Override
	public int getLayout() {
		return R.layout.fragment_theme;
	}
}

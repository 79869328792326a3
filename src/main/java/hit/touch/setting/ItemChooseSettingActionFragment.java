/*
 * Shows a grid of action IDs taken from the fragment arguments and lets the user pick one for the
 * parent fragment. onSetUpView reads the list and binds it to the inherited grid through Adapter.
 * It also registers that adapter with the parent. A tap writes the chosen ID through
 * parentFragment.setCurrentAction. Each cell draws its action's label and the current theme, and
 * the cell matching parentFragment.getCurrentAction() gets the highlight color.
 */
package hit.touch.setting;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import hit.touch.ConstainKey;
import hit.touch.SettingHelper;
import hit.touch.action.ActionBase;
import hit.touch.action.ActionBuilder;
import hit.touch.action.ActionNone;
import hit.util.HitAdapter;
import hit.util.ViewUtil;

import java.util.List;

public class ItemChooseSettingActionFragment extends ItemChooseFragment {

    private Adapter adapter;
    private List<Integer> data;

    @Override
    public void onSetUpView(Bundle bundle) {
        // The arguments must carry a serializable list of action IDs under ConstainKey.DATA; it
        // becomes the grid's data.
        data = (List<Integer>) getArguments().getSerializable(ConstainKey.DATA);

        adapter = new Adapter(activity, data);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(onItemClick);
        // Registers this adapter with the parent fragment, whose current action is the value
        // getView compares against when it picks the highlight.
        parentFragment.setAdapterToNotify(adapter);
    }

    private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item at the tapped position is the action ID itself, so it is passed on as it
            // is.
            parentFragment.setCurrentAction((int)adapter.getItem(position));
        }
    };

    private class Adapter extends HitAdapter<Integer> {

        public Adapter(Context context, List<Integer> datas) {
            super(context, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Holder hd;
            // The views are inflated and looked up only for a new row; a recycled row reuses the
            // Holder stored in its tag.
            if (v == null) {
                v = layoutInflater.inflate(R.layout.item_layout_action, null);

                hd = new Holder();
                hd.text = ViewUtil.findView(v, R.id.text);
                hd.background = ViewUtil.findView(v, R.id.wrap_setting);

                v.setTag(hd);
            } else {
                hd = (Holder) v.getTag();
            }

            Integer action = (Integer) getItem(position);
            if (action != null) {
                // -1 stands for "no action"
                if (action == ActionBuilder.ActionNone_ID) {
                    new ActionNone().setUpViewRemove(activity, hd.text);
                    SettingHelper.getInstance().updateTheme(activity, hd.background);
                } else {
                    // Any other ID is turned into an action object that fills in the text view,
                    // and the wrapper view gets the current theme.
                    ActionBase currentAction = ActionBuilder.genAction(action);
                    currentAction.setUpView(context, hd.text);
                    SettingHelper.getInstance().updateTheme(activity, hd.background);
                    currentAction.setUpView(context, hd.text);
                }

            }

            // Only the cell whose ID equals the parent's current action is highlighted. Every
            // other cell is set back to transparent, which matters because a recycled row keeps
            // its old background.
            v.setBackgroundResource(parentFragment.getCurrentAction() != action
                    ? android.R.color.transparent
                    : R.color.button_main_n);

            return v;
        }
    }

    /**
     * Per-row cache of the label and the themed wrapper view.
     */
    private class Holder {
        private TextView text;
        private View background;
    }
}

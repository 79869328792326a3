/*
 * Base for ChooseDialog's pages: inflates a grid layout and casts the parent fragment to
 * ChooseDialog, so subclasses must be hosted inside one.
 */
package hit.touch.setting;

import aba.assistive.touch.assistivetouch.R;

import android.widget.GridView;

import hit.widgets.HITFragment;

public abstract class ItemChooseFragment extends HITFragment {

    protected GridView grid;
    protected ChooseDialog parentFragment;

    @Override
    public int getLayout() {
        return R.layout.item_fragment_choose_action;
    }

    @Override
    public void onGetView() {
        grid = findView(R.id.grid);
        parentFragment = (ChooseDialog) getParentFragment();
    }
}

/*
 * Edits the nine action slots of one group, laid out as a 3x3 grid of text views from center to
 * corners. The group number comes from the arguments and defaults to 0. onGetView binds every cell
 * to one shared click listener, and onSetUpView loads the two action lists and draws each cell's
 * saved action through SettingHelper. A click turns the cell into a flat slot index and opens
 * ChooseDialog with a list that may or may not include the none entry. On a selection it saves the
 * action with its ResolveInfo and redraws that cell.
 */
package hit.touch.setting;

import aba.assistive.touch.assistivetouch.R;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hit.touch.ConstainKey;
import hit.touch.SettingHelper;
import hit.touch.action.ActionBuilder;
import hit.widgets.HITFragment;

import java.util.List;

public class ItemSettingActionFragment extends HITFragment {

    /**
     * Holds the same in-group indexes as the edge cells, but changeAction checks the cells
     * inline.
     */
    private final int[] INDISPENSABLE_LIST = new int[]{1, 3, 5, 7};
    /**
     * Candidate action lists for the chooser, one with the none entry and one without; init fills
     * them and every click reads them.
     */
    protected List<Integer> dataHasNone, dataNoNone;
    /**
     * Which group of nine slots this screen edits; changeAction combines it with a cell's in-group
     * index.
     */
    protected int group = 0;
    protected TextView top, bottom, left, right, topLeft, topRight, bottomLeft, bottomRight, center;
    /**
     * Maps each cell's view ID to its in-group constant; the constant, not the view, decides which
     * slot is stored.
     */
    final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.center:
                    changeAction(center, ActionBuilder.ViewCenter);
                    break;
                case R.id.top:
                    changeAction(top, ActionBuilder.ViewTop);
                    break;
                case R.id.bottom:
                    changeAction(bottom, ActionBuilder.ViewBottom);
                    break;
                case R.id.left:
                    changeAction(left, ActionBuilder.ViewLeft);
                    break;
                case R.id.right:
                    changeAction(right, ActionBuilder.ViewRight);
                    break;
                case R.id.bottomRight:
                    changeAction(bottomRight, ActionBuilder.ViewBottomRight);
                    break;
                case R.id.bottomLeft:
                    changeAction(bottomLeft, ActionBuilder.ViewBottomLeft);
                    break;
                case R.id.topLeft:
                    changeAction(topLeft, ActionBuilder.ViewTopLeft);
                    break;
                case R.id.topRight:
                    changeAction(topRight, ActionBuilder.ViewTopRight);
                    break;
            }
        }
    };

    @Override
    public int getLayout() {
        return R.layout.layout_easy_touch_setting_insetting;
    }

    @Override
    public void onGetView() {
        left = findView(R.id.left);
        right = findView(R.id.right);
        top = findView(R.id.top);
        bottom = findView(R.id.bottom);
        topLeft = findView(R.id.topLeft);
        topRight = findView(R.id.topRight);
        center = findView(R.id.center);
        bottomLeft = findView(R.id.bottomLeft);
        bottomRight = findView(R.id.bottomRight);

        left.setOnClickListener(onClickListener);
        right.setOnClickListener(onClickListener);
        top.setOnClickListener(onClickListener);
        bottom.setOnClickListener(onClickListener);
        topLeft.setOnClickListener(onClickListener);
        topRight.setOnClickListener(onClickListener);
        center.setOnClickListener(onClickListener);
        bottomLeft.setOnClickListener(onClickListener);
        bottomRight.setOnClickListener(onClickListener);
    }

    @Override
    public void onSetUpView(Bundle bundle) {
        // Without a DATA argument the group stays 0.
        Bundle temp = getArguments();
        if (temp != null && temp.containsKey(ConstainKey.DATA)) {
            group = temp.getInt(ConstainKey.DATA);
        }
        // init loads the lists before any click can open the chooser.
        init();
        setUpTheme();
    }

    private void setUpTheme() {
        setUpTheme(ActionBuilder.ViewTopLeft, topLeft);
        setUpTheme(ActionBuilder.ViewTop, top);
        setUpTheme(ActionBuilder.ViewTopRight, topRight);
        setUpTheme(ActionBuilder.ViewLeft, left);
        setUpTheme(ActionBuilder.ViewCenter, center);
        setUpTheme(ActionBuilder.ViewRight, right);
        setUpTheme(ActionBuilder.ViewBottomLeft, bottomLeft);
        setUpTheme(ActionBuilder.ViewBottom, bottom);
        setUpTheme(ActionBuilder.ViewBottomRight, bottomRight);
    }

    /**
     * Draws the action saved for slot indexInGroup of the current group into textView.
     */
    private void setUpTheme(int indexInGroup, TextView textView) {
        SettingHelper.getInstance().setUpView(group, indexInGroup, activity, textView, true);
    }

    private void init() {
        dataNoNone = ActionBuilder.getListAction();
        dataHasNone = ActionBuilder.getListActionWithNone();
    }

    private void changeAction(final TextView view, final int indexInGroup) {
        // each group holds 9 positions
        final int index = group * ActionBuilder.GroupSize + indexInGroup;
        List<Integer> currentData = dataHasNone;
        // these positions may not be left without an action
        if (index == ActionBuilder.ViewBottom
                || index == ActionBuilder.ViewTop
                || index == ActionBuilder.ViewRight
                || index == ActionBuilder.ViewLeft) {
            currentData = dataNoNone;
        }
        // The flat index also goes to the dialog, and the callback captures it, so the saved
        // action lands in the slot that was clicked.
        ChooseDialog.newInstance(currentData,
                new ChooseDialog.OnItemSelected() {
                    @Override
                    public void onItemSelected(int action, ResolveInfo resolveInfo) {
                        SettingHelper.getInstance().setActionApp(index, action, resolveInfo);
                        // Redraws through the flat-index overload, so the cell shows the action
                        // just stored.
                        SettingHelper.getInstance().setUpView(index, activity, view, true);
                    }
                },
                index)
                .show(getFragmentManager());
    }
}

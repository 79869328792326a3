/*
 * Two-page dialog for choosing what a slot does: page 0 lists setting actions and page 1 lists
 * launcher apps. A radio group stays in step with the pager. The child pages reach this dialog
 * through getParentFragment and call setCurrentAction to record a choice. They also register their
 * adapters, so both pages redraw their highlight whenever the choice changes. Okay passes
 * currentAction and currentAppResolveInfo to OnItemSelected; cancel closes without reporting.
 */
package hit.touch.setting;

import aba.assistive.touch.assistivetouch.R;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import hit.touch.ConstainKey;
import hit.touch.SettingHelper;
import hit.touch.action.ActionBuilder;
import hit.util.DebugLog;
import hit.util.HitAdapter;
import hit.widgets.HITDialogFragmentLib;
import hit.widgets.HITViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseDialog extends HITDialogFragmentLib implements View.OnClickListener {

    private HITViewPager pager;
    private Adapter adapter;
    private RadioGroup group;
    private View okay, cancel;

    /**
     * Starts as the none action. currentAppResolveInfo is non-null only after an app is tapped,
     * which also sets this to ActionApp_ID.
     */
    private int currentAction = ActionBuilder.ActionNone_ID;
    private ResolveInfo currentAppResolveInfo = null;
    /**
     * Holds the adapters of both pages, so a choice on one page clears the highlight on the other.
     */
    private List<HitAdapter> childAdapterUseToNotify = new ArrayList<>(2);
    public OnItemSelected itemSelected;

    @Override
    public int getLayout() {
        return R.layout.fragment_choose_action;
    }

    @Override
    public void onGetView() {
        pager = findView(R.id.pager);
        group = findView(R.id.group);
        okay = findView(R.id.okie);
        cancel = findView(R.id.cancel);
        okay.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pager.setOnPageChangeListener(onPagerSelected);
        group.setOnCheckedChangeListener(onCheckChange);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle( DialogFragment.STYLE_NO_FRAME, R.style.activity_transparent);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        SettingHelper.getInstance().init(activity);
        adapter = new Adapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Moves the pager to match whichever radio button the layout has checked, before the
        // arguments pick the page.
        onCheckChange.onCheckedChanged(group, group.getCheckedRadioButtonId());
        final Bundle arguments = getArguments();
        if (arguments != null) {
            int index = arguments.getInt(ConstainKey.INDEX);
            // Integer division of the slot index by GroupSize picks the page, so indexes below
            // GroupSize open page 0.
            int group = index / ActionBuilder.GroupSize;
            pager.setCurrentItem(group);
            // Loads the slot's saved action. An app choice still has no ResolveInfo here until the
            // user taps one.
            currentAction = SettingHelper.getInstance().getAction(index);
        }
    }

    public int getCurrentAction() {
        return currentAction;
    }

    /**
     * Choosing a setting action drops any previously chosen app.
     */
    public void setCurrentAction(int currentAction) {
        this.currentAction = currentAction;
        currentAppResolveInfo = null;
        for (HitAdapter childAdapter : childAdapterUseToNotify) {
            if (childAdapter != null) {
                childAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A null app is logged and ignored, leaving the current choice unchanged.
     */
    public void setCurrentAction(ResolveInfo item) {
        if (item == null) {
            DebugLog.e("error when set current: pass null resolve info man!!!");
        } else {
            currentAppResolveInfo = item;
            currentAction = ActionBuilder.ActionApp_ID;
            for (HitAdapter childAdapter : childAdapterUseToNotify) {
                if (childAdapter != null) {
                    childAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Null is skipped, but duplicates are not checked; each registered adapter is notified on
     * every change.
     */
    public void setAdapterToNotify(HitAdapter adapter) {
        if (childAdapterUseToNotify == null) {
            childAdapterUseToNotify = new ArrayList<>(2);
        }
        if (adapter != null)
            childAdapterUseToNotify.add(adapter);
    }

    /**
     * DATA is not read by this dialog itself; it reaches the pages because each page gets a copy
     * of these arguments.
     */
    public static ChooseDialog newInstance(List<Integer> data, OnItemSelected onItemClick, int index) {
        ChooseDialog result = new ChooseDialog();
        result.itemSelected = onItemClick;
        Bundle args = new Bundle();
        args.putSerializable(ConstainKey.DATA, (Serializable) data);
        args.putInt(ConstainKey.INDEX, index);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.dialog_animation;
    }

    /**
     * Same single-instance pattern as the other chooser: any dialog under this tag is replaced.
     */
    public void show(FragmentManager manager) {
        String tag = ChooseDialog.class.getSimpleName();
        Fragment f = manager.findFragmentByTag(tag);
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_top, R.anim.out_to_top);
        if (f != null) {
            ft.remove(f);
        }
        show(ft, tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okie:
                if (itemSelected != null) {
                    itemSelected.onItemSelected(currentAction, currentAppResolveInfo);
                }
                break;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Page to radio button. The group's listener is detached while checking, so onCheckChange does
     * not move the pager back; pages other than 0 and 1 are ignored.
     */
    private final ViewPager.OnPageChangeListener onPagerSelected = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            int id = R.id.settings;
            switch (position) {
                default:
                    return;
                case 0:
                    break;
                case 1:
                    id = R.id.apps;
                    break;
            }
            group.setOnCheckedChangeListener(null);
            group.check(id);
            group.setOnCheckedChangeListener(onCheckChange);
        }
    };

    /**
     * Radio button to page; unknown ids fall back to page 0. The pager's listener is detached so
     * onPagerSelected does not re-check the group.
     */
    private final RadioGroup.OnCheckedChangeListener onCheckChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int position = 0;
            switch (checkedId) {
                default:
                case R.id.settings:
                    break;
                case R.id.apps:
                    position = 1;
                    break;
            }
            pager.setOnPageChangeListener(null);
            pager.setCurrentItem(position, true);
            pager.setOnPageChangeListener(onPagerSelected);
        }
    };

    private class Holder {
        private TextView text;
        private View background;
    }

    private class Adapter extends FragmentPagerAdapter {
        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Each page gets its own copy of the dialog's arguments, which include INDEX and DATA;
         * getCount keeps positions to 0 and 1.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle(getArguments());
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new ItemChooseSettingActionFragment();
                    break;
                case 1:
                    fragment = new ItemChooseAppFragment();
                    break;
            }
            fragment.setArguments(args);
            return fragment;
        }
    }

    public interface OnItemSelected {
        public void onItemSelected(int action, ResolveInfo resolve);
    }

}

/*
 * Full-screen dialog showing a grid of action ids, with one position highlighted; it reports the
 * chosen position through OnItemSelected. newInstance packs the list and the starting index into
 * the arguments, and onSetUpView reads them back to build the adapter. Tapping a cell reports and
 * closes at once. The okay button reports the highlighted position, and cancel only closes. The
 * callback lives in a plain field, so a fragment the system recreates has no callback and nothing
 * is reported.
 */
package hit.touch.setting;

import aba.assistive.touch.assistivetouch.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import hit.touch.ConstainKey;
import hit.touch.SettingHelper;
import hit.touch.action.ActionBase;
import hit.touch.action.ActionBuilder;
import hit.touch.action.ActionNone;
import hit.util.HitAdapter;
import hit.util.ViewUtil;
import hit.widgets.HITDialogFragmentLib;

import java.io.Serializable;
import java.util.List;

public class BUPChooseDialog extends HITDialogFragmentLib implements View.OnClickListener {

    private GridView list;
    private View okay, cancel;
    private View background;
    private Adapter adapter;

    private List<Integer> data;
    /**
     * Position in data, not an action id; that position is what gets reported.
     */
    private int current = 0;

    /**
     * Set only by newInstance; null checks skip reporting when it is absent.
     */
    public OnItemSelected itemSelected;

    @Override
    public int getLayout() {
        return R.layout.fragment_choose_action;
    }

    @Override
    public void onGetView() {
        list = findView(R.id.list);
        okay = findView(R.id.okie);
        cancel = findView(R.id.cancel);
        background = findView(R.id.background);
        okay.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle( DialogFragment.STYLE_NO_FRAME, R.style.activity_transparent);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
        // Initialised before the adapter, whose getView calls SettingHelper.updateTheme.
        SettingHelper.getInstance().init(activity);
        // Unchecked cast; works because newInstance stored the same list as Serializable.
        data = (List<Integer>) getArguments().getSerializable(ConstainKey.DATA);
        current = getArguments().getInt(ConstainKey.INDEX);
        adapter = new Adapter(activity, data);
        list.setAdapter(adapter);
        list.setOnItemClickListener(onItemClick);
        // The background starts transparent and fades in after a 400 ms delay.
        ViewHelper.setAlpha(background, 0f);
        ViewPropertyAnimator.animate(background).alpha(1f).setStartDelay(400);
    }

    /**
     * The list must be Serializable, for example an ArrayList, or the cast throws; index becomes
     * the initial highlight.
     */
    public static BUPChooseDialog newInstance(List<Integer> data, OnItemSelected onItemClick, int index) {
        BUPChooseDialog result = new BUPChooseDialog();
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
        // The dialog window exists by this point, so it can be stretched to fill the screen.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.dialog_animation;
    }

    /**
     * Any instance already shown under the same tag is removed in the same transaction, so only
     * one stays open.
     */
    public void show(FragmentManager manager) {
        String tag = BUPChooseDialog.class.getSimpleName();
        Fragment f = manager.findFragmentByTag(tag);
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.in_from_top, R.anim.out_to_top);
        if (f != null) {
            ft.remove(f);
        }
        show(ft, tag);
    }

    /**
     * Both buttons dismiss, but only okay reports; the background is hidden first so it does not
     * linger during the exit animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okie:
                background.setVisibility(View.GONE);
                if (itemSelected != null) {
                    itemSelected.onItemSelected(current);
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
     * A tap updates the highlight, closes the dialog and then reports the tapped position, without
     * waiting for okay.
     */
    private final AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            current = position;
            adapter.notifyDataSetChanged();
            dismissAllowingStateLoss();
            if (itemSelected != null) {
                itemSelected.onItemSelected(current);
            }
        }
    };

    private class Adapter extends HitAdapter<Integer> {
        public Adapter(Context context, List<Integer> datas) {
            super(context, datas);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                view = layoutInflater.inflate(R.layout.item_layout_action, null);
                holder = new Holder();
                holder.text = ViewUtil.findView(view, R.id.text);
                holder.background = ViewUtil.findView(view, R.id.wrap_setting);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            Integer item = (Integer) getItem(position);
            if (item != null) {
                // The none id gets its own remove-style label; every other id is built through
                // ActionBuilder.
                if (item == ActionBuilder.ActionNone_ID) {
                    ActionNone action = new ActionNone();
                    action.setUpViewRemove(activity, holder.text);
                    SettingHelper.getInstance().updateTheme(activity, holder.background);
                } else {
                    ActionBase action = ActionBuilder.genAction(item);
                    action.setUpView(context, holder.text);
                    SettingHelper.getInstance().updateTheme(activity, holder.background);
                    action.setUpView(context, holder.text);
                }
            }
            // The highlight colour is set on every bind, so recycled cells lose a stale highlight.
            // For example, with current 2, only position 2 is coloured.
            view.setBackgroundResource(current != position ? android.R.color.transparent : R.color.button_main_n);
            return view;
        }
    }

    private class Holder {
        private TextView text;
        private View background;
    }

    public interface OnItemSelected {
        public void onItemSelected(int action);
    }

}

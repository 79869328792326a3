/*
 * Keeps its activity and inflated root, and runs onGetView then onSetUpView once the view exists.
 * It can also swap itself for another fragment in the same container, using preset transition
 * animations. setAnimation must be called before replace for those animations to apply. Until it
 * is called, all four ids are 0, which setCustomAnimations treats as no animation.
 */
package hit.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hit.util.IView;

/**
 * Base fragment with the same contract as HITActivityLib: getLayout() is inflated as the view, then
 * onGetView and onSetUpView run once it exists.
 */
public abstract class HITFragment extends Fragment implements IView {

    protected Activity activity;
    private View view;
    /**
     * Animation resource ids for enter, exit and the back-stack pop pair, filled by setAnimation
     * and read by replace.
     */
    private int enter_anim, exit_anim, pop_enter_anim, pop_exit_anim;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(getLayout(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onGetView();
        onSetUpView(savedInstanceState);
    }

    @Override
    public void onGetView() {
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
    }

    @Override
    public <V extends View> V findView(int id) {
        return (V) view.findViewById(id);
    }

    public void setAnimation(int enter, int exit, int popEnter, int popExit) {
        enter_anim = enter;
        exit_anim = exit;
        pop_enter_anim = popEnter;
        pop_exit_anim = popExit;
    }

    /**
     * Puts fragment in this fragment's container, with the animations from setAnimation.
     */
    public void replace(Fragment fragment, String tag) {
        // getId() is the container this fragment was added to, so the new fragment takes its
        // place. The transaction is not added to the back stack. commitAllowingStateLoss lets it
        // run even after the activity has saved state, and such a change can be lost on restore.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(enter_anim, exit_anim, pop_enter_anim, pop_exit_anim)
                .replace(getId(), fragment, tag)
                .commitAllowingStateLoss();
    }
}

/*
 * Keeps the host activity from onAttach and the inflated root from onCreateView. In onViewCreated
 * it calls the two setup hooks in that order, so findView already works inside them.
 */
package hit.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hit.util.IView;

/**
 * Dialog fragment with the same contract as HITActivityLib: getLayout() is inflated as the view,
 * then onGetView and onSetUpView run once it exists.
 */
public abstract class HITDialogFragmentLib extends DialogFragment implements IView {

    protected Activity activity;
    private View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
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
        // Searches the root stored in onCreateView, so it can only be used after that call has
        // run.
        return (V) view.findViewById(id);
    }
}

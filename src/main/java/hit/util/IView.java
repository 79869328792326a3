package hit.util;

import android.os.Bundle;
import android.view.View;

/**
 * Contract of the app's screens: getLayout() is inflated, then onGetView finds the views and
 * onSetUpView fills them.
 */
public interface IView {

    int getLayout();

    /**
     * Runs after the layout is inflated and before onSetUpView. findView works from here on.
     */
    void onGetView();

    void onSetUpView(Bundle savedInstanceState);

    <V extends View> V findView(int id);
}

/*
 * Base fragment activity that builds its screen from getLayout, runs the onGetView then
 * onSetUpView hooks, and wraps fragment swaps, animated finishes and store links. Subclasses set
 * the four activity animation fields and the child fragment animations, which onCreate,
 * replaceFragment and finishWithAnimation read. Back pops the fragment back stack first and
 * finishes the activity only when the stack is empty.
 */
package hit.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import hit.util.ABARate;
import hit.util.IView;

public abstract class HITActivityLib extends FragmentActivity implements IView {

    /**
     * Activity transition resources, where 0 means no animation; onCreate resets all four to 0
     * before the hooks run.
     */
    protected int enter_anim_in;
    protected int enter_anim_out;
    protected int exit_anim_out;
    protected int exit_anim_in;
    private int entering_anim_in = 0;
    private int entering_anim_out = 0;
    private int exiting_anim_in = 0;
    private int exiting_anim_out = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that findView works inside onGetView.
        setContentView(getLayout());
        // Reset before the hooks so that a subclass can set enter_anim_* in onSetUpView and have
        // overridePendingTransition below apply them.
        enter_anim_in = 0;
        enter_anim_out = 0;
        exit_anim_in = 0;
        exit_anim_out = 0;
        onGetView();
        onSetUpView(savedInstanceState);
        overridePendingTransition(enter_anim_in, enter_anim_out);
    }

    @Override
    public void onSetUpView(Bundle savedInstanceState) {
    }

    /**
     * Plain replace with no back stack entry, so Back cannot undo this swap.
     */
    protected void replaceFragment(Fragment fragment, int id) {
        replaceFragment(fragment, id, false);
    }

    protected void setChildFragmentAnimation(int current_anim_in, int current_anim_out, int other_anim_in, int other_anim_out) {
        this.entering_anim_in = current_anim_in;
        this.entering_anim_out = current_anim_out;
        this.exiting_anim_in = other_anim_in;
        this.exiting_anim_out = other_anim_out;
    }

    protected void replaceFragment(Fragment fragment, int id, boolean addBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments are tagged by simple class name, so two instances of one class share a tag.
        ft
                .setCustomAnimations(entering_anim_in, entering_anim_out, exiting_anim_in, exiting_anim_out)
                .replace(id, fragment, fragment.getClass().getSimpleName());

        if (addBackStack) {
            ft.addToBackStack(fragment.getClass().getSimpleName());

        }
        // Allows a commit after state is saved; the transaction is then lost if the activity is
        // restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds rather than replaces and hides old, so the old fragment keeps its views and state;
     * popping the back stack shows it again.
     */
    protected void replaceFragment(Fragment fragment, Fragment old, int id, boolean addBackStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft
                .setCustomAnimations(entering_anim_in, entering_anim_out, exiting_anim_in, exiting_anim_out)
                .add(id, fragment, fragment.getClass().getSimpleName());
        if (old != null) {
            ft.hide(old);
        }
        if (addBackStack) {
            ft.addToBackStack(null);
        }

        ft.commitAllowingStateLoss();
    }

    /**
     * overridePendingTransition must follow finish for the given animations to apply to this exit.
     */
    public void finishWithAnimation(int anim_in, int anim_out) {
        finish();
        overridePendingTransition(anim_in, anim_out);
    }

    public void finishWithAnimation() {
        finishWithAnimation(exit_anim_in, exit_anim_out);
    }

    @Override
    public void onGetView() {
    }

    @Override
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();

        if (backStackCount > 0) {
            fm.popBackStack();
        } else {
            finishWithAnimation();
        }
    }

    public abstract int getLayout();

    /**
     * Relaunches with the same intent after finishing; no transition override is applied.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void gotoScreen(Intent intent) {
        startActivity(intent);
        finish();
    }

    public void gotoScreenWithAnimation(Intent intent) {
        startActivity(intent);
        finishWithAnimation();
    }

    protected void viewGooglePlay(String packageName) {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse(String.format("https://play.google.com/store/apps/details?id=%s", packageName))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    protected void moreApp() {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse(ABARate.getInstance().getUrl(this))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }
}

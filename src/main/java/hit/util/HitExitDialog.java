/*
 * Full-screen exit prompt with three actions: open a promoted app listing, open this app's store
 * page, or write feedback mail, where the link and the address come from the ABARate singleton.
 * The content slides in on show and slides out before closing. Closing through dismiss() also
 * finishes the owning activity, while tapping the backdrop view closes only the dialog.
 */
package hit.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import hit.lib.R;

public class HitExitDialog extends Dialog {

    private View more;
    private View rate;
    private Activity activity;
    private View feedback;
    private View parent;

    /**
     * Constructors are protected; outside subclasses the dialog is built through newInstance.
     */
    protected HitExitDialog(Activity context) {
        super(context);
        init(context);

    }

    protected HitExitDialog(Activity context, int theme) {
        super(context, theme);
        init(context);
    }

    protected HitExitDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    protected void init(Activity context) {
        activity = context;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on first display, so parent is only set after this call;
        // starting the animation before it would skip the slide-in.
        super.show();
        if (parent != null) {
            parent.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.in_from_bottom));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout params are ignored; the window is sized
        // to fill the screen after setContentView instead.
        View layout = layoutInflater.inflate(R.layout.dialog_exit, null, false);
        parent = ViewUtil.findView(layout, R.id.parent);

        more = ViewUtil.findView(layout, R.id.more);
        rate = ViewUtil.findView(layout, R.id.rate);
        feedback = ViewUtil.findView(layout, R.id.feedback);

        more.setOnClickListener(clickListener);
        rate.setOnClickListener(clickListener);
        feedback.setOnClickListener(clickListener);
        // The backdrop shares the listener; onClick tells it apart from the three buttons by view
        // id.
        parent.setOnClickListener(clickListener);
        setContentView(layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void dismiss() {
        // super.dismiss is deferred until the animation ends; if the dialog is not showing or was
        // never created, this call does nothing. Because Dialog.cancel goes through dismiss, a
        // back-key cancel also ends the activity.
        if (isShowing() && parent != null) {
            Animation animation = AnimationUtils.loadAnimation(HitExitDialog.this.activity, R.anim.out_to_bottom);
            animation.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    iDismiss(true);
                }
            });
            parent.startAnimation(animation);
        }
    }

    /**
     * With true the host activity is finished after the dialog closes; with false it stays open.
     */
    private void iDismiss(boolean isDismissActivity) {
        super.dismiss();
        if (isDismissActivity) {
            activity.finish();
        }
    }

    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.more)
                doMore();
            else if (id == R.id.feedback)
                doFeedback();
            else if (id == R.id.rate)
                doRate();
            else if (id == R.id.parent && parent != null) {
                // Backdrop tap: the same slide-out as dismiss, but it closes only the dialog.
                Animation animation = AnimationUtils.loadAnimation(HitExitDialog.this.activity, R.anim.out_to_bottom);
                animation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iDismiss(false);
                    }
                });
                parent.startAnimation(animation);
            }

        }
    };

    /**
     * The link may still be a default constant if ABARate has not finished loading.
     */
    private void doMore() {
        try {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse(ABARate.getInstance().getUrl(activity))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    private void doRate() {
        try {
            String packageName = activity.getPackageName();
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri
                    .parse(String.format("https://play.google.com/store/apps/details?id=%s",packageName))));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Couldn't launch the market", Toast.LENGTH_LONG).show();
        }
    }

    private void doFeedback() {
        try {
            // The app label from the manifest goes into the subject, e.g. "Feedback for Notes".
            String app_name = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
            String email = ABARate.getInstance().getEmail();
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + app_name);
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            // Shown as soon as the chooser opens, not after a mail is actually sent.
            Toast.makeText(activity, "Thanks for your feedback ^^", Toast.LENGTH_SHORT).show();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public static HitExitDialog newInstance(Activity context) {
        HitExitDialog dialog = new HitExitDialog(context);
        return dialog;
    }
}

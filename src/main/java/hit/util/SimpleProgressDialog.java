package hit.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Spinner shown while a list loads or a crop is saved.
 */
public class SimpleProgressDialog extends ProgressDialog {

    private SimpleProgressDialog(Activity context) {
        super(context);
    }

    /**
     * The spinner has no progress value and Back does not close it, so the caller must dismiss it.
     */
    public static SimpleProgressDialog newInstance(Activity context) {
        SimpleProgressDialog dialog = new SimpleProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }
}

/*
 * Shows, over an empty layout, an alert explaining how to uninstall the app; tapping OK finishes
 * this activity and then calls ActionUtil.lockScreen with it.
 */
package hit.touch;

import aba.assistive.touch.assistivetouch.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import hit.widgets.HITActivity;

public class DialogEmpty extends HITActivity {
	@Override
	public int getLayout() {
		return R.layout.layout_empty;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGetView() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.lbl_note)
				.setMessage(getString(R.string.mess_uninstall, getString(R.string.app_name)))
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (getApplicationContext() != null) {
									finish();
								}
								// Runs after finish has been requested; finish only schedules
								// destruction, so this activity can still be passed as the
								// context.
								ActionUtil.lockScreen(DialogEmpty.this);
							}
						}).create();
		dialog.show();
	}
}

/*
 * Each show call builds a fresh dialog, and the positive button's finish is its only effect on the
 * activity.
 */
package ibox.flowerclock.livewp.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks before leaving: Exit finishes the activity, Cancel only closes the dialog.
 */
public class ExitAdDialog {

	private final Activity activity;

	public ExitAdDialog(Activity activity) {
		this.activity = activity;
	}

	public void show() {
		new AlertDialog.Builder(activity)
				.setMessage("Do you want to exit?")
				.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishing goes through the held activity, so the dialog must be created
						// for the activity it is meant to close.
						activity.finish();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}

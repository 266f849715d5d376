package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

/**
 * Closes the note dialog and keeps the note as it was
 */
final class StatusDialogCancelListener implements DialogInterface.OnClickListener {

	/**
	 * The fragment is not needed to cancel.
	 */
	StatusDialogCancelListener(StatusChangeFragment fragment) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

/*
 * Dialog confirm listener that copies the note box into the fragment's statusBoxTxt and then calls
 * postStatus.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Takes the edited note and posts it
 */
final class StatusTextConfirmListener implements DialogInterface.OnClickListener {

	final StatusChangeFragment fragment;
	private final EditText noteBox;

	StatusTextConfirmListener(StatusChangeFragment fragment, EditText noteBox) {
		this.fragment = fragment;
		this.noteBox = noteBox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The copy comes before postStatus, so the field already holds the edited note when
		// postStatus runs.
		fragment.statusBoxTxt.setText(noteBox.getText());
		fragment.postStatus();
	}
}

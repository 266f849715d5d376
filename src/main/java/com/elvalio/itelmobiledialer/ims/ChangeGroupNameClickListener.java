/*
 * One object serves as both the button's listener and the dialog's OK listener, so the box made on
 * the tap is the one read on OK.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Asks for a new group name; OK renames the group
 */
final class ChangeGroupNameClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

	final SendMessageActivity activity;
	private EditText nameBox;

	ChangeGroupNameClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.optionsLayout.setVisibility(View.GONE);
		// A new box on each tap, filled with the current group name, so the dialog always starts
		// from that name.
		nameBox = new EditText(activity);
		nameBox.setText(activity.groupName);
		new AlertDialog.Builder(activity).setTitle(R.string.change_group_name).setView(nameBox)
				.setPositiveButton(R.string.ok_button, this).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only OK reaches here, because cancel has no listener and just closes the dialog.
		SendMessageActivity.changeGroupName(activity, nameBox.getText().toString());
	}
}

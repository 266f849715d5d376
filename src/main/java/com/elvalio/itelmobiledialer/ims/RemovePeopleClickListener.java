package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * Opens the people selection over the participants; its result (request 1002) removes the
 * picked numbers
 */
final class RemovePeopleClickListener implements View.OnClickListener {

	final SendMessageActivity activity;

	RemovePeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.optionsLayout.setVisibility(View.GONE);
		Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
		intent.putExtra("numbers", activity.participants);
		activity.startActivityForResult(intent, 1002);
	}
}

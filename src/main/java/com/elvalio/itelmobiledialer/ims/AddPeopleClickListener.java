package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * Opens the people selection; its result (request 1001) adds the picked numbers
 */
final class AddPeopleClickListener implements View.OnClickListener {

	final SendMessageActivity activity;

	AddPeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.optionsLayout.setVisibility(View.GONE);
		activity.startActivityForResult(new Intent(activity, IMSPeopleSelectionActivity.class), 1001);
	}
}

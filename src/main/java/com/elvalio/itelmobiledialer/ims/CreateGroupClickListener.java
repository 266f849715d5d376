package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * Opens the people selection for a new group; the fragment's result (request 1001) opens the
 * group chat
 */
final class CreateGroupClickListener implements View.OnClickListener {

	final HistoryFragment fragment;

	CreateGroupClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), IMSPeopleSelectionActivity.class), 1001);
	}
}

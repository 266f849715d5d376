/*
 * Reloads the invite contact list after each change to the search text by restarting the
 * fragment's loader 0, whose callbacks are the fragment itself.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Loads the invite list again for the changed search text.
 */
final class SearchTextWatcher implements TextWatcher {

	final InviteFriendsFragment fragment;

	SearchTextWatcher(InviteFriendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// restartLoader discards the previous query's results, unlike initLoader in
		// InviteFriendsInitTask, which reuses an existing loader.
		fragment.getLoaderManager().restartLoader(0, null, fragment);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}

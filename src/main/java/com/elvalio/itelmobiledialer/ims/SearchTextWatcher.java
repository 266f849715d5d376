/*
 * Text watcher that stores the full text as the fragment's query after each change and restarts
 * its loader 0, so the conversation list reloads with the new filter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the conversations by the typed text
 */
final class SearchTextWatcher implements TextWatcher {

	final HistoryFragment fragment;

	SearchTextWatcher(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		fragment.query = s.toString();
		// A restart throws away the running load and starts again, so the newest query replaces
		// earlier ones.
		fragment.getLoaderManager().restartLoader(0, null, fragment);
	}
}

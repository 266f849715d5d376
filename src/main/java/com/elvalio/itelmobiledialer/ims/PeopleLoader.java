package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Loads the presence of the given numbers, or of every messaging contact when there are none. It
 * loads again when presence changes.
 */
final class PeopleLoader extends android.support.v4.content.CursorLoader {

	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	private final String[] numbers;

	PeopleLoader(Context context, String[] numbers) {
		super(context);
		this.numbers = numbers;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = MembersLoader.presenceCursor(getContext(),
				numbers != null ? numbers : ContactManager.getInstance(getContext()).getPresenceNumbers());
		cursor.registerContentObserver(observer);
		return cursor;
	}
}

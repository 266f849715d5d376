package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * Loads the presence of the dialog's numbers. It loads again when presence changes.
 */
final class MembersLoader extends android.support.v4.content.CursorLoader {

	final GroupMembersDialogFragment fragment;
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	private final String[] numbers;

	MembersLoader(GroupMembersDialogFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
		numbers = (String[]) fragment.numbers.toArray(new String[fragment.numbers.size()]);
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = presenceCursor(getContext(), numbers);
		cursor.registerContentObserver(observer);
		return cursor;
	}

	/**
	 * One row (_id, number, name, presencestate, presencenote) per number, in their order. The
	 * name is the number's contact name, or null.
	 */
	static Cursor presenceCursor(Context context, String[] numbers) {
		ContactManager contactManager = ContactManager.getInstance(context);
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "number", "name", "presencestate", "presencenote" });
		for (int i = 0; i < numbers.length; i++) {
			cursor.addRow(new Object[] { i, numbers[i], ContactUtils.getContactName(context, numbers[i]),
					contactManager.getPresence(numbers[i]), contactManager.getPresenceNote(numbers[i]) });
		}
		cursor.setNotificationUri(context.getContentResolver(), Uri.withAppendedPath(ContactManager.CONTENT_URI, "presence"));
		return cursor;
	}
}

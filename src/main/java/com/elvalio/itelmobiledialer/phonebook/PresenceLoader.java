package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * Presence of the messaging service's users: _id (the phone-book contact with that number, -1
 * for none), number, name, presencestate and presencenote. Reloads when the presence table
 * changes.
 */
final class PresenceLoader extends CursorLoader
{
	/** Made on the main thread, where it reloads on a change. */
	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

	PresenceLoader(Fragment fragment, Context context)
	{
		super(context);
	}

	@Override
	public Cursor loadInBackground()
	{
		Cursor presence = ContactManager.getInstance(getContext()).getPresenceList();
		MatrixCursor rows = new MatrixCursor(new String[] { "_id", "number", "name", "presencestate", "presencenote" });
		while (presence.moveToNext())
		{
			String number = presence.getString(1);
			// Without a name from the service, the phone book's name for the number.
			String name = presence.isNull(2) ? ContactUtils.getContactName(getContext(), number) : presence.getString(2);
			rows.addRow(new Object[] { ContactUtils.getContactId(getContext(), number), number, name,
					presence.getInt(3), presence.getString(4) });
		}
		rows.setNotificationUri(getContext().getContentResolver(), presence.getNotificationUri());
		presence.close();
		rows.registerContentObserver(observer);
		return rows;
	}
}

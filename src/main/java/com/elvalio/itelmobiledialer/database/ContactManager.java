package com.elvalio.itelmobiledialer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * The app's one database: the call log, IM messages, groups with their members, the presence of
 * subscribed users and the money-transfer log. One instance per process, on the application
 * context.
 * <p>
 * Tables and the columns the lists read:
 * <ul>
 * <li>calllog: _id, number, duration (seconds), type (0 outgoing, 1 incoming, 2 missed,
 * 3 call-through), date (ms)</li>
 * <li>messages: _id, number (the peer, or the sender in a group, in formatNumber form),
 * messagecontent ("[file]:" marks a file), messagetype (0 outgoing, 1 and 2 incoming), date (ms),
 * groupid (null for one-to-one), deliverystatus (200 done, 404 failed, 1000 receiving), unread (1
 * until the chat is read)</li>
 * <li>chatgroups: groupid, name, permission (1 = may manage members), status (1 = active member,
 * may send); groupmembers: groupid, number</li>
 * <li>presence: _id, number, name, presencestate (1 online, 2 busy, 3 away, 4 offline),
 * presencenote</li>
 * <li>transferlog: _id, number, amount, status (1 success, 0 failure, else pending), date (ms),
 * transactionid</li>
 * </ul>
 * Every write notifies the table's Uri under {@link #CONTENT_URI}, so a cursor that has it as
 * notification Uri reloads its list.
 */
public final class ContactManager extends SQLiteOpenHelper {

	/** Base of the Uris that tell a table changed. */
	static final Uri CONTENT_URI = Uri.parse("content://com.elvalio.itelmobiledialer.database");

	/** The call type the typed call-log page lists and deleteAllTypedCallLogs clears: missed. */
	public static final int TYPED_CALL_TYPE = 2;

	private static ContactManager instance;

	private final Context context;

	private ContactManager(Context context) {
		super(context, "mobiledialer.db", null, 1);
		this.context = context;
	}

	/**
	 * The one instance of the application, opened on the application context of the given one.
	 * A new application (each test run starts one) closes the old instance and opens its own.
	 */
	public static synchronized ContactManager getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			if (instance != null) instance.close();
			instance = new ContactManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, duration INTEGER NOT NULL DEFAULT 0, type INTEGER, date INTEGER)");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, messagecontent TEXT NOT NULL DEFAULT '', messagetype INTEGER, date INTEGER, groupid TEXT, deliverystatus INTEGER NOT NULL DEFAULT 0, unread INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE chatgroups (groupid TEXT PRIMARY KEY, name TEXT, permission INTEGER NOT NULL DEFAULT 1, status INTEGER NOT NULL DEFAULT 1)");
		db.execSQL("CREATE TABLE groupmembers (groupid TEXT, number TEXT, UNIQUE (groupid, number))");
		db.execSQL("CREATE TABLE presence (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT UNIQUE, name TEXT, presencestate INTEGER NOT NULL DEFAULT 4, presencenote TEXT)");
		db.execSQL("CREATE TABLE transferlog (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, amount TEXT, status INTEGER NOT NULL DEFAULT 2, date INTEGER, transactionid INTEGER NOT NULL DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only version.
	}

	/**
	 * Tells the observers of a table that it changed.
	 */
	private void notifyChange(String table) {
		context.getContentResolver().notifyChange(Uri.withAppendedPath(CONTENT_URI, table), null);
	}

	/**
	 * Splits a comma-separated list into its non-empty items.
	 */
	private static String[] split(String list) {
		ArrayList items = new ArrayList();
		for (String item : list.split(",")) {
			if (item.trim().length() > 0) items.add(item.trim());
		}
		return (String[]) items.toArray(new String[items.size()]);
	}

	/**
	 * "?,?,?" for n items.
	 */
	private static String placeholders(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(i == 0 ? "?" : ",?");
		return sb.toString();
	}

	/**
	 * Adds a call to the call log: duration in seconds, date in ms.
	 */
	public void addCallLog(String number, long duration, int type, long date) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("duration", duration);
		values.put("type", type);
		values.put("date", date);
		getWritableDatabase().insert("calllog", null, values);
		notifyChange("calllog");
	}

	/**
	 * Deletes the call-log rows whose _id is in the comma-separated list; "" deletes nothing.
	 */
	public void deleteCallLogs(String ids) {
		String[] args = split(ids);
		if (args.length == 0) return;
		getWritableDatabase().delete("calllog", "_id IN (" + placeholders(args.length) + ")", args);
		notifyChange("calllog");
	}

	public void deleteAllCallLogs() {
		getWritableDatabase().delete("calllog", null, null);
		notifyChange("calllog");
	}

	/**
	 * Deletes the call-log rows of {@link #TYPED_CALL_TYPE}, the ones the typed page lists.
	 */
	public void deleteAllTypedCallLogs() {
		getWritableDatabase().delete("calllog", "type = ?", new String[] { String.valueOf(TYPED_CALL_TYPE) });
		notifyChange("calllog");
	}

	/**
	 * The newest call-log rows, at most limit, newest first; only those of {@link #TYPED_CALL_TYPE}
	 * when typed. The cursor is told when the call log changes.
	 */
	public Cursor getCallLogs(boolean typed, int limit) {
		String[] args = typed ? new String[] { String.valueOf(TYPED_CALL_TYPE), String.valueOf(limit) } : new String[] { String.valueOf(limit) };
		Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM calllog" + (typed ? " WHERE type = ?" : "") + " ORDER BY date DESC LIMIT ?", args);
		cursor.setNotificationUri(context.getContentResolver(), Uri.withAppendedPath(CONTENT_URI, "calllog"));
		return cursor;
	}

	/**
	 * Deletes the conversations in the comma-separated list. An item is a group id (the whole
	 * group chat) or a number (the one-to-one chat with it); "" deletes nothing.
	 */
	public void deleteMessages(String conversations) {
		String[] keys = split(conversations);
		if (keys.length == 0) return;
		String[] args = new String[keys.length * 2];
		System.arraycopy(keys, 0, args, 0, keys.length);
		System.arraycopy(keys, 0, args, keys.length, keys.length);
		String in = "(" + placeholders(keys.length) + ")";
		getWritableDatabase().delete("messages", "(groupid IS NULL AND number IN " + in + ") OR groupid IN " + in, args);
		notifyChange("messages");
	}

	public void deleteAllMessages() {
		getWritableDatabase().delete("messages", null, null);
		notifyChange("messages");
	}

	/**
	 * The group's name, or null for an unknown group.
	 */
	public String getGroupName(String groupId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT name FROM chatgroups WHERE groupid = ?", new String[] { groupId });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The numbers of the group's members, in the order they joined.
	 */
	public String[] getGroupMembers(String groupId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT number FROM groupmembers WHERE groupid = ? ORDER BY rowid", new String[] { groupId });
		try {
			String[] numbers = new String[c.getCount()];
			while (c.moveToNext()) numbers[c.getPosition()] = c.getString(0);
			return numbers;
		} finally {
			c.close();
		}
	}

	/**
	 * Unread messages of the one-to-one chat with the number.
	 */
	public int getUnreadMessageCount(String number) {
		return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM messages WHERE groupid IS NULL AND number = ? AND unread = 1", new String[] { number });
	}

	/**
	 * Unread messages of the group chat.
	 */
	public int getUnreadGroupMessageCount(String groupId) {
		return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM messages WHERE groupid = ? AND unread = 1", new String[] { groupId });
	}

	/**
	 * An int column of the group's row, 0 for an unknown group.
	 */
	private int groupValue(String column, String groupId) {
		Cursor c = getReadableDatabase().rawQuery("SELECT " + column + " FROM chatgroups WHERE groupid = ?", new String[] { groupId });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * 1 when this user may edit the group's members.
	 */
	public int getGroupPermission(String groupId) {
		return groupValue("permission", groupId);
	}

	/**
	 * 1 while this user is an active member of the group.
	 */
	public int getGroupStatus(String groupId) {
		return groupValue("status", groupId);
	}

	/**
	 * 1 when this user may remove people from the group.
	 */
	public int getManageAuthority(String groupId) {
		return groupValue("permission", groupId);
	}

	/**
	 * 1 when this user may send to the group.
	 */
	public int getSendAuthority(String groupId) {
		return groupValue("status", groupId);
	}

	/**
	 * The transfer log, newest first. The cursor is told when the log changes.
	 */
	public Cursor getMoneyTransfers() {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM transferlog ORDER BY date DESC", null);
		c.setNotificationUri(context.getContentResolver(), Uri.withAppendedPath(CONTENT_URI, "transferlog"));
		return c;
	}

	/**
	 * Logs a transfer made now, with the server's status and transaction id.
	 */
	public void addMoneyTransfer(String number, String amount, int status, long transactionId) {
		getWritableDatabase().execSQL("INSERT INTO transferlog (number, amount, status, date, transactionid) VALUES (?, ?, ?, ?, ?)",
				new Object[] { number, amount, status, System.currentTimeMillis(), transactionId });
		notifyChange("transferlog");
	}

	/**
	 * Sets the server's answer on the pending transfers to the number.
	 */
	public void updateMoneyTransferStatus(String number, int status) {
		getWritableDatabase().execSQL("UPDATE transferlog SET status = ? WHERE number = ? AND status NOT IN (0, 1)", new Object[] { status, number });
		notifyChange("transferlog");
	}

	/**
	 * Numbers of the transfers still pending (status neither 1 nor 0), each once, oldest first.
	 */
	public String[] getPendingNumbers() {
		Cursor c = getReadableDatabase().rawQuery("SELECT number FROM transferlog WHERE status NOT IN (0, 1) GROUP BY number ORDER BY MIN(date)", null);
		try {
			String[] numbers = new String[c.getCount()];
			while (c.moveToNext()) numbers[c.getPosition()] = c.getString(0);
			return numbers;
		} finally {
			c.close();
		}
	}

	/**
	 * The number as the database and the VoIP service keep it: digits only. Null stays null.
	 */
	public String formatNumber(String number) {
		return number == null ? null : number.replaceAll("\\D", "");
	}

	/**
	 * 1 when the number is online, else 0.
	 */
	public int getOnlineStatus(String number) {
		return getPresence(number) == 1 ? 1 : 0;
	}

	/**
	 * The number's presence: 1 online, 2 busy, 3 away, 4 offline (also for an unknown or null
	 * number).
	 */
	public int getPresence(String number) {
		if (number == null) return 4;
		Cursor c = getReadableDatabase().rawQuery("SELECT presencestate FROM presence WHERE number = ?", new String[] { number });
		try {
			return c.moveToFirst() ? c.getInt(0) : 4;
		} finally {
			c.close();
		}
	}

	/**
	 * True when one of the phone numbers of the contact with this lookup key is a subscribed
	 * (presence) user, who can be called free.
	 */
	public boolean isAaniContact(String lookupKey) {
		Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?", new String[] { lookupKey }, null);
		if (phones == null) return false;
		try {
			while (phones.moveToNext()) {
				String number = formatNumber(phones.getString(0));
				if (DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM presence WHERE number = ?", new String[] { number }) > 0) {
					return true;
				}
			}
			return false;
		} finally {
			phones.close();
		}
	}
}

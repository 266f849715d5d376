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
	public static final Uri CONTENT_URI = Uri.parse("content://com.elvalio.itelmobiledialer.database");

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
	 * The selection of one chat's messages: the group's when there is a group id, else the
	 * one-to-one chat with the number. Its one argument is {@link #chatKey}.
	 */
	private static String chatSelection(String groupId) {
		return groupId != null ? "groupid = ?" : "groupid IS NULL AND number = ?";
	}

	/**
	 * A chat with neither group id nor number (a group still waiting for its id) matches nothing.
	 */
	private static String chatKey(String number, String groupId) {
		return groupId != null ? groupId : String.valueOf(number);
	}

	/**
	 * The newest messages of a chat, at most limit, oldest first. The cursor's notification Uri is
	 * the messages table's.
	 */
	public Cursor getMessages(String number, String groupId, int limit) {
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM (SELECT * FROM messages WHERE " + chatSelection(groupId)
				+ " ORDER BY date DESC, _id DESC LIMIT ?) ORDER BY date, _id", new String[] { chatKey(number, groupId), String.valueOf(limit) });
		c.setNotificationUri(context.getContentResolver(), Uri.withAppendedPath(CONTENT_URI, "messages"));
		return c;
	}

	/**
	 * Marks the chat's messages read.
	 */
	public void markMessagesRead(String number, String groupId) {
		ContentValues values = new ContentValues();
		values.put("unread", 0);
		if (getWritableDatabase().update("messages", values, "unread = 1 AND " + chatSelection(groupId), new String[] { chatKey(number, groupId) }) > 0) {
			notifyChange("messages");
		}
	}

	/**
	 * Stores a message and returns its _id. A received message (type 1 or 2) is unread.
	 */
	public long addMessage(String number, String content, int type, long date, String groupId, int deliveryStatus) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("messagecontent", content);
		values.put("messagetype", type);
		values.put("date", date);
		values.put("groupid", groupId);
		values.put("deliverystatus", deliveryStatus);
		values.put("unread", type == 0 ? 0 : 1);
		long id = getWritableDatabase().insert("messages", null, values);
		notifyChange("messages");
		return id;
	}

	public void setDeliveryStatus(long id, int deliveryStatus) {
		ContentValues values = new ContentValues();
		values.put("deliverystatus", deliveryStatus);
		getWritableDatabase().update("messages", values, "_id = ?", new String[] { String.valueOf(id) });
		notifyChange("messages");
	}

	/**
	 * The text of the message, or null when there is none with the id.
	 */
	public String getMessageContent(long id) {
		return string("SELECT messagecontent FROM messages WHERE _id = ?", String.valueOf(id));
	}

	public void deleteMessage(long id) {
		getWritableDatabase().delete("messages", "_id = ?", new String[] { String.valueOf(id) });
		notifyChange("messages");
	}

	/**
	 * The conversations, newest first, at most limit: the last message of each one-to-one chat
	 * and each group chat, or of the group chats only. A non-empty query keeps those whose
	 * number, last message or group name contains it. The cursor's notification Uri is
	 * {@link #CONTENT_URI}, so any change reloads the list.
	 */
	public Cursor getHistory(String query, boolean groupsOnly, int limit) {
		String like = "%" + (query == null ? "" : query) + "%";
		Cursor c = getReadableDatabase().rawQuery("SELECT * FROM messages WHERE _id IN (SELECT MAX(_id) FROM messages"
				+ " GROUP BY groupid, CASE WHEN groupid IS NULL THEN number END)" + (groupsOnly ? " AND groupid IS NOT NULL" : "")
				+ " AND (number LIKE ? OR messagecontent LIKE ? OR groupid IN (SELECT groupid FROM chatgroups WHERE name LIKE ?))"
				+ " ORDER BY date DESC, _id DESC LIMIT ?", new String[] { like, like, like, String.valueOf(limit) });
		c.setNotificationUri(context.getContentResolver(), CONTENT_URI);
		return c;
	}

	/**
	 * The group's name, or null for an unknown group.
	 */
	public String getGroupName(String groupId) {
		return string("SELECT name FROM chatgroups WHERE groupid = ?", groupId);
	}

	/**
	 * The numbers of the group's members, in the order they joined.
	 */
	public String[] getGroupMembers(String groupId) {
		return strings("SELECT number FROM groupmembers WHERE groupid = ? ORDER BY rowid", groupId);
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
		if (groupId == null) return 0;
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
	 * Stores a new group with its members; this user may manage it and send to it.
	 */
	public void addGroup(String groupId, String name, String[] members) {
		ContentValues values = new ContentValues();
		values.put("groupid", groupId);
		values.put("name", name);
		getWritableDatabase().insert("chatgroups", null, values);
		addGroupMembers(groupId, members);
	}

	public void setGroupName(String groupId, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		getWritableDatabase().update("chatgroups", values, "groupid = ?", new String[] { groupId });
		notifyChange("chatgroups");
	}

	/**
	 * Adds the numbers to the group; a number already in it stays once.
	 */
	public void addGroupMembers(String groupId, String[] numbers) {
		for (String number : numbers) {
			ContentValues values = new ContentValues();
			values.put("groupid", groupId);
			values.put("number", number);
			getWritableDatabase().insertWithOnConflict("groupmembers", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		}
		notifyChange("chatgroups");
	}

	public void removeGroupMembers(String groupId, String[] numbers) {
		for (String number : numbers) {
			getWritableDatabase().delete("groupmembers", "groupid = ? AND number = ?", new String[] { groupId, number });
		}
		notifyChange("chatgroups");
	}

	/**
	 * 1 while this user is an active member, 0 once it left.
	 */
	public void setGroupStatus(String groupId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update("chatgroups", values, "groupid = ?", new String[] { groupId });
		notifyChange("chatgroups");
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
		return strings("SELECT number FROM transferlog WHERE status NOT IN (0, 1) GROUP BY number ORDER BY MIN(date)");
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
	 * All presence rows (_id, number, name, presencestate, presencenote) by name. The cursor's
	 * notification Uri is the presence table's.
	 */
	public Cursor getPresenceList() {
		Cursor c = getReadableDatabase().rawQuery("SELECT _id, number, name, presencestate, presencenote FROM presence ORDER BY name", null);
		c.setNotificationUri(context.getContentResolver(), Uri.withAppendedPath(CONTENT_URI, "presence"));
		return c;
	}

	/**
	 * The number's presence note, or null.
	 */
	public String getPresenceNote(String number) {
		return string("SELECT presencenote FROM presence WHERE number = ?", String.valueOf(number));
	}

	/**
	 * Stores the number's presence and note, adding the number as a subscribed user.
	 */
	public void setPresence(String number, int state, String note) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("presencestate", state);
		values.put("presencenote", note);
		if (getWritableDatabase().update("presence", values, "number = ?", new String[] { number }) == 0) {
			getWritableDatabase().insert("presence", null, values);
		}
		notifyChange("presence");
	}

	/**
	 * The numbers of all subscribed users, by name.
	 */
	public String[] getPresenceNumbers() {
		return strings("SELECT number FROM presence ORDER BY name, number");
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

	/**
	 * The first column of each row the query gives.
	 */
	private String[] strings(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			String[] values = new String[c.getCount()];
			while (c.moveToNext()) values[c.getPosition()] = c.getString(0);
			return values;
		} finally {
			c.close();
		}
	}

	/**
	 * The first column of the first row the query gives, or null when it gives none.
	 */
	private String string(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}

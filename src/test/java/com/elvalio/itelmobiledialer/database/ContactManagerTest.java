/*
 * Exercises ContactManager's database directly: rows go in by raw inserts into its calllog,
 * messages, transferlog and presence tables, and its delete, count and lookup methods are checked
 * against row counts taken straight from the database.
 */
package com.elvalio.itelmobiledialer.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.DatabaseUtils;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

	private final ContactManager manager = ContactManager.getInstance(RuntimeEnvironment.getApplication());

	/**
	 * Takes column and value pairs, each value stored as its string form; an odd count throws
	 * ArrayIndexOutOfBoundsException on the last name.
	 */
	private long insert(String table, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		}
		return manager.getWritableDatabase().insert(table, null, values);
	}

	private long rows(String table, String where) {
		// A null where counts every row of the table.
		return DatabaseUtils.queryNumEntries(manager.getReadableDatabase(), table, where);
	}

	@Test
	public void callLogDeletesByIdListAndByKindAndTellsTheList() {
		long first = insert("calllog", "number", "100", "type", 0, "date", 1);
		long second = insert("calllog", "number", "200", "type", 1, "date", 2);
		long third = insert("calllog", "number", "300", "type", 3, "date", 3);
		insert("calllog", "number", "400", "type", 2, "date", 4);
		insert("calllog", "number", "500", "type", 2, "date", 5);
		final int[] changes = new int[1];
		RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(
				Uri.withAppendedPath(ContactManager.CONTENT_URI, "calllog"), true, new ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						changes[0]++;
					}
				});

		// An empty id list deletes nothing.
		manager.deleteCallLogs("");
		assertEquals(5, rows("calllog", null));
		manager.deleteCallLogs(String.valueOf(first));
		assertEquals(0, rows("calllog", "_id = " + first));
		manager.deleteCallLogs(second + "," + third);
		assertEquals(2, rows("calllog", null));
		// Only two notices come from the three delete calls above.
		assertEquals(2, changes[0]);

		insert("calllog", "number", "600", "type", 1, "date", 6);
		manager.deleteAllTypedCallLogs();
		// Left before this are 400 and 500, both type 2, plus 600 of type 1; removing the typed
		// kind keeps just 600, so TYPED_CALL_TYPE is the type of 400 and 500.
		assertEquals(1, rows("calllog", null));
		assertEquals(0, rows("calllog", "type = " + ContactManager.TYPED_CALL_TYPE));
		manager.deleteAllCallLogs();
		assertEquals(0, rows("calllog", null));
	}

	@Test
	public void messagesAreDeletedByConversation() {
		insert("messages", "number", "111", "messagetype", 1, "date", 1);
		insert("messages", "number", "111", "messagetype", 0, "date", 2);
		insert("messages", "number", "111", "groupid", "g1", "messagetype", 1, "date", 3);
		insert("messages", "number", "222", "groupid", "g2", "messagetype", 1, "date", 4);
		insert("messages", "number", "222", "messagetype", 1, "date", 5);
		insert("messages", "number", "333", "groupid", "g3", "messagetype", 1, "date", 6);

		manager.deleteMessages("");
		assertEquals(6, rows("messages", null));
		// A number removes its one-to-one chat only, a group id the whole group chat.
		manager.deleteMessages("111,g2");
		assertEquals(0, rows("messages", "groupid IS NULL AND number = '111'"));
		assertEquals(1, rows("messages", "groupid = 'g1'"));
		assertEquals(0, rows("messages", "groupid = 'g2'"));
		// Left are g1, 222's one-to-one row and g3; the two one-to-one rows of 111 and the g2 row
		// are gone.
		assertEquals(3, rows("messages", null));
		manager.deleteAllMessages();
		assertEquals(0, rows("messages", null));
	}

	@Test
	public void unreadCountsArePerChat() {
		insert("messages", "number", "111", "messagetype", 1, "date", 1, "unread", 1);
		insert("messages", "number", "111", "messagetype", 1, "date", 2, "unread", 1);
		insert("messages", "number", "111", "messagetype", 1, "date", 3, "unread", 0);
		insert("messages", "number", "111", "groupid", "g1", "messagetype", 1, "date", 4, "unread", 1);
		insert("messages", "number", "222", "groupid", "g1", "messagetype", 1, "date", 5, "unread", 1);
		insert("messages", "number", "222", "groupid", "g2", "messagetype", 1, "date", 6, "unread", 1);

		// 111's one-to-one rows hold two unread; its unread row in group g1 is not counted, and
		// 222 has only group rows.
		assertEquals(2, manager.getUnreadMessageCount("111"));
		assertEquals(0, manager.getUnreadMessageCount("222"));
		// A group counts unread rows of every sender in it, here 111 and 222; an unknown group
		// gives 0.
		assertEquals(2, manager.getUnreadGroupMessageCount("g1"));
		assertEquals(0, manager.getUnreadGroupMessageCount("g9"));
	}

	@Test
	public void pendingNumbersAreTheTransfersNeitherDoneNorFailed() {
		// With no transfers the array is empty, not null.
		assertEquals(0, manager.getPendingNumbers().length);
		insert("transferlog", "number", "700", "amount", "5", "status", 1, "date", 1);
		insert("transferlog", "number", "800", "amount", "5", "status", 0, "date", 2);
		insert("transferlog", "number", "900", "amount", "5", "status", 2, "date", 4);
		insert("transferlog", "number", "950", "amount", "5", "status", 2, "date", 3);
		insert("transferlog", "number", "900", "amount", "7", "status", 2, "date", 5);

		// Only status 2 rows count, each number once, ordered by date: 950 (date 3) before 900
		// (date 4), and 900's second row at date 5 adds nothing.
		assertArrayEquals(new String[] { "950", "900" }, manager.getPendingNumbers());
	}

	@Test
	public void chatHeaderLookupsTakeAGroupChatsNullNumber() {
		insert("presence", "number", "15550100", "presencestate", 2);
		insert("presence", "number", "15550101", "presencestate", 1);

		// Everything but digits is dropped, and a number already formatted comes back unchanged.
		String number = manager.formatNumber("+1 (555) 0100");
		assertEquals("15550100", number);
		assertEquals(number, manager.formatNumber(number));
		assertEquals(2, manager.getPresence(number));
		// Presence state 1 reads as online (1), state 2 as not (0).
		assertEquals(0, manager.getOnlineStatus(number));
		assertEquals(1, manager.getOnlineStatus("15550101"));
		// An unknown number gives presence 4; null, the number a group chat passes, gives the same
		// 4, offline, and formats to null.
		assertEquals(4, manager.getPresence("15550199"));
		assertNull(manager.formatNumber(null));
		assertEquals(4, manager.getPresence(null));
		assertEquals(0, manager.getOnlineStatus(null));
	}
}

/*
 * Robolectric tests that run MoneyTransferActivity against a local MobileMoneyServer from the
 * stubs package, which the activity reaches through the host and port written to shared
 * preferences before each test. The activity shows one page fragment at a time in its container,
 * moving between the history, the input page and the confirm page. The helpers find views on the
 * current page and wait until the expected page is shown and no dialog is showing. Each test opens
 * the activity, drives a page with text and clicks, and checks page changes, list rows, icons and
 * toasts. After each test, stop tears down the activity and then the server.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.Launcher;
import com.elvalio.itelmobiledialer.stubs.MobileMoneyServer;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Runs MoneyTransferActivity on the host of the start, against the mobile money server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferActivityTest {
    /**
     * Set per test: the server in startServer, the controller and activity in open; stop needs
     * open to have run.
     */
    private MobileMoneyServer server;
    private ActivityController<MoneyTransferActivity> controller;
    private MoneyTransferActivity activity;

    @Before
    public void startServer() throws Exception {
        Launcher.setUpHost();
        // getPort reports the port the server actually listens on, and it is stored with the host
        // so the activity connects to this server; "1234" is the password the transfer test later
        // enters.
        server = new MobileMoneyServer(0);
        server.addAccount("alice", "1234", 500);
        // commit writes the preferences synchronously, so they are in place before any activity is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("money_server_host", "127.0.0.1").putInt("money_server_port", server.getPort()).commit();
    }

    @After
    public void stop() throws Exception {
        // The controller is torn down before the server closes; a test that reopened the activity
        // leaves only the newest controller here.
        controller.pause().stop().destroy();
        server.close();
    }

    /**
     * About three seconds at most: 300 rounds that drain the main looper and sleep 10 ms, then a
     * final check that fails the test.
     */
    private static void waitFor(final BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean dialogOpen() {
        // Dismissed dialogs stay in the shown list but report isShowing false, so each one is
        // checked.
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) return true;
        }
        return false;
    }

    private Fragment page() {
        // The current page is whatever fragment sits in the page container, or null before the
        // first is added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mobile_money_page_container);
    }

    private View view(final int id) {
        return page().getView().findViewById(id);
    }

    private String text(final int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MoneyTransferActivity.class).setup();
        activity = controller.get();
        // The history is ready once it is the current page and no dialog is still showing.
        waitFor(() -> page() instanceof MoneyTransferHistoryFragment && !dialogOpen());
    }

    private void openInputPage() throws InterruptedException {
        open();
        view(R.id.new_money_transfer).performClick();
        // The input page is ready when its account type spinner has items, the last of the chained
        // choices to fill.
        waitFor(() -> page() instanceof MoneyTransferFragment && !dialogOpen() && ((Spinner) view(R.id.account_type)).getCount() > 0);
    }

    /**
     * Fills the three text fields and clicks submit; the spinners keep whatever is selected.
     */
    private void submit(final String transactionNumber, final String amount, final String notificationNumber) {
        ((EditText) view(R.id.transaction_number)).setText(transactionNumber);
        ((EditText) view(R.id.amount)).setText(amount);
        ((EditText) view(R.id.notification_number)).setText(notificationNumber);
        view(R.id.submit_button).performClick();
    }

    /**
     * Writes a transfer straight into the transferlog table, with a fixed amount of 10, bypassing
     * the server.
     */
    private static void addRow(final String number, final int status, final long date) {
        final ContentValues row = new ContentValues();
        row.put("number", number);
        row.put("amount", "10");
        row.put("status", status);
        row.put("date", date);
        ContactManager.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert("transferlog", null, row);
    }

    /** The history: each transfer under its day's section, with its status icon. */
    @Test
    public void historyListsTransfersByDayWithTheirStatus() throws Exception {
        final long now = System.currentTimeMillis();
        // Newest first in two day sections, the three rows give five entries: a header, 5551002
        // (now), 5551003 (a second ago), a header, then 5551001 (three days ago).
        addRow("5551001", 1, now - DateUtils.DAY_IN_MILLIS * 3);
        addRow("5551002", 0, now);
        addRow("5551003", 2, now - 1000);
        final ContentValues contact = new ContentValues();
        contact.put("display_name", "Bob");
        final ContentResolver contacts = RuntimeEnvironment.getApplication().getContentResolver();
        // The contact row is inserted first to get its id, then a phone row with that contact_id
        // and the number in data1, so 5551001 has a named contact.
        contact.put("contact_id", ContentUris.parseId(contacts.insert(ContactsContract.Contacts.CONTENT_URI, contact)));
        contact.remove("display_name");
        contact.put("data1", "5551001");
        contacts.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
        open();
        final ListView list = (ListView) view(R.id.money_transfer_history);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        final ListAdapter adapter = list.getAdapter();
        // Section headers use a view type other than 0.
        assertNotEquals(0, adapter.getItemViewType(0));
        final View today = adapter.getView(1, null, list);
        assertEquals("5551002", ((TextView) today.findViewById(R.id.pcl_name)).getText().toString());
        // A number with no contact is shown as the name, with the unknown label on the second
        // line.
        assertEquals(activity.getString(R.string.unknown), ((TextView) today.findViewById(R.id.pcl_number)).getText().toString());
        assertEquals("Amount: 10", ((TextView) today.findViewById(R.id.pcl_duration)).getText().toString());
        // The assertions pair status 0 with the failure icon, 2 with pending and 1 with success.
        assertIcon(R.drawable.ic_mtu_failure, today);
        assertIcon(R.drawable.ic_mtu_pending, adapter.getView(2, null, list));
        assertNotEquals(0, adapter.getItemViewType(3));
        // The two headers carry different day labels.
        assertNotEquals(((TextView) adapter.getView(0, null, list)).getText(), ((TextView) adapter.getView(3, null, list)).getText());
        final View earlier = adapter.getView(4, null, list);
        assertIcon(R.drawable.ic_mtu_success, earlier);
        // A number with a contact shows the contact's name, with the number on the second line.
        assertEquals("Bob 5551001", ((TextView) earlier.findViewById(R.id.pcl_name)).getText() + " " + ((TextView) earlier.findViewById(R.id.pcl_number)).getText());
    }

    private void assertIcon(final int drawable, final View row) {
        // Drawables from the same resource share a ConstantState, so comparing them checks which
        // icon the row's background came from.
        assertEquals(activity.getDrawable(drawable).getConstantState(), row.findViewById(R.id.pcl_type).getBackground().getConstantState());
    }

    /** The chained choices from the server, and the refusal of an empty field. */
    @Test
    public void newTransferFillsTheChoicesFromTheServer() throws Exception {
        openInputPage();
        final Spinner countries = (Spinner) view(R.id.country_name);
        final Spinner types = (Spinner) view(R.id.transaction_type);
        final Spinner accounts = (Spinner) view(R.id.account_type);
        // The first country is selected, with two transaction types, and "Bank account" is the
        // second account type.
        assertEquals("Bangladesh", countries.getSelectedItem());
        assertEquals(2, types.getCount());
        assertEquals("Bank account", accounts.getItemAtPosition(1));
        controller.pause().resume();
        // Pausing and resuming must leave the country list at two entries, not fill it again on
        // top.
        assertEquals(2, countries.getCount());
        countries.setSelection(1);
        // Choosing the second country reloads the types, whose second is "Pay bill", and leaves
        // one account entry.
        waitFor(() -> "Pay bill".equals(types.getItemAtPosition(1)) && accounts.getCount() == 1 && !dialogOpen());
        types.setSelection(1);
        // Choosing "Pay bill" reloads the accounts, now with "Water" second.
        waitFor(() -> "Water".equals(accounts.getItemAtPosition(1)));

        submit("5552001", "", "5552002");
        // An empty amount is refused with a toast; no dialog opens and the input page stays.
        assertEquals(activity.getString(R.string.please_fill_up_all_fields), ShadowToast.getTextOfLatestToast());
        assertFalse(dialogOpen());
        assertTrue(page() instanceof MoneyTransferFragment);
    }

    /** Cost and details on the confirm page, back, a wrong password, the transfer and its refresh. */
    @Test
    public void transferIsMadeWithThePasswordAndItsStatusRefreshed() throws Exception {
        openInputPage();
        submit("5553001", "100", "5553002");
        waitFor(() -> page() instanceof MoneyTransferConfirmFragment && !dialogOpen());
        view(R.id.back_button).performClick();
        waitFor(() -> page() instanceof MoneyTransferFragment && !dialogOpen());
        submit("5553001", "100", "5553002");
        // Going back from confirm and submitting again must reach the confirm page a second time.
        waitFor(() -> page() instanceof MoneyTransferConfirmFragment && !dialogOpen());
        // The confirm page shows every choice and field, plus a cost of 2.50 for an amount of 100.
        assertEquals("Bangladesh|Send money|Mobile wallet|5553001|100|2.50|5553002", text(R.id.country_name) + "|" + text(R.id.transaction_type) + "|"
                + text(R.id.account_type) + "|" + text(R.id.transaction_number) + "|" + text(R.id.amount) + "|" + text(R.id.cost) + "|" + text(R.id.notification_number));

        // Kept so its password dialog and input can be reached directly.
        final MoneyTransferConfirmFragment confirm = (MoneyTransferConfirmFragment) page();
        view(R.id.confirm_button).performClick();
        assertTrue(confirm.passwordDialog.isShowing());
        confirm.passwordInput.setText("0000");
        confirm.passwordDialog.findViewById(R.id.ok_button).performClick();
        // A wrong password toasts the wrong-password message, closes the dialog and stays on the
        // confirm page.
        waitFor(() -> activity.getString(R.string.money_wrong_password).equals(ShadowToast.getTextOfLatestToast()) && !dialogOpen());
        assertTrue(page() instanceof MoneyTransferConfirmFragment);

        view(R.id.confirm_button).performClick();
        confirm.passwordInput.setText("1234");
        confirm.passwordDialog.findViewById(R.id.ok_button).performClick();
        // The right password completes the transfer and returns to the history.
        waitFor(() -> page() instanceof MoneyTransferHistoryFragment && !dialogOpen());
        final ListView list = (ListView) view(R.id.money_transfer_history);
        // The transfer is one row under a header; the wait also covers the refresh that turns its
        // icon to success.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && list.getAdapter().getView(1, null, list).findViewById(R.id.pcl_type).getBackground().getConstantState()
                        == activity.getDrawable(R.drawable.ic_mtu_success).getConstantState());
        // The row is named by the notification number, 5553002, not the transaction number.
        assertEquals("5553002", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.pcl_name)).getText().toString());
        view(R.id.new_money_transfer).performClick();
        waitFor(() -> page() instanceof MoneyTransferFragment && !dialogOpen());
    }

    /** A server that is down, and cancel. */
    @Test
    public void serverDownShowsTheToastsAndLeavesNoDialogOpen() throws Exception {
        openInputPage();
        server.close();
        // The activity's static session must notice that the server has closed before submitting.
        waitFor(() -> !MoneyTransferActivity.session.isConnected());
        submit("5554001", "5", "5554002");
        // Submitting with no server ends with two toasts in all and no dialog showing, the last
        // being the connection-closed alert.
        waitFor(() -> ShadowToast.shownToastCount() == 2 && !dialogOpen());
        assertEquals(activity.getString(R.string.connection_closed_alert), ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof MoneyTransferFragment);

        controller.pause().stop().destroy();
        open();
        // A new activity cannot load the history and toasts the update failure.
        waitFor(() -> activity.getString(R.string.update_failed_alert).equals(ShadowToast.getTextOfLatestToast()));
        view(R.id.new_money_transfer).performClick();
        // The new-transfer button then reports the closed connection and stays on the history.
        waitFor(() -> activity.getString(R.string.connection_closed_alert).equals(ShadowToast.getTextOfLatestToast()) && !dialogOpen());
        assertTrue(page() instanceof MoneyTransferHistoryFragment);
        view(R.id.cancel_money_transfer).performClick();
        // Cancel finishes the activity.
        assertTrue(activity.isFinishing());
    }
}

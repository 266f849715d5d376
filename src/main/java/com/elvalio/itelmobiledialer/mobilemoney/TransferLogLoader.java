/*
 * CursorLoader for the history page. It queries ContactManager's transfer log on the loader thread
 * and registers its own ForceLoadContentObserver on the result, so a change notification on that
 * cursor triggers a reload.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Loads the transfer log, newest first, and loads it again when the log changes.
 */
final class TransferLogLoader extends CursorLoader {
    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    TransferLogLoader(final MoneyTransferHistoryFragment fragment, final Context context) {
        super(context);
    }

    @Override
    public final Cursor loadInBackground() {
        final Cursor cursor = ContactManager.getInstance(this.getContext()).getMoneyTransfers();
        // Calling getCount makes the query run here, on the background thread, rather than on
        // first use on the UI thread.
        cursor.getCount();
        cursor.registerContentObserver(this.observer);
        return cursor;
    }
}

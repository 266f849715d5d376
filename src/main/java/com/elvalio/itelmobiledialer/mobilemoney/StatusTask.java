/*
 * Background task that connects if needed, then sends a "status" request carrying the pending
 * transaction numbers from the local log. MoneyTransferSession.answer writes each returned status
 * into the log and dismisses the session's progress dialog.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.database.ContactManager;

/**
 * Asks the server for the status of the pending transfers; the session writes the answers into
 * the transfer log.
 */
final class StatusTask extends AsyncTask {
    final MoneyTransferActivity activity;

    StatusTask(final MoneyTransferActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        if (!MoneyTransferActivity.session.isConnected()) {
            MoneyTransferActivity.session.connect();
        }
        if (MoneyTransferActivity.session.isConnected()) {
            // The stored password is sent, not a typed one; with no pending numbers the request
            // still goes out, with an empty last field.
            TransferDataLoader.requestTransferStatus(MoneyTransferActivity.session.getConnection(), ContactManager.getInstance(this.activity).getPendingNumbers(), MoneyTransferSession.userName, MoneyTransferSession.password);
        }
        else {
            this.activity.handler.post(new StatusConnectionClosedToast(this));
        }
        return null;
    }
}

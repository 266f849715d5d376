/*
 * Background task that opens the shared session if needed and then writes a "banks" request line;
 * if no connection can be made it posts a connection-closed toast instead.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Asks the server for its bank list; the answer arrives as "bank_list_action".
 */
final class BankListTask extends AsyncTask {
    final MoneyTransferFragment fragment;

    BankListTask(final MoneyTransferFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        // connect() blocks here for up to 5 seconds and leaves the session unconnected on failure,
        // which is why the state is checked again below.
        if (!MoneyTransferActivity.session.isConnected()) {
            MoneyTransferActivity.session.connect();
        }
        if (MoneyTransferActivity.session.isConnected()) {
            TransferDataLoader.requestBankList(MoneyTransferActivity.session.getConnection(), MoneyTransferSession.userName, MoneyTransferSession.password);
        }
        else {
            // Posted through the fragment's handler because this code runs off the main thread.
            this.fragment.handler.post(new ReportConnectionClosedToast(this));
        }
        return null;
    }
}

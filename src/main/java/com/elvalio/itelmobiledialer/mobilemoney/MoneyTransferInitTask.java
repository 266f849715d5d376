/*
 * Connects the shared session if needed, then asks TransferDataLoader for the initial transfer
 * data using the session's stored user name and password. If no connection can be made, it closes
 * the progress dialog and posts a connection-closed toast through the activity's handler.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class MoneyTransferInitTask extends AsyncTask {
    final MoneyTransferActivity activity;

    MoneyTransferInitTask(final MoneyTransferActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        // Connection is tried at most once per run; the second check then chooses between sending
        // the request and reporting failure.
        if (!MoneyTransferActivity.session.isConnected()) {
            MoneyTransferActivity.session.connect();
        }
        if (MoneyTransferActivity.session.isConnected()) {
            TransferDataLoader.requestInitialData(MoneyTransferActivity.session.getConnection(), MoneyTransferSession.userName, MoneyTransferSession.password);
        }
        else {
            MoneyTransferSession.progressDialog.dismiss();
            this.activity.handler.post(new InitConnectionClosedToast(this));
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // progressDialog must already be set here, because the old dialog is dismissed before the
        // new one replaces it.
        MoneyTransferSession.progressDialog.dismiss();
        MoneyTransferSession.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.getting_data), this.activity.getString(R.string.please_wait));
        MoneyTransferSession.progressDialog.setCancelable(true);
    }
}

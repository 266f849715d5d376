/*
 * Connects the shared session if needed and asks TransferDataLoader for the status of the given
 * pending numbers, using the session's stored user name and password. With no numbers it only
 * closes the progress dialog. If connecting fails, it closes the dialog and posts a long
 * update-failed toast.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class MoneyTransferLoadTask extends AsyncTask {
    final MoneyTransferActivity activity;
    private final String[] numbers;

    MoneyTransferLoadTask(final MoneyTransferActivity activity, final String[] numbers) {
        super();
        this.activity = activity;
        this.numbers = numbers;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        if (!MoneyTransferActivity.session.isConnected()) {
            MoneyTransferActivity.session.connect();
        }
        if (MoneyTransferActivity.session.isConnected()) {
            if (this.numbers.length > 0) {
                TransferDataLoader.requestTransferStatus(MoneyTransferActivity.session.getConnection(), this.numbers, MoneyTransferSession.userName, MoneyTransferSession.password);
            }
            else {
                MoneyTransferSession.progressDialog.dismiss();
            }
        }
        else {
            MoneyTransferSession.progressDialog.dismiss();
            // Posted through the activity's handler because the toast has to be shown from the UI
            // thread, not from this worker thread.
            this.activity.handler.post(new UpdateFailedToast(this));
        }
        return null;
    }

    @Override
    protected final void onPreExecute() {
        // Uses the same shared dialog as MoneyTransferInitTask: the old one is dismissed before a
        // new one is shown, so it must already exist.
        MoneyTransferSession.progressDialog.dismiss();
        MoneyTransferSession.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.getting_data), this.activity.getString(R.string.please_wait));
        MoneyTransferSession.progressDialog.setCancelable(true);
    }
}

/*
 * Password check for the confirm page. onPreExecute reads the typed password and shows a progress
 * dialog, and doInBackground connects if needed and writes a "verify" line. ConnectionReceiver
 * then makes the transfer when "verified" is "1" or shows a wrong-password toast.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Has the server check the typed password; the answer arrives as "money_transfer_action".
 */
final class PasswordVerificationTask extends AsyncTask {
    final MoneyTransferConfirmFragment fragment;
    private String typedPassword;

    PasswordVerificationTask(final MoneyTransferConfirmFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The typed text is read here, on the UI thread, because doInBackground must not touch
        // views; it works on this copy.
        this.typedPassword = this.fragment.passwordInput.getText().toString();
        MoneyTransferConfirmFragment.showProgressDialog(this.fragment, "Verifying password");
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        if (!MoneyTransferActivity.session.isConnected()) {
            MoneyTransferActivity.session.connect();
        }
        if (MoneyTransferActivity.session.isConnected()) {
            TransferDataLoader.verifyPassword(MoneyTransferActivity.session.getConnection(), MoneyTransferSession.userName, this.typedPassword);
        }
        else {
            // The progress dialog shown in onPreExecute is closed here, since no answer will come
            // to close it.
            MoneyTransferConfirmFragment.progressDialog.dismiss();
            this.fragment.handler.post(new ConfirmConnectionClosedToast(this));
        }
        return null;
    }
}

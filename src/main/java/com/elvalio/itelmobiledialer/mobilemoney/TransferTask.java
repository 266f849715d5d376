package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Makes the transfer once the password is accepted; the answer arrives as
 * "money_transfer_action" with the transfer's status and transaction id.
 */
final class TransferTask extends AsyncTask {
    final MoneyTransferActivity activity;

    TransferTask(final MoneyTransferActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        if (!MoneyTransferActivity.session.isConnected()) {
            MoneyTransferActivity.session.connect();
        }
        if (MoneyTransferActivity.session.isConnected()) {
            TransferDataLoader.transferFund(MoneyTransferActivity.session.getConnection(), MoneyTransferActivity.transferRequest, MoneyTransferSession.userName, MoneyTransferSession.password);
        }
        else {
            MoneyTransferConfirmFragment.progressDialog.dismiss();
            this.activity.handler.post(new TransferConnectionClosedToast(this));
        }
        return null;
    }
}

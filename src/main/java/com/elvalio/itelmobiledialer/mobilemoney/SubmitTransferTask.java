package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Sends the filled transfer request for the cost check; the answer arrives as "amount_action".
 * The input page's progress dialog stays up until then.
 */
final class SubmitTransferTask extends AsyncTask {
    final MoneyTransferFragment fragment;

    SubmitTransferTask(final MoneyTransferFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        if (!MoneyTransferActivity.session.isConnected()) {
            MoneyTransferActivity.session.connect();
        }
        if (MoneyTransferActivity.session.isConnected()) {
            TransferDataLoader.requestCost(MoneyTransferActivity.session.getConnection(), MoneyTransferActivity.transferRequest, MoneyTransferSession.userName, MoneyTransferSession.password);
        }
        else {
            MoneyTransferFragment.dismissProgressDialog();
            this.fragment.handler.post(new InputConnectionClosedToast(this));
        }
        return null;
    }
}

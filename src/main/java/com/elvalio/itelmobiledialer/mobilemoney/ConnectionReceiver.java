package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Takes the server's answers for the activity: the countries open the input page, the cost opens
 * the confirm page, an accepted password makes the transfer and the transfer's answer is logged
 * before the history is shown again.
 */
final class ConnectionReceiver extends BroadcastReceiver {
    final MoneyTransferActivity activity;

    ConnectionReceiver(final MoneyTransferActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (action.equals("counrty_list_action")) {
            // The input page reads the countries when it resumes, so they are in place first.
            MoneyTransferActivity.pendingTransfers.clear();
            for (final String country : intent.getStringExtra("countries").split(";")) {
                MoneyTransferActivity.pendingTransfers.add(new CountryInfo(country));
            }
            MoneyTransferSession.progressDialog.dismiss();
            this.activity.showInputFragment();
        }
        else if (action.equals("amount_action")) {
            MoneyTransferActivity.transferSummary.cost = intent.getStringExtra("cost");
            MoneyTransferFragment.dismissProgressDialog();
            this.activity.showConfirmFragment();
        }
        else if (intent.hasExtra("verified")) {
            if (intent.getStringExtra("verified").equals("1")) {
                this.activity.transferFund();
            }
            else {
                MoneyTransferConfirmFragment.progressDialog.dismiss();
                Toast.makeText(this.activity, R.string.money_wrong_password, Toast.LENGTH_SHORT).show();
            }
        }
        else {
            ContactManager.getInstance(this.activity).addMoneyTransfer(MoneyTransferActivity.transferRequest.accountNumber, MoneyTransferActivity.transferRequest.amount, Integer.parseInt(intent.getStringExtra("status")), Long.parseLong(intent.getStringExtra("transactionid")));
            MoneyTransferConfirmFragment.progressDialog.dismiss();
            this.activity.showReportFragment();
        }
    }
}

package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Reports a failed status update. It is shown long, unlike the short connection
 * alerts.
 */
final class UpdateFailedToast implements Runnable {
    final MoneyTransferLoadTask task;

    UpdateFailedToast(final MoneyTransferLoadTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(this.task.activity, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
    }
}

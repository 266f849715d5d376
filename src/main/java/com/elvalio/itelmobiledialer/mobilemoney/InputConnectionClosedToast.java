/*
 * Runnable that shows a short connection-closed toast in the activity hosting a
 * SubmitTransferTask's fragment, for posting to the UI thread.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class InputConnectionClosedToast implements Runnable {
    final SubmitTransferTask task;

    InputConnectionClosedToast(final SubmitTransferTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(this.task.fragment.getActivity(), R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }
}

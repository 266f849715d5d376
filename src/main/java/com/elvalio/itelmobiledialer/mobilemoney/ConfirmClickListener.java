/*
 * Click handler for the confirm page's confirm button; it only shows the fragment's password
 * dialog, and OkClickListener handles the dialog's answer.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Asks for the password before the transfer is made.
 */
final class ConfirmClickListener implements View.OnClickListener {
    final MoneyTransferConfirmFragment fragment;

    ConfirmClickListener(final MoneyTransferConfirmFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.passwordDialog.show();
    }
}

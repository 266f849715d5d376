package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Closes the password dialog and has the server check the password.
 */
final class OkClickListener implements View.OnClickListener {
    final MoneyTransferConfirmFragment fragment;

    OkClickListener(final MoneyTransferConfirmFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.passwordDialog.dismiss();
        this.fragment.verifyPassword();
    }
}

/*
 * Click handler on the history page that calls the hosting MoneyTransferActivity's loadData; once
 * the country list arrives, ConnectionReceiver opens the input page.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Starts a new transfer by loading the server's countries.
 */
final class NewTransferClickListener implements View.OnClickListener {
    final MoneyTransferHistoryFragment fragment;

    NewTransferClickListener(final MoneyTransferHistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        ((MoneyTransferActivity)this.fragment.getActivity()).loadData();
    }
}

/*
 * Click handler on the history page that finishes the hosting activity, which closes it together
 * with the pages it shows.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Leaves the money transfer screens.
 */
final class CancelClickListener implements View.OnClickListener {
    final MoneyTransferHistoryFragment fragment;

    CancelClickListener(final MoneyTransferHistoryFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.getActivity().finish();
    }
}

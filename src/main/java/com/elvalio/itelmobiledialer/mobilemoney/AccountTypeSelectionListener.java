package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;

/**
 * The account type is the last choice; fillTransferRequest reads it from the spinner, so a
 * selection needs no further step.
 */
final class AccountTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    final MoneyTransferFragment fragment;

    AccountTypeSelectionListener(final MoneyTransferFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
    }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}

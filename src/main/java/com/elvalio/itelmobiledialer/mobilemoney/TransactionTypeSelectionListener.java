/*
 * Spinner listener on the input page: each newly chosen transaction type passes its name to the
 * fragment's showAccountTypes.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;

/**
 * Fills the account types of the chosen transaction type.
 */
final class TransactionTypeSelectionListener implements AdapterView.OnItemSelectedListener {
    final MoneyTransferFragment fragment;

    TransactionTypeSelectionListener(final MoneyTransferFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
        // This is not called when a new country leaves the spinner at position 0, so
        // CountrySelectionListener calls showAccountTypes itself.
        this.fragment.showAccountTypes((String)parent.getItemAtPosition(position));
    }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}

package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;

/**
 * Fills the transaction types and their account types from the chosen country.
 */
final class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
    final MoneyTransferFragment fragment;

    CountrySelectionListener(final MoneyTransferFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
        final CountryInfo country = (CountryInfo)MoneyTransferActivity.pendingTransfers.get(position);
        this.fragment.transactionTypes.clear();
        this.fragment.transactionTypes.addAll(country.transactionTypes);
        this.fragment.transactionServices.clear();
        this.fragment.transactionServices.addAll(country.transactionServices);
        this.fragment.showTransactionTypes();
        // The type spinner reports no selection when it stays at position 0, so the account types
        // of the new country are filled here as well.
        this.fragment.showAccountTypes((String)this.fragment.transactionTypeSpinner.getSelectedItem());
    }

    @Override
    public final void onNothingSelected(final AdapterView parent) {
    }
}

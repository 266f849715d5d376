/*
 * Click handler for the confirm page; it asks the hosting MoneyTransferActivity to show the input
 * page again.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Returns to the input page.
 */
final class BackClickListener implements View.OnClickListener {
    final MoneyTransferConfirmFragment fragment;

    BackClickListener(final MoneyTransferConfirmFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The fragment must be attached to a MoneyTransferActivity when the click arrives, since the
     * cast goes through getActivity().
     */
    @Override
    public final void onClick(final View view) {
        ((MoneyTransferActivity)this.fragment.getActivity()).showInputFragment();
    }
}

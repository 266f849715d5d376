/*
 * Broadcast receiver that takes the comma-separated "banks" extra of each bank list answer and
 * puts it into the input fragment's service code list.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Keeps the server's bank codes in the input page's service code list.
 */
final class BankListReceiver extends BroadcastReceiver {
    final MoneyTransferFragment fragment;

    BankListReceiver(final MoneyTransferFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Clearing first makes each answer replace the list rather than add to it; an extra "a,b"
        // leaves exactly two entries.
        this.fragment.serviceCodes.clear();
        this.fragment.serviceCodes.addAll(Arrays.asList(intent.getStringExtra("banks").split(",")));
    }
}

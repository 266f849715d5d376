/*
 * Hosts the mobile money screens, swapping one container among a history page, an input page and a
 * confirmation page, and starting on the history page. onCreate fills static shared state that the
 * fragments and background tasks read and write by class name: the session, transfer summary,
 * details, request and pending list. That state exists only after onCreate has run. Loads and
 * transfers each run on a fresh AsyncTask. A broadcast receiver listens for three actions while
 * the activity is resumed, and onDestroy closes the session.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

public class MoneyTransferActivity extends FragmentActivity {

    private BroadcastReceiver connectionReceiver = new ConnectionReceiver(this);
    Handler handler;
    private MoneyTransferHistoryFragment reportFragment;
    private MoneyTransferFragment inputFragment;
    private MoneyTransferConfirmFragment confirmFragment;
    /**
     * Shared with the background tasks through the class name; set in onCreate and closed in
     * onDestroy.
     */
    public static MoneyTransferSession session;

    public static ArrayList pendingTransfers;

    public static TransferSummary transferSummary;
    public static TransferDetails transferDetails;
    public static TransferRequest transferRequest;

    private TransferTask transferTask;
    private StatusTask statusTask;
    private MoneyTransferInitTask initTask;
    
    /**
     * Each show method replaces whatever fragment is in mobile_money_page_container, so only one
     * of the three pages is attached at a time; the tag names the page for the fragment manager.
     */
    public final void showReportFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container, reportFragment, "MoneyTransferReportFragment").commit();
    }

    public final void showInputFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container, inputFragment, "MoneyTransferInputFragment").commit();
    }

    public final void showConfirmFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.mobile_money_page_container, confirmFragment, "MoneyTransferConfirmFragment").commit();
    }

    public MoneyTransferActivity() {
        super();
        // An AsyncTask runs only once, so each run below makes a new one.
        this.transferTask = new TransferTask(this);
        this.statusTask = new StatusTask(this);
        this.initTask = new MoneyTransferInitTask(this);
    }

    /**
     * Has the same effect as loadData: it starts a new initial-data request.
     */
    public final void restartDataLoad() {
        this.loadData();
    }

    public final void loadData() {
        (this.initTask = new MoneyTransferInitTask(this)).execute();
    }

    final void transferFund() {
        (this.transferTask = new TransferTask(this)).execute();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Each creation of the activity replaces these statics, so values left by an earlier
        // instance are dropped.
        MoneyTransferActivity.session = MoneyTransferSession.getInstance(this);
        transferSummary = new TransferSummary();
        transferDetails = new TransferDetails();
        transferRequest = new TransferRequest();
        // Made here on the main thread, so runnables that background tasks post to it run on the
        // UI thread.
        handler = new Handler();
        pendingTransfers = new ArrayList<>();
        setContentView(R.layout.money_transfer_container);
        // The three pages are made once per activity and reused by every show call.
        reportFragment = new MoneyTransferHistoryFragment();
        inputFragment = new MoneyTransferFragment();
        confirmFragment = new MoneyTransferConfirmFragment();
        showReportFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MoneyTransferActivity.session.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which runs again after each pause.
        this.unregisterReceiver(this.connectionReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("counrty_list_action");
		intentFilter.addAction("amount_action");
		intentFilter.addAction("money_transfer_action");
        this.registerReceiver(this.connectionReceiver, intentFilter);
    }
}

/*
 * A loader delivers a cursor over the stored log, which goes into a TransferLogAdapter sectioned
 * by the date column and is shown in the ListView. onLoaderReset detaches the adapter so the old
 * cursor is no longer read. onResume casts the host to MoneyTransferActivity, so this fragment
 * only works inside that activity. It then hands the pending numbers from ContactManager to a
 * MoneyTransferLoadTask. The new-transfer and cancel buttons each have their own listener.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * Lists the stored transfer log. In onResume() it also asks the server for the status of pending numbers.
 */
public final class MoneyTransferHistoryFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks {
    private ImageButton cancelButton;
    private ContactManager database;
    private ImageButton newTransferButton;
    private ListView historyList;
    private Handler handler;

    public MoneyTransferHistoryFragment() {
        super();
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.money_transfer_log, viewGroup, false);
        this.database = ContactManager.getInstance(this.getActivity());
        this.handler = new Handler();
        this.historyList = (ListView)inflate.findViewById(R.id.money_transfer_history);
        (this.newTransferButton = (ImageButton)inflate.findViewById(R.id.new_money_transfer)).setOnClickListener(new NewTransferClickListener(this));
        (this.cancelButton = (ImageButton)inflate.findViewById(R.id.cancel_money_transfer)).setOnClickListener(new CancelClickListener(this));
        return inflate;
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Uses loader id 0. onCreateLoader ignores the id and always builds a TransferLogLoader.
        this.getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public final void onLoaderReset(final android.support.v4.content.Loader loader) {
        this.historyList.setAdapter(null);
    }

    @Override
    public final void onLoadFinished(final android.support.v4.content.Loader loader, final Object cursor) {
        // A new adapter is made for each finished load; the cursor needs a cast because the loader
        // callbacks are raw-typed.
        final TransferLogAdapter adapter = new TransferLogAdapter(this, (Cursor)cursor, "date");
        this.historyList.setAdapter(adapter);
    }

    @Override
    public final android.support.v4.content.Loader onCreateLoader(final int id, final Bundle args) {
        // Returns a new TransferLogLoader bound to this fragment and its activity.
        return new TransferLogLoader(this, this.getActivity());
    }

    @Override
    public final void onResume() {
        ActivityTracker.activityResumed();
        final MoneyTransferActivity activity = (MoneyTransferActivity)this.getActivity();
        // An empty array makes the task close its progress dialog without sending a status
        // request.
        final String[] numbers = ContactManager.getInstance(this.getActivity()).getPendingNumbers();
        // A new task is made on every resume, since an AsyncTask runs only once; doInBackground
        // never reads the empty-string argument.
        new MoneyTransferLoadTask(activity, numbers).execute(new String[] { "" });
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS");
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }
}

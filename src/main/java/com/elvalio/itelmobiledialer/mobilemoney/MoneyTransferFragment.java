/*
 * Builds a money transfer form with three linked spinners (country, transaction type, account
 * type) and text fields for the amount and numbers, then drives loading and submission behind one
 * shared progress dialog. Loading is a chain: each step closes the current dialog, fills its list
 * and opens the dialog for the next step, from loadCountries to showTransactionTypes to
 * showAccountTypes. Each spinner reads from a list that its adapter wraps, so a refresh clears and
 * refills that same list and then calls notifyDataSetChanged. Submission copies the choices into
 * the static transferRequest and transferDetails on MoneyTransferActivity and then runs a
 * SubmitTransferTask.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

public final class MoneyTransferFragment extends Fragment
{
	private Spinner countrySpinner;
	EditText notificationNumberField;
	/**
	 * Replaced by a new instance on every submitTransfer call.
	 */
	SubmitTransferTask submitTask = new SubmitTransferTask(this);
	EditText transactionNumberField;
	EditText amountField;
	ArrayList serviceNames;
	ArrayList serviceCodes;
	/**
	 * Parallel to transactionServices: the type name at index i here owns the service list at
	 * index i there.
	 */
	ArrayList transactionTypes;
	int transactionId = 0;
	/**
	 * serviceCode and accountNumber start empty and are copied as they are into the transfer
	 * request.
	 */
	String serviceCode = "";
	String extraInfo = "";
	String accountNumber = "";
	Spinner accountTypeSpinner;
	Spinner transactionTypeSpinner;

	Handler handler;
	/**
	 * Static so that dismissProgressDialog can close it without a fragment instance; only one
	 * dialog is tracked, and each showProgressDialog call overwrites the reference.
	 */
	public static ProgressDialog progressDialog;

	/**
	 * countryNames backs countryAdapter directly, so after onCreateView it must be cleared and
	 * refilled, never reassigned.
	 */
	private ArrayList countryNames;
	ArrayList transactionTypeNames;
	ArrayList transactionServices;

	private ArrayAdapter countryAdapter;
	ArrayAdapter transactionTypeAdapter;
	ArrayAdapter accountTypeAdapter;

	private Button submitButton;

	private int transactionTypeIndex = 0;
	private int accountTypeIndex = 0;

	private BroadcastReceiver bankListReceiver = new BankListReceiver(this);

	private BankListTask bankListTask = new BankListTask(this);

	public final void loadBankList()
	{
		(bankListTask = new BankListTask(this)).execute();
	}

	@Override
	public final void onResume()
	{
		super.onResume();

		handler = new Handler();
		
		// Receives "bank_list_action" broadcasts through BankListReceiver from here until
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("bank_list_action");
		
		getActivity().registerReceiver(bankListReceiver, filter);
		
		// Starts the loading chain; loadCountries closes this dialog at once because the countries
		// are already held in MoneyTransferActivity.pendingTransfers.
		showProgressDialog("Fetching country list");
		loadCountries();
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with the registration in onResume(). unregisterReceiver throws if the receiver is not
		// registered, so the two calls must stay balanced.
		getActivity().unregisterReceiver(bankListReceiver);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.money_transfer_input_layout, container, false);
		
		// The lists are created before the adapters below, so each adapter wraps the list object
		// that the later loads refill.
		countryNames = new ArrayList();
		transactionTypeNames = new ArrayList();
		
		serviceNames = new ArrayList();
		serviceCodes = new ArrayList();
		
		transactionTypes = new ArrayList();
		transactionServices = new ArrayList();

		transactionNumberField = (EditText) view.findViewById(R.id.transaction_number);
		amountField = (EditText) view.findViewById(R.id.amount);
		
		notificationNumberField = (EditText) view.findViewById(R.id.notification_number);
		
		countrySpinner = (Spinner) view.findViewById(R.id.country_name);
		countryAdapter = new ArrayAdapter(getActivity(),
				R.layout.simple_spinner_item, countryNames);
		countrySpinner.setAdapter(countryAdapter);
		
		transactionTypeSpinner = (Spinner) view.findViewById(R.id.transaction_type);
		transactionTypeAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, transactionTypeNames);
		transactionTypeSpinner.setAdapter(transactionTypeAdapter);
		
		accountTypeSpinner = (Spinner) view.findViewById(R.id.account_type);
		// The account type spinner shows serviceNames, the services of the chosen transaction
		// type.
		accountTypeAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, serviceNames);
		accountTypeSpinner.setAdapter(accountTypeAdapter);
		
		countrySpinner.setOnItemSelectedListener(new CountrySelectionListener(this));
		transactionTypeSpinner.setOnItemSelectedListener(new TransactionTypeSelectionListener(this));
		accountTypeSpinner.setOnItemSelectedListener(new AccountTypeSelectionListener(this));
		
		submitButton = (Button) view.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(new TransferSubmitListener(this));
		
		return view;
	}

	void showProgressDialog(String message)
	{
		// Opens an indeterminate dialog with a blank title and message, then swaps in a custom
		// layout. The text goes into that layout's TextView, and setCancelable(true) lets the back
		// key close the dialog.
		progressDialog = ProgressDialog.show(getActivity(), "", "", true);
		progressDialog.setContentView(R.layout.custom_progress_dialog_layout);
		progressDialog.setCancelable(true);
		
		TextView progressDialogText = (TextView) progressDialog.findViewById(R.id.message_progress_dialog);
		
		progressDialogText.setText(message);
	}

	static void dismissProgressDialog()
	{
		// Clearing the reference makes repeated calls harmless, because a second call finds null
		// and does nothing.
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void loadCountries()
	{
		dismissProgressDialog();
		countryNames.clear();
	
		// Each element is cast to CountryInfo. For example, two entries give two names, and the
		// spinner is then set to the first one.
		for(int i=0; i<MoneyTransferActivity.pendingTransfers.size(); i++)
		{
			countryNames.add(((CountryInfo) MoneyTransferActivity.pendingTransfers.get(i)).getCountryName());
		}
		
		countryAdapter.notifyDataSetChanged();
		countrySpinner.setSelection(0);
		
		// The "Fetching transaction types" dialog stays open until showTransactionTypes closes it.
		showProgressDialog("Fetching transaction types");
	}

	void showTransactionTypes()
	{
		transactionTypeNames.clear();
		
		dismissProgressDialog();
		
		// A null or empty transactionTypes leaves the spinner empty, but the adapter is still
		// notified.
		if(transactionTypes != null && transactionTypes.size() > 0)
		{
			for(int i=0; i<transactionTypes.size(); i++)
			{
				transactionTypeNames.add(transactionTypes.get(i));
			}
		}
		
		transactionTypeAdapter.notifyDataSetChanged();
		transactionTypeSpinner.setSelection(0);
		
		// This dialog stays open until showAccountTypes closes it.
		showProgressDialog("Fetching account types");
	}

	// Fills the account type list with the services belonging to the given transaction type
	void showAccountTypes(String transactionType)
	{
		serviceNames.clear();
		serviceCodes.clear();
		
		dismissProgressDialog();
		
		// Linear search by equals, and index stays -1 when no type matches. Example: with types
		// ["A","B"] and "B", index is 1, so the list at transactionServices index 1 fills
		// serviceNames.
		int index = -1;
		for(int i=0; i<transactionTypes.size(); i++)
		{
			if(transactionTypes.get(i).equals(transactionType))
			{
				index = i;
				break;
			}
		}
		
		if(index == -1)
		{
			Toast.makeText(getActivity(), "No service types found", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(transactionServices != null && transactionServices.size() > 0)
			{
				// Requires transactionServices to hold an entry for every index of
				// transactionTypes.
				ArrayList services = (ArrayList) transactionServices.get(index);
				
				if(services.size() > 0)
				{
					for(int i=0; i<services.size(); i++)
					{
						serviceNames.add(services.get(i));
					}
				}
			}
			
			accountTypeAdapter.notifyDataSetChanged();
			accountTypeSpinner.setSelection(0);
		}
	}

	void fillTransferRequest()
	{
		// Requires both spinners to hold a selection, because getSelectedItem() is dereferenced.
		// The default transactionId of 0 is sent as "0".
		MoneyTransferActivity.transferRequest.transactionId = String.valueOf(transactionId);
		MoneyTransferActivity.transferRequest.accountType = accountTypeSpinner.getSelectedItem().toString();
		MoneyTransferActivity.transferRequest.transactionType = transactionTypeSpinner.getSelectedItem().toString();
		MoneyTransferActivity.transferRequest.amount = amountField.getText().toString();
		MoneyTransferActivity.transferRequest.serviceCode = serviceCode;
		MoneyTransferActivity.transferRequest.accountNumber = accountNumber;
	}

	/**
	 * Keeps the choices for the confirm page and sends the request for the cost check, behind a
	 * progress dialog that the cost answer closes.
	 */
	void checkCostAndTransferFund(String message)
	{
		showProgressDialog(message);
		fillTransferRequest();
		
		// The details reuse the request's values, so the confirm page shows the same text that is
		// sent.
		MoneyTransferActivity.transferDetails.countryName = countrySpinner.getSelectedItem().toString();
		MoneyTransferActivity.transferDetails.transactionType = MoneyTransferActivity.transferRequest.transactionType;
		MoneyTransferActivity.transferDetails.accountType = MoneyTransferActivity.transferRequest.accountType;
		MoneyTransferActivity.transferDetails.transactionNumber = serviceCode;
		MoneyTransferActivity.transferDetails.amount = MoneyTransferActivity.transferRequest.amount;
		MoneyTransferActivity.transferDetails.notificationNumber = accountNumber;
		
		submitTransfer();
	}

	void submitTransfer()
	{
		(submitTask = new SubmitTransferTask(this)).execute();
	}
}

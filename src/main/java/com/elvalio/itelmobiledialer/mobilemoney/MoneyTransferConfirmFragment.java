/*
 * Confirmation page for the transfer about to be sent. Its text comes from the activity's static
 * transferDetails and transferSummary when the view is built, so those must be filled before the
 * page is shown. The confirm and back buttons get listeners. A transparent dialog asks for a
 * password, and its OK button has its own listener. verifyPassword starts a
 * PasswordVerificationTask, which reaches back through this fragment for its activity. The static
 * progressDialog lets other code dismiss the dialog opened by showProgressDialog.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

public final class MoneyTransferConfirmFragment extends Fragment {
    private Button confirmButton;
    private TextView accountTypeText;
    /**
     * Static, so each showProgressDialog call overwrites the reference to any earlier dialog, and
     * only the latest one can be dismissed through it.
     */
    public static ProgressDialog progressDialog;
    private Button backButton;
    private PasswordVerificationTask verificationTask;
    private TextView transactionNumberText;
    private TextView costText;
    private TextView amountText;
    /**
     * Built in onCreateView with its own layout; passwordInput and okButton live in this dialog,
     * not in the page view.
     */
    Dialog passwordDialog;
    private Button okButton;
    private TextView notificationNumberText;
    private TextView transactionTypeText;
    private TextView countryNameText;
    /**
     * Created in onCreateView on the UI thread, so runnables posted to it run there.
     */
    Handler handler;
    EditText passwordInput;
    
    public MoneyTransferConfirmFragment() {
        super();
        // An AsyncTask runs only once, so every verifyPassword call makes a new one.
        this.verificationTask = new PasswordVerificationTask(this);
    }

    // Shows a progress dialog with a custom layout carrying the given message
    static void showProgressDialog(final MoneyTransferConfirmFragment fragment, final String message) {
        (progressDialog = ProgressDialog.show(fragment.getActivity(), "", "", true)).setContentView(R.layout.custom_progress_dialog_layout);
        ((TextView)progressDialog.findViewById(R.id.message_progress_dialog)).setText(message);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container itself.
        final View inflate = layoutInflater.inflate(R.layout.money_transfer_confirmation_page_layout, viewGroup, false);
        this.handler = new Handler();
        this.countryNameText = (TextView)inflate.findViewById(R.id.country_name);
        this.transactionTypeText = (TextView)inflate.findViewById(R.id.transaction_type);
        this.accountTypeText = (TextView)inflate.findViewById(R.id.account_type);
        this.transactionNumberText = (TextView)inflate.findViewById(R.id.transaction_number);
        this.amountText = (TextView)inflate.findViewById(R.id.amount);
        this.costText = (TextView)inflate.findViewById(R.id.cost);
        this.notificationNumberText = (TextView)inflate.findViewById(R.id.notification_number);
        (this.confirmButton = (Button)inflate.findViewById(R.id.confirm_button)).setOnClickListener(new ConfirmClickListener(this));
        (this.backButton = (Button)inflate.findViewById(R.id.back_button)).setOnClickListener(new BackClickListener(this));
        (this.passwordDialog = new Dialog(this.getActivity(), R.style.ThemeTransparent)).setContentView(this.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_password_verfication_layout, null));
        // Looked up in the dialog, because the password field belongs to the dialog's layout.
        this.passwordInput = (EditText)this.passwordDialog.findViewById(R.id.confirmation_password);
        (this.okButton = (Button)this.passwordDialog.findViewById(R.id.ok_button)).setOnClickListener(new OkClickListener(this));
        // Values are copied once, when the view is made; later changes to transferDetails appear
        // only after the view is rebuilt.
        this.transactionTypeText.setText(MoneyTransferActivity.transferDetails.transactionType);
        this.accountTypeText.setText(MoneyTransferActivity.transferDetails.accountType);
        this.transactionNumberText.setText(MoneyTransferActivity.transferDetails.transactionNumber);
        this.amountText.setText(MoneyTransferActivity.transferDetails.amount);
        this.costText.setText(MoneyTransferActivity.transferSummary.cost);
        this.notificationNumberText.setText(MoneyTransferActivity.transferDetails.notificationNumber);
        this.countryNameText.setText(MoneyTransferActivity.transferDetails.countryName);
        return inflate;
    }

    /**
     * Starts a fresh PasswordVerificationTask and keeps it in verificationTask, replacing the one
     * made by the constructor or by an earlier call.
     */
    public final void verifyPassword() {
        (this.verificationTask = new PasswordVerificationTask(this)).execute();
    }
}

/*
 * Click handler for the transfer form. It copies three fields into the fragment's serviceCode,
 * extraInfo and accountNumber. If any field is empty, it shows a fill-up toast and stops.
 * Otherwise it loads the bank list and then starts the cost check and transfer.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.Toast;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class TransferSubmitListener implements View.OnClickListener {
    final MoneyTransferFragment fragment;

    TransferSubmitListener(final MoneyTransferFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
    	boolean allFilled = true;
    	
    	// All three fields are stored on the fragment before the check, even when an earlier one
    	// is empty; only length is tested, so spaces count as filled.
    	this.fragment.serviceCode = this.fragment.transactionNumberField.getText().toString();
        if (this.fragment.serviceCode.length() != 0) {
        	
        } else {
            allFilled = false;
        }
        
        this.fragment.extraInfo = this.fragment.amountField.getText().toString();
        // Once allFilled is false it stays false, so a single empty field is enough to block the
        // submit.
        if (this.fragment.extraInfo.length() != 0 && allFilled) {
        	
        } else {
            allFilled = false;
        }
        
        this.fragment.accountNumber = this.fragment.notificationNumberField.getText().toString();
        if (this.fragment.accountNumber.length() != 0 && allFilled) {

        } else {
            allFilled = false;
        }
        
        if (!allFilled) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.please_fill_up_all_fields), Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The bank list is requested first, then the cost check and transfer start with a fixed
        // progress message.
        this.fragment.loadBankList();
        this.fragment.checkCostAndTransferFund("Checking balance and processing amount");
    }
}

package com.elvalio.itelmobiledialer.dialer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.util.AdapterScrollListener;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

/**
 * Invites friends to the app by SMS or e-mail. The contact list is InviteFriendsFragment; its
 * buttons open one of four dialogs: 101 SMS and 102 e-mail to the selected contacts, 103 SMS
 * and 104 e-mail when none is selected, whose recipients are then picked in the messaging app.
 */
public class InviteFriendsActivity extends FragmentActivity implements DialogInterface.OnClickListener {

	static Context appContext;

	static AdapterScrollListener scrollListener;

	/** Ids of the contacts selected when an invite button was pressed. */
	ArrayList selectedContacts = new ArrayList();

	/** What the open dialog sends when confirmed. */
	private Intent invite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InviteFriendsFragment()).commit();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id < 101 || id > 104) {
			return super.onCreateDialog(id);
		}
		// Each selected contact gets the invitation at its first number or e-mail address.
		ArrayList recipients = new ArrayList();
		for (Object contactId : selectedContacts) {
			ArrayList found = id == 101 ? ContactUtils.loadPhoneNumbers(this, (String) contactId)
					: ContactUtils.loadEmailAddresses(this, (String) contactId);
			if (!found.isEmpty()) {
				recipients.add(found.get(0));
			}
		}
		if (id == 101 || id == 103) {
			invite = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", recipients)));
			invite.putExtra("sms_body", getString(R.string.invite_text));
		} else {
			invite = new Intent(Intent.ACTION_SEND);
			invite.setType("message/rfc822");
			if (id == 102) {
				invite.putExtra(Intent.EXTRA_EMAIL, (String[]) recipients.toArray(new String[0]));
			}
			invite.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
			invite.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_text));
		}
		int[] messages = { R.string.invite_sms_selected, R.string.invite_email_selected, R.string.invite_sms_none,
				R.string.invite_email_none };
		return new AlertDialog.Builder(this).setTitle(R.string.more_invite)
				.setMessage(getString(messages[id - 101], recipients.size()))
				.setPositiveButton(R.string.invite, this).setNegativeButton(android.R.string.cancel, null).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		startActivity(invite);
	}

}

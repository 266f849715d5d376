/*
 * Shows one contact's details: photo in a parallax scroll view, name, favourite star and a list of
 * phone numbers. The contact comes from the fragment arguments, from the bundle saved under
 * "dataKey", or later from updateContact, each supplying "name" and "_id". The call, SMS and IMS
 * buttons send a local broadcast carrying the digits of phoneNumber under a command extra, then
 * hide the options bar. A local receiver is registered in onCreateView and removed in onDestroy.
 * The static flags record whether a contact has been shown.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.customview.ParallaxScrollView;
import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

public class ShowDetailsFragment extends Fragment implements View.OnClickListener {

	private Handler uiHandler;
	private View rootView;
	
	private ImageButton favoriteButton = null;
	private ImageButton editButton = null;

	private String contactName = null;
	/**
	 * Set to -1 when the bundle has no "_id". Stays null when no bundle was found.
	 */
	Long contactId = null;
	/**
	 * onClick strips this down to digits before each broadcast.
	 */
	String phoneNumber = "";

	private LinearLayout optionsLayout = null;
	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;

	private Bundle arguments;
	private android.widget.ImageView contactImage;
	private TextView displayNameText;
	private ListView phoneNumberList;
	ParallaxScrollView scrollView;
	private Bitmap contactPhoto = null;

	/**
	 * The same instance is registered in onCreateView and unregistered in onDestroy, so it must be
	 * created once per fragment.
	 */
	private BroadcastReceiver dialerReceiver = new ContactScrollListener(this);

	public static boolean detailsLoaded = false;

    public static boolean noDetails;



	/**
	 * Looks up favourite state by the id as a string. Any exception is logged and leaves the star
	 * off.
	 */
	final void updateFavoriteButton() {

		boolean isFavorite = false;

		try {
			isFavorite = ContactUtils.isFavourite(getActivity(), "" + contactId);
		} catch (Exception e) {
			Log.e("ShowDetailsActivity", "Could not load favourite data. cause ("
							+ e.getMessage() + ")");
		}
		if (isFavorite) {
			favoriteButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
		} else {
			favoriteButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
		}
	}

	/**
	 * Sends a fixed action with the command as the extra key and the number as its value. A local
	 * broadcast stays inside the app process.
	 */
	private void sendDialerIntent(String command, String number) {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(command, number);
		
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.sendBroadcast(intent);
	}

	/**
	 * Above API 14 the newer photo loader is used, otherwise the legacy one. A null photo leaves
	 * the image view as it was. scrollView is found lazily so that updateContact also works, and
	 * the parallax image is set again on each call.
	 */
	private void loadContactImage() {
		if (Build.VERSION.SDK_INT > 14) {
			contactPhoto = ContactUtils.loadPhoto(getActivity(), contactId);
		} else {			
			contactPhoto = ContactUtils.loadPhotoLegacy(getActivity(), contactId);
		}
		if (contactPhoto != null) {
			contactImage.setImageBitmap(contactPhoto);
		}
		if (scrollView == null) {
			scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
		}
		scrollView.setParallaxImage(contactImage);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.phonebook_show_details, container, false);

		// getArguments() wins over the bundle that onSaveInstanceState saved under "dataKey". If both are null, the view is
		// built empty and noDetails is set.
		Bundle data = getArguments() != null 
				? getArguments() 
				: savedInstanceState != null 
					? savedInstanceState.getBundle("dataKey") 
					: null;

		// Static, so it reflects whichever instance last created its view.
		noDetails = data == null;
		
		if (!noDetails) {
			arguments = data;
			contactName = arguments.getString("name");
			// The id must come from a long extra; a missing key gives -1.
			contactId = arguments.getLong("_id", -1);
		}
		
		uiHandler = new Handler(getActivity().getMainLooper());

		optionsLayout = (LinearLayout) rootView.findViewById(R.id.show_options_layout);
		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);

		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);

		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);

		// The options bar starts hidden and is hidden again after each button press.
		optionsLayout.setVisibility(View.GONE);

		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		// This must stay paired with the unregister in onDestroy, or the receiver outlives the fragment.
		broadcastManager.registerReceiver(dialerReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));

		displayNameText = (TextView) rootView.findViewById(R.id.display_name);
		phoneNumberList = (ListView) rootView.findViewById(R.id.phoneno);
		favoriteButton = (ImageButton) rootView.findViewById(R.id.fav);
		editButton = (ImageButton) rootView.findViewById(R.id.edit);
		favoriteButton.setOnClickListener(new FavoriteButtonListener(this));
		editButton.setOnClickListener(new EditButtonListener(this));
		contactImage = (ImageView) rootView.findViewById(R.id.contact_image);

		// Photo, star, name and numbers are loaded only when a contact bundle was found, so an
		// empty view stays blank.
		if (!noDetails) {
			scrollView = (ParallaxScrollView) rootView.findViewById(R.id.scrollView);
			loadContactImage();
		}
		
		if (!noDetails) {
			updateFavoriteButton();
			ArrayList phoneNumbers = ContactUtils.loadPhoneNumbers(getActivity(),""+contactId);
			displayNameText.setText(contactName);
			phoneNumberList.setAdapter(new PhoneNumberAdapter(getActivity(),phoneNumbers));
		}
		
		return rootView;
	}

	public void onCall(View view) {
		
	}

	public void onChat(View view) {
		
	}

	public void onSMS(View view) {
		
	}



	@Override
	public final void onResume() {
		super.onResume();
		ActivityTracker.activityResumed();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (arguments != null) {
			// Saves the bundle only when a contact was shown, so an empty fragment is restored
			// empty.
			outState.putBundle("dataKey", arguments);
		}
	}
	
	@Override
	public final void onStart() {
		super.onStart();
	}
	
	/**
	 * Shows a different contact in the existing view. It uses the views from onCreateView, so it
	 * must run after that. It also sets detailsLoaded.
	 */
	public final void updateContact(Bundle data) {
		detailsLoaded = true;
		arguments = data;
		contactName = arguments.getString("name");
		contactId = arguments.getLong("_id", -1);
		updateFavoriteButton();
		ArrayList phoneNumbers = ContactUtils.loadPhoneNumbers(getActivity(),""+contactId);
		displayNameText.setText(contactName);
		phoneNumberList.setAdapter(new PhoneNumberAdapter(getActivity(),phoneNumbers));
		loadContactImage();
	}

	@Override
	public void onClick(View v) {
		
		// Removes every non-digit; for example, "+1 (555) 123" becomes "1555123".
		phoneNumber= phoneNumber.replaceAll("\\D","");
		
		switch (v.getId()) {
		case R.id.call_button:
			sendDialerIntent("startcall",phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		case R.id.sms_button:
			sendDialerIntent("startsms",phoneNumber);
			Log.d("Call", phoneNumber);
			break;
		case R.id.ims_button:
			sendDialerIntent("startims",phoneNumber);
			Log.d("Call", phoneNumber);
		default:
			break;
		}
		optionsLayout.setVisibility(View.GONE);
		
	}
	
	@Override
	public final void onDestroy() {
		// Unregisters the same receiver instance registered in onCreateView, before the superclass
		// teardown.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.unregisterReceiver(dialerReceiver);
		super.onDestroy();
	}
}

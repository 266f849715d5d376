/*
 * Shows one contact: its name, a list of phone numbers, a favourite star and a photo scaled to the
 * screen width and cropped around its middle to about 160dp tall. The call, SMS and IMS buttons in
 * the options layout send a local broadcast with the chosen command and the number reduced to
 * digits, then close the activity. Touch events go to a GestureDetector: a downward drag reveals
 * more of the photo in 5dp steps, and lifting the finger restores the first crop. The dialpad
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ActivityTracker;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShowDetailsActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener
{
	private Handler handler;

	private ImageButton favouriteButton = null;

	private String displayName = null;
	private String lookupKey = null;

	Long contactId = null;
	String phoneNumber = "";

	LinearLayout optionsLayout = null;
	private LinearLayout detailsLayout = null;
	
	private ImageButton callButton = null;
	private ImageButton smsButton = null;
	private ImageButton imsButton = null;
	
	ListView phoneNumberList;
	

	private float screenHeight;
	private float screenWidth;
	private float imageHeight;
	private int imageOffset;
	
	private GestureDetector gestureDetector;
	
	private ImageView contactImage;
	
	private Bitmap contactBitmap = null;
	private Bitmap croppedBitmap = null;
	
	private boolean scrolled = false;
	
	private static float dpToPx(float dp, Context context)
	{
	    // Converts dp to pixels as densityDpi / 160 times dp, never below 1. Example: at 320 dpi,
	    // 160dp is 320px and 5dp is 10px.
	    return Math.max(1.0f, context.getResources().getDisplayMetrics().densityDpi / 160.0f * dp);
	}

	final void refreshFavouriteState()
	{
		// Any exception in the lookup counts as not favourite, so the star shows off.
		boolean favourite=false;
		try {
			favourite=ContactUtils.isFavourite(this, ""+contactId);
		} catch (Exception e) {
			Log.e("ShowDetailsActivity", "Could not load favourite data. cause ("+e.getMessage()+")");
		}
		if(favourite)
		{
			favouriteButton.setBackgroundResource(android.R.drawable.btn_star_big_on);
		}
		else
		{
			favouriteButton.setBackgroundResource(android.R.drawable.btn_star_big_off);
		}
	}

	private void sendDialerBroadcast(String command, String data)
	{
		// Goes through LocalBroadcastManager, so only receivers in this app that are registered
		// for this action get it. The command is the extra's key and the number is its value.
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		
		intent.putExtra(command, data);
	
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes the options layout and re-enables clicks on the number list; the
		// activity closes only when the layout is already hidden.
		if(optionsLayout.getVisibility() == View.VISIBLE)
		{
			optionsLayout.setVisibility(View.GONE);
			phoneNumberList.setClickable(true);
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	private BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);
	
	@Override
	public void onClick(View v)
	{
		// Strips every non-digit and stores the result back into phoneNumber, for example "+12
		// (34) 5" becomes "12345".
		phoneNumber = phoneNumber.replaceAll("\\D", "");
		
		switch(v.getId())
		{
		case R.id.call_button:
			sendDialerBroadcast("startcall", phoneNumber);
			
			this.finish();
			
			Log.d("Call", phoneNumber);
			break;
			
		case R.id.sms_button:
			sendDialerBroadcast("startsms", phoneNumber);
			
			this.finish();
			
			Log.d("Call", phoneNumber);
			break;
			
		case R.id.ims_button:
			sendDialerBroadcast("startims", phoneNumber);
			
			this.finish();
			
			Log.d("Call", phoneNumber);
			break;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonebook_show_details);

		handler = new Handler(getMainLooper());

		displayName = getIntent().getStringExtra("name");
		
		// A missing "_id" gives -1, which is still used for the favourite, number and photo
		// lookups.
		contactId = getIntent().getLongExtra("_id", -1);
		lookupKey = getIntent().getStringExtra("lookup");
		
		
		optionsLayout = (LinearLayout) findViewById(R.id.show_options_layout);
		
		callButton = (ImageButton) optionsLayout.findViewById(R.id.call_button);
		callButton.setOnClickListener(this);
		
		smsButton = (ImageButton) optionsLayout.findViewById(R.id.sms_button);
		smsButton.setOnClickListener(this);
		
		imsButton = (ImageButton) optionsLayout.findViewById(R.id.ims_button);
		imsButton.setOnClickListener(this);
		
		optionsLayout.setVisibility(View.GONE);
		
		detailsLayout = (LinearLayout) findViewById(R.id.show_details);
		
		
		android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
		
		favouriteButton = (ImageButton) findViewById(R.id.fav);
		favouriteButton.setOnClickListener(new FavouriteClickListener(this));
		
		refreshFavouriteState();
		
		ArrayList numbers = ContactUtils.loadPhoneNumbers(this, ""+contactId);

		Display display = getWindowManager().getDefaultDisplay();
		
		Point size = new Point();
		
		// getSize is used from HONEYCOMB_MR2 on; older releases fall back to getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
	    	display.getSize(size);
			screenWidth = (float) size.x;
	    	screenHeight = (float) size.y;
		}
		else
		{
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}
		
		gestureDetector = new GestureDetector(this, this);
		
		contactImage = (ImageView) findViewById(R.id.contact_image);
		contactImage.setMinimumHeight((int) dpToPx(160, this));
		Uri photoUri = ContactUtils.getPhotoUri(this, contactId);
		
		BufferedInputStream stream = null;
		
		if(photoUri == null)
		{
			contactBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
		}
		else
		{
			try
			{
			    stream = new BufferedInputStream(getContentResolver().openInputStream(photoUri));
			} 
			catch (FileNotFoundException e)
			{
			    e.printStackTrace();
			}
			
			contactBitmap = BitmapFactory.decodeStream(stream);
			try
			{
			    if(stream != null)
			        stream.close();
			}
			catch (IOException e)
			{
			    e.printStackTrace();
			}
			
			// If opening or decoding the photo gave no bitmap, the placeholder image is used.
			if(contactBitmap == null)
			{
				contactBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image);
			}
		}
		
		// A photo narrower than the screen is scaled up to the screen width, keeping its aspect
		// ratio. A wider one keeps scale 1, so its width is squeezed to the screen while its
		// height stays. Example: a 240x240 photo on a 720px wide screen gets scale 3 and becomes
		// 720x720.
		float scale = (contactBitmap.getWidth() < screenWidth) ? (screenWidth/contactBitmap.getWidth()) : 1.0f;
		
		imageHeight = scale*contactBitmap.getHeight();
		contactBitmap = Bitmap.createScaledBitmap(contactBitmap, (int) screenWidth, (int) imageHeight, false);
		// Trims equal bands from the top and bottom so the visible part is 160dp tall. Continuing
		// the example at 320 dpi: (720 - 320) / 2 = 200, which keeps rows 200 to 520.
		imageOffset = (int) ( (imageHeight - dpToPx(160, this))/2f);
		
		// A photo shorter than 160dp is not cropped.
		if(imageOffset <= 0)
		{
			imageOffset = 0;
		}
		
		// croppedBitmap is kept so that onTouchEvent can restore it after a scroll.
		croppedBitmap = Bitmap.createBitmap(contactBitmap, 0, imageOffset, contactBitmap.getWidth(), contactBitmap.getHeight() - 2*imageOffset);
		contactImage.setImageBitmap(croppedBitmap);
		
		TextView label = (TextView) findViewById(R.id.display_name);
		phoneNumberList = (ListView) findViewById(R.id.phoneno);

		label.setText(displayName);
		PhoneNumberAdapter adapter = new PhoneNumberAdapter(this, numbers);
		phoneNumberList.setAdapter(adapter);
		
	}

	@Override
	protected void onDestroy()
	{
		android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		
		super.onDestroy();
	}
	
	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent start, MotionEvent end, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Tells ActivityTracker that this screen is active again.
		ActivityTracker.activityResumed();
	}
	
	@Override
	public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX,
			float distanceY)
	{
		// Flags the scroll so that the next finger lift restores the crop.
		scrolled = true;
		
		int scroll = (int) dpToPx(5, this);
		
		// A negative distanceY means the finger is moving down. Each step lowers the offset by one
		// 5dp step and adds two steps of height, and the check keeps the offset from going below
		// zero. Example: offset 200 and step 10 give 190 and a 340px tall image.
		if(distanceY < 0 && imageOffset >= scroll)
		{
			imageOffset -= scroll;
			
			Bitmap scrollBitmap = Bitmap.createBitmap(contactBitmap, 0, imageOffset, contactBitmap.getWidth(), contactBitmap.getHeight() - 2*imageOffset);
			
			contactImage.setImageBitmap(scrollBitmap);
		}
		
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			Log.d("Debug", "on Up");
			
			if(scrolled)
			{
				scrolled = false;
				
				// Resets the offset to the centred value and shows the saved crop again.
				imageOffset = (int) ( (imageHeight - dpToPx(160, this))/2f);
				contactImage.setImageBitmap(croppedBitmap);
			}
		}
		
		// Every event, ACTION_UP included, is still passed to the gesture detector, which calls
		// onScroll and the other callbacks.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
		// Tells ActivityTracker that the user is leaving this screen.
		ActivityTracker.userLeftActivity();
	}
}

/*
 * Lets the user set a presence state, edit a presence note and change the profile picture. State
 * and note are kept in static fields that are shared by every instance. postStatus saves both to
 * the "MobileDialer" preferences and sends a local "changestatus" broadcast. For the picture,
 * openImageChooser offers camera apps and the gallery under request code 100. onActivityResult
 * then resolves a file path and uploads it with the stored credentials. An "uploadComplete"
 * receiver is registered for the life of the view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FileUtils;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.itelmobiledialer.util.ImageFileUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The Class StatusChangeFragment. Fragment for changing the presence status, note and profile picture.
 *
 */
public final class StatusChangeFragment  extends Fragment implements View.OnClickListener{


	private ViewGroup rootview = null;

	private CheckedTextView availableChek;
	private CheckedTextView busyChek;
	private CheckedTextView awayChek;
	private CheckedTextView offlineChek;
	private CheckedTextView selectedChek = null;
		
	private TextView currentStateTxt;
	
	TextView statusBoxTxt;
	
	private LinearLayout statusLayout;
	/**
	 * Static fields survive recreation of the fragment. An empty status at start leaves no choice
	 * checked.
	 */
	public static String presenceStatus="";
	public static String  presenceNote="";
	
	private ImageView imgview;
	
	private String selectedImagePath;
	/**
	 * Set by openImageChooser to the file that camera apps should write to, and read back in
	 * onActivityResult.
	 */
	Uri imageUri;
	private SharedPreferences settings;
	private String username,password;
	private BroadcastReceiver receiver = new ProfilePictureReceiver(this);
	
	/**
	 * Offers the camera apps and the gallery picker in one chooser.
	 */
	static void openImageChooser(StatusChangeFragment fragment) {
		// Each camera activity gets an explicit copy of the capture intent whose "output" extra is
		// the prepared file. The copies are then added to the gallery chooser as initial intents,
		// so both sources appear in one list.
		try {
			// If creation fails, imageUri is null: there is no camera file to use or delete.
			fragment.imageUri = Uri.fromFile(ImageFileUtils.createImageFile());
		} catch (IOException e) {
			fragment.imageUri = null;
			Log.e("Jdoe", "Expetion creating Image File " + e);
			e.printStackTrace();
		}
		List cameraIntents = new ArrayList();
		Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		for (ResolveInfo info : fragment.getActivity().getPackageManager().queryIntentActivities(captureIntent, 0)) {
			String packageName = info.activityInfo.packageName;
			Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra("output", fragment.imageUri);
			cameraIntents.add(intent);
		}
		Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction("android.intent.action.GET_CONTENT");
		Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
		chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS",
				(Parcelable[]) cameraIntents.toArray(new Parcelable[0]));
		// Request code 100 is the only code that onActivityResult handles.
		fragment.startActivityForResult(chooserIntent, 100);
	}
	
	private static boolean deleteFile(String path) {
		// A null path or a failed delete returns false instead of throwing.
		return path != null && new File(path).delete();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = (ViewGroup) inflater.inflate(
				R.layout.ims_status_change_new_layout, null);
		
		// The username and password are kept for the upload call in onActivityResult.
		settings=getActivity().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		username=settings.getString("username","");
		password=settings.getString("password","");
		
		statusBoxTxt = ((TextView) rootview
				.findViewById(R.id.ims_status_textview));
		currentStateTxt = ((TextView) rootview
				.findViewById(R.id.ims_status_current_state));
		availableChek = ((CheckedTextView) rootview
				.findViewById(R.id.ims_status_available_chek));
		availableChek.setOnClickListener(this);
		busyChek = ((CheckedTextView) rootview
				.findViewById(R.id.ims_status_busy_chek));
		busyChek.setOnClickListener(this);
		awayChek = ((CheckedTextView) rootview
				.findViewById(R.id.ims_status_away_chek));
		awayChek.setOnClickListener(this);
		offlineChek = ((CheckedTextView) rootview
				.findViewById(R.id.ims_status_offline_chek));
		offlineChek.setOnClickListener(this);
		
		
		// The stored status selects the matching choice; an empty or unknown value leaves none
		// checked.
		if(presenceStatus.equals("available")){
			setStatusByViewId(R.id.ims_status_available_chek);
		} else if(presenceStatus.equals("busy")){
			setStatusByViewId(R.id.ims_status_busy_chek);
		} else if(presenceStatus.equals("away")){
			setStatusByViewId(R.id.ims_status_away_chek);
		} else if(presenceStatus.equals("closed")){
			setStatusByViewId(R.id.ims_status_offline_chek);
		}
		
		statusLayout = ((LinearLayout) rootview
				.findViewById(R.id.ims_status_layout));
		statusLayout.setOnClickListener(this);
		
		statusBoxTxt.setText(EmoticonList.getSmiledText(getActivity(),
				        settings.getString("presence_note", "")));
				
		imgview=(ImageView) rootview.findViewById(R.id.ownerImage);
		Bitmap profileImage= ProfilePictureHelper.decodeBitmap(ProfilePictureHelper.getProfilePictureFile(getActivity(),null).getAbsolutePath(), imgview.getHeight(), imgview.getWidth());
		// Without a saved profile picture, the owner's contact photo is used, and the placeholder
		// when that is absent as well.
		if(profileImage!=null){
			imgview.setImageBitmap(profileImage);
		}
		else{
			Uri imageURI= ContactUtils.getOwnerPhotoUri(getActivity());
			if(imageURI!=null)
				imgview.setImageURI(imageURI);
			else imgview.setImageResource(R.drawable.pic_phonebook_no_image);
		}	
		
		ImageView uploadImg= (ImageView) rootview.findViewById(R.id.upload_image);
		// An empty base URL hides the upload button, although its listener is still attached.
		if (SIPProvider.getInstance().profilePictureBaseUrl.isEmpty()) {
			uploadImg.setVisibility(View.GONE);
		}
		uploadImg.setOnClickListener(new UploadImageClickListener(this));
		
		// Registered here and unregistered in onDestroyView(); the two must stay paired.
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("uploadComplete"));
		return rootview;
	}

	public final void postStatus() {
		// The note is taken from the text box, so a note edited in the dialog is saved together
		// with the current status.
		presenceNote=statusBoxTxt.getText().toString();	
		android.content.SharedPreferences.Editor localEditor = settings.edit();
		localEditor.putString("presence_note", presenceNote);
		localEditor.putString("presence_status", presenceStatus);
		// commit writes synchronously before the broadcast, so receivers read the new values.
		localEditor.commit();
			
		Intent i=new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		// Receivers of this action act on the "changestatus" extra, whose array is empty.
		i.putExtra("changestatus", new String[0]);
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
			statusBoxTxt.setTextKeepState(EmoticonList.getSmiledText(getActivity(), presenceNote));
			Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG).show();
	
	}
	
	/**
	 * An unknown id returns before anything changes. Otherwise every other checked choice is
	 * toggled off, and the chosen one is toggled on only if it is not already selectedChek, so a
	 * repeated tap keeps it checked. For example, with busy checked, tapping away turns busy off,
	 * turns away on and records away as selected.
	 */
	private void setStatusByViewId(int viewId) {
		CheckedTextView chkView = null;
		CheckedTextView[] viewList = { availableChek, busyChek, awayChek,
				offlineChek };
		int drawableId = 0;
		switch (viewId) {
		case R.id.ims_status_available_chek:
			chkView = availableChek;
			presenceStatus = "available";
			drawableId = android.R.drawable.presence_online;
			break;

		case R.id.ims_status_busy_chek:
			chkView = busyChek;
			presenceStatus = "busy";
			drawableId = android.R.drawable.presence_busy;
			break;

		case R.id.ims_status_away_chek:
			chkView = awayChek;
			presenceStatus = "away";
			drawableId = android.R.drawable.presence_away;
			break;
		case R.id.ims_status_offline_chek:
			chkView = offlineChek;
			presenceStatus = "closed";
			drawableId = android.R.drawable.presence_offline;
			break;
		default:
			return;
		}

		for (int i = 0; i < viewList.length; i++) {
			if (chkView == viewList[i])
				continue;
			if(chkView.getId()== viewList[i].getId()) continue;
			if (!viewList[i].isChecked())
				continue;
			viewList[i].toggle();
		}
			
		if (selectedChek != chkView) {
			chkView.toggle();
			selectedChek = chkView;
		}
		// The current-state label copies the chosen item's text and shows its presence icon at the
		// right edge.
		currentStateTxt.setText(chkView.getText().toString());
		currentStateTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				drawableId, 0);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				Log.d("Jdoe", "On activity result");
				boolean bool;
				Uri localUri;
				
				boolean isCamera;
					
					// A null intent or an IMAGE_CAPTURE action counts as a camera result, and the
					// prepared file is used. Any other result uses the intent's data URI, and the
					// unused camera file is deleted.
					if (data == null)
						bool = true;
					else {
						String action = data.getAction();
						if (action == null)
							bool = false;
						else
							bool = action
									.equals("android.media.action.IMAGE_CAPTURE");
					}
					isCamera = bool;
					if (isCamera)
						localUri = this.imageUri;
					else {
						if (data == null)
							localUri = null;
						else
							localUri = data.getData();
						// the prepared camera file is not used when the image came from elsewhere
						deleteFile(FileUtils.getPath(getActivity(), this.imageUri));
					}
				
				Log.d("Jdoe", "Image uri " + localUri);
				// The image is uploaded only when its URI resolves to an existing file; otherwise
				// a toast explains why nothing happened.
				if (localUri != null) {
					this.selectedImagePath = FileUtils.getPath(getActivity(), localUri);
					if ((this.selectedImagePath != null)
							&& (new File(this.selectedImagePath).exists()))
						new ProfilePictureHelper(getActivity()).uploadProfilePicture(SIPProvider
								.getInstance().profilePictureBaseUrl,
								imgview,username,password,selectedImagePath);
					else {
						Toast.makeText(getActivity(),
								"Selected file path could not be resolved", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(getActivity(),
							"No image was selected", Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(getActivity(),
						"No image was selected", Toast.LENGTH_SHORT).show();
				deleteFile(FileUtils.getPath(getActivity(), this.imageUri));
			}

		}
		
	}
	
	@Override
	public void onDestroyView(){
		android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		super.onDestroyView();
	}
	@Override
	public void onClick(View view) {

		 // Tapping the note area opens a dialog with the current note, a 500-character limit and
		 // the cursor placed at the end. Any other clicked view sets the status and posts it at
		 // once.
		 switch (view.getId()) {
		
		 case R.id.ims_status_layout:
			 AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
			 builder.setTitle(R.string.set_status);
		     EditText statusTxtBox=new EditText(getActivity());
		     statusTxtBox.setText(statusBoxTxt.getText().toString());
			 statusTxtBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
			 statusTxtBox.setSelection(statusTxtBox.getText().toString().length());
			 builder.setView(statusTxtBox);
			 builder.setPositiveButton(R.string.ok_button, new StatusTextConfirmListener(this, statusTxtBox));
			 builder.setNegativeButton(R.string.cancel, new StatusDialogCancelListener(this));
			 builder.create().show();
			 break;
		 default:
			 setStatusByViewId(view.getId());
			 postStatus();
			 break;
		}
	}
	
	@Override
	public void onPause()
	{
		// Hides the soft keyboard through the note view's window token when the fragment pauses.
		super.onPause();
		((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.statusBoxTxt.getWindowToken(), 0);
	}
}

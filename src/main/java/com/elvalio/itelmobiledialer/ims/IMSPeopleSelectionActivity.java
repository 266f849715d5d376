package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.asyncloading.ImageCache;
import com.elvalio.itelmobiledialer.asyncloading.ImageLoader2;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.HashSet;

/**
 * Lets the user tick people, by default among all messaging contacts, or among the numbers
 * given in the "numbers" extra. Done returns the ticked numbers as "selectednumbers" and the
 * typed group name as "groupname".
 */
public final class IMSPeopleSelectionActivity extends FragmentActivity implements
		android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {

	/**
	 * Numbers whose picture changed. The next bind of such a number loads its picture again and
	 * removes it.
	 */
	static HashSet refreshImageNumbers = new HashSet();
	ImageLoader2 imageLoader;
	private ContactSelectionAdapter selectionAdapter;
	private EditText groupNameText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ims_people_selection);
		groupNameText = (EditText) findViewById(R.id.group_name);
		// A given list of numbers is a choice among an existing group's members, which needs no name.
		if (getIntent().hasExtra("numbers")) {
			groupNameText.setVisibility(View.GONE);
		}
		selectionAdapter = new ContactSelectionAdapter(this);
		((ListView) findViewById(R.id.people_list)).setAdapter(selectionAdapter);
		findViewById(R.id.done_button).setOnClickListener(this);
		imageLoader = new ImageLoader2(this);
		imageLoader.setLoadingImage(BitmapFactory.decodeResource(getResources(), R.drawable.pic_phonebook_no_image));
		imageLoader.addImageCache(getSupportFragmentManager(), new ImageCache(this, "propicthumbs"));
		imageLoader.initialize();
		getSupportLoaderManager().initLoader(0, null, this);
	}

	@Override
	public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
		return new PeopleLoader(this, getIntent().getStringArrayExtra("numbers"));
	}

	@Override
	public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
		selectionAdapter.swapCursor((Cursor) data);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader loader) {
		selectionAdapter.swapCursor(null);
	}

	@Override
	public void onClick(View view) {
		Intent result = new Intent();
		result.putStringArrayListExtra("selectednumbers", selectionAdapter.getSelected());
		result.putExtra("groupname", groupNameText.getText().toString());
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageLoader.setStopped(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageLoader.setPauseWork(false);
		imageLoader.setStopped(true);
		imageLoader.flushCache();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}
}

package com.elvalio.itelmobiledialer.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * Browses the external storage from its top folder. A tap on a folder lists that folder, a tap on
 * a file returns it as the result's data (a file Uri) with RESULT_OK. Back goes up one folder, and
 * from the top folder leaves with RESULT_CANCELED.
 */
public class FileChooserActivity extends ListActivity {

	private File root;
	private File folder;
	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = Environment.getExternalStorageDirectory();
		showFolder(root);
	}

	private void showFolder(File dir) {
		folder = dir;
		files = dir.listFiles();
		// An unreadable folder lists as empty.
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
		}
		setTitle(dir.getPath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		File file = files[position];
		if (file.isDirectory()) {
			showFolder(file);
		} else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (folder.equals(root)) {
			super.onBackPressed();
		} else {
			showFolder(folder.getParentFile());
		}
	}

}

/*
 * Drives the file chooser under Robolectric on a real folder: a file is made in the external
 * storage's Pictures folder, the chooser enters that folder by its listed label, back from inside
 * it leaves the chooser open, and picking the file finishes the chooser with RESULT_OK and a
 * result whose data FileUtils resolves back to the file's path.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

	/**
	 * Matches a row by the label its ArrayAdapter holds, so folders are named with their trailing
	 * slash; the position serves as the item id as well.
	 */
	void click(FileChooserActivity chooser, String name) {
		ListView list = chooser.getListView();
		int position = ((ArrayAdapter) list.getAdapter()).getPosition(name);
		list.performItemClick(null, position, position);
	}

	@Test
	public void entersFoldersAndReturnsThePickedFile() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
		folder.mkdirs();
		File file = new File(folder, "a.jpg");
		file.createNewFile();
		FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
		click(chooser, "Pictures/");
		// Back from inside the folder returns to the list it came from, which is why the folder is
		// entered a second time below.
		chooser.onBackPressed();
		assertFalse(chooser.isFinishing());
		click(chooser, "Pictures/");
		click(chooser, "a.jpg");

		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// SendMessageActivity reads the pick as FileUtils.getPath(data.getData()).
		assertEquals(file.getPath(), FileUtils.getPath(chooser, shadowOf(chooser).getResultIntent().getData()));
	}
}

package com.elvalio.itelmobiledialer.dialogues;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Asks which of a contact's numbers to use. The "ListOfNumbers" bundle holds under "PhoneList"
 * the contact's name followed by its numbers; the name is the title and the numbers are listed.
 * A tap returns that number as "NumberPicked", with the incoming "Action" as "Return Action" so
 * the caller knows what the pick was for. Back returns no data.
 */
public class ConfirmDialogue extends ListActivity {

	private List numbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List phoneList = (List) getIntent().getBundleExtra("ListOfNumbers").getSerializable("PhoneList");
		setTitle((String) phoneList.get(0));
		numbers = phoneList.subList(1, phoneList.size());
		setListAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, numbers));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent result = new Intent();
		result.putExtra("Return Action", getIntent().getStringExtra("Action"));
		result.putExtra("NumberPicked", (String) numbers.get(position));
		setResult(RESULT_OK, result);
		finish();
	}

}

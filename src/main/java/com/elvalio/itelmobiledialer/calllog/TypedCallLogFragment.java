/*
 * Shows call-log rows from a TypedCursorLoader in a TypedCallLogAdapter, loading in growing pages
 * and allowing deletion of one row or many. onCreateView must run first: it inflates the layout,
 * wires the take-action button and the select-all box, and creates selectedIds. onActivityCreated
 * then builds the list, adapter and handler and posts TypedLoadTask. onLoadFinished treats an
 * unchanged itemCount as the end of the data. Edit mode shows the select-all header and swaps the
 * delete icon. onClick turns the selection into deletions through ContactManager.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

/**
 * The Class TypedCallLogFragment.
 */
public final class TypedCallLogFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, View.OnClickListener {

	/** The adapter. */
	TypedCallLogAdapter adapter = null;

	/** The list view. */
	ListView listView = null;

	/** The handler. */
	Handler handler = null;

	/** The first visible position. */
	int firstVisiblePosition = 0;

	/** The load count. */
	int loadCount = 1;

	/** The page size. */
	final int pageSize = 50;

	/** The item count. */
	int itemCount = 0;

	/** The last item count. */
	private int lastItemCount = 0;

	/** The top offset. */
	int topOffset = 0;

	/** The load complete. */
	boolean loadComplete = false;

	/** The selected ids. */
	ArrayList selectedIds = null;

	/** The saved state. */
	static Bundle savedState;

	/** The initialized. */
	private boolean initialized = false;

	/** The select all box. */
	CheckBox selectAllBox;

	/** The select all header. */
	private LinearLayout selectAllHeader;

	/** The cursor. */
	Cursor cursor = null;

	/** The edit mode. */
	boolean editMode = false;

	/** The root view. */
	private ViewGroup rootView = null;

	/**
	 * Passes the number to the parent RootActivity.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param number
	 *            the number
	 */
	static void callNumber(final TypedCallLogFragment fragment, final String number) {
		((RootActivity) fragment.getActivity().getParent()).callNumber(number);
	}

	/*
	 * Method overriding onCreateLoader(int, Bundle)
	 * 
	 * @see
	 * android.support.v4.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
	 */
	@Override
	public final Loader onCreateLoader(final int id, final Bundle args) {
		// id and args are ignored; each restart builds a new loader that holds this fragment.
		return new TypedCursorLoader(this, this.getActivity());
	}

	/*
	 * Method overriding onLoadFinished(Loader, java.lang.Object)
	 * 
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoadFinished(android.support.v4.content.Loader,
	 * java.lang.Object)
	 */
	@Override
	public final void onLoadFinished(Loader loader, Object data) {
		// swapCursor hands back the old cursor without closing it and leaves its closing to the
		// loader.
		final Cursor cursor = (Cursor) data;
		this.adapter.swapCursor(cursor);

		// Example: if itemCount goes from 0 to 50, the scroll is restored, loadCount becomes 2 and
		// loading may go on. If the next load leaves it at 50, loadComplete becomes true and the
		// paging stops.
		if (this.itemCount != this.lastItemCount) {
			// This restores the position and offset recorded during binding, so the list does not
			// jump to the top after the swap.
			this.listView.setSelectionFromTop(this.firstVisiblePosition, this.topOffset);
			this.lastItemCount = this.itemCount;
			this.loadCount++;
			this.loadComplete = false;
		} else {
			this.loadComplete = true;
		}
	}

	/*
	 * Method overriding onLoaderReset(Loader)
	 * 
	 * @see android.support.v4.app.LoaderManager.LoaderCallbacks#onLoaderReset(android.support.v4.content.Loader)
	 */
	@Override
	public final void onLoaderReset(Loader loader) {
		// The adapter drops its cursor when the loader resets.
		this.adapter.swapCursor(null);
	}

	/*
	 * Method overriding onCreate(Bundle)
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*
	 * Method overriding onActivityCreated(Bundle)
	 */
	@Override
	public final void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The field is static, so every instance shares the bundle from the latest call.
		TypedCallLogFragment.savedState = savedInstanceState;
		// The handler is tied to the thread running this callback and is used to post the load
		// task.
		this.handler = new Handler();
		// rootView comes from onCreateView(LayoutInflater, ViewGroup, Bundle) and must already be set here.
		this.listView = (ListView) this.rootView.findViewById(R.id.list_call_logs);
		this.adapter = new TypedCallLogAdapter(this);
		this.listView.setAdapter(this.adapter);
		// A long press on a row now builds the menu in onCreateContextMenu.
		this.registerForContextMenu(this.listView);

		// The initial load is posted, so it runs after the current message finishes instead of
		// inside this callback.
		this.handler.post(new TypedLoadTask(this));
	}

	/*
	 * Method overriding onContextItemSelected(MenuItem)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onContextItemSelected(android.view.MenuItem)
	 */
	@Override
	public final boolean onContextItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.delete_item:
				// info.id is the adapter's id for the long-pressed row, sent as a one-id string.
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				if (info != null) {
					ContactManager.getInstance(this.getActivity()).deleteCallLogs(String.valueOf(info.id));
				}
				// The item counts as handled even when info is null.
				return true;
			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Toggle edit mode.
	 */
	public final void toggleEditMode() {
		if (!this.editMode) {
			// The cursor field must be non-null here; edit mode starts only if it has at least one
			// row.
			if (this.cursor.getCount() != 0) {
				this.editMode = true;
				this.selectAllHeader.setVisibility(View.VISIBLE);
				this.selectAllBox.setChecked(false);
				// The delete button lives in the activity's layout, not in rootView.
				this.getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_delete);
				this.adapter.notifyDataSetChanged();
			}
		} else {
			this.exitEditMode();

		}
	}

	/*
	 * Method overriding onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		// Each resume leaves edit mode, so the fragment always comes back in normal mode.
		this.exitEditMode();
	}

	/**
	 * Exit edit mode.
	 */
	public final void exitEditMode() {
		// Does nothing when edit mode is already off, so repeated calls are harmless.
		if (this.editMode) {
			this.editMode = false;
			this.selectAllHeader.setVisibility(View.GONE);
			this.getActivity().findViewById(R.id.delete_call_log).setBackgroundResource(android.R.drawable.ic_menu_delete);
			this.adapter.notifyDataSetChanged();
		}
	}

	/*
	 * Method overriding onCreateContextMenu(ContextMenu, View,
	 * ContextMenuInfo)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateContextMenu(android.view.ContextMenu
	 * , android.view.View, android.view.ContextMenu.ContextMenuInfo)
	 */
	@Override
	public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		this.getActivity().getMenuInflater().inflate(R.menu.context_menu_edit_options, menu);
	}

	/*
	 * Method overriding onCreateView(LayoutInflater, ViewGroup, Bundle)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		TypedCallLogFragment.savedState = savedInstanceState;
		// The view is inflated with no parent and returned for the framework to attach.
		this.rootView = (ViewGroup) inflater.inflate(R.layout.calllog_main, null);

		final Button takeActionButton = (Button) this.rootView.findViewById(R.id.take_action);
		takeActionButton.setOnClickListener(this);

		this.selectAllHeader = (LinearLayout) this.rootView.findViewById(R.id.select_all_header);
		this.selectAllBox = (CheckBox) this.rootView.findViewById(R.id.edit_option_select_all);
		this.selectAllBox.setOnClickListener(new TypedSelectAllListener(this));

		// Each new view starts with an empty selection.
		this.selectedIds = new ArrayList();

		return this.rootView;
	}

	/*
	 * Method overriding onClick(View)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
			case R.id.take_action:

				// The ids are joined with commas: [4, 9, 12] gives "4,9,12", and an empty
				// selection gives "".
				String itemIds = "";
				for (int i = 0; i < this.selectedIds.size(); i++) {
					if (itemIds.length() == 0) {
						itemIds = "" + this.selectedIds.get(i);
					} else {
						itemIds = itemIds + "," + this.selectedIds.get(i);
					}
				}

				// A checked select-all box deletes all typed call logs whatever selectedIds holds.
				if (this.selectAllBox.isChecked()) {
					ContactManager.getInstance(this.getActivity()).deleteAllTypedCallLogs();
				} else {
					ContactManager.getInstance(this.getActivity()).deleteCallLogs(itemIds);
				}

				// The header and box are reset here; exitEditMode then clears the edit state only
				// if it is still set.
				this.selectAllHeader.setVisibility(View.GONE);
				this.selectAllBox.setChecked(false);
				this.adapter.notifyDataSetChanged();

				this.exitEditMode();

				break;

			default:
				break;
		}
	}

}

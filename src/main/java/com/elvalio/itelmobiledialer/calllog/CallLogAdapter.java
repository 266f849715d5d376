/*
 * Binds call-log cursor rows to list rows for a CallLogFragment. newView inflates a row and stores
 * its child views in a CallLogViewHolder as the view's tag. bindView reads the number, duration,
 * type, date and _id columns and shows a date header when the row's day differs from the previous
 * row's. It also records the list's scroll position in the fragment and takes checkbox visibility
 * and state from the fragment's edit mode and selectedIds. Name and photo lookups are posted to
 * the fragment's handler as tasks that share nameCache and photoCache, keyed by number.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ImageFileUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The Class CallLogAdapter.
 */
final class CallLogAdapter extends android.support.v4.widget.CursorAdapter {

	/** The fragment. */
	final CallLogFragment fragment;

	/** The name cache. */
	HashMap nameCache = new HashMap();

	/** The photo cache. */
	HashMap photoCache = new HashMap();

	/**
	 * Instantiates a new call log adapter.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	public CallLogAdapter(final CallLogFragment fragment) {
		// The adapter starts with no cursor, and false turns off auto-requery; rows appear only
		// once a cursor is swapped in.
		super(fragment.getActivity(), null, false);

		this.fragment = fragment;

	}

	/**
	 * Checks if is new date group.
	 * 
	 * @param cursor
	 *            the cursor
	 * @return true, if is new date group
	 */
	private static boolean isNewDateGroup(final Cursor cursor) {

		// The position is saved because the method moves to the previous row and must return
		// before bindView reads the current row's columns.
		int curPos = cursor.getPosition();

		// Days are compared as formatted strings, so times on one calendar day match: 09:00 and
		// 23:30 on 3 Mar 2021 both give "03, Mar 2021".
		SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
		String currentDate = sdf.format(cursor.getLong(cursor.getColumnIndex("date")));

		String previousDate = "";

		// On the first row moveToPosition(-1) returns false, which leaves previousDate empty.
		if (cursor.moveToPosition(curPos - 1)) {
			previousDate = sdf.format(cursor.getLong(cursor.getColumnIndex("date")));
		}

		// Without this, bindView's later reads of number, type and date would come from the
		// previous row.
		cursor.moveToPosition(curPos);

		// True for the first row (empty previousDate) or when the day changes.
		return previousDate.equalsIgnoreCase("") || !currentDate.equalsIgnoreCase(previousDate);

	}

	/*
	 * Method overriding areAllItemsEnabled()
	 */
	@Override
	public final boolean areAllItemsEnabled() {
		// With false, ListView asks isEnabled for each position instead of assuming every row is
		// enabled.
		return false;
	}

	/*
	 * Method overriding bindView(View, Context, Cursor)
	 * 
	 * @see
	 * android.support.v4.widget.CursorAdapter#bindView(android.view.View,
	 * android.content.Context, android.database.Cursor)
	 */
	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor) {
		if (cursor == null) {
			return;
		}

		// The holder was attached in newView; a recycled row still carries the holder of its
		// earlier use.
		final CallLogViewHolder holder = (CallLogViewHolder) view.getTag();

		// Recomputed on each bind because a recycled view may now show a row in another date
		// group.
		holder.showHeader = CallLogAdapter.isNewDateGroup(cursor);

		// This snapshot is what onLoadFinished passes to setSelectionFromTop, so the list keeps
		// its place after a larger page loads.
		this.fragment.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
		final View v = this.fragment.listView.getChildAt(0);
		this.fragment.topOffset = v == null ? 0 : v.getTop();

		if (this.fragment.editMode) {
			holder.selectBox.setVisibility(View.VISIBLE);
		} else {
			holder.selectBox.setVisibility(View.GONE);
			holder.selectBox.setChecked(false);
		}

		// Binding the last loaded row while loadComplete is false calls restartLoader with id 0 and this
		// fragment; a load that adds no rows sets loadComplete and ends the cycle.
		if (cursor.getPosition() == this.fragment.itemCount - 1 && !this.fragment.loadComplete) {
			this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
		}

		if (holder.showHeader) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
			String groupDate = sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));

			// Today's date is checked first, then the date one day earlier; any other day keeps
			// the "dd, MMM yyyy" text.
			if (groupDate.equals(sdf.format(new Date()))) {
				groupDate = this.fragment.getString(R.string.today);
			} else if (groupDate.equals(sdf.format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)))) { // Yesterday
				groupDate = this.fragment.getString(R.string.yesterday);
			}

			holder.dateHeader.setText(groupDate);
		} else {

			holder.headerLayout.setVisibility(View.GONE);
		}
		final String number = cursor.getString(cursor.getColumnIndex("number"));
		final String duration = cursor.getString(cursor.getColumnIndex("duration"));
		final int type = cursor.getInt(cursor.getColumnIndex("type"));
		final long time = cursor.getLong(cursor.getColumnIndex("date"));
		holder.itemId = cursor.getLong(cursor.getColumnIndex("_id"));

		// The checkbox state comes from selectedIds rather than from the recycled view, so each
		// row shows only its own selection.
		if (this.fragment.selectedIds.contains(holder.itemId)) {
			holder.selectBox.setChecked(true);
		} else {
			holder.selectBox.setChecked(false);
		}

		holder.timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time)));

		// Call types: 1 incoming, 0 outgoing, 2 missed, 3 call-through
		if (type == 1) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
		} else if (type == 0) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
		} else if (type == 2) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
		} else if (type == 3) {
			holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
		}

		// Each bind posts a fresh pair of tasks bound to this holder. They run later in posting
		// order, so for a recycled holder the last bind's tasks write last.
		this.fragment.handler.post(new CallLogNameTask(this, number, holder));
		this.fragment.handler.post(new CallLogPhotoTask(this, number, holder));

		if (type == 3) {
			// The duration column must hold a decimal integer string, or Long.parseLong throws.
			holder.durationView.setText(ImageFileUtils.formatCallThroughDuration(Long.parseLong(duration)).toString());
		} else {
			holder.durationView.setText(ImageFileUtils.formatDuration(Long.parseLong(duration)).toString());
		}

		// New listeners are set on each bind so that they capture this row's number and holder.
		holder.logItem.setOnClickListener(new CallLogItemClickListener(this, number, holder));

		holder.logItem.setOnLongClickListener(new CallLogItemLongClickListener(this));

		holder.selectBox.setOnCheckedChangeListener(new CallLogCheckListener(this));
	}

	/*
	 * Method overriding newView(Context, Cursor, ViewGroup)
	 * 
	 * @see
	 * android.support.v4.widget.CursorAdapter#newView(android.content.Context,
	 * android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

		final LayoutInflater inflater = this.fragment.getLayoutInflater(CallLogFragment.savedState);

		final View v = inflater.inflate(R.layout.calllog_items, null);

		final CallLogViewHolder holder = new CallLogViewHolder();

		holder.selectBox = (CheckBox) v.findViewById(R.id.item_select);

		holder.logItem = (LinearLayout) v.findViewById(R.id.log_item);

		// bindView computes this value again before it is used.
		holder.showHeader = CallLogAdapter.isNewDateGroup(cursor);
		holder.dateHeader = (TextView) v.findViewById(R.id.header);

		holder.nameView = (TextView) v.findViewById(R.id.pcl_name);

		holder.typeIcon = (ImageView) v.findViewById(R.id.pcl_type);

		holder.numberView = (TextView) v.findViewById(R.id.pcl_number);

		holder.timeView = (TextView) v.findViewById(R.id.pcl_time);

		holder.photoView = (ImageView) v.findViewById(R.id.contact_image);

		holder.headerLayout = (LinearLayout) v.findViewById(R.id.header_spec);

		holder.durationView = (TextView) v.findViewById(R.id.pcl_duration);

		// bindView reads this tag back to avoid repeated findViewById calls.
		v.setTag(holder);
		return v;
	}

}

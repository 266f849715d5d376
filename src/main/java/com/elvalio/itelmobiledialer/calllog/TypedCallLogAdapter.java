/*
 * Binds call-log cursor rows to calllog_items rows for a TypedCallLogFragment. newView inflates a
 * row and keeps its CallLogViewHolder as the tag, and bindView refills that holder for each row.
 * bindView shows a date header when the day differs from the previous row, and sets the select box
 * from edit mode and the fragment's selectedIds. It sets the type icon and duration, and posts the
 * name and photo work to the fragment's handler. Each bind also records the list's scroll position
 * in the fragment and can restart loader 0 when the last loaded row is bound.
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
 * The typed page's adapter: the rows of CallLogAdapter, bound to a TypedCallLogFragment, with the
 * name and photo looked up by ContactNameTask and ContactPhotoTask.
 */
final class TypedCallLogAdapter extends android.support.v4.widget.CursorAdapter {

	/** The fragment. */
	final TypedCallLogFragment fragment;

	/** The name cache. */
	HashMap nameCache = new HashMap();

	/** The photo cache. */
	HashMap photoCache = new HashMap();

	/**
	 * Instantiates a new typed call log adapter.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	public TypedCallLogAdapter(final TypedCallLogFragment fragment) {
		// Starts with no cursor, and autoRequery is off.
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

		// The cursor is moved to the previous row and then back to curPos, because bindView goes
		// on reading this row's columns from the same cursor.
		int curPos = cursor.getPosition();

		SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
		String currentDate = sdf.format(cursor.getLong(cursor.getColumnIndex("date")));

		String previousDate = "";

		// For row 0, moving to position -1 fails, so previousDate stays empty and the row gets a
		// header.
		if (cursor.moveToPosition(curPos - 1)) {
			previousDate = sdf.format(cursor.getLong(cursor.getColumnIndex("date")));
		}

		cursor.moveToPosition(curPos);

		// Rows dated "03, Mar 2024" after "03, Mar 2024" share a group, while "02, Mar 2024" after
		// them starts a new one; only the day counts, not the time.
		return previousDate.equalsIgnoreCase("") || !currentDate.equalsIgnoreCase(previousDate);

	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public final void bindView(final View view, final Context context, final Cursor cursor) {
		if (cursor == null) {
			return;
		}

		final CallLogViewHolder holder = (CallLogViewHolder) view.getTag();

		holder.showHeader = TypedCallLogAdapter.isNewDateGroup(cursor);

		// Each bind stores the first visible position and the top pixel offset of the first child
		// in the fragment; an empty list gives an offset of 0.
		this.fragment.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
		final View v = this.fragment.listView.getChildAt(0);
		this.fragment.topOffset = v == null ? 0 : v.getTop();

		if (this.fragment.editMode) {
			holder.selectBox.setVisibility(View.VISIBLE);
		} else {
			holder.selectBox.setVisibility(View.GONE);
			holder.selectBox.setChecked(false);
		}

		// With itemCount 20, binding row 19 while loadComplete is false restarts loader 0, with
		// the fragment as its callbacks.
		if (cursor.getPosition() == this.fragment.itemCount - 1 && !this.fragment.loadComplete) {
			this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
		}

		if (holder.showHeader) {
			holder.headerLayout.setVisibility(View.VISIBLE);
			SimpleDateFormat sdf = new SimpleDateFormat("dd, MMM yyyy");
			String groupDate = sdf.format(new Date(cursor.getLong(cursor.getColumnIndex("date"))));

			// Today and yesterday are found by comparing formatted day strings with the current
			// time and the time one day earlier.
			if (groupDate.equals(sdf.format(new Date()))) {
				groupDate = this.fragment.getString(R.string.today);
			} else if (groupDate.equals(sdf.format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)))) {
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

		// This runs after itemId is set, so the tick matches the selection of the entry now shown
		// and not the recycled row's old one.
		if (this.fragment.selectedIds.contains(holder.itemId)) {
			holder.selectBox.setChecked(true);
		} else {
			holder.selectBox.setChecked(false);
		}

		holder.timeView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time)));

		if (type == 1) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_incoming);
		} else if (type == 0) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_outgoing);
		} else if (type == 2) {
			holder.typeIcon.setBackgroundResource(android.R.drawable.sym_call_missed);
		} else if (type == 3) {
			holder.typeIcon.setBackgroundResource(R.drawable.outgoing_callthrough);
		}

		this.fragment.handler.post(new ContactNameTask(this, number, holder));
		this.fragment.handler.post(new ContactPhotoTask(this, number, holder));

		// The duration column must hold a whole number, because Long.parseLong throws on anything
		// else; type 3 uses its own format.
		if (type == 3) {
			holder.durationView.setText(ImageFileUtils.formatCallThroughDuration(Long.parseLong(duration)).toString());
		} else {
			holder.durationView.setText(ImageFileUtils.formatDuration(Long.parseLong(duration)).toString());
		}

		// New listeners are made on every bind, because the number and holder change when a row
		// view is reused.
		holder.logItem.setOnClickListener(new TypedItemClickListener(this, number, holder));
		holder.logItem.setOnLongClickListener(new TypedItemLongClickListener(this));
		holder.selectBox.setOnCheckedChangeListener(new TypedCheckListener(this));
	}

	@Override
	public final View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		// The row is inflated without a parent, and the holder is attached as its tag for bindView
		// to read back.
		final LayoutInflater inflater = this.fragment.getLayoutInflater(TypedCallLogFragment.savedState);
		final View v = inflater.inflate(R.layout.calllog_items, null);
		final CallLogViewHolder holder = new CallLogViewHolder();
		holder.selectBox = (CheckBox) v.findViewById(R.id.item_select);
		holder.logItem = (LinearLayout) v.findViewById(R.id.log_item);
		holder.dateHeader = (TextView) v.findViewById(R.id.header);
		holder.nameView = (TextView) v.findViewById(R.id.pcl_name);
		holder.typeIcon = (ImageView) v.findViewById(R.id.pcl_type);
		holder.numberView = (TextView) v.findViewById(R.id.pcl_number);
		holder.timeView = (TextView) v.findViewById(R.id.pcl_time);
		holder.photoView = (ImageView) v.findViewById(R.id.contact_image);
		holder.headerLayout = (LinearLayout) v.findViewById(R.id.header_spec);
		holder.durationView = (TextView) v.findViewById(R.id.pcl_duration);
		v.setTag(holder);
		return v;
	}

}

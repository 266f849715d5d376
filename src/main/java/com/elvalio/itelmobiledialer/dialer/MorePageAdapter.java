/*
 * Adapts a list of MorePageItem entries into square cells of activity.itemSize pixels, each
 * showing an icon and a title. Views are recycled through a MorePageViewHolder kept as the view's
 * tag. A MorePageItemClickListener handles taps on the icon.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

final class MorePageAdapter extends BaseAdapter {

	final MorePageActivity activity;

	/**
	 * The list is raw, so every element must be a MorePageItem or itemAt throws
	 * ClassCastException.
	 */
	private ArrayList items;

	private MorePageItem itemAt(int i) {
		return (MorePageItem) (items.get(i));
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return itemAt(i);
	}

	@Override
	public final long getItemId(int i) {
		// Positions serve as ids, so an id follows the position, not the item.
		return (long) i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {

		MorePageViewHolder holder;
		
		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.morepage_item_layout, null);

			view.setLayoutParams(new AbsListView.LayoutParams(
					activity.itemSize, activity.itemSize));

			holder = new MorePageViewHolder();

			holder.text = (TextView) view.findViewById(R.id.menu_icon_text);
			holder.icon = (ImageView) view.findViewById(R.id.menu_icon);

			// The icon takes half of the item size
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(activity.itemSize - (activity.itemSize / 2)),
					(activity.itemSize - (activity.itemSize / 2)));

			// Subtracting the half rounds up on odd sizes; for example, an itemSize of 75 gives 75
			// - 37 = 38 pixels.
			holder.icon.setLayoutParams(params);

			view.setTag(holder);

		} else {
			holder = (MorePageViewHolder) (view.getTag());
		}

		holder.icon.setImageResource(itemAt(i).iconRes);

		holder.text.setText(itemAt(i).title);
		// The action is rewritten on every bind, so a recycled holder carries the current item's
		// action.
		holder.action = itemAt(i).action;

		// A new listener is attached on each bind, replacing the one from the recycled view.
		holder.icon.setOnClickListener(new MorePageItemClickListener(this));

		return view;
	}

	public MorePageAdapter(MorePageActivity activity, ArrayList items) {
	    this.activity = activity;
		this.items = items;
	}
}

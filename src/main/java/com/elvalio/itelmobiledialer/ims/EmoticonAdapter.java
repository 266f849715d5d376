/*
 * Fills a panel with emoticons from a list, where each cell shows an icon and a shortcut text.
 * Cells are reused through a holder stored in the view's tag. Each bind attaches a new click
 * listener that carries the emoticon shown in that cell and this adapter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

/**
 * Custom adapter that handles the emoticon panel
 *
 */
public final class  EmoticonAdapter extends BaseAdapter {
	/**
	 * Stored as given and read directly by getCount and getView, so any change to the caller's
	 * list shows up on the next layout pass.
	 */
	private ArrayList items;
	final EmoPadFragment host;

	public EmoticonAdapter(EmoPadFragment host, ArrayList itemList) {
		this.host=host;
		this.items = itemList;
	}

	private Emoticon getItemAt(int position) {
		// Each element must be an Emoticon, because any other type fails this cast.
		return (Emoticon) this.items.get(position);
	}

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return getItemAt(position);
	}

	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable if the list is reordered.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		EmoticonViewHolder holder;
		if (convertView == null) {
			// Requires the host fragment to be attached, because it inflates through
			// getActivity().
			convertView=host.getActivity().getLayoutInflater().inflate(R.layout.emoticons_layout, null);
			holder=new EmoticonViewHolder();

			holder.shortcutText = (TextView) convertView
					.findViewById(R.id.emo_shortcut);
			holder.iconImage = (ImageView) convertView
					.findViewById(R.id.emo_icon);
			convertView.setTag(holder);
		} else {
			holder = (EmoticonViewHolder) convertView.getTag();
		}
		
		final Emoticon currentEmo = getItemAt(position);
		holder.iconImage.setImageResource(currentEmo.iconResId);
		holder.shortcutText.setText(currentEmo.shortcut);

		// Replaces any listener left on a reused cell, so a click always refers to the emoticon
		// now shown.
		convertView.setOnClickListener(new EmoticonClickListener(this, currentEmo));

		return convertView;
	}
}

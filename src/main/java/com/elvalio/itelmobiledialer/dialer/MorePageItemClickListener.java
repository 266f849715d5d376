package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * Opens the screen of the cell whose icon was tapped; the cell, the icon's parent, holds it.
 */
final class MorePageItemClickListener implements View.OnClickListener {

	final MorePageAdapter adapter;

	MorePageItemClickListener(MorePageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		MorePageViewHolder holder = (MorePageViewHolder) ((View) v.getParent()).getTag();
		adapter.activity.startActivity(holder.action);
	}

}

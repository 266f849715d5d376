package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The Class CallLogNameTask.
 */
final class CallLogNameTask implements Runnable {

	/** The adapter. */
	final CallLogAdapter adapter;

	/** The number. */
	private final String number;

	/** The cache item. */
	private final CallLogViewHolder holder;

	/**
	 * Instantiates a new call log name task.
	 * 
	 * @param adapter
	 *            the adapter
	 * @param number
	 *            the number
	 * @param cacheItem
	 *            the cache item
	 */
	CallLogNameTask(final CallLogAdapter adapter, final String number, final CallLogViewHolder cacheItem) {
		this.adapter = adapter;
		this.number = number;
		this.holder = cacheItem;
	}

	/*
	 * Method overriding run()
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		String name = null;

		// Null and empty names are cached too, so each number is resolved once; containsKey tells
		// a cached null from a miss.
		if (!this.adapter.nameCache.containsKey(this.number)) {
			name = ContactUtils.getContactName(this.adapter.fragment.getActivity(), this.number);
			this.adapter.nameCache.put(this.number, name);
		} else {
			name = (String) this.adapter.nameCache.get(this.number);
		}

		// When no name is known, the number takes the name line and the unknown string fills the
		// second line.
		if (name == null || name.equals("")) {
			this.holder.nameView.setText(this.number);
			this.holder.numberView.setText(this.adapter.fragment.getString(R.string.unknown));
		} else {
			this.holder.nameView.setText(name);
			this.holder.numberView.setText(this.number);
		}
	}
}

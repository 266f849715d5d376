package com.elvalio.itelmobiledialer.calllog;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The Class ContactNameTask.
 */
final class ContactNameTask implements Runnable {

	/** The adapter. */
	final TypedCallLogAdapter adapter;

	/** The number. */
	private final String number;

	/** The cache item. */
	private final CallLogViewHolder holder;

	/**
	 * Instantiates a new contact name task.
	 * 
	 * @param adapter
	 *            the adapter
	 * @param number
	 *            the number
	 * @param cacheItem
	 *            the cache item
	 */
	ContactNameTask(final TypedCallLogAdapter adapter, final String number, final CallLogViewHolder cacheItem) {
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

		// The cache keeps null and empty results too, so a number with no contact is looked up
		// only once; containsKey, not a null check on get, separates a miss from a cached null.
		if (!this.adapter.nameCache.containsKey(this.number)) {
			name = ContactUtils.getContactName(this.adapter.fragment.getActivity(), this.number);
			this.adapter.nameCache.put(this.number, name);
		} else {
			name = (String) this.adapter.nameCache.get(this.number);
		}

		// With no name, the number moves to the name line and the second line shows the unknown
		// string.
		if (name == null || name.equals("")) {
			this.holder.nameView.setText(this.number);
			this.holder.numberView.setText(this.adapter.fragment.getString(R.string.unknown));
		} else {
			this.holder.nameView.setText(name);
			this.holder.numberView.setText(this.number);
		}
	}
}

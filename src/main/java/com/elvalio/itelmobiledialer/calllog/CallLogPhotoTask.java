package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The Class CallLogPhotoTask.
 */
final class CallLogPhotoTask implements Runnable {

	/** The adapter. */
	final CallLogAdapter adapter;

	/** The number. */
	private final String number;

	/** The holder. */
	private final CallLogViewHolder holder;

	/**
	 * Instantiates a new CallLog photo task.
	 * 
	 * @param adapter
	 *            the adapter
	 * @param number
	 *            the number
	 * @param holder
	 *            the holder
	 */
	CallLogPhotoTask(final CallLogAdapter adapter, final String number, final CallLogViewHolder holder) {
		this.adapter = adapter;
		this.number = number;
		this.holder = holder;
	}

	/*
	 * Method overriding run()
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		Bitmap bitmap = null;

		// A number without a photo is cached as null; containsKey keeps it from being fetched
		// again.
		if (!this.adapter.photoCache.containsKey(this.number)) {
			bitmap = ContactUtils.getContactPhoto(this.adapter.fragment.getActivity(), this.number);
			this.adapter.photoCache.put(this.number, bitmap);
		} else {
			bitmap = (Bitmap) this.adapter.photoCache.get(this.number);
		}

		// Every path sets an image, with the placeholder standing in for a null bitmap.
		if (bitmap == null) {
			this.holder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);
		} else {
			this.holder.photoView.setImageBitmap(bitmap);
		}
	}

}

package com.elvalio.itelmobiledialer.calllog;

import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The Class ContactPhotoTask.
 */
final class ContactPhotoTask implements Runnable {

	/** The adapter. */
	final TypedCallLogAdapter adapter;

	/** The number. */
	private final String number;

	/** The holder. */
	private final CallLogViewHolder holder;

	/**
	 * Instantiates a new contact photo task.
	 * 
	 * @param adapter
	 *            the adapter
	 * @param number
	 *            the number
	 * @param holder
	 *            the holder
	 */
	ContactPhotoTask(final TypedCallLogAdapter adapter, final String number, final CallLogViewHolder holder) {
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

		// Numbers without a photo are cached as null, so containsKey rather than get decides
		// whether to query again.
		if (!this.adapter.photoCache.containsKey(this.number)) {
			bitmap = ContactUtils.getContactPhoto(this.adapter.fragment.getActivity(), this.number);
			this.adapter.photoCache.put(this.number, bitmap);
		} else {
			bitmap = (Bitmap) this.adapter.photoCache.get(this.number);
		}

		// Both a fresh and a cached null fall back to the placeholder, so every path sets some
		// image on the view.
		if (bitmap == null) {
			this.holder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);
		} else {
			this.holder.photoView.setImageBitmap(bitmap);
		}
	}

}

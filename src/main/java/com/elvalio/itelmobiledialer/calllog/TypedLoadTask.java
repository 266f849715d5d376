package com.elvalio.itelmobiledialer.calllog;

/**
 * Starts the fragment's first load of loader 0.
 */
final class TypedLoadTask implements Runnable {

	/** The fragment. */
	final TypedCallLogFragment fragment;

	/**
	 * Instantiates a new typed load task.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	TypedLoadTask(final TypedCallLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.getLoaderManager().initLoader(0, null, this.fragment);
	}
}

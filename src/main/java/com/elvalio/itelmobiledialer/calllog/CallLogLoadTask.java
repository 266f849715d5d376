package com.elvalio.itelmobiledialer.calllog;

/**
 * Starts the fragment's first load of loader 0.
 */
final class CallLogLoadTask implements Runnable {

	/** The fragment. */
	final CallLogFragment fragment;

	/**
	 * Instantiates a new call log load task.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	CallLogLoadTask(final CallLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		this.fragment.getLoaderManager().initLoader(0, null, this.fragment);
	}
}

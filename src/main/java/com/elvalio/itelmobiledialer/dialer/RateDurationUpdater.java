/*
 * Writes the given rate and duration into the dialer screen, each placed directly after its
 * localized label with no separator added.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class RateDurationUpdater implements Runnable {

	final ITelMobileDialerGUI gui;

	private final String rate;

	private final String duration;

	RateDurationUpdater(ITelMobileDialerGUI gui, String rate, String duration) {
		this.gui = gui;

		this.rate = rate;

		this.duration = duration;
	}

	public final void run() {
		gui.rateText.setText(gui.getString(R.string.rate) + rate);

		gui.durationText.setText(gui.getString(R.string.duration) + duration);
	}

}

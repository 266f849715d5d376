package com.elvalio.itelmobiledialer.customview;

/**
 * Told by a DTMF pad when it has been closed, so the button that opens it can show its idle
 * state again.
 */
public interface ButtonStateCallback {

	public void onDtmfPadClosed();

}

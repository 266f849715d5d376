package com.elvalio.itelmobiledialer.dialer;

/**
 * The out gain bar's listener: InControlSeekListener already marks the labels of the bar moved
 * and sends its gain.
 */
final class OutControlSeekListener extends InControlSeekListener {

	OutControlSeekListener(CallFrameGUIActivity activity) {
		super(activity);
	}

}

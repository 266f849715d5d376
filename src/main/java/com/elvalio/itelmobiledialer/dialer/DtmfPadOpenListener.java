/*
 * Swaps the activity's handle image to the open icon whenever the panel reports it closed,
 * mirroring DtmfPadCloseListener.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class DtmfPadOpenListener implements com.elvalio.itelmobiledialer.customview.OnPanelCloseListener {

	final CallFrameGUIActivity activity;

	DtmfPadOpenListener(CallFrameGUIActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPanelClosed() {

		this.activity.handleImage
				.setImageResource(R.drawable.ic_callframe_dtmfpad_open);

	}

}

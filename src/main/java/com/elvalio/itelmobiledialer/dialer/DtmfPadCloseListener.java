/*
 * Swaps the activity's handle image to the close icon whenever the panel reports it opened, while
 * DtmfPadOpenListener does the reverse on close.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.customview.OnPanelOpenListener;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class DtmfPadCloseListener implements OnPanelOpenListener {

	final CallFrameGUIActivity activity;

	DtmfPadCloseListener(CallFrameGUIActivity activity) {

		this.activity = activity;

	}

	@Override
  public final void onPanelOpened() {

		this.activity.handleImage
				.setImageResource(R.drawable.ic_callframe_dtmfpad_close);

	}

}

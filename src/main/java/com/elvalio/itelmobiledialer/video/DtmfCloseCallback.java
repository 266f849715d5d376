/*
 * Restyles the video call screen's DTMF button when the DTMF pad closes, by swapping its icon and
 * background.
 */
package com.elvalio.itelmobiledialer.video;

import com.elvalio.itelmobiledialer.customview.ButtonStateCallback;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class DtmfCloseCallback implements ButtonStateCallback {
  final VideoCallFrameActivity activity;
  
  DtmfCloseCallback(VideoCallFrameActivity videocallframeactivity)
  {
    activity = videocallframeactivity;
  }
  
  @Override
  public final void onDtmfPadClosed()
  {
	  // Both resources are set on the activity passed in at construction, so it must have its DTMF
	  // button views initialised.
	  activity.dtmfButtonIcon.setImageResource(R.drawable.ic_callframe_dtmfpad_close);
      activity.dtmfButton.setBackgroundResource(R.drawable.btn_rec_pressed);
  }
}

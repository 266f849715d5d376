/*
 * Updates the in-call screen from broadcasts by checking extras in a fixed order. A duration
 * string refreshes the timer. Otherwise a status string updates the status label and the screen
 * for that state. Otherwise call_finish or stop_dialogue hide the quality bar. Only the first kind
 * of extra found is handled.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.media.AudioController;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class CallFrameReceiver extends BroadcastReceiver {

	final CallFrameGUIActivity activity;

	CallFrameReceiver(CallFrameGUIActivity activity) {

		this.activity = activity;

	}

	public final void onReceive(Context context, Intent intent) {

		String callDuration = intent.getStringExtra("display_duration");

		if (callDuration != null) {

			// A repeated duration text is ignored, so it neither rewrites the label nor advances
			// the counter.
			if (!callDuration.equals(this.activity.timerText.getText()
					.toString())) {

				this.activity.timerText.setText(callDuration);

				// Here dtmfCount counts changed duration texts. Starting from 0, link quality
				// refreshes on the sixth change and then on every fifth, because the reset to 0 is
				// followed at once by the increment to 1.
				if (this.activity.dtmfCount == 5) {

					CallFrameGUIActivity.refreshLinkQuality(this.activity);
					this.activity.dtmfCount = 0;
				}

				this.activity.dtmfCount++;
			}
		} else {
			String statustext = intent.getStringExtra("display_status");

			if (statustext != null) {

				this.activity.statusText.setText(statustext);

				if (statustext.equalsIgnoreCase(this.activity
						.getString(R.string.connected))) {
					this.activity.showOutgoingLayout();

				} else if (statustext.equalsIgnoreCase(this.activity
						.getString(R.string.call_end))) {
					this.activity.hideQualityBar();
				}

				// This is separate from the branch above, so connected both shows the outgoing
				// layout and here notifies audio, shows the quality bar and reapplies the speaker
				// state.
				if (statustext.equalsIgnoreCase(this.activity
						.getString(R.string.connected))) {

					AudioController.onCallConnected();
					this.activity.qualityBar.setVisibility(View.VISIBLE);
					CallFrameGUIActivity.updateCallState(this.activity, CallFrameGUIActivity.speakerOn);
				}

				// A progressing call only reapplies the speaker state and leaves the quality bar
				// alone.
				if (statustext.equalsIgnoreCase(this.activity
						.getString(R.string.call_progressing))) {

					CallFrameGUIActivity.updateCallState(this.activity, CallFrameGUIActivity.speakerOn);
				}

			} else {

				// The two extras are checked independently, and either one alone hides the quality
				// bar.
				String updateUI = intent.getStringExtra("call_finish");
				if (updateUI != null) {

					this.activity.hideQualityBar();
				}

				updateUI = intent.getStringExtra("stop_dialogue");

				if (updateUI != null) {

					this.activity.hideQualityBar();
				}
			}
		}

	}

}

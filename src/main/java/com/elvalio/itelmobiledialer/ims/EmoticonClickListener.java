package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import com.elvalio.itelmobiledialer.util.Emoticon;
import com.elvalio.itelmobiledialer.util.EmoticonList;

/**
 * Made with the chat screen it shows or hides the emoticon pad. Made with a cell of the pad it
 * tells the hosting activity which emoticon was picked.
 */
final class EmoticonClickListener implements View.OnClickListener {

	final SendMessageActivity activity;
	final EmoticonAdapter adapter;
	private final Emoticon emoticon;

	EmoticonClickListener(SendMessageActivity activity) {
		this.activity = activity;
		this.adapter = null;
		this.emoticon = null;
	}

	EmoticonClickListener(EmoticonAdapter adapter, Emoticon emoticon) {
		this.activity = null;
		this.adapter = adapter;
		this.emoticon = emoticon;
	}

	@Override
	public final void onClick(View view) {
		if (adapter == null) {
			SendMessageActivity.toggleAttachmentPanel(activity, view);
		} else {
			// The activity looks the emoticon up by its index in the same list.
			((EmoticonListener) adapter.host.getActivity()).onEmoticonSelected(EmoticonList.emoticons.indexOf(emoticon));
		}
	}
}

package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * A DTMF keypad shown over a call screen. Its layout wires the keys to the screen's
 * onClick(View); a touch outside or the back key closes it, and the callback is told.
 */
public class DtmfPadPopup extends PopupWindow implements PopupWindow.OnDismissListener {

	private final ButtonStateCallback callback;

	public DtmfPadPopup(Context context, ButtonStateCallback callback) {
		super(LayoutInflater.from(context).inflate(R.layout.dtmf_pad, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.callback = callback;
		// With a background, a touch outside the pad closes it.
		setBackgroundDrawable(new ColorDrawable(0xFF303030));
		setOnDismissListener(this);
	}

	@Override
	public void onDismiss() {
		callback.onDtmfPadClosed();
	}

}

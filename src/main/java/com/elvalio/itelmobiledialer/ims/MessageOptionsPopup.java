/*
 * Builds a popup from a layout with copy, delete and forward buttons, and attaches a listener to
 * each button. The view, buttons, context and contact manager are exposed as fields for those
 * listeners. The constructor only prepares the popup, so the caller must show it at an anchor.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * This class is a popup menu which appears to select options from a List item
 * view.
 * 
 */
public final class MessageOptionsPopup extends PopupWindow {
	public View popupView;
	public Button copyButton;
	public Button deleteButton;
	public Button forwardButton;
	public Context context;

	ContactManager contactManager;

	public MessageOptionsPopup(Context activity) {
		super(activity);

		context = activity;
		popupView = LayoutInflater.from(activity).inflate(
				R.layout.ims_popup_options_layout, null);
		setContentView(popupView);

		contactManager = ContactManager
				.getInstance(context);

		copyButton = ((Button) popupView
				.findViewById(R.id.im_popup_me_copy_textview));
		deleteButton = ((Button) popupView
				.findViewById(R.id.im_popup_me_delete_textview));
		forwardButton = ((Button) popupView
				.findViewById(R.id.im_popup_me_forward_textview));

		// Wrap-content sizing makes the popup take the size of its layout.
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Outside touches, focus and a background drawable together let a tap outside the popup
		// dismiss it.
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());

		// Each listener holds this popup to reach its context and contact manager.
		copyButton.setOnClickListener(new CopyClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		forwardButton.setOnClickListener(new ForwardClickListener(this));
	}
}

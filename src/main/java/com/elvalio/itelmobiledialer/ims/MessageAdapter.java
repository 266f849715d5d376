package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the messages of a chat, oldest first: sent ones on the right, received ones on the
 * left, each with its time and delivery state. A file message shows a thumbnail of a picture,
 * or a placeholder for a video, a recording or another file. A long press offers the message
 * options.
 */
final class MessageAdapter extends android.support.v4.widget.CursorAdapter {

	final SendMessageActivity activity;

	public MessageAdapter(SendMessageActivity activity) {
		super(activity, null, false);
		this.activity = activity;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.ims_message_row, parent, false);
		MessageViewHolder holder = new MessageViewHolder();
		holder.rowLayout = (LinearLayout) view.findViewById(R.id.message_row);
		holder.bubbleLayout = (LinearLayout) view.findViewById(R.id.message_bubble);
		holder.senderText = (TextView) view.findViewById(R.id.message_sender);
		holder.thumbnailImage = (ImageView) view.findViewById(R.id.message_image);
		holder.messageText = (TextView) view.findViewById(R.id.message_text);
		holder.timeText = (TextView) view.findViewById(R.id.message_time);
		holder.statusText = (TextView) view.findViewById(R.id.message_status);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		MessageViewHolder holder = (MessageViewHolder) view.getTag();
		long id = cursor.getLong(cursor.getColumnIndex("_id"));
		String number = cursor.getString(cursor.getColumnIndex("number"));
		String content = cursor.getString(cursor.getColumnIndex("messagecontent"));
		int msgType = cursor.getInt(cursor.getColumnIndex("messagetype"));
		long date = cursor.getLong(cursor.getColumnIndex("date"));
		int deliveryStatus = cursor.getInt(cursor.getColumnIndex("deliverystatus"));
		boolean outgoing = msgType == 0;

		holder.rowLayout.setGravity(outgoing ? Gravity.RIGHT : Gravity.LEFT);
		holder.bubbleLayout.setBackgroundResource(outgoing ? R.color.ims_bubble_out : R.color.ims_bubble_in);

		// In a group the sender of a received message is named above it.
		if (activity.isGroup && !outgoing) {
			String sender = (String) activity.displayNames.get(number);
			holder.senderText.setText(sender == null ? number : sender);
			holder.senderText.setVisibility(View.VISIBLE);
		} else {
			holder.senderText.setVisibility(View.GONE);
		}

		holder.timeText.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(date)));

		if (content.startsWith("[file]:")) {
			String path = content.substring("[file]:".length());
			holder.messageText.setText(new File(path).getName());
			holder.thumbnailImage.setVisibility(View.VISIBLE);
			String lower = path.toLowerCase();
			if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
				activity.imageLoader.loadImage(path, holder.thumbnailImage, false);
			} else if (lower.endsWith(".mp4") || lower.endsWith(".3gp")) {
				holder.thumbnailImage.setImageBitmap(activity.videoholder);
			} else if (lower.endsWith(".amr") || lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".wav")) {
				holder.thumbnailImage.setImageBitmap(activity.audioplaceholder);
			} else {
				holder.thumbnailImage.setImageBitmap(activity.fileplaceholder);
			}
			// Transfers: 200 done, 404 failed, 1000 still receiving, any other value still sending.
			if (outgoing) {
				holder.statusText.setText(deliveryStatus == 200 ? R.string.ft_sending_successful
						: deliveryStatus == 404 ? R.string.ft_sending_failed : R.string.ft_sending_ongoing);
			} else {
				holder.statusText.setText(deliveryStatus == 1000 ? R.string.ft_receiving_ongoing
						: deliveryStatus == 404 ? R.string.ft_receiving_failed : R.string.ft_receiving_sucessful);
			}
		} else {
			holder.thumbnailImage.setVisibility(View.GONE);
			holder.messageText.setText(EmoticonList.getSmiledText(context, content));
			if (outgoing) {
				holder.statusText.setText(deliveryStatus == 200 ? R.string.message_delivered
						: deliveryStatus == 404 ? R.string.message_failed : R.string.message_sending);
			} else {
				holder.statusText.setText("");
			}
		}

		// Replaced on every bind so a reused view offers the options of its current message.
		holder.bubbleLayout.setOnLongClickListener(new MessageLongClickListener(this, id));
	}
}

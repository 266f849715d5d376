/*
 * Binds the transfer log cursor to rows of the history list, with section headers placed by
 * SectionedCursorAdapter. getView checks the view type of each position: type 0 is a transfer row
 * filled from the cursor, and any other type is a header whose text comes from headers. Each view
 * keeps a TransferLogViewHolder in its tag. When a recycled view last served the other type, the
 * holder's widget references are looked up again. Each row looks up its contact name and photo by
 * phone number.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.topup.SectionedCursorAdapter;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.text.DateFormat;
import java.util.Date;

final class TransferLogAdapter extends SectionedCursorAdapter {
    final MoneyTransferHistoryFragment fragment;

    public TransferLogAdapter(final MoneyTransferHistoryFragment fragment, final Cursor cursor, final String sectionColumn) {
        super(cursor, sectionColumn);
        this.fragment = fragment;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        final int itemViewType = this.getItemViewType(position);
        // With an empty cursor the passed view is returned unchanged, and that view may be null.
        if (this.cursor.getCount() <= 0) {
            return view;
        }
        if (itemViewType == 0) {
            TransferLogViewHolder holder;
            if (view == null) {
                view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_log_items, null);
                (holder = new TransferLogViewHolder()).viewType = itemViewType;
                holder.nameText = (TextView)view.findViewById(R.id.pcl_name);
                holder.statusIcon = (ImageView)view.findViewById(R.id.pcl_type);
                holder.numberText = (TextView)view.findViewById(R.id.pcl_number);
                holder.timeText = (TextView)view.findViewById(R.id.pcl_time);
                holder.contactImage = (ImageView)view.findViewById(R.id.contact_image);
                holder.amountText = (TextView)view.findViewById(R.id.pcl_duration);
                view.setTag(holder);
            }
            else {
                final TransferLogViewHolder recycledHolder;
                // If the holder last served a different view type, its widget references are
                // reloaded from this view before reuse.
                if ((recycledHolder = (TransferLogViewHolder)view.getTag()).viewType != itemViewType) {
                    recycledHolder.viewType = itemViewType;
                    recycledHolder.nameText = (TextView)view.findViewById(R.id.pcl_name);
                    recycledHolder.statusIcon = (ImageView)view.findViewById(R.id.pcl_type);
                    recycledHolder.numberText = (TextView)view.findViewById(R.id.pcl_number);
                    recycledHolder.timeText = (TextView)view.findViewById(R.id.pcl_time);
                    recycledHolder.contactImage = (ImageView)view.findViewById(R.id.contact_image);
                    recycledHolder.amountText = (TextView)view.findViewById(R.id.pcl_duration);
                }
                holder = recycledHolder;
            }
            // Subtracting the offset stored for this position turns a list position into a cursor
            // row; with an offset of 1, list position 3 reads cursor row 2.
            this.cursor.moveToPosition(position - this.sectionOffsets.get(position));
            final String number = this.cursor.getString(this.cursor.getColumnIndex("number"));
            final String amount = this.cursor.getString(this.cursor.getColumnIndex("amount"));
            final int status = this.cursor.getInt(this.cursor.getColumnIndex("status"));
            final long date = this.cursor.getLong(this.cursor.getColumnIndex("date"));
            final String contactName = ContactUtils.getContactName(this.fragment.getActivity(), number);
            // When there is no contact name, the number goes on the name line and the second line
            // shows the unknown label.
            if (contactName == null || contactName.equals("")) {
                holder.nameText.setText(number);
                holder.numberText.setText(R.string.unknown);
            }
            else {
                holder.nameText.setText(contactName);
                holder.numberText.setText(number);
            }
            // The row shows only a short time of day.
            holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));
            // Status 1 gets the success icon and 0 the failure icon; any other value, such as 2,
            // gets the pending icon.
            if (status == 1) {
                holder.statusIcon.setBackgroundResource(R.drawable.ic_mtu_success);
            }
            else if (status == 0) {
                holder.statusIcon.setBackgroundResource(R.drawable.ic_mtu_failure);
            }
            else {
                holder.statusIcon.setBackgroundResource(R.drawable.ic_mtu_pending);
            }
            // Both branches set the same amount text; only the image differs, with a placeholder
            // used when the number has no photo.
            final Uri photoUri = ContactUtils.getContactPhotoUri(this.fragment.getActivity(), number);
            if (photoUri == null) {
                holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
                holder.amountText.setText(this.fragment.getString(R.string.amount) + amount);
            }
            else {
                holder.contactImage.setImageURI(photoUri);
                holder.amountText.setText(this.fragment.getString(R.string.amount) + amount);
            }
            // Kept in the holder, so the transaction id travels with the view through its tag.
            holder.transactionId = this.cursor.getLong(this.cursor.getColumnIndex("transactionid"));
        }
        else {
            TransferLogViewHolder headerHolder;
            if (view == null) {
                view = this.fragment.getActivity().getLayoutInflater().inflate(R.layout.money_transfer_log_header, null);
                (headerHolder = new TransferLogViewHolder()).viewType = itemViewType;
                headerHolder.timeText = (TextView)view.findViewById(R.id.pcl_header);
                view.setTag(headerHolder);
            }
            else {
                headerHolder = (TransferLogViewHolder)view.getTag();
                if (headerHolder.viewType != itemViewType) {
                    headerHolder.viewType = itemViewType;
                    headerHolder.timeText = (TextView)view.findViewById(R.id.pcl_header);
                }
            }
            // Header text is looked up by list position, not by cursor row.
            headerHolder.timeText.setText(this.headers.get(position));
        }
        return view;
    }
}

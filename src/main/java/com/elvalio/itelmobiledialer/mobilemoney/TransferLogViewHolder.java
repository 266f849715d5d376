package com.elvalio.itelmobiledialer.mobilemoney;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one history row; a header row uses timeText alone.
 */
final class TransferLogViewHolder {
    int viewType;
    TextView nameText;
    ImageView statusIcon;
    TextView numberText;
    TextView timeText;
    ImageView contactImage;
    TextView amountText;
    long transactionId;
}

package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The choices and inputs of the prepared transfer, as the confirm page shows them.
 */
public final class TransferDetails {
    public String countryName;
    public String transactionType;
    public String accountType;
    public String transactionNumber;
    public String amount;
    public String notificationNumber;
}

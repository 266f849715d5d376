package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The fields sent to the server for the cost check and the transfer itself.
 */
public final class TransferRequest {
    public String transactionId;
    public String accountType;
    public String transactionType;
    public String amount;
    public String serviceCode;
    public String accountNumber;
}

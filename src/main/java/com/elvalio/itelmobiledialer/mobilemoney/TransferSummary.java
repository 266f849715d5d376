package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The server's answer to the cost check, shown on the confirm page.
 */
public final class TransferSummary {
    public String cost;
}

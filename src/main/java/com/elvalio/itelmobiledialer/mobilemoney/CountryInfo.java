package com.elvalio.itelmobiledialer.mobilemoney;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One country of the server's catalogue: its transaction types and, for each type, its account
 * types. Built from the server's text "country:type=account,account/type=account".
 */
final class CountryInfo {
    private final String countryName;
    final ArrayList transactionTypes = new ArrayList();
    /** Entry i is the list of account types of transaction type i. */
    final ArrayList transactionServices = new ArrayList();

    CountryInfo(final String text) {
        super();
        final String[] parts = text.split(":", 2);
        this.countryName = parts[0];
        for (final String type : parts[1].split("/")) {
            final String[] services = type.split("=", 2);
            this.transactionTypes.add(services[0]);
            this.transactionServices.add(new ArrayList(Arrays.asList(services[1].split(","))));
        }
    }

    public final String getCountryName() {
        return this.countryName;
    }
}

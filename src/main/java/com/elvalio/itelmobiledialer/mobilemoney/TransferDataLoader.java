/*
 * Builds every money transfer request as a single tab-joined line, written to the session's
 * PrintWriter: the request name first, then user name and password, then the request's own fields.
 * Nothing is read here; MoneyTransferSession's reader thread receives the answer. That writer is
 * created with autoflush, so each println goes out at once.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.text.TextUtils;

import java.io.PrintWriter;

/**
 * Writes the requests to the mobile money server: one line each, the request's name and its
 * fields separated by tabs. The answers come back through MoneyTransferSession.
 */
final class TransferDataLoader {

    private TransferDataLoader() {
    }

    static void requestInitialData(final PrintWriter connection, final String userName, final String password) {
        send(connection, "countries", userName, password);
    }

    static void requestTransferStatus(final PrintWriter connection, final String[] numbers, final String userName, final String password) {
        // The numbers travel as one comma-joined field; for example, {"12","34"} gives "status",
        // user, password, "12,34".
        send(connection, "status", userName, password, TextUtils.join(",", numbers));
    }

    static void requestBankList(final PrintWriter connection, final String userName, final String password) {
        send(connection, "banks", userName, password);
    }

    static void requestCost(final PrintWriter connection, final TransferRequest request, final String userName, final String password) {
        // Field order is id, transaction type, account type, amount, service code, account number;
        // transferFund sends the same order.
        send(connection, "cost", userName, password, request.transactionId, request.transactionType, request.accountType, request.amount, request.serviceCode, request.accountNumber);
    }

    static void verifyPassword(final PrintWriter connection, final String userName, final String typedPassword) {
        // The typed password takes the position where the other requests put the stored one.
        send(connection, "verify", userName, typedPassword);
    }

    static void transferFund(final PrintWriter connection, final TransferRequest request, final String userName, final String password) {
        send(connection, "transfer", userName, password, request.transactionId, request.transactionType, request.accountType, request.amount, request.serviceCode, request.accountNumber);
    }

    private static void send(final PrintWriter connection, final String... fields) {
        // One println per request, because the reader side answers line by line; each request must
        // therefore stay on a single line.
        connection.println(TextUtils.join("\t", fields));
    }
}

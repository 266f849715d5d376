package com.elvalio.itelmobiledialer.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the mobile money operator's server, which cannot be had here. A small TCP server
 * on 127.0.0.1 that answers the app's MoneyTransferSession from its own data: the country
 * catalogue, the bank list, the fee rule, its accounts (password and balance) and the transfers
 * made through it. A request is one line "name TAB user TAB password [TAB field]..."; the answer is
 * one line "name [TAB key=value]...". A transfer starts pending (status 2) and is settled when its
 * status is asked: success (1) if the account's balance covers amount and cost, else failure (0).
 */
public final class MobileMoneyServer implements Runnable {
    /** Countries separated by ';', each "country:type=account,account/type=account". */
    private static final String COUNTRIES = "Bangladesh:Send money=Mobile wallet,Bank account/Cash pickup=Agent;"
            + "Kenya:Send money=Mobile wallet/Pay bill=Electricity,Water";
    private static final String BANKS = "BRAC,DBBL,KCB,Equity";
    private final ServerSocket serverSocket;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    /** Each transfer: account, number, amount plus cost, status. */
    private final List<String[]> transfers = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();

    /** Listens on 127.0.0.1 at the given port (0 picks a free one). */
    public MobileMoneyServer(final int port) throws IOException {
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this).start();
    }

    public int getPort() {
        return this.serverSocket.getLocalPort();
    }

    public synchronized void addAccount(final String user, final String password, final double balance) {
        this.passwords.put(user, password);
        this.balances.put(user, balance);
    }

    /** Goes down: stops listening and drops the open connections. */
    public synchronized void close() throws IOException {
        this.serverSocket.close();
        for (final Socket client : this.clients) {
            client.close();
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                final Socket socket = this.serverSocket.accept();
                synchronized (this) {
                    this.clients.add(socket);
                }
                new Thread(() -> this.serve(socket)).start();
            }
        }
        catch (IOException e) {
            // closed
        }
    }

    private void serve(final Socket socket) {
        try (socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true)) {
            for (String line; (line = in.readLine()) != null; ) {
                out.println(this.answer(line.split("\t", -1)));
            }
        }
        catch (IOException e) {
            // the client left
        }
    }

    /** Fields of cost and transfer: 3 transaction id, 4 type, 5 account type, 6 amount, 7 service code, 8 account number. */
    private synchronized String answer(final String[] request) {
        switch (request[0]) {
            case "countries":
                return "countries\tcountries=" + COUNTRIES;
            case "banks":
                return "banks\tbanks=" + BANKS;
            case "cost":
                return "cost\tcost=" + String.format(Locale.US, "%.2f", cost(request[6]));
            case "verify":
                return "verify\tverified=" + (request[2].equals(this.passwords.get(request[1])) ? 1 : 0);
            case "transfer":
                this.transfers.add(new String[] { request[1], request[8], String.valueOf(Double.parseDouble(request[6]) + cost(request[6])), "2" });
                return "transfer\tstatus=2\ttransactionid=" + this.transfers.size();
            default:
                final StringBuilder answer = new StringBuilder("status");
                for (final String number : request[3].split(",")) {
                    String[] latest = null;
                    for (final String[] transfer : this.transfers) {
                        if (transfer[1].equals(number)) {
                            this.settle(transfer);
                            latest = transfer;
                        }
                    }
                    if (latest != null) {
                        answer.append('\t').append(number).append('=').append(latest[3]);
                    }
                }
                return answer.toString();
        }
    }

    private static double cost(final String amount) {
        return 0.5 + Double.parseDouble(amount) * 0.02;
    }

    private void settle(final String[] transfer) {
        if (transfer[3].equals("2")) {
            final double balance = this.balances.getOrDefault(transfer[0], 0.0);
            final double total = Double.parseDouble(transfer[2]);
            transfer[3] = balance >= total ? "1" : "0";
            if (balance >= total) {
                this.balances.put(transfer[0], balance - total);
            }
        }
    }
}

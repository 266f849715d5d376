package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.database.ContactManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The connection to the mobile money server. Requests go out one line each (see
 * TransferDataLoader); a reader thread turns each answer line into the broadcast the pages wait
 * for, and writes status answers into the transfer log itself. Host, port and credentials come
 * from the "MobileDialer" settings.
 */
public final class MoneyTransferSession implements Runnable {
    static String userName;
    static String password;
    /** Never null: the tasks dismiss it before they show their own. */
    static ProgressDialog progressDialog;
    private static MoneyTransferSession instance;
    private Context context;
    private Socket socket;
    private PrintWriter connection;

    static MoneyTransferSession getInstance(final Context context) {
        final SharedPreferences settings = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        userName = settings.getString("username", "");
        password = settings.getString("password", "");
        progressDialog = new ProgressDialog(context);
        if (instance == null) {
            instance = new MoneyTransferSession();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** Called on a task's background thread; on failure the session stays unconnected. */
    void connect() {
        final SharedPreferences settings = this.context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
        try {
            this.socket = new Socket();
            this.socket.connect(new InetSocketAddress(settings.getString("money_server_host", ""), settings.getInt("money_server_port", 0)), 5000);
            this.connection = new PrintWriter(new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8"), true);
            new Thread(this).start();
        }
        catch (IOException | IllegalArgumentException e) {
            this.close();
        }
    }

    boolean isConnected() {
        return this.socket != null && this.socket.isConnected() && !this.socket.isClosed();
    }

    PrintWriter getConnection() {
        return this.connection;
    }

    void close() {
        try {
            if (this.socket != null) {
                this.socket.close();
            }
        }
        catch (IOException e) {
        }
    }

    /** Reads the server's answers until the connection ends. */
    @Override
    public void run() {
        final Socket own = this.socket;
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(own.getInputStream(), "UTF-8"));
            for (String line; (line = reader.readLine()) != null; ) {
                this.answer(line.split("\t"));
            }
        }
        catch (IOException e) {
        }
        try {
            own.close();
        }
        catch (IOException e) {
        }
    }

    /** An answer is its request's name followed by key=value fields. */
    private void answer(final String[] fields) {
        if (fields[0].equals("status")) {
            final ContactManager database = ContactManager.getInstance(this.context);
            for (int i = 1; i < fields.length; i++) {
                final String[] field = fields[i].split("=", 2);
                database.updateMoneyTransferStatus(field[0], Integer.parseInt(field[1]));
            }
            progressDialog.dismiss();
            return;
        }
        final Intent intent = new Intent(fields[0].equals("countries") ? "counrty_list_action"
                : fields[0].equals("banks") ? "bank_list_action"
                : fields[0].equals("cost") ? "amount_action" : "money_transfer_action");
        for (int i = 1; i < fields.length; i++) {
            final String[] field = fields[i].split("=", 2);
            intent.putExtra(field[0], field[1]);
        }
        this.context.sendBroadcast(intent);
    }
}

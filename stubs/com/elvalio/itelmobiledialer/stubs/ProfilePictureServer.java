package com.elvalio.itelmobiledialer.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the profile-picture server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 at the port and path of the app's profile-picture base URL (SIPProvider's setting).
 * PUT base/NAME with Basic credentials for NAME stores the body as NAME's picture; GET base/NAME
 * gives it back, or 404 when NAME has none.
 */
public final class ProfilePictureServer implements HttpHandler {
    private final HttpServer server;
    private final String path;
    private final Map<String, byte[]> pictures = new HashMap<>();

    /** Listens on 127.0.0.1 at the port and path of the base URL, e.g. http://127.0.0.1:8089/. */
    public ProfilePictureServer(final String baseUrl) throws IOException {
        final URI uri = URI.create(baseUrl);
        this.path = uri.getPath();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        this.server.createContext(this.path, this);
        this.server.start();
    }

    /** The base URL it answers at, with the port it listens on. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort() + this.path;
    }

    public void close() {
        this.server.stop(0);
    }

    @Override
    public void handle(final HttpExchange exchange) throws IOException {
        final String name = exchange.getRequestURI().getPath().substring(this.path.length());
        byte[] body = new byte[0];
        int status;
        if ("PUT".equals(exchange.getRequestMethod())) {
            // The picture is stored only for the user named by the credentials.
            final String auth = exchange.getRequestHeaders().getFirst("Authorization");
            final String user = auth == null || !auth.startsWith("Basic ") ? null
                    : new String(java.util.Base64.getDecoder().decode(auth.substring(6)), "UTF-8").split(":", 2)[0];
            if (name.isEmpty() || !name.equals(user)) {
                status = 401;
            }
            else {
                synchronized (this.pictures) {
                    this.pictures.put(name, read(exchange.getRequestBody()));
                }
                status = 200;
            }
        }
        else {
            synchronized (this.pictures) {
                body = this.pictures.get(name);
            }
            status = body == null ? 404 : 200;
            if (body == null) {
                body = new byte[0];
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(final InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}

/*
 * Stand-in for the vendor cloud's file upload server (the "pcs" storage service that takes custom
 * ringtones): an HTTP server on this machine's loopback address, started on first use. The cloud
 * hands out a one-time token (upload info: address, port, token); a POST of the bytes to
 * /pcs/v1/cloud/pic/upload/stream/{token}/{count} keeps them in memory and answers the download
 * address in {"data":{"downloadUrl":...}}; a GET of that address returns the bytes. An unknown or
 * used token is refused (403).
 */
package com.cloud.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadServer {

    private static final String UPLOAD = "/pcs/v1/cloud/pic/upload/stream/";
    private static final String DOWNLOAD = "/pcs/v1/cloud/pic/download/";
    private static UploadServer instance;

    private final HttpServer server;
    private final String host;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public static synchronized UploadServer instance() throws IOException {
        if (instance == null) {
            instance = new UploadServer();
        }
        return instance;
    }

    private UploadServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        host = loopback.getHostAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/pcs/", this::handle);
        server.start();
    }

    /** The address the upload info names (with its scheme). */
    public String addr() {
        return "http://" + host;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A new one-time upload token. */
    public synchronized String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    /** The bytes kept under a download address, null if none. */
    public byte[] file(String downloadUrl) {
        int at = downloadUrl.indexOf(DOWNLOAD);
        return at < 0 ? null : files.get(downloadUrl.substring(at + DOWNLOAD.length()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod()) && path.startsWith(UPLOAD)) {
            String token = path.substring(UPLOAD.length()).split("/")[0];
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean known;
            synchronized (this) {
                known = tokens.remove(token);
            }
            if (known) {
                String id = UUID.randomUUID().toString().replace("-", "");
                files.put(id, body);
                answer = ("{\"code\":0,\"data\":{\"downloadUrl\":\"" + addr() + ":" + port() + DOWNLOAD + id + "\"}}")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                status = 403;
                answer = "{\"code\":403,\"message\":\"bad token\"}".getBytes(StandardCharsets.UTF_8);
            }
        } else if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(DOWNLOAD)
                && files.containsKey(path.substring(DOWNLOAD.length()))) {
            answer = files.get(path.substring(DOWNLOAD.length()));
        } else {
            status = 404;
            answer = new byte[0];
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}

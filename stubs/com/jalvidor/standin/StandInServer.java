/*
 * Stand-in for the app's learning-platform server, for tests and tries on this machine.
 *
 * A plain HTTP server on a loopback port. It holds no platform logic and no answers of its own:
 * the caller (a test or a try) puts in the answer for each method and path, the server keeps every
 * request it is sent so the caller can read it back, and it answers 404 for anything it holds no
 * answer for. Point the app at it with AppConfig.setServer(server.getRootUrl()) (or the Java
 * system property "jalvidor.server") before the app's managers are created.
 */
package com.jalvidor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class StandInServer implements Closeable {

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        /** The path as sent, e.g. "/api/account/getLoginInfo", without the query. */
        public final String path;
        /** The raw query string, or null. */
        public final String query;
        public final Map<String, List<String>> headers;
        /** The body as UTF-8 text ("" when there is none), inflated when sent with Content-Encoding gzip. */
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The first value of a header, or null; the name is matched without case. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }
    }

    private static class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final Map<String, Answer> answers = new HashMap<>();
    private final List<Request> received = new ArrayList<>();

    private StandInServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free loopback port. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    /** Starts a server on the given loopback port (0 picks a free one). */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer standIn = new StandInServer(http);
        http.createContext("/", standIn::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for AppConfig.setServer. */
    public String getRootUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    /** Answers method + path (e.g. "GET", "/api/account/getLoginInfo") with status 200 and this JSON body. */
    public synchronized void answer(String method, String path, String json) {
        answer(method, path, 200, json);
    }

    /** Answers method + path with the given status and body (null body: none). */
    public synchronized void answer(String method, String path, int status, String body) {
        answers.put(key(method, path), new Answer(status, body));
    }

    /** Every request received so far, oldest first. */
    public synchronized List<Request> received() {
        return Collections.unmodifiableList(new ArrayList<>(received));
    }

    /** The requests received for one method and path, oldest first. */
    public synchronized List<Request> received(String method, String path) {
        List<Request> matching = new ArrayList<>();
        for (Request request : received) {
            if (request.method.equalsIgnoreCase(method) && request.path.equals(path)) {
                matching.add(request);
            }
        }
        return matching;
    }

    /** Forgets all answers and received requests. */
    public synchronized void clear() {
        answers.clear();
        received.clear();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static String key(String method, String path) {
        return method.toUpperCase() + " " + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        String body = readAll(in);
        Answer answer;
        synchronized (this) {
            received.add(new Request(method, path, exchange.getRequestURI().getRawQuery(),
                    new HashMap<>(exchange.getRequestHeaders()), body));
            answer = answers.get(key(method, path));
        }
        if (answer == null) {
            answer = new Answer(404, null);
        }
        byte[] bytes = answer.body == null ? new byte[0] : answer.body.getBytes(StandardCharsets.UTF_8);
        if (answer.body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(answer.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}

/*
 * Stand-in for every server the app talks to: the app's own API hosts (JSON over GET/POST) and
 * each forum's API (XML-RPC POSTed to the forum's URL). One JDK HTTP server on a loopback port;
 * the app reaches it through the setting read in tools/net/okhttp/HostRedirect (system property
 * server.override), which keeps each request's path and query and sends its host as
 * X-Forwarded-Host. Start: StandInServer.start() in a test, or
 * java -cp ... com.syledor.stubs.server.StandInServer [port] [data file].
 */
package com.syledor.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {
    public static final String SETTING = "server.override";
    public static final String DEFAULT_DATA = "stubs/server-data.json";

    private final HttpServer server;
    private final Store store;
    private final AppApi appApi;
    private final ForumApi forumApi;

    private StandInServer(int port, String dataFile) throws Exception {
        store = new Store(dataFile);
        ChatRooms.seedMessages(store);
        appApi = new AppApi(store);
        forumApi = new ForumApi(store);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts on a free loopback port with the seed data, and turns the setting on. */
    public static StandInServer start() throws Exception {
        return start(0, DEFAULT_DATA);
    }

    public static StandInServer start(int port, String dataFile) throws Exception {
        StandInServer s = new StandInServer(port, dataFile);
        s.server.start();
        System.setProperty(SETTING, s.getUrl());
        return s;
    }

    /** Stops the server and turns the setting off. */
    public void stop() {
        System.clearProperty(SETTING);
        server.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The data the server holds (read it to see what a request changed). */
    public Store data() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String host = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        }
        String path = exchange.getRequestURI().getRawPath();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Reply reply;
        try {
            synchronized (store) {
                if (contentType != null && contentType.contains("xml")) {
                    reply = forumApi.handle(host, path, new XmlRpc(body), exchange.getRequestHeaders().getFirst("Cookie"));
                } else {
                    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                    Map<String, byte[]> files = new HashMap<String, byte[]>();
                    if (contentType != null && contentType.startsWith("multipart/form-data")) {
                        multipart(body, contentType.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params, files);
                    } else {
                        params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
                    }
                    reply = appApi.handle(host, path, params, files);
                }
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        byte[] out = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
        }
        exchange.sendResponseHeaders(reply.status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Query or form pairs; a query written with stray "&" before "?" (as some URLs are) reads the same. */
    static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The text fields of a multipart/form-data body go to params, its file parts to files. */
    static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (headers.contains("filename=")) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static final class Reply {
        final int status;
        final String contentType;
        final String body;
        byte[] data;
        String cookie;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        StandInServer s = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Stand-in server at " + s.getUrl() + "; run the app with -D" + SETTING + "=" + s.getUrl());
    }
}

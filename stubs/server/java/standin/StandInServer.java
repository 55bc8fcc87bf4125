// Stand-in for the outside web services (Yahoo Finance, Apple stocks widget, MSN Money hosts and the
// maker's account backend): the local server, its proxy/TLS handling and its routes.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the outside web services the app talks to: the Yahoo Finance, Apple stocks-widget
 * and MSN Money hosts that the market-data SDK and the app name as literals, and the maker's
 * account backend whose URLs come from the native getters (see stubs/native/alifesecurity.c).
 *
 * One listener on 127.0.0.1 at a port chosen at start serves:
 * <ul>
 * <li>direct requests (http://127.0.0.1:PORT/path): the backend routes, registered with
 * {@link #backend(String, String, Handler)}, which also points the native getter's setting at the
 * route;</li>
 * <li>proxied requests for named hosts: the JVM's proxy settings point at this listener
 * ({@link #useAsProxy()}), so a plain-http request arrives in absolute form and an https request
 * as CONNECT host:443, after which this listener ends TLS with a certificate for that host, signed
 * by the stand-in's own CA (see {@link StandInTls}), and reads the requests inside. Hosts are
 * served by the routes registered with {@link #route(String, String, Handler)}; a host without
 * routes is unreachable (CONNECT answered 502, plain requests 502).</li>
 * </ul>
 * {@link #start()} starts a server with the market routes of {@link MarketRoutes} and points the
 * JVM at it. Every request is kept in {@link #requests()}.
 */
public final class StandInServer implements Closeable {

    /** The host key of direct requests to the listener itself (the backend). */
    public static final String DIRECT = "";

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One HTTP request as received. */
    public static final class Request {
        public final String method;
        /** "https" for requests inside a CONNECT tunnel, else "http". */
        public final String scheme;
        /** Lower-case host name; {@link #DIRECT} for requests to the listener itself. */
        public final String host;
        /** The path, percent-decoded, without the query. */
        public final String path;
        /** The raw query string, or "" when there is none. */
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String scheme, String host, String path, String query,
                Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The first value of a header (name in any case), or null. */
        public String header(String name) {
            List<String> values = headers.get(name.toLowerCase(Locale.US));
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The first value of a query parameter, decoded, or null. */
        public String param(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = decodeForm(eq < 0 ? pair : pair.substring(0, eq));
                if (key.equals(name)) {
                    return eq < 0 ? "" : decodeForm(pair.substring(eq + 1));
                }
            }
            return null;
        }

        /** The value of a cookie sent in any Cookie header, or null. */
        public String cookie(String name) {
            List<String> values = headers.get("cookie");
            if (values != null) {
                for (String line : values) {
                    for (String part : line.split(";")) {
                        String trimmed = part.trim();
                        int eq = trimmed.indexOf('=');
                        if (eq > 0 && trimmed.substring(0, eq).equals(name)) {
                            return trimmed.substring(eq + 1);
                        }
                    }
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of an application/x-www-form-urlencoded body, decoded. */
        public Map<String, String> form() {
            Map<String, String> fields = new LinkedHashMap<>();
            String text = bodyText();
            if (!text.isEmpty()) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    fields.put(decodeForm(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decodeForm(pair.substring(eq + 1)));
                }
            }
            return fields;
        }

        @Override
        public String toString() {
            if (method.equals("CONNECT")) {
                return "CONNECT " + host;
            }
            return method + " " + scheme + "://" + (host.isEmpty() ? "127.0.0.1" : host) + path
                    + (query.isEmpty() ? "" : "?" + query);
        }
    }

    /** One HTTP reply. */
    public static final class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;
        public final List<String[]> headers = new ArrayList<>();

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply text(int code, String contentType, String body) {
            return new Reply(code, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(int code, String body) {
            return text(code, "application/json;charset=utf-8", body);
        }

        public static Reply status(int code) {
            return new Reply(code, "text/plain;charset=utf-8", new byte[0]);
        }

        public Reply header(String name, String value) {
            headers.add(new String[] {name, value});
            return this;
        }
    }

    private final ServerSocket serverSocket;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "stand-in server");
        thread.setDaemon(true);
        return thread;
    });
    /** host (or {@link #DIRECT}) -> path prefix -> handler */
    private final Map<String, Map<String, Handler>> routes = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final StandInTls tls;
    private MarketRoutes market;
    private volatile boolean closed;

    private StandInServer() throws IOException {
        tls = StandInTls.get();
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::acceptLoop);
    }

    /**
     * Starts a server with the market-data routes (data from stubs/server/data/market.json, or the
     * file named by the system property standin.data) and points the JVM at it.
     */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.market = MarketRoutes.register(server, MarketData.load());
        server.useAsProxy();
        useStandInCrypto();
        return server;
    }

    /**
     * Settings for the app's MCrypt (the native getters of its IV, key, key algorithm and cipher):
     * values of this stand-in's own, used between the app and this server only. Set ones stay.
     */
    public static void useStandInCrypto() {
        System.getProperties().putIfAbsent("nativeGetIV", "standin-iv-00001");
        System.getProperties().putIfAbsent("nativeGetSecretKey", "standin-key-0001");
        System.getProperties().putIfAbsent("nativeGetSecretKeySpec", "AES");
        System.getProperties().putIfAbsent("nativeGetCipher", "AES/CBC/NoPadding");
    }

    /** The market routes and their data ({@link #start()} only), for other routes to reuse. */
    public MarketRoutes market() {
        return market;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** http://127.0.0.1:PORT + path */
    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** Serves requests for host (or {@link #DIRECT}) whose path starts with pathPrefix. */
    public StandInServer route(String host, String pathPrefix, Handler handler) {
        routes.computeIfAbsent(host.toLowerCase(Locale.US), h -> new ConcurrentHashMap<>()).put(pathPrefix, handler);
        return this;
    }

    /**
     * Serves a backend route at http://127.0.0.1:PORT + pathPrefix and sets the setting of the
     * native getter (the system property of that name, read by stubs/native) to that URL. The
     * getters are read in StockTrainerApplication.onCreate, so register before the app starts.
     */
    public String backend(String nativeGetter, String pathPrefix, Handler handler) {
        route(DIRECT, pathPrefix, handler);
        String url = url(pathPrefix);
        System.setProperty(nativeGetter, url);
        return url;
    }

    /**
     * Points the JVM at this server: http(s).proxyHost/Port for every named host (localhost and
     * 127.* stay direct) and the stand-in CA as the trust store, which okhttp3, okhttp 2 and
     * HttpsURLConnection all honour.
     */
    public void useAsProxy() throws IOException {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        tls.trustInJvm();
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    @Override
    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : sockets) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        executor.shutdownNow();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = serverSocket.accept();
                sockets.add(socket);
                executor.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!closed) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    private void serve(Socket raw) {
        Socket socket = raw;
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            String tunnelHost = null;
            while (!closed) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) {
                    writeReply(out, Reply.status(400), false);
                    return;
                }
                Map<String, List<String>> headers = readHeaders(in);
                String method = parts[0];
                String target = parts[1];

                if (method.equals("CONNECT")) {
                    String host = target.substring(0, target.lastIndexOf(':') < 0 ? target.length() : target.lastIndexOf(':'))
                            .toLowerCase(Locale.US);
                    requests.add(new Request(method, "http", host, "", "", headers, new byte[0]));
                    if (!routes.containsKey(host)) {
                        writeReply(out, Reply.status(502), false);
                        return;
                    }
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket ssl = tls.serverSocket(socket, host);
                    sockets.add(ssl);
                    socket = ssl;
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    tunnelHost = host;
                    continue;
                }

                String scheme = tunnelHost != null ? "https" : "http";
                String host;
                String pathAndQuery;
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    URI uri = URI.create(target);
                    host = uri.getHost().toLowerCase(Locale.US);
                    pathAndQuery = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                    if (pathAndQuery.isEmpty()) {
                        pathAndQuery = "/";
                    }
                } else {
                    host = tunnelHost != null ? tunnelHost : DIRECT;
                    pathAndQuery = target;
                }
                int q = pathAndQuery.indexOf('?');
                String path = decode(q < 0 ? pathAndQuery : pathAndQuery.substring(0, q));
                String query = q < 0 ? "" : pathAndQuery.substring(q + 1);
                byte[] body = readBody(in, headers);
                Request request = new Request(method, scheme, host, path, query, headers, body);
                requests.add(request);

                Reply reply = dispatch(request);
                List<String> connection = headers.get("connection");
                boolean keepAlive = connection == null || !connection.get(0).equalsIgnoreCase("close");
                writeReply(out, reply, keepAlive && !method.equals("HEAD"));
                if (!keepAlive) {
                    return;
                }
            }
        } catch (SocketException e) {
            // the client or close() ended the connection
        } catch (IOException e) {
            if (!closed) {
                e.printStackTrace();
            }
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            sockets.remove(socket);
            sockets.remove(raw);
        }
    }

    private Reply dispatch(Request request) {
        Map<String, Handler> hostRoutes = routes.get(request.host);
        if (hostRoutes == null) {
            return Reply.status(502);
        }
        String best = null;
        for (String prefix : hostRoutes.keySet()) {
            if (request.path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            return Reply.text(404, "text/plain;charset=utf-8", "Not Found");
        }
        try {
            Reply reply = hostRoutes.get(best).handle(request);
            return reply != null ? reply : Reply.status(404);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.text(500, "text/plain;charset=utf-8", String.valueOf(e));
        }
    }

    private static void writeReply(OutputStream out, Reply reply, boolean keepAlive) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(reply.code).append(' ').append(reason(reply.code)).append("\r\n");
        head.append("Content-Type: ").append(reply.contentType).append("\r\n");
        head.append("Content-Length: ").append(reply.body.length).append("\r\n");
        for (String[] header : reply.headers) {
            head.append(header[0]).append(": ").append(header[1]).append("\r\n");
        }
        head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(reply.body);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            default: return "Status";
        }
    }

    private static Map<String, List<String>> readHeaders(InputStream in) throws IOException {
        Map<String, List<String>> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.computeIfAbsent(line.substring(0, colon).trim().toLowerCase(Locale.US), k -> new ArrayList<>())
                        .add(line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, List<String>> headers) throws IOException {
        List<String> length = headers.get("content-length");
        if (length != null) {
            return readExactly(in, Integer.parseInt(length.get(0)));
        }
        List<String> encoding = headers.get("transfer-encoding");
        if (encoding != null && encoding.get(0).equalsIgnoreCase("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                if (sizeLine == null) {
                    throw new IOException("truncated chunked body");
                }
                int semicolon = sizeLine.indexOf(';');
                int size = Integer.parseInt((semicolon < 0 ? sizeLine : sizeLine.substring(0, semicolon)).trim(), 16);
                if (size == 0) {
                    readHeaders(in); // trailers
                    return body.toByteArray();
                }
                body.write(readExactly(in, size));
                readLine(in);
            }
        }
        return new byte[0];
    }

    private static byte[] readExactly(InputStream in, int count) throws IOException {
        byte[] bytes = in.readNBytes(count);
        if (bytes.length != count) {
            throw new IOException("truncated body");
        }
        return bytes;
    }

    /** One CRLF- or LF-terminated line, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                byte[] bytes = line.toByteArray();
                int end = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
                return new String(bytes, 0, end, StandardCharsets.UTF_8);
            }
            line.write(b);
        }
        return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    /** Percent-decodes a path ('+' stays '+'). */
    static String decode(String text) {
        return decodeForm(text.replace("+", "%2B"));
    }

    /** Decodes a query or form value ('+' is a space). */
    static String decodeForm(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}

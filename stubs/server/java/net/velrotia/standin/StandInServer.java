/*
 * Stand-in for the app's business backend, for local runs and tests only. It is NOT the real
 * backend and knows nothing of its logic: it answers each request with a JSON file picked by the
 * request's method and path (see stubs/server/README.md), and records every request it gets.
 */
package net.velrotia.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loopback HTTP server that maps {@code METHOD /some/path.jhtml} to the file
 * {@code <dataDir>/METHOD/some/path.jhtml.json}. When no such file exists, one path segment is
 * replaced by {@code {id}} (right-most segment first), so {@code admins/47.jhtml} is answered by
 * {@code admins/{id}.jhtml.json}. GET {@code files/...} is served raw from {@code <dataDir>/files/}.
 */
public class StandInServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern PARAM = Pattern.compile(";\\s*([^=;\\s]+)\\s*=\\s*(\"([^\"]*)\"|[^;]*)");

    private final File[] dataDirs;
    private final List<Request> log = new ArrayList<Request>();
    private final List<Answer> answers = new ArrayList<Answer>();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public StandInServer(File dataDir) {
        this(new File[]{dataDir});
    }

    /** The first dir that has the file wins, so tests can layer their data over the sample. */
    public StandInServer(File... dataDirs) {
        this.dataDirs = dataDirs.clone();
    }

    /** Binds 127.0.0.1 only; port 0 picks any free port. Returns the bound port. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot bind 127.0.0.1:" + port, e);
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        this.port = server.getAddress().getPort();
        return this.port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Every request so far, oldest first (a copy). */
    public List<Request> requests() {
        synchronized (log) {
            return new ArrayList<Request>(log);
        }
    }

    /** Newest logged request with this method whose path ends with pathSuffix, or null. */
    public Request last(String method, String pathSuffix) {
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                Request r = log.get(i);
                if (r.method.equalsIgnoreCase(method) && r.path.endsWith(pathSuffix)) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * The next request with this method and path gets this status and body (and headers, given as
     * name, value, name, value…); later ones get the files again.
     */
    public void answerOnce(String method, String path, int status, String body, String... headers) {
        synchronized (answers) {
            answers.add(new Answer(method.toUpperCase(), stripSlash(path), status, body, headers));
        }
    }

    public void clearLog() {
        synchronized (log) {
            log.clear();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = stripSlash(exchange.getRequestURI().getPath());
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String query = rawQuery == null ? "" : rawQuery;

        Map<String, List<String>> fields = new LinkedHashMap<String, List<String>>();
        Map<String, List<String>> files = new LinkedHashMap<String, List<String>>();
        parseUrlEncoded(query, fields);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null) {
            String lower = contentType.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, UTF8), fields);
            } else if (lower.startsWith("multipart/form-data")) {
                parseMultipart(body, boundaryOf(contentType), fields, files);
            }
        }
        Map<String, String> headers = new LinkedHashMap<String, String>();
        Headers requestHeaders = exchange.getRequestHeaders();
        for (Map.Entry<String, List<String>> h : requestHeaders.entrySet()) {
            headers.put(h.getKey().toLowerCase(), join(h.getValue()));
        }
        Request request = new Request(method, path, query, fields, files, headers);
        synchronized (log) {
            log.add(request);
        }
        System.out.println("[stand-in] " + request);

        Answer once = takeAnswer(method, path);
        if (once != null) {
            for (int i = 0; i + 1 < once.headers.length; i += 2) {
                exchange.getResponseHeaders().set(once.headers[i], once.headers[i + 1]);
            }
            send(exchange, once.status, JSON, once.body.getBytes(UTF8));
            return;
        }
        if ("GET".equals(method) && path.startsWith("files/")) {
            for (File dir : dataDirs) {
                File f = new File(dir, path);
                if (f.isFile()) {
                    send(exchange, 200, contentTypeOf(f.getName()), Files.readAllBytes(f.toPath()));
                    return;
                }
            }
        }
        File f = find(method, path);
        if (f != null) {
            send(exchange, 200, JSON, Files.readAllBytes(f.toPath()));
        } else {
            String msg = "{\"success\":false,\"msg\":\"no stand-in data for " + method + " " + path + "\"}";
            send(exchange, 404, JSON, msg.getBytes(UTF8));
        }
    }

    private Answer takeAnswer(String method, String path) {
        synchronized (answers) {
            for (Iterator<Answer> it = answers.iterator(); it.hasNext(); ) {
                Answer a = it.next();
                if (a.method.equals(method) && a.path.equals(path)) {
                    it.remove();
                    return a;
                }
            }
        }
        return null;
    }

    /** Literal path first, then the path with one segment made {id}, right-most segment first. */
    private File find(String method, String path) {
        if (path.isEmpty()) {
            return null;
        }
        List<String> candidates = new ArrayList<String>();
        candidates.add(path);
        String[] segments = path.split("/");
        for (int i = segments.length - 1; i >= 0; i--) {
            String s = segments[i];
            int dot = s.indexOf('.');
            String idSegment = dot < 0 ? "{id}" : "{id}" + s.substring(dot);
            if (idSegment.equals(s)) {
                continue;
            }
            String[] copy = segments.clone();
            copy[i] = idSegment;
            candidates.add(joinPath(copy));
        }
        for (String candidate : candidates) {
            for (File dir : dataDirs) {
                File f = new File(dir, method + "/" + candidate + ".json");
                if (f.isFile()) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static String contentTypeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".json")) return JSON;
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    private static void parseUrlEncoded(String s, Map<String, List<String>> into) throws UnsupportedEncodingException {
        if (s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            add(into, name, value);
        }
    }

    private static String boundaryOf(String contentType) {
        Matcher m = PARAM.matcher(contentType);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase("boundary")) {
                return m.group(3) != null ? m.group(3) : m.group(2).trim();
            }
        }
        return null;
    }

    /** Text parts go into fields, parts with a filename into files (part name -> file names). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, List<String>> fields,
                                       Map<String, List<String>> files) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(UTF8);
        byte[] headerEnd = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            int headersStart = pos + 2; // skip CRLF after the delimiter
            int headersStop = indexOf(body, headerEnd, headersStart);
            if (headersStop < 0) {
                break;
            }
            int contentStart = headersStop + headerEnd.length;
            int contentStop = indexOf(body, nextDelimiter, contentStart);
            if (contentStop < 0) {
                break;
            }
            String partHeaders = new String(body, headersStart, headersStop - headersStart, UTF8);
            String name = null;
            String filename = null;
            for (String line : partHeaders.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    Matcher m = PARAM.matcher(line);
                    while (m.find()) {
                        String value = m.group(3) != null ? m.group(3) : m.group(2).trim();
                        if (m.group(1).equalsIgnoreCase("name")) {
                            name = value;
                        } else if (m.group(1).equalsIgnoreCase("filename")) {
                            filename = value;
                        }
                    }
                }
            }
            if (name != null) {
                if (filename != null) {
                    add(files, name, filename);
                } else {
                    add(fields, name, new String(body, contentStart, contentStop - contentStart, UTF8));
                }
            }
            pos = contentStop + 2; // at the next "--boundary"
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void add(Map<String, List<String>> map, String name, String value) {
        List<String> values = map.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            map.put(name, values);
        }
        values.add(value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(v);
        }
        return sb.toString();
    }

    private static String joinPath(String[] segments) {
        StringBuilder sb = new StringBuilder();
        for (String s : segments) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    private static String stripSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private static Map<String, List<String>> frozen(Map<String, List<String>> map) {
        Map<String, List<String>> copy = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> e : map.entrySet()) {
            copy.put(e.getKey(), Collections.unmodifiableList(new ArrayList<String>(e.getValue())));
        }
        return Collections.unmodifiableMap(copy);
    }

    /** args: [port] [dataDir...]; defaults 8089 and stubs/server/data. Runs until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File[] dirs;
        if (args.length > 1) {
            dirs = new File[args.length - 1];
            for (int i = 1; i < args.length; i++) {
                dirs[i - 1] = new File(args[i]);
            }
        } else {
            dirs = new File[]{new File("stubs/server/data")};
        }
        StandInServer server = new StandInServer(dirs);
        server.start(port);
        StringBuilder sb = new StringBuilder();
        for (File d : dirs) {
            sb.append(' ').append(d.getAbsolutePath());
        }
        System.out.println("[stand-in] backend stand-in at " + server.baseUrl() + " serving" + sb);
    }

    private static class Answer {
        final String method, path, body;
        final int status;
        final String[] headers;

        Answer(String method, String path, int status, String body, String[] headers) {
            this.method = method;
            this.path = path;
            this.status = status;
            this.body = body;
            this.headers = headers;
        }
    }

    /** One received request. path has no leading slash; query is the raw query string ("" if none). */
    public static class Request {
        public final String method, path, query;
        /** Query params + urlencoded form fields + multipart text parts, in arrival order. */
        public final Map<String, List<String>> fields;
        /** Multipart part name -> file names. */
        public final Map<String, List<String>> files;
        /** Lower-case header names; repeated headers are joined with ", ". */
        public final Map<String, String> headers;

        Request(String method, String path, String query, Map<String, List<String>> fields,
                Map<String, List<String>> files, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.fields = frozen(fields);
            this.files = frozen(files);
            this.headers = Collections.unmodifiableMap(headers);
        }

        /** First value of the field, or null. */
        public String field(String name) {
            List<String> values = fields.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " /" + path + (query.isEmpty() ? "" : "?" + query)
                    + " fields=" + fields + (files.isEmpty() ? "" : " files=" + files);
        }
    }
}

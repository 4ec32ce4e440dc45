/*
 * Stand-in for the app's backend server (the one ApiClient's Retrofit base URL
 * http://127.0.0.1:8327/ points at), which is not available. It serves the data shipped in
 * stubs/server/data/ and uses only the JDK (com.sun.net.httpserver).
 *
 * Start it from the project root (the data directory is resolved against the working directory):
 *
 *   mkdir -p /tmp/srv && javac -d /tmp/srv stubs/server/AppServer.java
 *   java -cp /tmp/srv server.AppServer            # port 8327
 *   java -cp /tmp/srv server.AppServer 8399       # another port
 *   java -Dappserver.data=/some/dir -cp /tmp/srv server.AppServer
 *
 * or from code in the same JVM (e.g. a test): server.AppServer.ensureRunning(8327).
 *
 * Served (GET; HEAD too, with Content-Length and no body):
 *   api/home?name=NAME           data/home/NAME.json, else {"data":{"code":101}}
 *   api/picks                    data/picks.json
 *   api/config?package_name=PKG  data/config/PKG.json, else {"data":{"code":101}}
 *                                (language, country, os_version, version_code, ddid are ignored)
 *   files/PATH                   the file data/files/PATH (404 if missing or outside data/files)
 *   store?id=PKG                 a tiny text page standing in for a store / install page
 * Every "{base}" in a JSON template becomes "http://HOST/", HOST being the request's Host
 * header, so all URLs in the replies point back at this server. Anything else is 404.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

public final class AppServer {

    public static final int DEFAULT_PORT = 8327;

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    /** Names and packages used as template file names: no slashes, no leading dot. */
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9._-]*");
    /** What a Host header may contain before it is copied into JSON. */
    private static final Pattern SAFE_HOST = Pattern.compile("[A-Za-z0-9.\\-:\\[\\]]+");

    /** Servers started by this class in this JVM, by port. */
    private static final Map<Integer, HttpServer> RUNNING = new HashMap<>();

    private final Path dataDir;
    private final Path filesDir;

    private AppServer(Path dataDir) {
        this.dataDir = dataDir;
        this.filesDir = dataDir.resolve("files").normalize();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        if (!ensureRunning(port)) {
            System.err.println("Port " + port + " is already in use; another copy probably runs there.");
            System.exit(1);
        }
        System.out.println("AppServer running at http://127.0.0.1:" + port + "/ (data: " + dataDir() + ")");
        // The server's threads are daemons, so keep the main thread alive.
        new CountDownLatch(1).await();
    }

    /**
     * Starts the server on 127.0.0.1:port unless it already runs in this JVM or the port is
     * taken (then another copy is assumed to run there). Returns whether this call started it.
     */
    public static synchronized boolean ensureRunning(int port) {
        if (RUNNING.containsKey(port)) {
            return false;
        }
        AppServer app = new AppServer(dataDir());
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Created and started from a daemon thread, so the JDK's dispatcher thread (which inherits
        // daemon status from its creator) does not keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                HttpServer server = HttpServer.create(
                        new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
                ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "AppServer-" + port);
                    t.setDaemon(true);
                    return t;
                });
                server.setExecutor(pool);
                server.createContext("/", app::handle);
                server.start();
                outcome.set(server);
            } catch (IOException e) {
                outcome.set(e);
            }
        }, "AppServer-start-" + port);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        Object o = outcome.get();
        if (o instanceof HttpServer) {
            RUNNING.put(port, (HttpServer) o);
            return true;
        }
        if (o instanceof BindException) {
            return false; // port taken: assume another copy runs
        }
        throw new IllegalStateException("AppServer could not start on port " + port, (Throwable) o);
    }

    /** Stops the server this JVM started on port, if any. */
    public static synchronized void stop(int port) {
        HttpServer server = RUNNING.remove(port);
        if (server != null) {
            server.stop(0);
        }
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("appserver.data", "stubs/server/data")).toAbsolutePath().normalize();
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            boolean head = "HEAD".equals(method);
            if (!head && !"GET".equals(method)) {
                ex.getResponseHeaders().set("Allow", "GET, HEAD");
                send(ex, 405, TEXT, bytes("Method not allowed\n"), false);
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            switch (path) {
                case "/api/home":
                    sendTemplate(ex, "home", query.get("name"), head);
                    return;
                case "/api/config":
                    sendTemplate(ex, "config", query.get("package_name"), head);
                    return;
                case "/api/picks":
                    sendJsonFile(ex, dataDir.resolve("picks.json"), head);
                    return;
                case "/store":
                    String id = query.getOrDefault("id", "");
                    String action = query.get("action");
                    send(ex, 200, TEXT, bytes("Store page (stand-in) for " + id
                            + (action != null ? " [" + action + "]" : "") + "\n"), head);
                    return;
                default:
                    if (path.startsWith("/files/")) {
                        sendFile(ex, path.substring("/files/".length()), head);
                    } else {
                        notFound(ex, head);
                    }
            }
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, bytes("Internal error: " + e + "\n"), false);
        } finally {
            ex.close();
        }
    }

    /** data/DIR/NAME.json for a known name, {"data":{"code":101}} for an unknown or missing one. */
    private void sendTemplate(HttpExchange ex, String dir, String name, boolean head) throws IOException {
        Path file = null;
        if (name != null && SAFE_NAME.matcher(name).matches()) {
            file = dataDir.resolve(dir).resolve(name + ".json");
        }
        if (file == null || !Files.isRegularFile(file)) {
            send(ex, 200, JSON, bytes("{\"data\":{\"code\":101}}"), head);
            return;
        }
        sendJsonFile(ex, file, head);
    }

    private void sendJsonFile(HttpExchange ex, Path file, boolean head) throws IOException {
        if (!Files.isRegularFile(file)) {
            send(ex, 200, JSON, bytes("{\"data\":{\"code\":101}}"), head);
            return;
        }
        String json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("{base}", base(ex));
        send(ex, 200, JSON, bytes(json), head);
    }

    /** http://HOST/ from the request's Host header (or the local address when that is unusable). */
    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || !SAFE_HOST.matcher(host).matches()) {
            InetSocketAddress local = ex.getLocalAddress();
            host = local.getAddress().getHostAddress() + ":" + local.getPort();
        }
        return "http://" + host + "/";
    }

    private void sendFile(HttpExchange ex, String rel, boolean head) throws IOException {
        Path file = null;
        if (!rel.isEmpty() && !rel.contains("\\") && !rel.contains("\0")) {
            boolean ok = true;
            for (String seg : rel.split("/", -1)) {
                if (seg.isEmpty() || seg.equals(".") || seg.equals("..")) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                Path p = filesDir.resolve(rel).normalize();
                if (p.startsWith(filesDir) && Files.isRegularFile(p)) {
                    // also refuse symlinks that lead outside data/files
                    Path real = p.toRealPath();
                    if (real.startsWith(filesDir.toRealPath())) {
                        file = real;
                    }
                }
            }
        }
        if (file == null) {
            notFound(ex, head);
            return;
        }
        long length = Files.size(file);
        ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, length == 0 ? -1 : length);
        if (length > 0) {
            try (InputStream in = Files.newInputStream(file); OutputStream out = ex.getResponseBody()) {
                in.transferTo(out);
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".json")) return JSON;
        if (n.endsWith(".txt")) return TEXT;
        return "application/octet-stream";
    }

    private static void notFound(HttpExchange ex, boolean head) throws IOException {
        send(ex, 404, TEXT, bytes("Not found\n"), head);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, boolean head) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // malformed %-escape: skip this pair
            }
        }
        return q;
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}

// Part of the server stand-in (stubs/server), not of the app: it answers the app's calls to its shop
// server (api.shop.example, api.store.example) on 127.0.0.1, over https on 443 with server.p12 and
// over plain http on 80 for the image files it hands out. Start it with ShopServer.start() or main.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {
    private static final Store STORE = new Store();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static boolean started;

    private ShopServer() {
    }

    /** Starts both servers once per JVM; later calls (and a second bind from another class loader) do nothing. */
    public static synchronized void start() {
        if (started) return;
        started = true;
        reset();
        HttpsServer https = null;
        HttpServer http = null;
        try {
            // where the app's host resolves (the hosts file): 127.0.0.1
            InetAddress address = InetAddress.getByName("api.shop.example");
            https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        } catch (BindException e) {
            if (https != null) https.stop(0);
            System.out.println("ShopServer: ports 443/80 are taken, assuming the server stand-in already runs: " + e.getMessage());
            return;
        } catch (Exception e) {
            throw new IllegalStateException("ShopServer cannot start", e);
        }
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer s : new HttpServer[] {https, http}) {
            s.createContext("/", ShopServer::handle);
            s.setExecutor(executor);
        }
        // The servers' dispatcher threads take the daemon flag of the thread that starts them, so
        // the stand-in never keeps a test JVM alive.
        HttpServer[] both = {https, http};
        Thread starter = new Thread(() -> Arrays.stream(both).forEach(HttpServer::start));
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Restores the seed state. */
    public static void reset() {
        STORE.load(dir().resolve("seed.json"));
    }

    /** The server's state, for tests to check and to act as the back office. */
    public static Store store() {
        if (STORE.seed == null) reset();
        return STORE;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("ShopServer: https://api.shop.example (127.0.0.1:443) and http://api.shop.example (127.0.0.1:80)");
        Thread.currentThread().join();
    }

    /** stubs/server: next to the trust store the tests are given, else under the working directory. */
    static Path dir() {
        String trust = System.getProperty("javax.net.ssl.trustStore");
        if (trust != null && trust.endsWith("server.p12") && Files.exists(Paths.get(trust))) {
            return Paths.get(trust).toAbsolutePath().getParent();
        }
        return Paths.get("stubs", "server").toAbsolutePath();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir().resolve("server.p12"))) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- one request ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = Req.read(ex);
            String path = ex.getRequestURI().getPath();
            Object reply;
            synchronized (STORE) {
                if (STORE.files.containsKey(path)) {
                    String ext = path.substring(path.lastIndexOf('.') + 1);
                    send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg",
                            STORE.files.get(path));
                    return;
                }
                reply = route(r, path);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such page: " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer for a path and query: a JsonObject, an HTML page (String), or null for "not found". */
    private static Object route(Req r, String path) {
        try {
            switch (path) {
                case "/weshop/index.php":
                    Api.Handler h = Api.ROUTES.get(Api.key(r));
                    return h == null ? null : h.run(STORE, r);
                case "/unipay/orderpay.php":
                    return "payorder".equals(r.query("method")) ? Money.payOrder(STORE, r) : null;
                case "/webadmin/index.php":
                    return String.valueOf(r.query("s")).endsWith("/upload_files") ? Goods.uploadFiles(STORE, r) : null;
                default:
                    return Api.page(STORE, path);
            }
        } catch (Api.Refuse e) {
            JsonObject o = new JsonObject();
            boolean pay = path.startsWith("/unipay/");
            o.addProperty(pay ? "code" : "result", pay ? 1 : e.result);
            o.addProperty("msg", e.getMessage());
            o.add("data", null);
            return o;
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's parameters (query, form body or multipart text parts, by name in order) and file parts. */
    public static final class Req {
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        static Req read(HttpExchange ex) throws IOException {
            Req r = new Req();
            r.form(ex.getRequestURI().getRawQuery(), r.query);
            r.form(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && m.find()) {
                r.multipart(body, m.group(1));
            } else if (body.length > 0) {
                r.form(new String(body, StandardCharsets.UTF_8), r.params);
            }
            return r;
        }

        /** The first value, or null. */
        public String p(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** The first value trimmed, or "". */
        public String s(String name) {
            String v = p(name);
            return v == null ? "" : v.trim();
        }

        public List<String> all(String name) {
            return params.getOrDefault(name, new ArrayList<>());
        }

        public String query(String name) {
            List<String> v = query.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        public List<Part> files(String name) {
            List<Part> list = new ArrayList<>();
            for (Part f : files) if (f.name.equals(name)) list.add(f);
            return list;
        }

        private void add(Map<String, List<String>> map, String name, String value) {
            map.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }

        private void form(String raw, Map<String, List<String>> map) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                add(map, URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
                start += 2;
                int end = indexOf(body, next, start);
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (end < 0 || headEnd < 0 || headEnd > end) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
                String name = header(head, "(?:^|;)\\s*name=\"([^\"]*)\"");
                String filename = header(head, "filename=\"([^\"]*)\"");
                if (name != null && filename != null) {
                    Part f = new Part();
                    f.name = name;
                    f.filename = filename;
                    f.bytes = content;
                    files.add(f);
                } else if (name != null) {
                    add(params, name, new String(content, StandardCharsets.UTF_8));
                }
                pos = end + 2;
            }
        }

        private static String header(String head, String regex) {
            Matcher m = Pattern.compile(regex, Pattern.MULTILINE).matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** An uploaded file part. */
    public static final class Part {
        public String name, filename;
        public byte[] bytes;
    }
}

// Stand-in for the app's REST backend and for the outside web services the app calls (Google
// Directions, OSRM routing, place search). It serves HTTPS on 127.0.0.1 and keeps its state in memory.
//
// Settings (system properties):
//   read by the app and the routing/places code (publish() sets them to this server):
//     wings.api.url        the backend base URL                   https://127.0.0.1:<port>
//     wings.directions.url Google-Directions-like host            https://127.0.0.1:<port>
//                          (+ /maps/api/directions/json?origin=lat,lng&destination=lat,lng[&waypoints=lat,lng|...])
//     wings.osrm.url       OSRM-like host                         https://127.0.0.1:<port>
//                          (+ /route/v1/driving/lon,lat;lon,lat[?overview=full&steps=true&geometries=polyline|geojson])
//     wings.places.url     Google-Places-like host                https://127.0.0.1:<port>
//                          (+ /maps/api/place/autocomplete/json?input=..[&location=lat,lng], /maps/api/place/details/json?place_id=..)
//   read by the server:
//     wings.stub.keystore  PKCS12 keystore with the server key    default target/stubserver.p12
//     wings.stub.storepass its password                           default changeit
//     wings.stub.port      port for main()                        default 8443 (0 = any free port)
// Clients trust the server with -Djavax.net.ssl.trustStore=<keystore> -Djavax.net.ssl.trustStorePassword=<pass>.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    enum Auth { PUBLIC, OPTIONAL, CUSTOMER }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Auth auth;
        final Handler handler;

        Route(String method, String pattern, Auth auth, Handler handler) {
            this.method = method;
            this.parts = pattern.substring(1).split("/");
            this.auth = auth;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || path.length != parts.length) {
                return null;
            }
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                } else if (!parts[i].equals(path[i])) {
                    return null;
                }
            }
            return vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store = new Store();
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;

    private StubServer(int port) throws Exception {
        String keystore = System.getProperty("wings.stub.keystore", "target/stubserver.p12");
        char[] pass = System.getProperty("wings.stub.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        baseUrl = "https://127.0.0.1:" + server.getAddress().getPort();
        Pricing pricing = new Pricing(store);
        AccountApi.register(this, store);
        ReferenceApi.register(this, store, pricing);
        OrderApi.register(this, store, pricing);
        CustomerApi.register(this, store);
        MapApi.register(this, store);
        route("GET", "/static/{name}", Auth.PUBLIC, r -> image(r.var("name")));
        // The test's own call (no app calls it): the courier side moves an order on.
        route("POST", "/test/order/{no}/advance", Auth.PUBLIC, r -> {
            advance(r.var("no"), r.q("status"));
            return r.q("status");
        });
        // The test's own call: the courier reports an item bought for the order (FetchItem fields), awaiting the customer.
        // The test's own call: time passes for the time slots (their cut-off), by the given minutes from now.
        route("POST", "/test/slot_clock", Auth.PUBLIC, r -> store.slotClockShiftMinutes = (long) r.qNum("minutes", 0));
        route("POST", "/test/order/{no}/fetch_item", Auth.PUBLIC, r -> {
            Store.Order o = store.orderByRef(r.var("no"));
            o.fetchItem = r.json().deepCopy();
            o.fetchItem.addProperty("id", o.id);
            o.fetchItem.addProperty("status", "awaiting_confirmation");
            return o.fetchItem;
        });
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one). */
    public static StubServer start(int port) throws Exception {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The settings that point the app and the outside-service clients at this server. */
    public Map<String, String> settings() {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("wings.api.url", baseUrl);
        m.put("wings.directions.url", baseUrl);
        m.put("wings.osrm.url", baseUrl);
        m.put("wings.places.url", baseUrl);
        return m;
    }

    /** Sets settings() as system properties of this JVM (for tests that run the app in-process). */
    public StubServer publish() {
        settings().forEach(System::setProperty);
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Moves an order on as the courier side would (there is no courier app here): records the
     * status in its history and assigns a driver from data.json once it leaves "unassigned".
     */
    public void advance(String orderNumber, String status) {
        synchronized (store) {
            Store.Order o = store.orderByRef(orderNumber);
            store.setStatus(o, status, Json.num(o.sender, "lat", 0), Json.num(o.sender, "lon", 0));
        }
    }

    void route(String method, String pattern, Auth auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Reply.Error e) {
            reply = e.reply();
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.envelope(500, "error", null, "Internal server error", null);
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        } catch (Exception e) {
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        // The app joins base and path by concatenation, so "//api/..." arrives (which URI reads as an
        // authority): collapse it, and treat "/x/" as "/x". getTerms puts its query into the path,
        // which the URI parser splits off.
        URI uri = ex.getRequestURI();
        String raw = (uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "") + uri.getRawPath();
        String path = raw.replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String[] segs = path.substring(1).split("/");
        for (int i = 0; i < segs.length; i++) {
            segs[i] = URLDecoder.decode(segs[i], StandardCharsets.UTF_8);
        }
        Map<String, String> headers = new HashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        String method = ex.getRequestMethod();
        for (Route route : routes) {
            Map<String, String> vars = route.match(method, segs);
            if (vars == null) {
                continue;
            }
            byte[] body = readBody(ex.getRequestBody());
            synchronized (store) {
                Store.Customer customer = route.auth == Auth.PUBLIC ? null : store.session(headers.get("authorization"));
                if (route.auth == Auth.CUSTOMER && customer == null) {
                    return Reply.envelope(401, "error", null, "You need to be authorized", null);
                }
                Req r = new Req(method, path, vars, query(uri.getRawQuery()), headers, body, baseUrl, customer);
                Object out = route.handler.handle(r);
                return out instanceof Reply ? (Reply) out : Reply.success(out);
            }
        }
        return Reply.envelope(404, "error", null, "No such endpoint: " + method + " " + path, null);
    }

    private static byte[] readBody(InputStream in) throws Exception {
        byte[] body = in.readAllBytes();
        // Every request says Content-Encoding: gzip but the bodies are plain: only real gzip is unpacked.
        if (body.length > 2 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        return body;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** The icons, logos and photos the answers link to: a square in a colour drawn from the name. */
    private static Reply image(String name) throws Exception {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** Starts the server and prints its address and the settings that point clients at it. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("wings.stub.port", "8443"));
        StubServer s = start(port);
        System.out.println(s.getBaseUrl());
        s.settings().forEach((k, v) -> System.out.println("  -D" + k + "=" + v));
        System.out.println("  -Djavax.net.ssl.trustStore=" + new java.io.File(System.getProperty("wings.stub.keystore",
                "target/stubserver.p12")).getAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + System.getProperty("wings.stub.storepass", "changeit"));
        System.out.flush();
    }
}

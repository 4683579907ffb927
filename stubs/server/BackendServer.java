/*
 * Stand-in for the app's REST backend, which can't be had here: an HTTPS server (the JDK's) that serves every path the
 * app calls under /api/ on each of the app's hosts (they all resolve to this machine through the hosts file beside this
 * class), from seed.json, with the status rules of ../shared/docs/API.md. Clickstream and tracking calls are accepted
 * and recorded (GET /recorded lists them); page, cover, logo and offer images are plain placeholder PNGs that it draws itself.
 * Start: BackendServer.startProcess() from a test JVM, or `main` (port 443, the key pair made with keytool on first start).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import server.Accounts.ShopItem;
import server.Accounts.User;
import server.Catalogue.Flyer;
import server.Catalogue.Keyword;
import server.Catalogue.Offer;
import server.Catalogue.Store;

import static server.Catalogue.obj;

public class BackendServer {

    static final String PASSWORD = "changeit";
    /** Where the key pair and the trust store (pass it as javax.net.ssl.trustStore) are kept. */
    public static final File KEYS = new File(System.getProperty("server.keys", "target/server"));

    private static HttpsServer running;
    private static Process process;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Catalogue catalogue = new Catalogue();
    private final Accounts accounts = new Accounts();
    /** Clickstream, tracking and push-click calls, as "METHOD path body". */
    final List<String> recorded = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("backend stand-in on https://127.0.0.1:443");
    }

    /**
     * Starts the server in a JVM of its own and waits until it listens: a Robolectric JVM has Conscrypt as its first
     * security provider, which the JDK's TLS server can't work with. The server ends with the JVM that started it.
     */
    public static synchronized void startProcess() throws Exception {
        if (process != null) return;
        keys();
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dserver.keys=" + KEYS.getPath(),
                "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file", "stubs/server/hosts"),
                "-cp", System.getProperty("java.class.path"), BackendServer.class.getName()).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 600; i++) {
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", 443)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("the backend stand-in did not start");
    }

    /** Starts the server once per JVM; a port already taken means another copy is serving. */
    public static synchronized void start() throws Exception {
        if (running != null) return;
        File keyStore = keys();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (java.net.BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        BackendServer backend = new BackendServer();
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        running = server;
    }

    /** The hosts of the hosts file, each a SAN of a self-signed key pair made with keytool, and a trust store holding it. */
    static File keys() throws Exception {
        File keyStore = new File(KEYS, "server.p12"), trustStore = new File(KEYS, "truststore.p12"), cert = new File(KEYS, "server.crt");
        if (keyStore.exists() && trustStore.exists()) return keyStore;
        KEYS.mkdirs();
        List<String> hosts = new ArrayList<>();
        for (String line : Files.readAllLines(new File(System.getProperty("jdk.net.hosts.file", "stubs/server/hosts")).toPath())) {
            if (!line.isBlank() && !line.startsWith("#")) hosts.addAll(Arrays.asList(line.trim().split("\\s+")).subList(1, line.trim().split("\\s+").length));
        }
        String san = hosts.stream().map(h -> "dns:" + h).collect(Collectors.joining(","));
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        run(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=" + hosts.get(0), "-ext", "SAN=" + san,
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        run(keytool, "-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", PASSWORD, "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-keystore", trustStore.getPath(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
        return keyStore;
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + ": " + out);
    }

    // ---- plumbing ----

    static class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    static Reply ok(Object body) { return new Reply(200, body); }
    static Reply noContent() { return new Reply(204, null); }
    static Reply error(int status, String message) {
        return new Reply(status, obj("error", obj("_type", "error", "status", status, "message", message)));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply;
            if (path.startsWith("/img/")) {
                byte[] png = image(path.substring(5));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
                ex.close();
                return;
            } else if (path.equals("/recorded")) {
                reply = ok(new ArrayList<>(recorded));
            } else if (path.startsWith("/pixel/") || path.startsWith("/api/clickstream/") || path.startsWith("/api/push-notifications/click/")) {
                recorded.add(method + " " + path + " " + body);
                reply = noContent();
            } else if (path.startsWith("/api/")) {
                User user = accounts.fromAuthorization(ex.getRequestHeaders().getFirst("Authorization"));
                reply = route(method, path.substring(5), new Query(ex.getRequestURI().getRawQuery()), json(body), user);
            } else {
                reply = error(404, "not found");
            }
            if (reply.body == null) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(reply.status, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] bytes = gson.toJson(error(500, String.valueOf(e)).body).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private static JsonObject json(String body) {
        try {
            return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return null;
    }

    /** Ids of a path segment such as "3%2C7". */
    private static Set<Integer> ids(String segment) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String id : Query.decode(segment).split(",")) if (!id.isBlank()) ids.add(Integer.parseInt(id.trim()));
        return ids;
    }

    private Matcher m;

    private boolean is(String path, String regex) {
        m = Pattern.compile(regex).matcher(path);
        return m.matches();
    }

    private int id(int group) { return Integer.parseInt(m.group(group)); }

    // ---- the endpoints ----

    synchronized Reply route(String method, String path, Query q, JsonObject body, User user) throws Exception {
        Catalogue c = catalogue;
        boolean get = method.equals("GET");
        switch (method + " " + path) {
            case "POST auth/token/anonymous": return ok(accounts.issue(accounts.create()));
            case "POST auth/token/refresh": {
                User u = accounts.fromRefresh(string(body, "refresh_token"));
                return u == null ? error(401, "unknown refresh token") : ok(accounts.issue(u));
            }
            case "POST auth/login": {
                User u = accounts.byEmail(string(body, "username", "email"));
                if (u == null || !u.password.equals(string(body, "password"))) return error(403, "E-mailadres of wachtwoord onjuist");
                return ok(accounts.issue(u));
            }
            case "POST auth/google": case "POST auth/facebook": {
                String token = string(body, "access_token");
                if (token == null || token.isEmpty()) return error(403, "no access token");
                String login = path + ":" + token;
                User u = accounts.byLogin(login);
                if (u == null) {
                    u = accounts.create();
                    u.guest = false;
                    u.login = login;
                }
                return ok(accounts.issue(u));
            }
            case "POST users/register": {
                String email = string(body, "email");
                if (email == null || string(body, "password") == null) return error(422, "e-mail and password required");
                if (accounts.byEmail(email) != null) return error(409, "E-mail is already registered");
                User u = accounts.create();
                u.guest = false;
                u.email = email;
                u.password = string(body, "password");
                u.profile.put("first_name", string(body, "first_name"));
                u.profile.put("last_name", string(body, "last_name"));
                return ok(accounts.issue(u));
            }
            case "POST auth/password-forgotten":
                return accounts.byEmail(string(body, "username", "email")) == null ? error(404, "unknown e-mail") : noContent();
            case "GET experiment/init":
                return ok(obj("type", "list", "total", c.seed.experiments.size(), "items", c.map(c.seed.experiments, e -> obj("type", "experiment",
                        "identifier", e.identifier, "name", e.name, "variant", e.variant, "variant_name", e.variant_name))));
            case "GET content/translations": {
                String hash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(gson.toJson(c.seed.translations).getBytes(StandardCharsets.UTF_8)));
                return hash.equals(q.get("hash")) ? new Reply(304, null) : ok(obj("hash", hash, "map", c.seed.translations));
            }
            case "GET app-promotion-v2": {
                Catalogue.Promotion p = c.seed.promotion;
                return ok(obj("app_promotion", obj("id", p.id, "name", p.name, "image", c.image("promo", 1), "link", p.link)));
            }
            case "GET app-props": {
                Catalogue.City city = c.seed.cities.stream().filter(x -> x.id == c.seed.app_props.default_city).findFirst().get();
                return ok(obj("default_locale", c.seed.app_props.default_locale, "default_city", obj("id", city.id, "country_code", "NL", "name", city.name,
                        "slug", city.slug, "gps", obj("_type", "gps", "lat", city.lat, "lon", city.lon)), "country", c.seed.app_props.country));
            }
            case "GET cities": {
                String prefix = q.get("filter.starts_with");
                List<Object> cities = c.seed.cities.stream()
                        .filter(x -> prefix != null ? x.name.toLowerCase().startsWith(prefix.toLowerCase().trim()) : !q.flag("filter.spotlight") || x.spotlight)
                        .map(x -> obj("id", x.id, "name", x.name, "slug", x.slug, "province", x.province, "country_code", "NL", "type", "city",
                                "popular", x.popular, "spotlight", x.spotlight, "banner_tn", c.imageJson("banner", x.id), "gps", obj("lat", x.lat, "lon", x.lon)))
                        .collect(Collectors.toList());
                return ok(obj("items", cities, "total", cities.size()));
            }
            case "GET content/faq": return ok(obj("items", c.map(c.seed.faq, f -> obj("question", f.question, "answer", f.answer))));
            case "GET content/conditions": return ok(obj("body", c.seed.conditions));
            case "GET content/privacy": return ok(obj("body", c.seed.privacy));
            case "GET views/discover-v2": {
                List<Object> feeds = new ArrayList<>();
                for (String alias : Discover.ALIASES) feeds.add(Discover.feed(c, alias, user, q, 0, 20));
                return ok(obj("feeds", feeds));
            }
            case "GET stories": {
                int limit = q.integer("limit", 10), offset = q.integer("offset", 0);
                Map<String, Object> feed = Catalogue.feed("feed-stories-android", null, c.map(c.seed.stories, c::storyJson), q, 10);
                feed.put("page_size", offset + limit < c.seed.stories.size() ? limit : 0);
                return ok(feed);
            }
            case "GET flyers": return ok(Catalogue.feed(null, null, c.map(c.flyers(q), c::flyerRef), q, 20));
            case "GET offers": {
                Integer category = q.leadingInt("filter.categories");
                return ok(Catalogue.feed(null, null, c.map(c.offers(q, o -> category == null || o.category_id == category), c::offerRef), q, 20));
            }
            case "GET stores": {
                String prefix = q.get("filter.starts_with");
                List<Store> stores = c.seed.stores.stream().filter(s -> (!q.flag("filter.spotlight") || s.spotlight)
                        && (prefix == null || s.name.toLowerCase().startsWith(prefix.toLowerCase()))).sorted((a, b) -> a.name.compareToIgnoreCase(b.name))
                        .collect(Collectors.toList());
                return ok(Catalogue.feed(null, null, c.map(stores, s -> q.flag("filter.spotlight") ? c.storeFull(s, q) : c.storeRef(s)), q, 100));
            }
            case "GET categories": {
                boolean withFlyers = q.flag("decorate.with_flyers");
                return ok(Catalogue.feed(null, null, c.map(c.seed.categories.stream().filter(x -> !q.flag("filter.promoted") || x.promoted)
                        .collect(Collectors.toList()), x -> c.categoryRef(x, withFlyers, q)), q, 100));
            }
            case "GET product-keywords":
                return ok(Catalogue.feed(null, null, c.map(c.seed.keywords.stream().sorted((a, b) -> b.views - a.views).collect(Collectors.toList()), c::keywordRef), q, 20));
            case "GET product-keywords/related": {
                List<Keyword> keywords = c.keywordsMatching(q.get("query"));
                if (q.flag("decorate_with_offers")) {
                    return ok(Catalogue.feed(null, null, c.map(keywords, k -> obj("id", k.id, "name", k.name, "slug", k.slug,
                            "offers", Catalogue.feed(null, null, c.map(c.offersOfKeyword(k.id, new Query(null)), c::offerRef), new Query(null), 20))), q, 20));
                }
                return ok(Catalogue.feed(null, null, c.map(keywords, c::keywordRef), q, 20));
            }
            case "GET search4/popular-searches":
                return ok(obj("pinned_flyers", Catalogue.feed(null, null, c.map(c.seed.flyers.stream().filter(f -> f.spotlight).collect(Collectors.toList()), c::flyerRef), q, 20),
                        "product_keywords", Catalogue.feed(null, null, c.map(c.seed.popular_searches, k -> c.keywordRef(c.keyword(k))), q, 20)));
            case "GET search4": {
                String text = q.get("filter.query");
                List<Object> hits = new ArrayList<>();
                for (String handle : new String[]{"offers_search", "flyers_search", "product_keywords_search", "suggestions_search"}) {
                    hits.add(Search.hit(c, handle, text, q, 0, 20));
                }
                return ok(obj("items", hits));
            }
            case "GET search4/offers-product-keywords-suggest": {
                String text = q.get("filter.query");
                return ok(obj("offers", Search.hit(c, "offers_search", text, q, q.integer("filter.offers.offset", 0), q.integer("filter.offers.limit", 25)),
                        "product_keywords", Search.hit(c, "product_keywords_search", text, q,
                                q.integer("filter.product_keywords.offset", 0), q.integer("filter.product_keywords.limit", 5))));
            }
            case "PUT auth/notification-settings":
                if (user != null) user.notificationsActive = !"false".equals(q.get("is_active"));
                return ok(obj("isActive", !"false".equals(q.get("is_active"))));
            case "GET auth/notification-settings":
                return ok(obj("isActive", user == null || user.notificationsActive));
            default:
                break;
        }

        // paths with ids
        if (get && is(path, "views/discover/feeds/([^/]+)")) {
            return ok(Discover.feed(c, Query.decode(m.group(1)), user, q, q.integer("offset", 0), q.integer("limit", 20)));
        }
        if (get && is(path, "flyers/(\\d+)")) {
            Flyer f = c.flyer(id(1));
            return f == null ? error(404, "flyer not found") : ok(Flyers.detail(c, f));
        }
        if (get && is(path, "flyers/(\\d+)/next")) {
            Set<Integer> visited = new LinkedHashSet<>();
            for (String v : String.valueOf(q.get("visited_flyer_ids")).split("[,\\s]+")) if (v.matches("\\d+")) visited.add(Integer.parseInt(v));
            visited.add(id(1));
            Flyer next = c.seed.flyers.stream().filter(f -> f.id > id(1) && !visited.contains(f.id)).findFirst()
                    .orElse(c.seed.flyers.stream().filter(f -> !visited.contains(f.id)).findFirst().orElse(null));
            boolean allSeen = next == null;
            // With every flyer seen the rotation starts over: the next one after this flyer, as if none were seen.
            if (allSeen) next = c.seed.flyers.stream().filter(f -> f.id > id(1)).findFirst().orElse(c.seed.flyers.get(0));
            return ok(obj("_type", "next-flyer", "allFlyersSeen", allSeen, "nextFlyerId", next.id));
        }
        if (get && is(path, "offers/(\\d+)")) {
            Offer o = c.offer(id(1));
            return o == null ? error(404, "offer not found") : ok(c.offerRef(o));
        }
        if (get && is(path, "offers/(\\d+)/related-offers")) {
            Offer o = c.offer(id(1));
            return ok(Catalogue.feed(null, null, c.map(c.offers(q, x -> x.id != o.id && x.category_id == o.category_id), c::offerRef), q, 20));
        }
        if (get && is(path, "stores/(\\d+)")) {
            Store s = c.store(id(1));
            return s == null ? error(404, "store not found") : ok(c.storeFull(s, q));
        }
        if (get && is(path, "stores/(\\d+)/offers")) {
            int store = id(1);
            return ok(Catalogue.feed(null, null, c.map(c.offers(q, o -> o.store_id == store), c::offerRef), q, 20));
        }
        if (get && is(path, "stores/(\\d+)/related-flyers")) {
            return ok(Catalogue.feed(null, null, c.map(c.sortFlyers(c.flyersOfStore(id(1)), q.get("sort_strategy")), c::flyerRef), q, 20));
        }
        if (get && is(path, "stores/(\\d+)/related-stores")) {
            Store s = c.store(id(1));
            List<Store> related = c.seed.stores.stream().filter(x -> x.id != s.id && c.storeNear(x.id, q)
                    && x.category_ids.stream().anyMatch(s.category_ids::contains)).collect(Collectors.toList());
            if (related.isEmpty()) related = c.seed.stores.stream().filter(x -> x.id != s.id && c.storeNear(x.id, q)).collect(Collectors.toList());
            return ok(Catalogue.feed(null, null, c.map(related, c::storeRef), q, 20));
        }
        if (get && is(path, "stores/(\\d+)/locations")) return ok(Flyers.locations(c, c.store(id(1)), q));
        if (get && is(path, "stores/(\\d+)/locations/initial-letters")) {
            return ok(c.store(id(1)).locations.stream().map(l -> l.city.substring(0, 1).toUpperCase()).distinct().sorted().collect(Collectors.toList()));
        }
        if (get && is(path, "categories/(\\d+)")) return ok(c.categoryRef(c.category(id(1)), true, q));
        if (get && is(path, "product-keywords/(\\d+)")) {
            Keyword k = c.keyword(id(1));
            return k == null ? error(404, "keyword not found") : ok(c.keywordRef(k));
        }
        if (get && is(path, "product-keywords/(\\d+)/offers")) return ok(Catalogue.feed(null, null, c.map(c.offersOfKeyword(id(1), q), c::offerRef), q, 20));
        if (get && is(path, "product-keywords/(\\d+)/offers/store-filters")) {
            List<Store> stores = c.offersOfKeyword(id(1), new Query(null)).stream().map(o -> c.store(o.store_id)).distinct().collect(Collectors.toList());
            return ok(obj("type", "list", "total", stores.size(), "items", c.map(stores, s -> obj("type", "store", "id", s.id, "name", s.name, "slug", s.slug,
                    "country", "NL", "link", "stores/" + s.id, "linkOffers", "stores/" + s.id + "/offers", "logo_tn", c.imageJson("logo", s.id)))));
        }
        if (get && is(path, "capabilities/(.+)/sort-strategies")) {
            List<List<String>> strategies = c.seed.sort_strategies.getOrDefault(m.group(1), List.of());
            return ok(c.map(strategies, s -> obj("alias", s.get(0), "name", s.get(1))));
        }
        if (get && is(path, "search4/([a-z_]+)")) {
            return ok(Search.hit(c, m.group(1), q.get("filter.query"), q, q.integer("filter.offset", 0), q.integer("filter.limit", 20)));
        }

        // the user's own data
        if (user == null) return error(401, "token expired or unknown");
        if (path.equals("users/current/profile")) {
            if (method.equals("PUT")) {
                for (String key : body.keySet()) {
                    if (!key.equals("email") && !key.equals("completeness_score") && !body.get(key).isJsonNull()) user.profile.put(key, body.get(key).getAsString());
                }
            }
            return ok(accounts.profile(user));
        }
        if (method.equals("DELETE") && is(path, "users/current/?")) {
            accounts.delete(user);
            return noContent();
        }
        if (path.equals("push-notifications/register")) {
            user.pushToken = method.equals("DELETE") ? null : string(body, "service_reg_id", "token", "registration_id", "device_token");
            return noContent();
        }
        if (get && path.equals("users/current/bookmarks/stores")) {
            List<Store> stores = c.seed.stores.stream().filter(s -> user.stores.contains(s.id)).collect(Collectors.toList());
            return ok(Catalogue.feed(null, null, c.map(stores, s -> c.storeFull(s, q)), q, 1000));
        }
        if (get && path.equals("users/current/bookmarks/product-keywords")) {
            List<Object> keywords = user.keywords.stream().map(c::keyword).map(k -> {
                Map<String, Object> kw = c.keywordRef(k);
                kw.put("offers", Catalogue.feed(null, null, c.map(c.offersOfKeyword(k.id, new Query(null)), c::offerRef), new Query(null), 20));
                return (Object) kw;
            }).collect(Collectors.toList());
            return ok(Catalogue.feed(null, null, keywords, q, 1000));
        }
        if (is(path, "users/current/bookmarks/(stores|product-keywords)/([^/]+)") && (method.equals("PUT") || method.equals("DELETE"))) {
            Set<Integer> set = m.group(1).equals("stores") ? user.stores : user.keywords;
            if (method.equals("PUT")) set.addAll(ids(m.group(2)));
            else set.removeAll(ids(m.group(2)));
            return noContent();
        }
        if (path.equals("shopping-list-item")) {
            if (method.equals("POST")) {
                ShopItem item = accounts.addShopItem(user, q.get("name"), 0);
                item.completed = q.flag("completed");
                return ok(Flyers.shopItem(c, item));
            }
            return ok(Catalogue.feed(null, null, c.map(user.shoppingList, i -> Flyers.shopItem(c, i)), q, 1000));
        }
        if (method.equals("DELETE") && path.equals("shopping-list-item/delete-all-completed")) {
            user.shoppingList.removeIf(i -> i.completed);
            return noContent();
        }
        if (method.equals("PATCH") && is(path, "shopping-list-item/from-offer/(\\d+)/amount")) {
            int offerId = id(1), amount = q.integer("amount", 1);
            ShopItem item = user.shoppingList.stream().filter(i -> i.offerId == offerId).findFirst().orElse(null);
            if (amount <= 0) {
                if (item != null) user.shoppingList.remove(item);
            } else {
                if (item == null) item = accounts.addShopItem(user, c.offer(offerId).name, offerId);
                item.amount = amount;
                item.completed = q.flag("completed");
            }
            return noContent();
        }
        if (method.equals("PATCH") && is(path, "shopping-list-item/(\\d+)/mark-completed")) {
            ShopItem item = accounts.shopItem(user, id(1));
            if (item == null) return error(404, "item not found");
            item.completed = q.flag("completed");
            return noContent();
        }
        if (is(path, "shopping-list-item/(\\d+)") && (method.equals("DELETE") || method.equals("PUT"))) {
            ShopItem item = accounts.shopItem(user, id(1));
            if (item == null) return error(404, "item not found");
            if (method.equals("DELETE")) user.shoppingList.remove(item);
            else if (body.has("amount")) item.amount = body.get("amount").getAsInt();
            return noContent();
        }
        return error(404, "no such endpoint: " + method + " " + path);
    }

    /** A plain placeholder PNG, one colour per image name, with a darker frame. */
    static byte[] image(String name) throws IOException {
        String kind = name.replaceAll("-.*", "");
        int w = 300, h = 300;
        switch (kind) {
            case "page": w = 600; h = 800; break;
            case "cover": w = 300; h = 400; break;
            case "logo": case "keyword": w = 120; h = 120; break;
            case "story": w = 200; h = 200; break;
            case "banner": w = 400; h = 150; break;
            case "promo": w = 360; h = 640; break;
            default: break;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.9f);
        g.setColor(colour.darker());
        g.fillRect(0, 0, w, h);
        g.setColor(colour);
        g.fillRect(w / 20, h / 20, w - w / 10, h - h / 10);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

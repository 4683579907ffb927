/*
 * Stand-in for the app's REST backend (accounts part): anonymous and registered users, JWT-shaped access tokens with
 * an `exp` in seconds and opaque refresh tokens, profiles, favourite stores and topics, shopping lists, push
 * registrations and notification settings, kept in memory for the life of the server (../shared/docs/API.md,
 * sections 3 and 4).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Accounts {

    static final long TOKEN_SECONDS = 24 * 3600;

    static class ShopItem {
        int id, amount = 1, offerId;
        String name;
        boolean completed;
    }

    static class User {
        final int id;
        boolean guest = true;
        String email, password, login;
        final Map<String, Object> profile = new LinkedHashMap<>();
        final Set<Integer> stores = new LinkedHashSet<>();
        final Set<Integer> keywords = new LinkedHashSet<>();
        final List<ShopItem> shoppingList = new ArrayList<>();
        String pushToken;
        boolean notificationsActive = true;

        User(int id) { this.id = id; }
    }

    private final AtomicInteger ids = new AtomicInteger(100);
    final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, User> byRefresh = new ConcurrentHashMap<>();

    User create() {
        User u = new User(ids.incrementAndGet());
        users.put(u.id, u);
        return u;
    }

    User byEmail(String email) {
        return email == null ? null : users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    User byLogin(String login) {
        return users.values().stream().filter(u -> login.equals(u.login)).findFirst().orElse(null);
    }

    /** The user of a bearer token that is known and not expired, or null. */
    User fromAuthorization(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        String token = header.substring(7).trim();
        User u = byToken.get(token);
        return u != null && expiry(token) > System.currentTimeMillis() / 1000 ? u : null;
    }

    User fromRefresh(String refreshToken) { return refreshToken == null ? null : byRefresh.remove(refreshToken); }

    /** A new token pair for the user, as ModelUserInfo. */
    Map<String, Object> issue(User u) {
        long exp = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        String token = b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64("{\"sub\":\"" + u.id + "\",\"exp\":" + exp + "}")
                + "." + b64(UUID.randomUUID().toString());
        String refresh = UUID.randomUUID().toString();
        byToken.put(token, u);
        byRefresh.put(refresh, u);
        return Catalogue.obj("token", token, "refresh_token", refresh, "user_profile", Catalogue.obj("id", u.id, "is_guest", u.guest));
    }

    void delete(User u) {
        users.remove(u.id);
        byToken.values().removeIf(x -> x == u);
        byRefresh.values().removeIf(x -> x == u);
    }

    Map<String, Object> profile(User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("email", u.email == null ? "" : u.email);
        for (String key : new String[]{"first_name", "last_name", "gender", "zip_code", "street_number", "street_number_suffix", "date_of_birth"}) {
            Object v = u.profile.get(key);
            p.put(key, v == null ? "" : v);
        }
        String[] counted = {"email", "first_name", "last_name", "gender", "zip_code", "street_number", "date_of_birth"};
        int filled = 0;
        for (String key : counted) if (!String.valueOf(p.get(key)).isEmpty()) filled++;
        p.put("completeness_score", filled * 100 / counted.length);
        return p;
    }

    ShopItem shopItem(User u, int id) {
        return u.shoppingList.stream().filter(i -> i.id == id).findFirst().orElse(null);
    }

    ShopItem addShopItem(User u, String name, int offerId) {
        ShopItem item = new ShopItem();
        item.id = ids.incrementAndGet();
        item.name = name;
        item.offerId = offerId;
        u.shoppingList.add(item);
        return item;
    }

    private static long expiry(String token) {
        String payload = new String(Base64.getUrlDecoder().decode(token.split("\\.")[1]), StandardCharsets.UTF_8);
        return Long.parseLong(payload.replaceAll(".*\"exp\":(\\d+).*", "$1"));
    }

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}

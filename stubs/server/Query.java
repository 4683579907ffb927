/*
 * Stand-in for the app's REST backend: a request's query string, read as leniently as the real backend must read the
 * app's raw, unencoded queries (../shared/docs/API.md, section 2 and E35).
 */
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Query {

    private final Map<String, String> values = new HashMap<>();

    Query(String rawQuery) {
        if (rawQuery == null) return;
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            values.putIfAbsent(decode(key), decode(value));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    String get(String key) { return values.get(key); }

    /** The number a value starts with, e.g. 5 for the "5?offset=0" that a doubled '?' leaves behind. */
    Integer leadingInt(String key) {
        String v = values.get(key);
        if (v == null) return null;
        int end = 0;
        while (end < v.length() && Character.isDigit(v.charAt(end))) end++;
        return end == 0 ? null : Integer.valueOf(v.substring(0, end));
    }

    int integer(String key, int fallback) {
        Integer v = leadingInt(key);
        return v == null ? fallback : v;
    }

    boolean flag(String key) { return "true".equalsIgnoreCase(values.get(key)); }

    boolean hasGeo() { return values.containsKey("filter.geo_lat") && values.containsKey("filter.geo_lon"); }
    double lat() { return Double.parseDouble(values.get("filter.geo_lat")); }
    double lon() { return Double.parseDouble(values.get("filter.geo_lon")); }
    double range() {
        try {
            return Double.parseDouble(values.getOrDefault("filter.geo_dist", "25"));
        } catch (NumberFormatException e) {
            return 25;
        }
    }
}

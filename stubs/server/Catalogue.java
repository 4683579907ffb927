/*
 * Stand-in for the app's REST backend (catalogue part): the stores, flyers, offers, categories, product keywords,
 * stories, cities and content pages that the real backend serves, read from seed.json beside this file and turned
 * into the JSON shapes the app parses (../shared/docs/API.md, sections 4 to 6).
 */
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Catalogue {

    static class City { int id; String name, slug, province; double lat, lon; boolean popular, spotlight; }
    static class Location { String street, zip_code, city; double lat, lon; }
    static class Store { int id; String name, slug, website_url, content; boolean spotlight; List<Integer> category_ids; List<Location> locations; }
    static class Category { int id; String name, slug, icon_alias; boolean promoted; }
    static class Flyer { int id, store_id, pages, views; String name, start, end; boolean spotlight, popular, in_newest; List<Integer> category_ids; List<String> tracking_pixels; }
    static class Offer { int id, flyer_id, page, store_id, category_id, views; String name, offer_price, normal_price, start, end, description, sub_title, external_url; boolean spotlight; List<Integer> keyword_ids; }
    static class Keyword { int id, views; String name, slug; boolean is_brand; }
    static class StoryPage { int object_id, flyer_page; }
    static class Story { int id, object_id, store_id; String title, object_type; List<StoryPage> pages; }
    static class Faq { String question, answer; }
    static class Promotion { String id, name; Map<String, Object> link; }
    static class AppProps { String default_locale; int default_city; Map<String, Object> country; }
    static class Experiment { String identifier, name, variant, variant_name; }

    static class Seed {
        String image_base, conditions, privacy;
        List<City> cities; List<Store> stores; List<Category> categories; List<Flyer> flyers; List<Offer> offers;
        List<Keyword> keywords; List<Story> stories; List<Faq> faq; List<Experiment> experiments;
        Map<String, List<List<String>>> sort_strategies; Map<String, String> translations;
        Promotion promotion; AppProps app_props; List<Integer> popular_searches;
    }

    final Seed seed;

    Catalogue() {
        try (Reader reader = new InputStreamReader(Catalogue.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    // ---- lookups ----

    Store store(int id) { return seed.stores.stream().filter(s -> s.id == id).findFirst().orElse(null); }
    Flyer flyer(int id) { return seed.flyers.stream().filter(f -> f.id == id).findFirst().orElse(null); }
    Offer offer(int id) { return seed.offers.stream().filter(o -> o.id == id).findFirst().orElse(null); }
    Category category(int id) { return seed.categories.stream().filter(c -> c.id == id).findFirst().orElse(null); }
    Keyword keyword(int id) { return seed.keywords.stream().filter(k -> k.id == id).findFirst().orElse(null); }

    String image(String kind, int id) { return seed.image_base + kind + "-" + id + ".png"; }

    // ---- the geo filter: a store is near when one of its locations is within the range ----

    boolean storeNear(int storeId, Query q) {
        if (!q.hasGeo()) return true;
        Store s = store(storeId);
        return s != null && s.locations.stream().anyMatch(l -> distanceKm(q.lat(), q.lon(), l.lat, l.lon) <= q.range());
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- sorting ----

    static double price(String p) { return p == null ? 0 : Double.parseDouble(p.replace(',', '.')); }

    List<Flyer> sortFlyers(List<Flyer> list, String strategy) {
        Comparator<Flyer> c;
        switch (strategy == null ? "" : strategy) {
            case "newest": c = Comparator.comparing((Flyer f) -> f.start).reversed(); break;
            case "popular": c = Comparator.comparingInt((Flyer f) -> f.views).reversed(); break;
            case "spotlight": c = Comparator.comparing((Flyer f) -> !f.spotlight); break;
            case "almost_expired": case "almost-expired": c = Comparator.comparing((Flyer f) -> f.end); break;
            case "alpha": c = Comparator.comparing((Flyer f) -> f.name); break;
            default: return list;
        }
        return list.stream().sorted(c).collect(Collectors.toList());
    }

    List<Offer> sortOffers(List<Offer> list, String strategy) {
        Comparator<Offer> c;
        switch (strategy == null ? "" : strategy) {
            case "newest": c = Comparator.comparing((Offer o) -> o.start).reversed(); break;
            case "popular": case "popular_total_views": c = Comparator.comparingInt((Offer o) -> o.views).reversed(); break;
            case "spotlight": c = Comparator.comparing((Offer o) -> !o.spotlight); break;
            case "almost_expired": case "almost-expired": c = Comparator.comparing((Offer o) -> o.end); break;
            case "alpha": c = Comparator.comparing((Offer o) -> o.name); break;
            case "lowest-price": c = Comparator.comparingDouble((Offer o) -> price(o.offer_price)); break;
            case "highest-discount": c = Comparator.comparingDouble((Offer o) -> price(o.offer_price) - price(o.normal_price)); break;
            default: return list;
        }
        return list.stream().sorted(c).collect(Collectors.toList());
    }

    // ---- JSON shapes ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    Map<String, Object> imageJson(String kind, int id) { return obj("_type", "image", "url", image(kind, id)); }

    /** The seed's dates were written on 2026-12-12; they are served moved by the days since, so each stays as far from today. */
    static final long DAYS_SINCE_SEED = ChronoUnit.DAYS.between(LocalDate.of(2026, 12, 12), LocalDate.now());

    static String moved(String date) { return LocalDate.parse(date.substring(0, 10)).plusDays(DAYS_SINCE_SEED) + date.substring(10); }

    Map<String, Object> period(String start, String end) { return obj("_type", "period", "start", moved(start), "end", moved(end)); }

    Map<String, Object> storeRef(Store s) {
        return obj("_type", "store-ref", "id", s.id, "name", s.name, "slug", s.slug,
                "logo_tn", imageJson("logo", s.id), "logo_url", image("logo", s.id));
    }

    Map<String, Object> flyerRef(Flyer f) {
        Store s = store(f.store_id);
        return obj("_type", "flyer-ref", "id", f.id, "name", f.name, "slug", "flyer-" + f.id, "store_id", f.store_id,
                "store_name", s.name, "stores", List.of(storeRef(s)), "period", period(f.start, f.end),
                "cover_tn", imageJson("cover", f.id), "cover_tn_webp", imageJson("cover", f.id),
                "spotlight", f.spotlight, "in_newest", f.in_newest, "popular", f.popular, "popular_lt", false,
                "in_webview", false, "ext_webview", false, "store_record_flyer_impressions", true);
    }

    Map<String, Object> offerRef(Offer o) {
        Store s = store(o.store_id);
        return obj("_type", "offer-ref", "id", o.id, "name", o.name, "slug", "offer-" + o.id,
                "offer_price", o.offer_price, "normal_price", o.normal_price, "valid_period", period(o.start, o.end),
                "image_tn", imageJson("offer", o.id), "image", imageJson("offer", o.id),
                "store", obj("id", s.id, "name", s.name, "slug", s.slug, "logo_tn", imageJson("logo", s.id)),
                "flyer", obj("_type", "flyer-ref", "id", o.flyer_id), "description", o.description, "sub_title", o.sub_title,
                "share_url", "https://www.catalog-app.example/offers/" + o.id, "external_url", o.external_url);
    }

    Map<String, Object> keywordRef(Keyword k) {
        return obj("_type", "product-keyword", "id", k.id, "name", k.name, "slug", k.slug, "is_brand", k.is_brand,
                "logo", image("keyword", k.id));
    }

    Map<String, Object> categoryRef(Category c, boolean withFlyers, Query q) {
        Map<String, Object> m = obj("_type", "category-ref", "id", c.id, "name", c.name, "slug", c.slug, "icon_alias", c.icon_alias);
        if (withFlyers) m.put("flyers", flyersOfCategory(c.id, q).stream().map(this::flyerRef).collect(Collectors.toList()));
        return m;
    }

    Map<String, Object> storeFull(Store s, Query q) {
        Map<String, Object> m = storeRef(s);
        m.remove("_type");
        m.put("logo", imageJson("logo", s.id));
        m.put("website_url", s.website_url);
        m.put("content", s.content);
        m.put("categories", s.category_ids.stream().map(this::category).map(c -> obj("id", c.id, "name", c.name, "slug", c.slug)).collect(Collectors.toList()));
        m.put("online_flyers", flyersOfStore(s.id).stream().map(this::flyerRef).collect(Collectors.toList()));
        m.put("offers_count", offersOfStore(s.id).size());
        m.put("locations_count", s.locations.size());
        return m;
    }

    Map<String, Object> storyJson(Story st) {
        Store s = store(st.store_id);
        Map<String, Object> display = obj("title", st.title, "start_valid", moved("2026-12-01"), "end_valid", moved("2026-12-31"), "store_info", storeRef(s));
        List<Object> pages = new ArrayList<>();
        for (StoryPage p : st.pages) {
            String url = "flyer".equals(st.object_type) ? image("page", p.object_id * 100 + p.flyer_page) : image("offer", p.object_id);
            pages.add(obj("display_info", display, "object_id", p.object_id, "url", url));
        }
        return obj("_type", "story", "id", st.id, "name", st.title, "slug", "story-" + st.id, "object_id", st.object_id,
                "object_type", st.object_type, "tile_url", image("story", st.id), "title", st.title,
                "tracking_pixels", List.of("https://pixel.catalog-app.example/pixel/story-" + st.id), "display_info", display, "pages", pages);
    }

    /** A FeedObject page: offset, limit and total as the app pages them. */
    static Map<String, Object> feed(String alias, String title, List<?> all, Query q, int defaultLimit) {
        int offset = q.integer("offset", q.integer("filter.offset", 0));
        int limit = q.integer("limit", q.integer("filter.limit", defaultLimit));
        List<?> page = all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
        Map<String, Object> m = obj("_type", "feed", "offset", offset, "total", all.size(), "items", page);
        if (alias != null) m.put("discover_alias", alias);
        if (title != null) m.put("title", title);
        return m;
    }

    // ---- queries the endpoints share ----

    List<Flyer> flyersOfStore(int storeId) { return seed.flyers.stream().filter(f -> f.store_id == storeId).collect(Collectors.toList()); }
    List<Offer> offersOfStore(int storeId) { return seed.offers.stream().filter(o -> o.store_id == storeId).collect(Collectors.toList()); }

    List<Flyer> flyersOfCategory(int categoryId, Query q) {
        return seed.flyers.stream().filter(f -> f.category_ids.contains(categoryId) && storeNear(f.store_id, q)).collect(Collectors.toList());
    }

    List<Flyer> flyers(Query q) {
        Integer category = q.leadingInt("filter.categories");
        return sortFlyers(seed.flyers.stream().filter(f -> (category == null || f.category_ids.contains(category)) && storeNear(f.store_id, q))
                .collect(Collectors.toList()), q.get("sort_strategy"));
    }

    List<Offer> offers(Query q, Predicate<Offer> filter) {
        return sortOffers(seed.offers.stream().filter(o -> filter.test(o) && storeNear(o.store_id, q)).collect(Collectors.toList()), q.get("sort_strategy"));
    }

    List<Offer> offersOfKeyword(int keywordId, Query q) {
        String stores = q.get("filter.stores");
        List<String> storeIds = stores == null || stores.isEmpty() ? null : List.of(stores.split(","));
        return offers(q, o -> o.keyword_ids.contains(keywordId) && (storeIds == null || storeIds.contains(String.valueOf(o.store_id))));
    }

    static boolean matches(String name, String query) {
        return query != null && !query.isEmpty() && name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT).trim());
    }

    List<Keyword> keywordsMatching(String query) {
        return seed.keywords.stream().filter(k -> matches(k.name, query)
                || seed.offers.stream().anyMatch(o -> o.keyword_ids.contains(k.id) && matches(o.name, query))).collect(Collectors.toList());
    }

    <T> List<Object> map(Collection<T> items, java.util.function.Function<T, Object> f) {
        return items.stream().map(f).collect(Collectors.toList());
    }
}

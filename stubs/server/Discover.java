/*
 * Stand-in for the app's REST backend: the home screen's discover rows (views/discover-v2) and the paging of each row
 * (views/discover/feeds/{alias}), built from the seed catalogue and the user's favourite stores (../shared/docs/API.md 5.3).
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.Accounts.User;
import server.Catalogue.Offer;
import server.Catalogue.Store;

import static server.Catalogue.obj;

class Discover {

    static final String[] ALIASES = {"highlighted_offers", "favorite_stores", "newest", "ad", "featured_store", "trending_offers",
            "top_ten_offers", "all_categories", "theme-category:1", "popular_product_keywords", "spotlight", "recommended_offers",
            "almost_expired_offers"};

    static Map<String, Object> feed(Catalogue c, String alias, User user, Query q, int offset, int limit) {
        String title;
        List<Object> items;
        Query sorted = q;
        if (alias.startsWith("theme-category:")) {
            int category = Integer.parseInt(alias.substring("theme-category:".length()));
            title = "Thema: " + c.category(category).name;
            items = c.map(c.offers(q, o -> o.category_id == category), c::offerRef);
        } else {
            switch (alias) {
                case "highlighted_offers":
                    title = "Uitgelichte aanbiedingen";
                    items = c.map(c.offers(q, o -> o.spotlight), c::offerRef);
                    break;
                case "favorite_stores":
                    title = "Je favoriete winkels";
                    items = c.map(c.seed.stores.stream().filter(s -> user != null && user.stores.contains(s.id)).collect(Collectors.toList()), c::storeRef);
                    break;
                case "newest":
                    title = "Nieuwste folders";
                    items = c.map(c.sortFlyers(c.seed.flyers.stream().filter(f -> c.storeNear(f.store_id, q)).collect(Collectors.toList()), "newest"), c::flyerRef);
                    break;
                case "spotlight":
                    title = "Uitgelichte folders";
                    items = c.map(c.seed.flyers.stream().filter(f -> f.spotlight && c.storeNear(f.store_id, q)).collect(Collectors.toList()), c::flyerRef);
                    break;
                case "ad":
                    title = null;
                    items = new ArrayList<>();
                    break;
                case "featured_store": {
                    Store s = c.seed.stores.get(0);
                    title = "Winkel van de week";
                    Query none = new Query(null);
                    items = List.of(obj("_type", "featured_store", "id", s.id, "name", s.name, "slug", s.slug,
                            "online_offers", Catalogue.feed(null, null, c.map(c.offersOfStore(s.id), c::offerRef), none, 20),
                            "online_flyers", Catalogue.feed(null, null, c.map(c.flyersOfStore(s.id), c::flyerRef), none, 20)));
                    break;
                }
                case "trending_offers": case "recommended_offers":
                    title = alias.equals("trending_offers") ? "Populaire aanbiedingen" : "Aanbevolen voor jou";
                    items = c.map(c.sortOffers(c.offers(q, o -> true), alias.equals("trending_offers") ? "popular" : "spotlight"), c::offerRef);
                    break;
                case "almost_expired_offers":
                    // a row no screen of the app handles: its "show all" opens the generic list (J09)
                    title = "Laatste kans";
                    items = c.map(c.sortOffers(c.offers(q, o -> true), "almost-expired"), c::offerRef);
                    break;
                case "top_ten_offers": {
                    title = "Top 10";
                    List<Offer> top = c.sortOffers(c.offers(q, o -> true), "popular");
                    items = c.map(top.subList(0, Math.min(10, top.size())), c::offerRef);
                    break;
                }
                case "all_categories":
                    title = "Categorieën";
                    items = c.map(c.seed.categories, x -> c.categoryRef(x, true, q));
                    break;
                case "popular_product_keywords":
                    title = "Populaire onderwerpen";
                    items = c.map(c.seed.keywords.stream().sorted((a, b) -> b.views - a.views).collect(Collectors.toList()), c::keywordRef);
                    break;
                default:
                    title = alias;
                    items = new ArrayList<>();
            }
        }
        Query page = new Query("offset=" + offset + "&limit=" + limit);
        Map<String, Object> feed = Catalogue.feed(alias, title, items, page, limit);
        if (alias.equals("recommended_offers")) feed.put("scroll_id", "scroll-" + (offset + limit));
        return feed;
    }
}

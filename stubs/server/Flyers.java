/*
 * Stand-in for the app's REST backend: a flyer with its pages and the hotspots that link them to offers, a store's
 * locations sorted by distance or by city, and shopping-list items as the app reads them (../shared/docs/API.md).
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import server.Accounts.ShopItem;
import server.Catalogue.Flyer;
import server.Catalogue.Location;
import server.Catalogue.Offer;
import server.Catalogue.Store;

import static server.Catalogue.obj;

class Flyers {

    static final int PAGE_WIDTH = 600, PAGE_HEIGHT = 800;

    static Map<String, Object> detail(Catalogue c, Flyer f) {
        Store s = c.store(f.store_id);
        List<Object> pages = new ArrayList<>();
        for (int n = 1; n <= f.pages; n++) {
            int pageId = f.id * 100 + n, page = n;
            List<Offer> onPage = c.seed.offers.stream().filter(o -> o.flyer_id == f.id && o.page == page).collect(Collectors.toList());
            List<Object> hotspots = new ArrayList<>();
            for (int k = 0; k < onPage.size(); k++) {
                float x1 = 40 + (k % 2) * 280, y1 = 60 + (k / 2) * 240;
                hotspots.add(obj("x1", x1, "y1", y1, "x2", x1 + 240, "y2", y1 + 200, "_id", onPage.get(k).id,
                        "link", "https://www.catalog-app.example/offers/" + onPage.get(k).id, "open_direct_link", false));
            }
            Map<String, Object> image = obj("url", c.image("page", pageId));
            pages.add(obj("id", pageId, "flyer_id", f.id, "store_id", f.store_id, "page", image, "page_webp", image, "page_lrg", image,
                    "page_lrg_webp", image, "hotspots", obj("page_width", PAGE_WIDTH, "page_height", PAGE_HEIGHT, "hotspots", hotspots)));
        }
        return obj("_type", "flyer", "id", f.id, "name", f.name, "store_id", f.store_id, "store_name", s.name, "stores", List.of(c.storeRef(s)),
                "period", c.period(f.start, f.end), "pages", pages, "share_url", "https://www.catalog-app.example/flyers/" + f.id,
                "store_record_flyer_impressions", true, "tracking_pixels", f.tracking_pixels);
    }

    static Map<String, Object> locations(Catalogue c, Store s, Query q) {
        Comparator<Location> order = "distance".equals(q.get("sort_strategy")) && q.hasGeo()
                ? Comparator.comparingDouble(l -> Catalogue.distanceKm(q.lat(), q.lon(), l.lat, l.lon))
                : Comparator.comparing(l -> l.city);
        List<Object> items = s.locations.stream().sorted(order).map(l -> (Object) obj("address", obj("street", l.street, "zip_code", l.zip_code, "city", l.city),
                "gps", obj("lat", l.lat, "lon", l.lon), "city", obj("name", l.city))).collect(Collectors.toList());
        return Catalogue.feed(null, null, items, q, 50);
    }

    static Map<String, Object> shopItem(Catalogue c, ShopItem i) {
        Map<String, Object> m = obj("_type", "shopping-list-item", "id", i.id, "name", i.name, "amount", i.amount, "completed", i.completed, "offer_id", i.offerId);
        Offer o = i.offerId == 0 ? null : c.offer(i.offerId);
        Store s = o == null ? null : c.store(o.store_id);
        m.put("store_name", s == null ? "" : s.name);
        if (o != null) {
            m.put("offer_name", o.name);
            m.put("offer_image", c.image("offer", o.id));
            m.put("offer_offer_price", o.offer_price);
            m.put("offer_normal_price", o.normal_price);
            m.put("offer_state", "online");
            m.put("store_logo", c.imageJson("logo", s.id));
            m.put("store_slug", s.slug);
        }
        return m;
    }
}

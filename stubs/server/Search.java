/*
 * Stand-in for the app's REST backend: search (search4), the query matched against the names of offers, flyers and
 * product keywords, each result list paged as a SearchHit (../shared/docs/API.md E29, E30).
 */
package server;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static server.Catalogue.matches;
import static server.Catalogue.obj;

class Search {

    static Map<String, Object> hit(Catalogue c, String handle, String text, Query q, int offset, int limit) {
        List<Object> all;
        switch (handle) {
            case "offers_search":
                all = c.map(c.offers(q, o -> matches(o.name, text) || matches(c.store(o.store_id).name, text)), c::offerRef);
                break;
            case "flyers_search":
                all = c.map(c.seed.flyers.stream().filter(f -> matches(f.name, text)).collect(Collectors.toList()), c::flyerRef);
                break;
            case "product_keywords_search": case "suggestions_search":
                all = c.map(c.keywordsMatching(text), c::keywordRef);
                break;
            default:
                all = List.of();
        }
        return obj("handle", handle, "total", all.size(), "items", all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())));
    }
}

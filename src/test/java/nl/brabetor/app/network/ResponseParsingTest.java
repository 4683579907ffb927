/*
 * Each test builds a generic body with asResponseBody and then checks the typed result field by
 * field. The first uses one DiscoverV2 holding a feed with one item of each type plus an unknown
 * type, and an empty feed. The second parses a token response into ModelUserInfo and stores it in
 * User.
 */
package nl.brabetor.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import nl.brabetor.app.dataModel.ModelUserInfo;
import nl.brabetor.app.dataModel.neww.DiscoverV2;
import nl.brabetor.app.dataModel.neww.FeedObject;
import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.network.manager.NetworkManager;
import nl.brabetor.app.settings.User;

/**
 * Parses API responses the way the app does: Retrofit hands over the body as a generic Object
 * (maps, lists, Double numbers), which is re-serialised and parsed again, typed feeds through
 * ParseWrapper.IMPL (discoverV2Gson) and tokens through NetworkManager.gson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseParsingTest {

    /**
     * Single quotes become double quotes so the JSON can be written inside Java strings. Gson
     * parses numbers into Object as Double, so 7 arrives as 7.0 before the typed parse.
     */
    private static Object asResponseBody(String json) {
        return NetworkManager.gson.fromJson(json.replace('\'', '"'), Object.class);
    }

    @Test
    public void feedItemsAreParsedIntoTheClassOfTheirType() {
        // The list feed holds seven items, one of each known _type and one unknown. The "ad" feed
        // has an empty item list.
        String json = "{'feeds': [{'_type': 'list', 'discover_alias': 'newest', 'title': 'Nieuw', 'offset': 0, 'total': 7, 'items': ["
                + "{'_type': 'offer-ref', 'id': 1, 'name': 'Koffie', 'offer_price': '1,99', 'image_tn': {'_type': 'image', 'url': 'https://img/o1.png'},"
                + "  'store': {'id': 7, 'name': 'Bakker', 'logo_tn': {'_type': 'image', 'url': 'https://img/s7.png'}}, 'flyer': {'_type': 'flyer-ref', 'id': 42}},"
                + "{'_type': 'flyer-ref', 'id': 42, 'name': 'Week 1', 'store_id': 7, 'store_name': 'Bakker',"
                + "  'cover_tn': {'_type': 'image', 'url': 'https://img/f42.jpg'}, 'cover_tn_webp': {'_type': 'image', 'url': 'https://img/f42.webp'}},"
                + "{'_type': 'store-ref', 'id': 7, 'name': 'Bakker', 'logo_tn': {'_type': 'image', 'url': 'https://img/s7.png'}},"
                + "{'_type': 'product-keyword', 'id': 3, 'name': 'Kaas', 'is_brand': true},"
                + "{'_type': 'category-ref', 'id': 5, 'name': 'Zuivel', 'icon_alias': 'dairy'},"
                + "{'_type': 'featured_store', 'id': 7, 'name': 'Bakker', 'online_offers': {'total': 1, 'items': [{'_type': 'offer-ref', 'id': 2, 'name': 'Brood'}]}},"
                + "{'_type': 'something-new', 'id': 9}"
                + "]}, {'discover_alias': 'ad', 'items': []}]}";

        // Parses the generic body into DiscoverV2 through the same wrapper the app's typed feeds
        // use.
        DiscoverV2 discover = new ParseWrapper.IMPL<DiscoverV2>(null, DiscoverV2.class).parse(asResponseBody(json));

        FeedObject feed = discover.getFeeds().get(0);
        assertEquals("newest", feed.alias);
        // The total of 7 is read from the JSON field, not counted from the items.
        assertEquals(7, feed.getTotal());
        List<ItemTypeV2> items = feed.getElements();
        // The unknown _type decodes to null and the null-removing list adapter drops it.
        assertEquals(6, items.size());

        TypeOffer offer = (TypeOffer) items.get(0);
        // The offer price stays the JSON string, comma decimal included.
        assertEquals("1,99", offer.offerPrice);
        assertEquals("https://img/o1.png", offer.imageData.getUrl());
        assertEquals(7, offer.store.getId());
        assertEquals("Bakker", offer.store.getName());
        assertEquals("https://img/s7.png", offer.store.getLogo_tn().getUrl());
        // Items decoded by the deserializer use plain Gson inside, so the nested flyer stays a base item.
        assertSame(ItemTypeV2.class, offer.flier.getClass());
        assertEquals(42, offer.flier.id);

        // flyer-ref decodes to TypeFlier with its store fields and both cover images.
        TypeFlier flier = (TypeFlier) items.get(1);
        assertEquals(7, flier.getStore_id());
        assertEquals("Bakker", flier.getStore_name());
        assertEquals("https://img/f42.jpg", flier.getCover_tn().getUrl());
        assertEquals("https://img/f42.webp", flier.getCover_tn_webp().getUrl());

        // Indices 2 to 4 are the store-ref, product-keyword and category-ref items, in the order
        // sent.
        assertEquals("https://img/s7.png", ((TypeStoreSimple) items.get(2)).logoTn.getUrl());
        assertTrue(((TypeKeyword) items.get(3)).isBrand);
        assertEquals("dairy", ((TypeCategory) items.get(4)).iconAlias);

        // featured_store is the one type whose nested items run through the deserializer again.
        TypeFeaturedStore featured = (TypeFeaturedStore) items.get(5);
        assertEquals(1, featured.onlineOffers.getTotal());
        assertEquals("Brood", ((TypeOffer) featured.getOnlineOffersList().get(0)).name);

        // An empty list comes back as null, so the ad feed counts as empty.
        assertNull(discover.getFeeds().get(1).items);
        assertTrue(FeedObject.isEmpty(discover.getFeeds().get(1)));
    }

    @Test
    public void tokenResponseIsParsedIntoModelUserInfoAndStored() {
        // Expiry one hour from now in epoch seconds, which is why the stored token counts as not
        // expired at the end.
        String payload = "{\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // Header and payload are base64url-encoded and joined with the third part by dots, giving
        // the three-part token shape.
        String jwt = base64Url("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + base64Url(payload) + ".c2ln";
        String json = "{'token': '" + jwt + "', 'refresh_token': 'refresh-1', 'user_profile': {'id': 123, 'is_guest': false}}";

        // As AuthRequestManager and NetworkManager.refreshToken do it.
        Object body = asResponseBody(json);
        // toJson turns the generic map back into JSON text. The typed parse then fills
        // ModelUserInfo, even though the id passed through as the Double 123.0.
        ModelUserInfo info = NetworkManager.gson.fromJson(NetworkManager.gson.toJson(body), ModelUserInfo.class);

        assertEquals(jwt, info.getToken());
        assertEquals("refresh-1", info.getRefresh_token());
        assertEquals(123, info.getUser_profile().getId());
        assertFalse(info.getUser_profile().isIs_guest());

        // updateUserInfo returns the User, and its token, refresh token and guest flag must then
        // match the parsed response.
        User user = User.getInstance(RuntimeEnvironment.getApplication()).updateUserInfo(info);
        assertEquals(jwt, user.getToken());
        assertEquals("refresh-1", user.getRefreshToken());
        assertFalse(user.isGuestUser());
        // Holds because the payload's exp lies an hour ahead.
        assertFalse(user.isAccessTokenExpired());
    }

    /**
     * URL-safe alphabet without padding, the encoding JWT segments use.
     */
    private static String base64Url(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}

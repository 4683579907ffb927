/*
 * A Gson deserializer that turns one feed item object into the ItemTypeV2 subclass named by its
 * "_type" field. Most types are read with the Gson passed in. "featured_store" uses a second Gson,
 * built on first use, that registers this deserializer again so nested ItemTypeV2 values are
 * dispatched the same way, and that tolerates bad primitive values. Unknown types and items that
 * fail to parse yield null.
 */
package nl.brabetor.app.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import nl.brabetor.app.dataModel.neww.ItemTypeV2;
import nl.brabetor.app.dataModel.neww.TypeCategory;
import nl.brabetor.app.dataModel.neww.TypeFeaturedStore;
import nl.brabetor.app.dataModel.neww.TypeFlier;
import nl.brabetor.app.dataModel.neww.TypeKeyword;
import nl.brabetor.app.dataModel.neww.TypeOffer;
import nl.brabetor.app.dataModel.neww.TypeStoreSimple;
import nl.brabetor.app.dataModel.neww.story.TypeStory;

public class FeedItemDeserializer implements JsonDeserializer<ItemTypeV2> {

    private Gson gson;
    private Gson recursionGson;

    public FeedItemDeserializer(Gson gson) {
        this.gson = gson;
    }

    /**
     * Built once per deserializer instance; the nested FeedItemDeserializer receives the same
     * injected Gson.
     */
    private Gson getRecursionGson() {
        if (recursionGson == null) {
            recursionGson = new GsonBuilder()
                    .registerTypeAdapterFactory(new PrimitiveTypeSyntaxErrorInterceptorFactory())
                    .registerTypeAdapter(ItemTypeV2.class, new FeedItemDeserializer(gson)).create();
        }
        return recursionGson;
    }

    @Override
    public ItemTypeV2 deserialize(JsonElement feedItem, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // These reads sit outside the try, so a non-object item or a missing "_type" throws to the
        // caller instead of returning null.
        JsonObject jo = feedItem.getAsJsonObject();
        JsonElement type = jo.get("_type");
        String stringType = type.getAsString();

        try {
            switch (stringType) {
                case "offer-ref":
                    return gson.fromJson(feedItem, TypeOffer.class);
                case "flyer-ref":
                    return gson.fromJson(feedItem, TypeFlier.class);
                case "category-ref":
                    return gson.fromJson(feedItem, TypeCategory.class);
                case "product-keyword":
                    return gson.fromJson(feedItem, TypeKeyword.class);
                case "store-ref":
                    return gson.fromJson(feedItem, TypeStoreSimple.class);
                case "featured_store":
                    return getRecursionGson().fromJson(feedItem, TypeFeaturedStore.class);
                case "story":
                    // A story's id is copied from the raw JSON as a string after the object is
                    // read.
                    TypeStory typeStory = gson.fromJson(feedItem, TypeStory.class);
                    typeStory.stringId = feedItem.getAsJsonObject().get("id").getAsString();
                    return typeStory;
                default:
                    Log.d("feed_item", "Type: " + stringType);
                    break;
            }
        } catch (Exception e) {
            // Any parsing error is logged with the raw item and falls through to the null return.
            e.printStackTrace();
            Log.d("feed_item", "Ex: " + feedItem.toString());
        }

        // In ParseWrapper's Gson, NullRemoverCollectionAdapterFactory then drops these nulls from
        // lists.
        return null;
    }
}

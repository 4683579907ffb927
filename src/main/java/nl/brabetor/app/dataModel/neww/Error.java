/*
 * Reads an API error body whose "error" object gives a status and a message.
 */
package nl.brabetor.app.dataModel.neww;

import com.google.gson.annotations.SerializedName;

public class Error {
    @SerializedName("error")
    private Item item;

    /**
     * Builds text such as "404: Not found", or returns null when the body had no "error" object.
     */
    public String getMessage() {
        if (item != null) {
            return item.status + ": " + item.message;
        }
        return null;
    }

    static class Item {
        @SerializedName("_type")
        public String type;
        @SerializedName("status")
        public int status;
        @SerializedName("message")
        public String message;
    }
}

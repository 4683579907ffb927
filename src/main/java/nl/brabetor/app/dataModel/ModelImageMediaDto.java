/*
 * Gson fills type and url from the API JSON. writeToParcel and the Parcel constructor move both
 * strings across a Parcel, so the image can travel between screens, and CREATOR rebuilds an
 * instance from that Parcel.
 */
package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An image of the API, {"_type": "image", "url": "..."}; only the url is shown.
 */
public class ModelImageMediaDto implements Parcelable {

    /**
     * No getter reads this field, but it is still parcelled, so it survives a round trip.
     */
    @SerializedName("_type")
    private String type;

    @SerializedName("url")
    private String url;

    /**
     * The read order type, url must match writeToParcel.
     */
    protected ModelImageMediaDto(Parcel in) {
        type = in.readString();
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<ModelImageMediaDto> CREATOR = new Creator<ModelImageMediaDto>() {
        @Override
        public ModelImageMediaDto createFromParcel(Parcel in) {
            return new ModelImageMediaDto(in);
        }

        @Override
        public ModelImageMediaDto[] newArray(int size) {
            return new ModelImageMediaDto[size];
        }
    };
}

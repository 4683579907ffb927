package nl.brabetor.app.dataModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The WebP variant of an image, {"_type": "image", "url": "..."}; preferred over the plain image
 * where both are sent.
 */
public class ModelImageMediaWebpDto implements Parcelable {

    @SerializedName("_type")
    private String type;

    @SerializedName("url")
    private String url;

    /**
     * The read order type, url must match writeToParcel.
     */
    protected ModelImageMediaWebpDto(Parcel in) {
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
        return 0;
    }

    public static final Creator<ModelImageMediaWebpDto> CREATOR = new Creator<ModelImageMediaWebpDto>() {
        @Override
        public ModelImageMediaWebpDto createFromParcel(Parcel in) {
            return new ModelImageMediaWebpDto(in);
        }

        @Override
        public ModelImageMediaWebpDto[] newArray(int size) {
            return new ModelImageMediaWebpDto[size];
        }
    };
}

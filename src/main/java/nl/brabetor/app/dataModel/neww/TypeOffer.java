/*
 * Models an offer that Gson fills from JSON: prices as strings, a validity period, two image
 * objects, the store, a related flyer item, links and texts. It is Parcelable through ItemTypeV2.
 * The private constructor and writeToParcel must handle the same values in the same order, with
 * the superclass fields first. The prices stay as strings, so any formatting is left to callers.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.DatePeriod;
import nl.brabetor.app.dataModel.ModelDateRangeDto;
import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.dataModel.ModelStore;

public class TypeOffer extends ItemTypeV2 {



    @SerializedName("offer_price")
    public String offerPrice;

    @SerializedName("normal_price")
    public String normalPrice;

    @SerializedName("valid_period")
    public DatePeriod validPeriod;

    @SerializedName("image_tn")
    public ModelImageMediaDto imageData;

    @SerializedName("image")
    public ModelImageMediaDto imageDataOriginal;

    @SerializedName("store")
    public ModelStore store;

    /**
     * Typed as the base item class, so Gson fills in only the fields ItemTypeV2 declares.
     */
    @SerializedName("flyer")
    public ItemTypeV2 flier;

    @SerializedName("external_url")
    public String externalUrl;

    @SerializedName("description")
    public String description;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("share_url")
    public String shareUrl;


    public static final Parcelable.Creator<TypeOffer> CREATOR = new Parcelable.Creator<TypeOffer>() {
        @Override
        public TypeOffer createFromParcel(Parcel in) {
            return new TypeOffer(in);
        }

        @Override
        public TypeOffer[] newArray(int size) {
            return new TypeOffer[size];
        }
    };


    /**
     * Private, so parceled instances come only through CREATOR; each read must match the matching
     * write in writeToParcel.
     */
    private TypeOffer(Parcel in) {
        super(in);

        offerPrice = in.readString();
        normalPrice = in.readString();

        // Nested parcelables each need a class loader to be rebuilt from the parcel.
        validPeriod = in.readParcelable(ModelDateRangeDto.class.getClassLoader());
        imageData = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        imageDataOriginal = in.readParcelable(ModelImageMediaDto.class.getClassLoader());
        store = in.readParcelable(ModelStore.class.getClassLoader());
        externalUrl=in.readString();
        description=in.readString();

        subTitle=in.readString();
        shareUrl=in.readString();
    }



    /**
     * Any new field must be added here and in the constructor at the same position, or every later
     * value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(offerPrice);
        dest.writeString(normalPrice);
        dest.writeParcelable(validPeriod, flags);
        dest.writeParcelable(imageData, flags);
        dest.writeParcelable(imageDataOriginal, flags);
        dest.writeParcelable(store, flags);
        dest.writeString(externalUrl);
        dest.writeString(description);
        dest.writeString(subTitle);
        dest.writeString(shareUrl);
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


}

/*
 * Models one shopping-list entry as Gson reads it: a quantity, a completed flag, and the linked
 * offer's and store's details flattened into single fields. It offers an expiry check based on the
 * offer state and builds a display price text that strikes through the normal price. It is
 * Parcelable, with the superclass fields first and then this class's fields in a fixed order.
 */
package nl.brabetor.app.dataModel.neww;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import nl.brabetor.app.dataModel.ModelImageMediaDto;
import nl.brabetor.app.other.AngleStrikeThruSpan;

public class TypeShopListItem extends ItemTypeV2 implements Parcelable {

    @SerializedName("amount")
    public int amount;

    @SerializedName("completed")
    public boolean isCompleted;

    @SerializedName("offer_id")
    public int offerId;

    @SerializedName("offer_name")
    public String offerName;

    @SerializedName("offer_image")
    public String offerImage;

    @SerializedName("offer_offer_price")
    public String offerPrice;

    @SerializedName("offer_normal_price")
    public String normalPrice;

    @SerializedName("offer_state")
    public String offerState;

    @SerializedName("store_name")
    public String storeName;

    @SerializedName("store_logo")
    public ModelImageMediaDto storeLogo;

    @SerializedName("store_slug")
    public String storeSlug;


    /**
     * True only when offerState is exactly "offline"; calling equals on the literal makes a null
     * state give false.
     */
    public boolean isExpired() {
        return "offline".equals(offerState);
    }

    /**
     * With both prices, e.g. "1,99" and "2,49", it builds "1,99  2,49" and spans from 4+2=6 to 10,
     * so only "2,49" gets the angled strike-through. With one price it returns that price alone,
     * and with none an empty string.
     */
    public CharSequence getPrice() {
        if (!TextUtils.isEmpty(offerPrice) && !TextUtils.isEmpty(normalPrice)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(offerPrice + "  " + normalPrice);
            sb.setSpan(AngleStrikeThruSpan.INSTANCE, offerPrice.length() + 2, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return sb;
        } else if (!TextUtils.isEmpty(offerPrice)) {
            return offerPrice;
        } else if (!TextUtils.isEmpty(normalPrice)) {
            return normalPrice;
        }
        return "";
    }

    /**
     * Sets only the amount; every other field keeps its default until set.
     */
    public TypeShopListItem(int amount) {
        this.amount = amount;
    }

    public static final Parcelable.Creator<TypeShopListItem> CREATOR = new Parcelable.Creator<TypeShopListItem>() {
        @Override
        public TypeShopListItem createFromParcel(Parcel in) {
            return new TypeShopListItem(in);
        }

        @Override
        public TypeShopListItem[] newArray(int size) {
            return new TypeShopListItem[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; storeLogo and storeSlug are not part of
     * this sequence.
     */
    protected TypeShopListItem(Parcel in) {
        super(in);
        amount = in.readInt();
        // The boolean travels as a byte, and any nonzero value reads back as true.
        isCompleted = in.readByte() != 0;
        offerId = in.readInt();
        offerName = in.readString();
        offerImage = in.readString();
        offerPrice = in.readString();
        normalPrice = in.readString();
        offerState = in.readString();
        storeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(amount);
        dest.writeByte((byte) (isCompleted ? 1 : 0));
        dest.writeInt(offerId);
        dest.writeString(offerName);
        dest.writeString(offerImage);
        dest.writeString(offerPrice);
        dest.writeString(normalPrice);
        dest.writeString(offerState);
        dest.writeString(storeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }


}

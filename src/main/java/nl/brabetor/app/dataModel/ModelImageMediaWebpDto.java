package nl.brabetor.app.dataModel;

import android.os.Parcel;

/**
 * The WebP variant of an image, {"_type": "image", "url": "..."}; preferred over the plain image
 * where both are sent.
 */
public class ModelImageMediaWebpDto extends ModelImageMediaDto {

    protected ModelImageMediaWebpDto(Parcel in) {
        super(in);
    }

    /**
     * Own CREATOR so a parcelled WebP image comes back as this subclass; it reads with the
     * parent's field order.
     */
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

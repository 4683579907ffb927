package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

/**
 * An animated image placed on a flyer page: its top-left corner x,y and its size in the page
 * units of Overlays, and the url of the gif.
 */
public class Gif {
    @SerializedName("x")
    private float x;
    @SerializedName("y")
    private float y;
    @SerializedName("width")
    private float width;
    @SerializedName("height")
    private float height;
    @SerializedName("image_url")
    private String imageUrl;

    public Gif(float x, float y, float width, float height, String imageUrl) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

/*
 * Holds a page's overlays, decoded as Gif objects from the "overlays" key, with the page width and
 * height.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Overlays {
    @SerializedName("page_width")
    public int pageWidth;
    @SerializedName("page_height")
    public int pageHeight;
    @SerializedName("overlays")
    public List<Gif> gifs;

    /**
     * Gson does not call this constructor when decoding, since the class has no no-argument one;
     * it is for building an instance in code.
     */
    public Overlays(int pageWidth, int pageHeight, List<Gif> gifs) {
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.gifs = gifs;
    }
}

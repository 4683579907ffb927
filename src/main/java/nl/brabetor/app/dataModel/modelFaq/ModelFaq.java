package nl.brabetor.app.dataModel.modelFaq;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of content/faq.
 */
public class ModelFaq {

    @SerializedName("items")
    private List<ModelFaqItems> items;

    public List<ModelFaqItems> getItems() {
        return items;
    }
}

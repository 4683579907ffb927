package nl.brabetor.app.dataModel.modelFaq;

import com.google.gson.annotations.SerializedName;

/**
 * One question with its answer.
 */
public class ModelFaqItems {

    @SerializedName("question")
    private String question;

    @SerializedName("answer")
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}

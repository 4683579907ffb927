package nl.brabetor.app.helper.snackbar.model;

import android.view.View;

/**
 * Content of one snackbar: a title, an optional message and what its action button does. One
 * instance is reused by a screen and refilled before each show.
 */
public class SnackBar {

    private String title;
    private String message;
    private View.OnClickListener actionClick;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public View.OnClickListener getActionClick() {
        return actionClick;
    }

    public void setActionClick(View.OnClickListener actionClick) {
        this.actionClick = actionClick;
    }
}

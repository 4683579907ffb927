/*
 * Describes one row on a settings screen. A row has a title supplier, an optional info supplier, a
 * right-hand drawable whose value -1 means no button, and an optional click action. The basic
 * factories give a caret button, and the info factories give no button. action returns the same
 * item, so calls chain, as in basic(title).action(r). Title and info are read through their
 * suppliers each time they are asked for, so a SettingsEnum title is translated at display time.
 */
package nl.brabetor.app.other;

import nl.brabetor.app.R;
import nl.brabetor.app.constants.enums.SettingsEnum;
import nl.brabetor.app.helper.Translation;

public class SettingItem {

    private InfoInterface infoHandler;
    private TitleInterface titleHandler;
    /**
     * -1 means the row shows no button; any other value is a drawable resource.
     */
    private final int rightOptionDrawable;
    private Runnable clickHandler;

    /**
     * Gives a row with the caret-right drawable, so withButton is true.
     */
    public static SettingItem basic(TitleInterface titleHandler) {
        return new SettingItem(titleHandler, null, R.drawable.ic_caret_right);
    }

    public static SettingItem basic(SettingsEnum se){
        return basic(()-> Translation.get(se));
    }
    public static SettingItem basic(String title){
        return basic(()-> title);
    }

    public SettingItem action(Runnable action){
        this.clickHandler=action;
        return this;
    }

    /**
     * The info text is captured once, while the title is looked up afresh on each call.
     */
    public static SettingItem info(SettingsEnum se, String info) {
        return new SettingItem(() -> Translation.get(se), () -> info, -1);
    }
    public static SettingItem info(String info, InfoInterface infoSupplier) {
        return new SettingItem(()-> info, infoSupplier, -1);
    }




    public SettingItem(TitleInterface titleHandler, InfoInterface infoHandler, int rightOptionDrawable) {
        this.titleHandler = titleHandler;
        this.infoHandler = infoHandler;
        this.rightOptionDrawable = rightOptionDrawable;
    }

    public boolean withButton() {
        return rightOptionDrawable != -1;
    }

    public String getInfo() {
        // A row built without an info supplier shows an empty string.
        return infoHandler != null ? infoHandler.getText() : "";
    }

    public String getTitle() {
        // The title supplier must be set, since it is called without a null check.
        return titleHandler.getText();
    }

    public interface TitleInterface {
        String getText();
    }

    public interface InfoInterface {
        String getText();
    }

    public Runnable getClickHandler() {
        return clickHandler;
    }
}

/*
 * A SettingItem with no title handler, no info handler and no right-hand button; the private
 * constructor makes instance() the only way to get one, as a new object each call.
 */
package nl.brabetor.app.other;

public class LoginCardSettingItem extends SettingItem {


    private LoginCardSettingItem(TitleInterface titleHandler, InfoInterface infoHandler, int rightOptionDrawable) {
        super(titleHandler, infoHandler, rightOptionDrawable);
    }

    public static LoginCardSettingItem instance() {
        return new LoginCardSettingItem(null, null, -1);
    }
}

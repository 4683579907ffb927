/*
 * A SettingItem with no title handler, no info handler and no button, made only through
 * instance(), which returns a new one typed as SettingItem.
 */
package nl.brabetor.app.other;

public class ProfileStatusSettingItem extends SettingItem {


    private ProfileStatusSettingItem(TitleInterface titleHandler, InfoInterface infoHandler, int rightOptionDrawable) {
        super(titleHandler, infoHandler, rightOptionDrawable);
    }

    public static SettingItem instance() {
        return new ProfileStatusSettingItem(null, null, -1);
    }
}

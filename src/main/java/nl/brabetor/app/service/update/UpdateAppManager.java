/*
 * Tells a fresh install from one that has since been updated by comparing the package's
 * firstInstallTime with its lastUpdateTime, where equal times mean it was never updated. The two
 * methods give opposite answers, except when the package lookup fails: then isFirstInstall returns
 * true and isInstallFromUpdate returns false, so both treat an unknown state as a first install.
 */
package nl.brabetor.app.service.update;

import android.content.Context;
import android.content.pm.PackageManager;

import nl.brabetor.app.application.App;

public class UpdateAppManager {

    public static boolean isFirstInstall(Context context){
        try {
             return (App.getAppContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime ==
                    App.getAppContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isInstallFromUpdate(Context context){
        try {
            return (App.getAppContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime !=
                    App.getAppContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}

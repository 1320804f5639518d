/*
 * Builds and shows the dialog at once from a static call, looking up the version name each time it
 * opens; if the package lookup fails, the message is formatted with an empty version.
 */
package net.jalleza.spiritlevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * An about box over the calling activity: the app's name, its version from the manifest, and a
 * button that closes it.
 */
public class AboutBox {
    public static void Show(Activity callingActivity) {
        String versionName;
        try {
            versionName = callingActivity.getPackageManager()
                    .getPackageInfo(callingActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        // A null listener is enough, because the positive button dismisses the dialog on its own.
        new AlertDialog.Builder(callingActivity)
                .setTitle(R.string.app_name)
                .setMessage(callingActivity.getString(R.string.about_version, versionName))
                .setPositiveButton(R.string.about_close, null)
                .show();
    }
}

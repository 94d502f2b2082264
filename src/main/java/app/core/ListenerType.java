package app.core;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evtefen.mlight.util.ConfigUtil;

public final class ListenerType {
    /** An update is taken only when it is newer than the server list in use. */
    public static boolean isUpdateAllowed(Context context, String latestVersion) {
        ConfigUtil config = new ConfigUtil(context);
        String current = config.getVersion();
        return current == null || config.versionCompare(latestVersion, current);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}

package core2.maz.com.core2.managers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionManager {

    /**
     * Whether the app may write images to the shared pictures folder. When it may not, the
     * permission is requested and the answer arrives in the activity's
     * onRequestPermissionsResult with the given request code.
     * From Android 11 on the permission no longer grants write access and is not asked for.
     */
    public static boolean isStoragePermissionGranted(Activity activity, int requestCode) {
        // Below Android 6 permissions are granted at install; from Android 11 on the check is
        // skipped and true returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        // False means the request is pending, so the save must be retried from
        // onRequestPermissionsResult.
        return false;
    }
}

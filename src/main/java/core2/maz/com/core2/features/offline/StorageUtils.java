/*
 * Checks, on Android 8.0 (API 26) and later, whether the volume holding the app's internal files
 * directory can still allocate about 1000 MiB. If it cannot, the code opens the system screen for
 * freeing space. handleFullStorage asks the user first with a dialog and runs the same check only
 * when they confirm.
 */
package core2.maz.com.core2.features.offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.storage.StorageManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;

import java.io.IOException;
import java.util.UUID;

public class StorageUtils {
    /**
     * 1024 * 1024 * 1000 = 1,048,576,000 bytes, and the product fits in an int before it is
     * widened to long.
     */
    private static final long NUM_BYTES_NEEDED_FOR_MY_APP = 1024 * 1024 * 1000;

    public static void checkIfStorageIsAvailable(final Activity activity) {
        // getUuidForPath, getAllocatableBytes and ACTION_MANAGE_STORAGE all need API 26, so
        // earlier versions skip the check entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageManager storageManager
                        = MyApplication.getAppContext().getSystemService(StorageManager.class);
                UUID appSpecificInternalDirUuid = null;
                    appSpecificInternalDirUuid = storageManager.getUuidForPath(
                            MyApplication.getAppContext().getFilesDir());

                // Allocatable bytes count cached data the system could clear for this app, not
                // only space that is free right now.
                long availableBytes =
                        storageManager.getAllocatableBytes(appSpecificInternalDirUuid);

                if (availableBytes < NUM_BYTES_NEEDED_FOR_MY_APP) {

                    Intent storageIntent = new Intent();
                    storageIntent.setAction(StorageManager.ACTION_MANAGE_STORAGE);

                    // Request code 0 is used, and nothing in this class reads the result.
                    activity.startActivityForResult(storageIntent,0);
                }
            } catch (IOException e) {
                // If either storage call throws IOException, the check ends after logging and no
                // screen opens.
                e.printStackTrace();
            }

        }
    }

    public static void handleFullStorage(final Activity activity){
        new AlertDialog.Builder(activity)
                .setTitle(R.string.txt_clear_storage)
                .setMessage(R.string.txt_clear_storage_message)
                .setPositiveButton(activity.getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the check again rather than opening the storage screen directly, so
                        // nothing opens if enough space has become allocatable.
                        checkIfStorageIsAvailable(activity);
                    }
                })
                .setNegativeButton(activity.getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
}

package core2.maz.com.core2.features.pip

import android.content.pm.PackageManager
import android.os.Build
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.features.purchases.PurchaseHelper

/**
 * Decides whether the video player may shrink into a picture-in-picture window when the user
 * leaves it.
 */
object PipHelper {

    /**
     * Allowed when the device supports picture-in-picture (Android 8 and above, with the system
     * feature) and the feed is open to this user, so locked video never keeps playing outside the
     * player screen.
     */
    fun pipModeAllowed(menu: Menu): Boolean {
        // Devices below Android 8 stop here before any other check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
        // Without an application context picture-in-picture stays off.
        val context = MyApplication.getAppContext() ?: return false
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) return false
        return !PurchaseHelper.getInstance().isLocked(menu)
    }
}

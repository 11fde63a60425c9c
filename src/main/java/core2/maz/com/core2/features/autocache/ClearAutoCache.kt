/*
 * Deletes cached folders on a background coroutine, then on the main thread may show a
 * confirmation and restart auto caching from AppFeedManager.autoCacheFeedList. The Archive folder
 * is removed on every run, and Audios and .Videos are removed too when isDialog is true.
 */
package core2.maz.com.core2.features.autocache

import android.app.Activity
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.UiUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ClearAutoCache(var activity: Activity?, var isDialog: Boolean) {

    fun execute()  {
        GlobalScope.launch(Dispatchers.Default) {
        try {
            val loc = FileManager.getFolderOnExternalDirectory("Archive")

            if(loc.exists()) {
                AppUtils.deleteRecursiveCache(loc)
            }

            if(isDialog) {


                val loc2 = FileManager.getFolderOnExternalDirectory("Audios")

                if(loc2.exists()) {
                    AppUtils.deleteRecursiveCache(loc2)
                }

                val loc3 = FileManager.getFolderOnExternalDirectory(".Videos")
                if(loc3.exists()) {
                    AppUtils.deleteRecursiveCache(loc3)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        withContext(Dispatchers.Main) {
            if (isDialog && activity != null) {

                UiUtil.showAlertDialog(activity, activity!!.getString(R.string.txt_cache_deleted), false)
            }
            activity = null

            // Recaching starts only after the deletions end, because it runs later in the same
            // coroutine.
            if (AppFeedManager.autoCacheFeedList != null) {
                AutoCacheUtils.autoCacheFeed(AppFeedManager.autoCacheFeedList)
            }
        }
        }
    }
}

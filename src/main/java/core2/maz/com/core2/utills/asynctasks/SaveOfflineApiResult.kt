package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * Saves every article of a list for offline reading, off the main thread: each one's offline
 * copy is requested from the server and written by SaveOffline.
 */
class SaveOfflineApiResult(private val menus: ArrayList<Menu>, private val isAll: Boolean) {

    fun doInBackground() {
        GlobalScope.launch(Dispatchers.IO) {
            // Iterates over a copy, so the caller may change its list meanwhile.
            for (menu in ArrayList(menus)) {
                try {
                    AppUtils.savedArticleForOffline(menu, isAll)
                } catch (e: Exception) {
                    // A failing article is only logged, and the rest are still saved.
                    e.printStackTrace()
                }
            }
        }
    }
}

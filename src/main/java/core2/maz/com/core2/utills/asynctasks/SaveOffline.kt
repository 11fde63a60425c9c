package core2.maz.com.core2.utills.asynctasks

import core2.maz.com.core2.data.model.SaveHtmlResponseContainer
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.utills.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Writes a saved article (its html, web resources and images) for offline reading, off the main
 * thread. isAll marks a save of a whole section, which keeps only the article's first resources.
 */
class SaveOffline(private val isAll: Boolean, private val menu: Menu, private val response: SaveHtmlResponseContainer) {

    fun doInBackground() {
        // The caller never waits for the files.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // isAll picks the section-wide save.
                if (isAll)
                    AppUtils.saveAllHtmlResponse(menu, response)
                else
                    AppUtils.saveHtmlResponse(menu, response)
            } catch (e: Exception) {
                // Failures are only logged, and the caller is never told.
                e.printStackTrace()
            }
        }
    }
}

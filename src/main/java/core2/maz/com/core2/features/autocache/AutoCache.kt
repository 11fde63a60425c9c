/*
 * Runs offline caching on a background coroutine for each feed key passed in, then switches to the
 * main thread to download subscribed podcast items. Keys are looked up through AppFeedManager, and
 * a menu is cached only if it is found and AutoCacheUtils.isNotLocked accepts it.
 */
package core2.maz.com.core2.features.autocache

import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.ui.themes.podcast.PodCastUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AutoCache (private val feedList: ArrayList<String>) {

    fun execute() {

        GlobalScope.launch (Dispatchers.Default) {


                // Iterate over a snapshot so concurrent changes to the feed list are safe
                val arrayList = CopyOnWriteArrayList(feedList)

                for (i in arrayList.indices) {
                    val key = arrayList[i]
                    // A key with no matching item gives null and is skipped.
                    val menu = AppFeedManager.getItem(key)

                    if (menu != null && AutoCacheUtils.isNotLocked(menu)) {
                        AutoCacheUtils.autoCacheArticlesForOffline(menu)
                    }
                }
            withContext(Dispatchers.Main){

                PodCastUtils.downloadSubscribedPodCastItems()
            }
            }


    }

}

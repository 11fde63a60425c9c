/*
 * Computes the Google ad parameter string and ad id once on a background coroutine and keeps them
 * so that ad-tag building can read them without waiting.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.util.Log
import core2.maz.com.core2.data.cache.CachingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object GoogleAdParam {
    /**
     * Remains empty until the coroutine in fetchNeededParam finishes, so a read made earlier adds
     * nothing.
     */
    private var neededParams = ""
    var adId = ""


    fun fetchNeededParam(context: Context) {
        GlobalScope.launch(Dispatchers.Default) {
            neededParams = ParamBuilder().buildGoogleAdParam(context)
            adId = ParamBuilder().buildSpringAdParam(context)
            Log.d("AdParam",neededParams)
        }

    }


    /**
     * Returns the stored parameters only for googleAd feeds and an empty string for any other ad
     * type.
     */
    fun getNeededParam(): String {
        val appFeed = CachingManager.getAppFeed()
        val videoAds = appFeed.videoAds
        return  if (videoAds.videoAdtype == "googleAd") neededParams else  ""
    }


}

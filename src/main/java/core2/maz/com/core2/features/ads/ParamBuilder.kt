/*
 * Builds advertising query parameters for video ads. buildGoogleAdParam and buildSpringAdParam
 * read the device advertising id and limit-ad-tracking flag into a GoogleAdParam, from secure
 * settings on Amazon builds and from Play services otherwise. getAuxiliaryParam produces fixed-key
 * query pairs for an ad request and adds a key-value string from buildKvpParam.
 * getThirdPartyAdTagUrl instead fills [[...]] placeholders inside a supplied tag URL with the same
 * kinds of values. Both read global state from MainActivity, PersistentManager, CachingManager and
 * AppConfig at call time, and share appStoreUrl, uSPrivacy and paramEncoder.
 */
package core2.maz.com.core2.features.ads

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import core2.maz.com.core2.R
import core2.maz.com.core2.application.MyApplication
import core2.maz.com.core2.constants.AppConfig
import core2.maz.com.core2.constants.AppConstants
import core2.maz.com.core2.data.api.responsemodel.VideoAds
import core2.maz.com.core2.data.cache.CachingManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.managers.PersistentManager
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import org.json.JSONArray
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

/**
 * @class ParamBuilder
 *
 *
 * This class for building AD related parameters
 *
 */
class ParamBuilder {
    /**
     * Query-key prefixes, each starting with & so it can be appended straight after an existing
     * query string; only getAuxiliaryParam appends them, and CUST_PARAMS and DESCRIPTION_URL are
     * also exposed through getters.
     */
    private val CUST_PARAMS = "&cust_params="
    private val DESCRIPTION_URL = "&description_url="
    private val CORRELATOR = "&correlator="
    private val SCOR ="&scor="
    private val CACHEBUSTER = "&cb="
    private val IP = "&ip="
    private val USER_AGENT = "&ua="
    private val APP_BUNDLE = "&app_bundle="
    private val DEVICE_ID = "&did="
    private val CONTET_TITLE = "&content_title="
    private val COPPA = "&coppa="
    private val US_PRIVACY = "&us_privacy="
    private val WIDTH = "&W="
    private val HIEGHT = "&h="
    private val LAT = "&lat="
    private val LON = "&lon="
    private val DESCRIPTION = "&desc="
    private val DURATION = "&dur="
    private val AUTOPLAY = "&ap="
    private val PLACEMENT = "&placement="
    private val DEVICE_MAKE = "&device_make="
    private val DEVICE_MODEL = "&device_model="
    private val APP_NAME ="&app_name="
    private val APP_STORE_URL = "&app_store_url="
    private val MEDIA_ID = "&mid="
    private val CONTENT_ID = "&cid="
    private val ENCODED_VIDEO_TITLE = "&vt="
    private val VIDEO_ID = "&vid="
    private val VIDEO_URL = "&v_url="
    private val CONTENT_ID1 = "&content_id="
    private val GDPR = "&gdpr="
    private val DEVICE_BRAND_NAME = "&brand_name="

    /**
     * Placeholder tokens that getThirdPartyAdTagUrl looks for in a tag URL; a token absent from
     * the URL is ignored, and a token whose value is not available in that call is left in the URL
     * as written.
     */
    private val CACHEBUSTER_VALUE = "[[CB]]"
    private val IP_VALUE = "[[IPADDRESS]]"
    private val USER_AGENT_VALUE = "[[UA]]"
    private val APP_BUNDLE_VALUE = "[[AB]]"
    private val DEVICE_ID_VALUE = "[[DID]]"
    private val CONTET_TITLE_VALUE = "[[CTITLE]]"
    private val COPPA_VALUE = "[[COPPAFLAG]]"
    private val US_PRIVACY_VALUE = "[[USPRIVACY]]"
    private val WIDTH_VALUE = "[[W]]"
    private val HIEGHT_VALUE = "[[H]]"
    private val LAT_VALUE = "[[LATITUDE]]"
    private val LON_VALUE = "[[LONGITUDE]]"
    private val DESCRIPTION_VALUE = "[[DESC]]"
    private val DURATION_VALUE = "[[DUR]]"
    private val AUTOPLAY_VALUE = "[[ATPLY]]"
    private val PLACEMENT_VALUE = "[[PLCMNT]]"
    private val DEVICE_MAKE_VALUE = "[[DMAKE]]"
    private val DEVICE_MODEL_VALUE = "[[DMODEL]]"
    private val APP_NAME_VALUE ="[[AN]]"
    private val APP_STORE_URL_VALUE = "[[ASU]]"
    private val MEDIA_ID_VALUE = "[[MID]]"
    private val CONTENT_ID_VALUE = "[[CID]]"
    private val ENCODED_VIDEO_TITLE_VALUE = "[[VT]]"
    private val VIDEO_ID_VALUE = "[[VID]]"
    private val VIDEO_URL_VALUE = "[[VURL]]"
    private val CONTENT_ID1_VALUE = "[[CID2]]"
    private val GDPR_VALUE = "[[GDPRFLAG]]"
    private val DEVICE_BRAND_NAME_VALUE = "[[BN]]"


    /**
     * @method buildGoogleAdParam
     *
     *
     * This method is used to build a custom parameter that specifically for the Google Ad Manager tag
     *
     * @param context this parameter is used to fetch context
     * @return a parameter that specifically for the Google Ad Manager tag
     */
    fun buildGoogleAdParam(context: Context): String {
        // Amazon builds read the id from system secure settings instead of from Play services.
        val param: GoogleAdParam = if (AppConstants.isAmazon) {
            getAmazonParam(context)
        } else {
            getAdParam(context)
        }
        // The string resource is a format pattern filled positionally with the id, the tracking
        // flag as text, and the id type ("adid" unless set otherwise).
        return context.applicationContext.getString(R.string.ad_google_param, param.rdId,
                param.isLat.toString(), param.idType)
    }

    /**
     * @method buildSpringAdParam
     *
     *
     * This method is used to build a custom parameter that specifically for the SpringServe
     *
     * @param context this parameter is used to fetch context
     * @return a parameter that specifically for the SpringServe
     */
    fun buildSpringAdParam(context: Context): String {
        // Only the id is returned, without the tracking flag or id type.
        val param: GoogleAdParam = getSpringAdParam(context)
        return param.rdId
    }

    /**
     * @method getAmazonParam
     *
     *
     * This method is used to build adParam for the amazon only
     *
     * @param context this variable is used to access content resolver
     * @return adParam
     */
    private fun getAmazonParam(context: Context): GoogleAdParam {
        // Starts with a fixed default id and flag 0; the default id is kept when tracking is
        // limited or a setting is missing.
        val param = GoogleAdParam("00000000-0000-0000-0000-000000000000", 0)
        try {
            val contentResolver = context.contentResolver
            // The flag is 1 when limit_ad_tracking is nonzero and 0 when it is 0.
            param.isLat = if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0) 0 else 1
            if (Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 0) {
                // The id is read only when tracking is not limited, so a limited device reports
                // the default id with flag 1.
                val rdUid = Settings.Secure.getString(contentResolver, "advertising_id")
                param.rdId = rdUid
            }
        } catch (e: Settings.SettingNotFoundException) {
        }
        // A missing limit_ad_tracking setting throws SettingNotFoundException, which is swallowed,
        // so the default id and flag 0 are returned.
        return param
    }

    /**
     * @method getAdParam
     *
     *
     * This method is used to return adParam for the google ad
     *
     * @param context this variable is used to access application context
     * @return GoogleAdParam
     */
    private fun getAdParam(context: Context): GoogleAdParam {
        // Defaults to flag 1, which remains when tracking is limited or when the Play services
        // lookup fails.
        val param = GoogleAdParam("00000000-0000-0000-0000-000000000000", 1)
        try {
            // AdvertisingIdClient.getAdvertisingIdInfo blocks and may not be called on the main
            // thread, so callers of buildGoogleAdParam and buildSpringAdParam share that
            // requirement.
            val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext)
            if (!adIdInfo.isLimitAdTrackingEnabled) {
                // A null id from Play services keeps the default id.
                param.rdId = adIdInfo.id ?: param.rdId
                param.isLat = if (adIdInfo.isLimitAdTrackingEnabled) 1 else 0
            }
        } catch (e: IOException) {
            // Each failure is only logged; the default parameter is still returned.
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        }
        return param
    }

    /**
     * @method getSpringAdParam
     *
     *
     * This method is used to return the SpringServe param for the current ad
     *
     * @param context variable is used to pass application context
     * @return GoogleAdParam
     */
    private fun getSpringAdParam(context: Context): GoogleAdParam {
        // Picks the same source as buildGoogleAdParam.
        return if (AppConstants.isAmazon) getAmazonParam(context) else getAdParam(context)
    }



    fun getCUST_PARAMS(): String {
        return CUST_PARAMS
    }

    /**
     * Mutable holder filled by getAmazonParam and getAdParam: rdId is the advertising id, isLat is
     * 0 or 1, and idType defaults to "adid".
     */
    class GoogleAdParam(var rdId: String, var isLat: Int, val idType: String = "adid")

    fun getDESCRIPTION_URL(): String {
        return DESCRIPTION_URL
    }



    /**
     * @method getAuxiliaryParam
     *
     *
     * To get complete cust param value based on current video. This method is used to build auxiliary param which include CORRELATOR,SCOR,final cust params.
     *
     * @param menu the current video
     * @param videoAds  variable is used to fetch ad details
     * @param adTagUrl the ad tag URL
     * @return auxiliaryParam
     *
     */
    fun getAuxiliaryParam(menu: Menu, videoAds: VideoAds, adTagUrl: String): String {
        val adType = videoAds.videoAdtype
        var adParam = StringBuilder()
        val timestamp = System.currentTimeMillis()

        // Only googleAd requests get correlator and scor, both set to the same millisecond
        // timestamp, plus the content URL, unencoded, as description_url.
        if (adType == "googleAd") {
           adParam = StringBuilder(CORRELATOR + timestamp+SCOR+timestamp + DESCRIPTION_URL + menu.contentUrl)
        }
        // The key-value string is formatted three ways: empty stays empty; springServeAd, or
        // thirdPartyAd whose advanced kvpType is springserve_kvp (ignoring case), gets the pairs
        // appended raw after &; any other type gets the whole string URL-encoded under
        // cust_params, so "a=1&b=2&" becomes "&cust_params=a%3D1%26b%3D2%26".
        var custParamsValue = buildKvpParam(menu, adType)
        if (custParamsValue.isEmpty()) {
            custParamsValue = ""
        } else if ((adType == "springServeAd"
                        || adType == "thirdPartyAd" && !AppUtils.isEmpty(videoAds.advanced) && !AppUtils.isEmpty(videoAds.advanced.kvpType) && videoAds.advanced.kvpType.equals("springserve_kvp", ignoreCase = true))) {
            custParamsValue = "&$custParamsValue"
        } else {
            custParamsValue = CUST_PARAMS + paramEncoder(custParamsValue)
        }
        // Only springServeAd adds device, app, video and privacy fields; width and height come
        // from MainActivity's static fields, cb reuses the same timestamp, and ua is the WebView
        // default user agent.
        if (adType == "springServeAd") {
            adParam = StringBuilder(adParam.toString() + WIDTH + MainActivity.widthparent + HIEGHT + MainActivity.heightParent + CACHEBUSTER + timestamp + IP + MainActivity.getIPAddress(true) + USER_AGENT + WebSettings.getDefaultUserAgent(MyApplication.getAppContext()))
            // Latitude and longitude are sent only when location permission is recorded as
            // enabled.
            if (PersistentManager.isLocationPermissionEnabled()) {
                adParam.append(LAT).append(PersistentManager.getSavedLatitude()).append(LON).append(
                        PersistentManager.getSavedLongitude())
            }
            // dur carries the duration converted by AppUtils.getTimeInSeconds and is left out when
            // the duration is empty.
            if (!AppUtils.isEmpty(menu.duration)) {
                adParam.append(DURATION).append(AppUtils.getTimeInSeconds(
                        menu.duration,
                        true
                ))
            }
            // A null title becomes an empty string before it is encoded.
            val videoTitle = if (menu.title != null) menu.title else ""
            // ap and placement are fixed at 1, and the manufacturer is upper-cased in the default
            // locale. did comes from the top-level GoogleAdParam object in this package, not the
            // nested class. The menu identifier goes under mid, cid and vid, and later under
            // content_id. The title and content URL are URL-encoded.
            adParam.append(
                    AUTOPLAY).append("1").append(
                    PLACEMENT).append("1").append(
                    DEVICE_MAKE).append(Build.MANUFACTURER.uppercase(Locale.getDefault())).append(
                    DEVICE_MODEL).append(Build.MODEL).append(
                    DEVICE_BRAND_NAME).append(Build.BRAND).append(
                    APP_BUNDLE).append(AppConfig.kAndroidAppBundleId).append(
                    APP_NAME).append(AppConfig.kAppName).append(
                    APP_STORE_URL).append(appStoreUrl).append(
                    DEVICE_ID).append(core2.maz.com.core2.features.ads.GoogleAdParam.adId).append(
                    MEDIA_ID).append(menu.identifier).append(
                    CONTENT_ID).append(menu.identifier).append(
                    ENCODED_VIDEO_TITLE).append(paramEncoder(videoTitle))
                    .append(VIDEO_ID).append(menu.identifier)
                    .append(VIDEO_URL).append(paramEncoder(menu.contentUrl))
            // gdpr is 1 when consent is saved and 0 otherwise.
            if (PersistentManager.isGdprConsent()) {
                adParam.append(GDPR).append(1)
            } else {
                adParam.append(GDPR).append(0)
            }
            // coppa is always 0 here, and the title is sent a second time under content_title.
            adParam.append(US_PRIVACY).append(uSPrivacy).append(COPPA).append(0).append(CONTENT_ID1).append(
                    menu.identifier).append(CONTET_TITLE).append(paramEncoder(videoTitle))
            // desc is added only for a non-empty summary, and unlike in getThirdPartyAdTagUrl it
            // is not cut to descriptionLength.
            if (!AppUtils.isEmpty(menu.summary)) {
                adParam.append(DESCRIPTION).append(paramEncoder(menu.summary))
            }

        }
        // Key-value pairs always come last; for types other than googleAd and springServeAd the
        // result is only the formatted key-value string.
        return adParam.toString() + custParamsValue
    }

    /**
     * Recomputed on each read: the Play Store listing URL for this bundle id, URL-encoded as a
     * whole so that its own ? and & do not split the outer query.
     */
    private val appStoreUrl: String
        get() = paramEncoder("https://play.google.com/store/apps/details?id=" + AppConfig.kAndroidAppBundleId + "&hl=en_US")

    private val uSPrivacy: String
        get() {
        // Picks one of four fixed strings. With a CCPA mail id, the choice between the first two
        // follows PersistentManager.isCcpaEnabled. With only a CCPA message and no mail id, the
        // third is used. With no CCPA data, the fourth is used.
        val ccpa = CachingManager.getCcpa()
            return if (!AppUtils.isEmpty(ccpa) && !AppUtils.isEmpty(ccpa.ccpaMailId)) {
                if (PersistentManager.isCcpaEnabled()) {
                    "1YY-"
                } else {
                    "1YN-"
                }
            } else if (!AppUtils.isEmpty(ccpa) && !AppUtils.isEmpty(ccpa.ccpaMessage) && AppUtils.isEmpty(
                            ccpa.ccpaMailId
                    )
            ) {
                "1N--"
            } else {
                "1---"
            }
        }

    /**
     * Encodes with form-urlencoded rules in UTF-8, so spaces become + and reserved characters
     * become percent escapes.
     */
    fun paramEncoder(params: String): String {
        return URLEncoder.encode(params, "UTF-8")
    }

    /**
     * @method buildKvpParam
     *
     *
     * This method is used to build custom parameter based on the Key Value Pair
     *
     * @param currentVideo the current video
     * @param adType variable for build KVP param
     * @return custom parameter based on the Key Value Pair
     */
    private fun buildKvpParam(currentVideo: Menu, adType: String): String {
        // Returns an empty string for an empty video, an empty key filter or an empty kvp map.
        var param = ""
        if (!AppUtils.isEmpty(currentVideo)) {
            // googleAd uses the Google Ads key filter and the video's googleAdsKvp; every other
            // type uses the video-ad key filter and videoAdsKvp.
            val keyFilters = if (adType == "googleAd") CachingManager.getGoogleAdsKeys() else CachingManager.getVideoAdsKeys()
            val kvpValues = if (adType == "googleAd") currentVideo.googleAdsKvp else currentVideo.videoAdsKvp
            if (!AppUtils.isEmpty(keyFilters) && !AppUtils.isEmpty(kvpValues)) {
                for ((key, value) in kvpValues!!) {
                    try {
                        // Only keys in the filter that have non-empty String or JSONArray values
                        // are written; values of other types add nothing.
                        if (keyFilters.contains(key) && !AppUtils.isEmpty(value)) {
                            if (value is String) {
                                if (adType == "springServeAd") {
                                    // For springServeAd a comma-separated string keeps only its
                                    // first item and spaces become underscores, so "a b,c" gives
                                    // key=a_b.
                                    val tempKvValues = value.split(",").toTypedArray()
                                    val keyVal = if (tempKvValues.size > 1) tempKvValues[0] else value.toString()
                                    param += "$key=${keyVal.replace(" ", "_")}"
                                } else {
                                    param += "$key=$value"
                                }
                            } else if (value is JSONArray) {
                                val kvValue = ArrayList<String>()
                                run {
                                    var position = 0
                                    val size = value.length()
                                    while (position < size) {
                                        // For springServeAd the loop stops after the first
                                        // element, so only one value is sent; other types keep
                                        // every element.
                                        val valStr = value[position]
                                        if (adType == "springServeAd") {
                                            kvValue.add(valStr.toString().replace(" ", "_"))
                                            break
                                        } else {
                                            kvValue.add(valStr.toString())
                                        }
                                        position++
                                    }
                                }
                                // joinToString uses its default ", " separator, so ["x","y"]
                                // yields key=x, y.
                                param += "$key=${kvValue.joinToString(transform =  { str -> java.lang.String.valueOf(str) })}"
                            }
                        }
                        // With more than one map entry, & follows each entry whether or not that
                        // entry was written, so two matching entries give "a=1&b=2&".
                        if (kvpValues.size > 1) param += "&"
                    } catch (e: Exception) {
                        // A failure on one entry is logged, and the loop continues with the next
                        // entry.
                        e.printStackTrace()
                    }
                }
            }
        }
        return param
    }

    /**
     * @method getThirdPartyAdTagUrl
     *
     *
     * This method is for build third party ad tag url
     *
     * @param menu the current video
     * @param videoAds  variable is used to fetch ad details
     * @param adTagUri variable is used to fetch ad tag Url
     * @return third party built ad tag url
     */
    fun getThirdPartyAdTagUrl(menu: Menu, videoAds: VideoAds, adTagUri: String): String {
        // One timestamp fills every cache-buster token.
        val timestamp = System.currentTimeMillis()
        var adTagUrl = adTagUri

        // Each replace swaps every occurrence of its token; only the title, content URL, store URL
        // and description are URL-encoded, and all other values go in as raw text.
        if (adTagUrl.contains(WIDTH_VALUE)) adTagUrl = adTagUrl
                .replace(WIDTH_VALUE, MainActivity.widthparent.toString())
        if (adTagUrl.contains(HIEGHT_VALUE)) adTagUrl = adTagUrl
                .replace(HIEGHT_VALUE, MainActivity.heightParent.toString())
        if (adTagUrl.contains(CACHEBUSTER_VALUE)) adTagUrl = adTagUrl.replace(CACHEBUSTER_VALUE, timestamp.toString())
        if (adTagUrl.contains(IP_VALUE)) adTagUrl = adTagUrl.replace(IP_VALUE, MainActivity.getIPAddress(true))
        if (adTagUrl.contains(USER_AGENT_VALUE)) adTagUrl = adTagUrl.replace(USER_AGENT_VALUE, WebSettings.getDefaultUserAgent(MyApplication.getAppContext()))
        // Without recorded location permission the latitude and longitude tokens stay in the URL.
        if (PersistentManager.isLocationPermissionEnabled()) {
            if (adTagUrl.contains(LAT_VALUE)) adTagUrl = adTagUrl.replace(LAT_VALUE, PersistentManager.getSavedLatitude())
            if (adTagUrl.contains(LON_VALUE)) adTagUrl = adTagUrl.replace(LON_VALUE, PersistentManager.getSavedLongitude())
        }
        // The duration is passed through toLong before it is inserted, which drops any fractional
        // part; getAuxiliaryParam appends the value without that step.
        if (!AppUtils.isEmpty(menu.duration) && adTagUrl.contains(DURATION_VALUE)
        ) adTagUrl = adTagUrl.replace(DURATION_VALUE, AppUtils.getTimeInSeconds(
                menu.duration, true
        ).toLong().toString())

        // A null title becomes an empty string before it is encoded.
        val videoTitle = if (menu.title != null) menu.title else ""

        if (adTagUrl.contains(AUTOPLAY_VALUE)) adTagUrl = adTagUrl.replace(AUTOPLAY_VALUE, "1")
        if (adTagUrl.contains(PLACEMENT_VALUE)) adTagUrl = adTagUrl.replace(PLACEMENT_VALUE, "1")
        if (adTagUrl.contains(DEVICE_MAKE_VALUE)) adTagUrl = adTagUrl.replace(DEVICE_MAKE_VALUE, Build.MANUFACTURER.uppercase(Locale.getDefault()))
        if (adTagUrl.contains(DEVICE_MODEL_VALUE)) adTagUrl = adTagUrl.replace(DEVICE_MODEL_VALUE, Build.MODEL)
        if (adTagUrl.contains(APP_BUNDLE_VALUE)) adTagUrl = adTagUrl.replace(APP_BUNDLE_VALUE, AppConfig.kAndroidAppBundleId)
        if (adTagUrl.contains(APP_NAME_VALUE)) adTagUrl = adTagUrl.replace(APP_NAME_VALUE, AppConfig.kAppName)
        if (adTagUrl.contains(APP_STORE_URL_VALUE)) adTagUrl = adTagUrl.replace(APP_STORE_URL_VALUE, appStoreUrl)
        // did takes its id from the top-level GoogleAdParam object, as getAuxiliaryParam does.
        if (adTagUrl.contains(DEVICE_ID_VALUE)) adTagUrl = adTagUrl.replace(DEVICE_ID_VALUE, core2.maz.com.core2.features.ads.GoogleAdParam.adId)
        if (adTagUrl.contains(MEDIA_ID_VALUE)) adTagUrl = adTagUrl.replace(MEDIA_ID_VALUE, menu.identifier)
        if (adTagUrl.contains(CONTENT_ID_VALUE)) adTagUrl = adTagUrl.replace(CONTENT_ID_VALUE, menu.identifier)
        if (adTagUrl.contains(ENCODED_VIDEO_TITLE_VALUE)) adTagUrl = adTagUrl.replace(ENCODED_VIDEO_TITLE_VALUE, paramEncoder(videoTitle))
        if (adTagUrl.contains(VIDEO_ID_VALUE)) adTagUrl = adTagUrl.replace(VIDEO_ID_VALUE, menu.identifier)
        if (adTagUrl.contains(VIDEO_URL_VALUE)) adTagUrl = adTagUrl.replace(VIDEO_URL_VALUE, paramEncoder(menu.contentUrl))
        // The GDPR token becomes 1 when consent is saved and 0 otherwise.
        val gdprFlag = if (PersistentManager.isGdprConsent()) 1 else 0
        if (adTagUrl.contains(GDPR_VALUE)) adTagUrl = adTagUrl.replace(GDPR_VALUE, gdprFlag.toString())
        if (adTagUrl.contains(US_PRIVACY_VALUE)) adTagUrl = adTagUrl.replace(US_PRIVACY_VALUE, uSPrivacy)
        // COPPA is fixed at 0.
        if (adTagUrl.contains(COPPA_VALUE)) adTagUrl = adTagUrl.replace(COPPA_VALUE, 0.toString())
        if (adTagUrl.contains(CONTENT_ID1_VALUE)) adTagUrl = adTagUrl.replace(CONTENT_ID1_VALUE, menu.identifier)
        if (adTagUrl.contains(CONTET_TITLE_VALUE)) adTagUrl = adTagUrl.replace(CONTET_TITLE_VALUE, paramEncoder(videoTitle))
        if (adTagUrl.contains(DEVICE_BRAND_NAME_VALUE)) adTagUrl = adTagUrl.replace(DEVICE_BRAND_NAME_VALUE, Build.BRAND)
        // The summary is encoded before it is cut to advanced.descriptionLength, so the limit
        // counts encoded characters; for example, "a b c" encodes to "a+b+c", and a limit of 3
        // gives "a+b".
        if (!AppUtils.isEmpty(menu.summary)) {
            var strValue = paramEncoder(menu.summary)
            if (!AppUtils.isEmpty(videoAds.advanced) && !AppUtils.isEmpty(videoAds.advanced.descriptionLength) && strValue.length > videoAds.advanced.descriptionLength && videoAds.advanced.descriptionLength > 0) {
                strValue = strValue.substring(0, videoAds.advanced.descriptionLength)
            }
            // With an empty summary the description token stays in the URL.
            if (adTagUrl.contains(DESCRIPTION_VALUE)) {
                adTagUrl = adTagUrl.replace(DESCRIPTION_VALUE, strValue)
            }
        }
        return adTagUrl
    }
}

/*
 * Sends app sessions, launches, screens, events, timings and purchases as Measurement Protocol
 * hits. Each sender builds a fragment that starts with the hit type and carries that type's
 * parameters. makeApiCall or makeMasterApiCall then puts the base URL and a tracking id in front
 * of it and adds the shared client part from getCommonUrlPart. makeApiCall uses the regular
 * tracking id, sends only when the application reports GA, and also forwards the URL to a logging
 * endpoint when AppConfig.isAnalyticsLogs is set. makeMasterApiCall uses the master id, adds the
 * app id and always sends. Requests are enqueued, and their results are only logged.
 */
package core2.maz.com.core2.features.analytics;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebSettings;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AnalyticsRequestModel;
import core2.maz.com.core2.data.model.GAMPResponseModel;
import core2.maz.com.core2.data.model.ResponseModel;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

/**
 * Builds Measurement Protocol hit URLs by string concatenation and sends them as GET requests.
 * Each value given is URL-encoded where it is put into the hit.
 */
public class GAMPWrapper {
    private static final String kUserAgent = "&ua=";
    public static final String TAG = "GAMPWrapper";
    /**
     * Read from resources when the class is initialised, so the application context must already
     * exist by then. The value ends in "tid=", so the tracking id is appended directly after it.
     */
    private static final String kGAMPBaseUrl = MyApplication.getAppContext().getString(R.string.kGAMPBaseUrl) + "collect?v=1&tid=";
    private static final String kPlatformType = "&cd1=";
    private static final String kScreenName = "&cd=";
    private static final String kClientId = "&cid=";
    private static final String kHitType = "&t=";
    private static final String kAppName = "&an=";
    private static final String kAppVersion = "&av=";
    private static final String kAppId = "&aid=";
    private static final String kAppSession = "&sc=";
    public static final String kUserActivityBeacon = "User Activity Beacon";
    private static final String kOnBoardingType = "&cd2=Onboarding";

    /**
     * The Constant kHitTypeScreenView.
     */
    private static final String kHitTypeScreenView = "screenview";
    /**
     * The Constant kHitTypeEvent.
     */
    private static final String kHitTypeEvent = "event";
    private static final String kEventCategory = "&ec=";
    private static final String kEventAction = "&ea=";
    private static final String kEventLabel = "&el=";
    private static final String kEventValue = "&ev=";
    /**
     * The Constant kHitTypeTransaction.
     */
    private static final String kHitTypeTransaction = "transaction";
    private static final String kTransactionId = "&ti=";
    private static final String kTransactionAffiliation = "&ta=";
    private static final String kTransactionRevenue = "&tr=";
    private static final String kTransactionShipping = "&ts=";
    private static final String kTransactionTax = "&tt=";
    private static final String kTransactionProductId = "&pr1id=";
    private static final String kTransactionProductName = "&pr1nm=";
    private static final String kTransactionProductPrice = "&pr1pr=";
    /**
     * Currency, quantity and product action are fixed, so every purchase hit claims one USD item
     * bought.
     */
    private static final String kTransactionProductCurrency = "&cu=USD";
    private static final String kTransactionProductQuantity = "&pr1qt=1";
    private static final String kTransactionProductAction = "&pa=purchase";
    /**
     * The Constant kHitTypeTiming.
     */
    private static final String kHitTypeTiming = "timing";
    private static final String kTimingCategory = "&utc=";
    private static final String kTimingAction = "&utv=";
    private static final String kTimingLabel = "&utl=";
    private static final String kTimingTime = "&utt=";
    /**
     * Uses the same custom dimension 2 as kOnBoardingType. Event hits carry either a content URL
     * or "Onboarding" there, never both.
     */
    private static final String kContentUrl = "&cd2=";
    /**
     * Computed once at class load and reused for every hit.
     */
    private static final String kMobileType = GoogleAnalyaticHandler.getPlatformType();
    private static final String userAgent = WebSettings.getDefaultUserAgent(MyApplication.getAppContext());
    private static GAMPWrapper mInstance = null;


    /**
     * Only getInstance creates the instance. A second construction attempt throws.
     */
    private GAMPWrapper() {
        if (mInstance != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static GAMPWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new GAMPWrapper();
        }
        return mInstance;
    }

    /**
     * Every hit carries the Android ID as client id, platform, app name and a fixed app version
     * "7.0" rather than the installed version. Each value is URL-encoded, as the hit builders
     * encode theirs.
     */
    private String getCommonUrlPart(String eventType) {
        // The Android ID is the client id, so all hits from one device share a cid.
        String clientId = Utils.getAndroidId(MyApplication.getAppContext());
        String url = kClientId + Uri.encode(clientId) + kHitType + eventType + kPlatformType +
                Uri.encode(kMobileType) + kAppName + Uri.encode(AppConfig.kAppName) + kAppVersion + "7.0" + kUserAgent + Uri.encode(userAgent);
        return url;
    }

    /**
     * true selects the master id used by makeMasterApiCall, false the app's own id.
     */
    private String getTrackingId(boolean isMasterTracking) {
        if (isMasterTracking) {
            return AppConfig.MASTER_TRACKING_ID;
        }
        return AppConfig.GA_TRACKING_ID;
    }

    /**
     * Produces "screenview&cd=App Session Start&sc=start" when isStart is true, and the
     * "End"/"end" pair when it is false.
     */
    public void sendAppSession(boolean isStart) {
        StringBuffer eventType = new StringBuffer(kHitTypeScreenView);
        eventType.append(kScreenName);
        if (isStart){
            eventType.append("App Session Start");
        }else{
            eventType.append("App Session End");
        }
        eventType.append(kAppSession);

        if (isStart){
            eventType.append("start");
        }else{
            eventType.append("end");
        }
        makeApiCall(eventType.toString());
    }

    /**
     * Goes through makeMasterApiCall, so it reaches the master property even when the app reports
     * no GA.
     */
    public void sendAppLaunch() {
        String eventAction = "App Launched";
        String eventLabel = "App Launched";
        String eventType = kHitTypeEvent +
                kEventCategory + "MAZ Internal" +
                kEventAction + eventAction +
                kEventLabel + eventLabel;
        makeMasterApiCall(eventType);
    }

    public void sendScreenData(String screenName) {
        StringBuffer eventType = new StringBuffer(kHitTypeScreenView);
        eventType.append(kScreenName);
        eventType.append(Uri.encode(screenName));
        makeApiCall(eventType.toString());
    }

    void sendEventData(String eventCategory, String eventAction, String eventLabel, String contentUrl) {
        // The content URL goes into cd2 only when it is non-empty. Otherwise the hit has no cd2.
        boolean isUrlValid = AppUtils.isEmpty(contentUrl) ? false : true;

        StringBuffer eventType = new StringBuffer(kHitTypeEvent);
        eventType.append(kEventCategory);
        eventType.append(Uri.encode(eventCategory));
        eventType.append(kEventAction);
        eventType.append(Uri.encode(eventAction));
        eventType.append(kEventLabel);
        eventType.append(Uri.encode(eventLabel));
        eventType.append(isUrlValid ? kContentUrl + Uri.encode(contentUrl) : "");
        makeApiCall(eventType.toString());
    }

    /**
     * Same as sendEventData, but cd2 always holds "Onboarding" instead of a content URL.
     */
    void sendOnBoardingEventData(String eventCategory, String eventAction, String eventLabel) {
        StringBuffer eventType = new StringBuffer(kHitTypeEvent);
        eventType.append(kEventCategory);
        eventType.append(Uri.encode(eventCategory));
        eventType.append(kEventAction);
        eventType.append(Uri.encode(eventAction));
        eventType.append(kEventLabel);
        eventType.append(Uri.encode(eventLabel));
        eventType.append(kOnBoardingType);
        makeApiCall(eventType.toString());
    }


    //to call event_value
    void sendEventDataValue(String eventCategory,  String eventLabel, Integer eventValue, String contentUrl){
        // touchTime only feeds the debug log. The action text is fixed, and eventValue is appended
        // through its toString. The content URL is appended without an emptiness check.
        // sendTimedEvent calls this only for Video with a non-empty URL.
        long touchTime = System.currentTimeMillis();
        Log.d("analytics","duration: "+touchTime+" "+eventValue);
        StringBuffer eventType = new StringBuffer(kHitTypeEvent);
        eventType.append(kEventCategory);
        eventType.append(Uri.encode(eventCategory));
        eventType.append(kEventAction);
        eventType.append("Total Watched Time (in seconds)");
        eventType.append(kEventLabel);
        eventType.append(Uri.encode(eventLabel));
        eventType.append(kEventValue);
        eventType.append(eventValue);
        eventType.append(kContentUrl + Uri.encode(contentUrl));
        makeApiCall(eventType.toString());    }

    void sendTimedEvent(String eventCategory, String eventAction, String eventLabel, long eventLength, String contentUrl) {
        long touchTime = System.currentTimeMillis();
        Log.d("analytics","endTimedEvent: "+touchTime+" "+eventLength);
        // Both parts must hold: the category is "Video" in any letter case, and contentUrl is
        // non-empty.
        boolean isUrlValid = "Video".equalsIgnoreCase(eventCategory) && !AppUtils.isEmpty(contentUrl) ? true : false;
        if (isUrlValid){
            // Integer division turns milliseconds into whole seconds. For example, eventLength
            // 90500 gives ev=90, while the timing hit below sends utt=90500.
            sendEventDataValue(eventCategory, eventLabel, (int) (eventLength/1000), contentUrl);
        }
        // An '&' in the label is replaced with "and" before building the timing hit. Only the label
        // is treated this way, and only after the video event above was already sent with the raw
        // label.
        if(!AppUtils.isEmpty(eventLabel))
          eventLabel = eventLabel.replace("&","and");
        StringBuffer eventType = new StringBuffer(kHitTypeTiming);
        eventType.append(kTimingCategory);
        eventType.append(Uri.encode(eventCategory));
        eventType.append(kTimingAction);
        eventType.append(Uri.encode(eventAction));
        eventType.append(kTimingLabel);
        eventType.append(Uri.encode(eventLabel));
        eventType.append(kTimingTime);
        // The raw length in milliseconds, not the seconds used for ev above.
        eventType.append(eventLength);
        eventType.append(isUrlValid ? kContentUrl + Uri.encode(contentUrl) : "");
        makeApiCall(eventType.toString());
    }

    /**
     * amount goes into both revenue and product price through double-to-string, so 4.99 appears as
     * "4.99" and 5 as "5.0". Tax and shipping are always "0", and translationId becomes the
     * transaction id.
     */
    void sendPurchaseEvent(String itemName, String sku, double amount, String translationId, String itemAffiliation) {
        StringBuffer eventType = new StringBuffer(kHitTypeTransaction);
        eventType.append(kTransactionId);
        eventType.append(Uri.encode(translationId));
        eventType.append(kTransactionAffiliation);
        eventType.append(Uri.encode(itemAffiliation));
        eventType.append(kTransactionRevenue);
        eventType.append(amount);
        eventType.append(kTransactionTax);
        eventType.append("0");
        eventType.append(kTransactionShipping);
        eventType.append("0");
        eventType.append(kTransactionProductAction);
        eventType.append(kTransactionProductId);
        eventType.append(Uri.encode(sku));
        eventType.append(kTransactionProductName);
        eventType.append(Uri.encode(itemName));
        eventType.append(kTransactionProductPrice);
        eventType.append(amount);
        eventType.append(kTransactionProductCurrency);
        eventType.append(kTransactionProductQuantity);
        makeApiCall(eventType.toString());
    }

    /**
     * getCommonUrlPart places the fragment right after "&t=". The fragment's own parameters
     * therefore sit between the hit type and cd1. Example:
     * base+"collect?v=1&tid="+id+"&cid=…&t=event&ec=…&ea=…&el=…&cd1=…&an=…&av=7.0&ua=…".
     */
    private void makeApiCall(String eventType) {
        StringBuffer urlData = new StringBuffer();
        String baseUrl = kGAMPBaseUrl + getTrackingId(false);
        String encodedUrl = getCommonUrlPart(eventType);
        urlData.append(encodedUrl);
        String url = baseUrl + urlData.toString();
        Log.d("makeApiCall", "" + url);
        // The GA send and the logging send below are decided separately, so either, both or
        // neither can happen.
        if (MyApplication.getInstance().hasGA())
            sendGAMPPayload(url);


        if (AppConfig.isAnalyticsLogs){
            sendAnalyticsData(url);
        }
    }

    /**
     * Unlike makeApiCall, this adds the app id, skips the hasGA check and never goes to the
     * logging endpoint.
     */
    private void makeMasterApiCall(String eventType) {
        StringBuffer urlData = new StringBuffer();
        String baseUrl = kGAMPBaseUrl + getTrackingId(true);
        String encodedUrl = getCommonUrlPart(eventType);
        urlData.append(encodedUrl);
        urlData.append(kAppId + AppConfig.AppId);
        String url = baseUrl + urlData.toString();
        sendGAMPPayload(url);
    }

    /**
     * Fire-and-forget. Success and failure are both only logged, and nothing is retried.
     */
    private void sendGAMPPayload(String url) {
        MazConnectAPIClient.getRequest().sendGAMPHit(url).enqueue(new MazConnectAPICallback<GAMPResponseModel>() {
            @Override
            public void onSuccess(GAMPResponseModel gampResponseModel) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "onError: ");
            }
        });
    }


    /**
     * Wraps the finished hit URL, with the app id added, and the API key in a request model. It
     * then sends them to the endpoint from AppConstants.baseAnalytics().
     */
    private void sendAnalyticsData(String url) {
        String base = AppConstants.baseAnalytics();
        AnalyticsRequestModel analyticsRequestModel = new AnalyticsRequestModel(url+kAppId + AppConfig.AppId,AppConstants.MAZ_API_KEY);
        MazConnectAPIClient.getRequest().sendAnalyticsData(base,analyticsRequestModel).enqueue(new MazConnectAPICallback<ResponseModel>() {
            @Override
            public void onSuccess(ResponseModel gampResponseModel) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String message) {
                Log.d(TAG, "onError: ");
            }
        });
    }
}

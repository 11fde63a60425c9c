/*
 * Static facade over the ApplicationCache singleton that gives the whole process one shared store
 * of the feed, menus, metadata, ad keys and flags; most methods only forward a get or set to it.
 * Other methods turn feed color strings into ARGB ints, falling back to color resources. Others
 * turn modular responses into a menu list or find a menu by identifier. showGlobalCta combines
 * subscriber status, stored print-subscription purchases and the cached feed's CTA settings.
 * getAdTagUrl and showGlobalCta read the cached feed, so setAppFeed should already have run;
 * getAdTagUrl dereferences it without a null check.
 */
package core2.maz.com.core2.data.cache;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.responsemodel.Ccpa;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.ItemListResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ItemResponseModel;
import core2.maz.com.core2.data.api.responsemodel.Legal;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.ResetPasswordResponse;
import core2.maz.com.core2.data.api.responsemodel.StoryResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriberTypeMetaData;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionUiMetaData;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.PurchaseBean;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CachingManager {

    public static void setAppFeed(Feed data) {
        ApplicationCache.getInstance().setFeed(data);
    }

    public static Feed getAppFeed() {
        return ApplicationCache.getInstance().getFeed();
    }

    public static void setSections(ArrayList<Menu> menuList) {
        ApplicationCache.getInstance().setSections(menuList);
    }

    public static ArrayList<Menu> getSections() {
        return ApplicationCache.getInstance().getSections();
    }

    public static void setFontsMap(HashMap<String, String> fontMap) {
        ApplicationCache.getInstance().setFontsMap(fontMap);
    }

    public static HashMap<String, String> getFontsMap() {
        return ApplicationCache.getInstance().getFontsMap();
    }

    public static void setSearchResult(ArrayList<Menu> menuList) {
        ApplicationCache.getInstance().setSearchResult(menuList);
    }

    public static ArrayList<Menu> getSearchResult() {
        return ApplicationCache.getInstance().getSearchResult();
    }

    public static void clearSeacrhResult() {
        ApplicationCache.getInstance().clearSearchResult();
    }

    public static ArrayList<String> getSaveList() {
        return ApplicationCache.getInstance().getSaveList();
    }

    public static void setSaveList(ArrayList<String> saveList) {
        ApplicationCache.getInstance().setSaveList(saveList);
    }

    public static  ArrayList<Menu> getSaveItemList() {
        return ApplicationCache.getInstance().getSaveItemList();
    }

    public static void setSaveItemList(ArrayList<Menu> saveList) {
        ApplicationCache.getInstance().setSaveItemList(saveList);
    }

    public static HashMap<String, String> getPriceList() {
        return ApplicationCache.getInstance().getPriceList();
    }

    /**
     * Puts one entry into the map returned by getPriceList instead of replacing the cached map, so
     * other holders of that map see the change; an existing key is overwritten.
     */
    public static void setPriceList(String key, String value) {
        ApplicationCache.getInstance().getPriceList().put(key, value);
    }

    /**
     * A non-empty feed color is parsed by getColor, so "0x336699" and "336699" both become
     * "#336699". A null feed or empty string gives the default blue resource.
     */
    public static int getPrimaryColor(Feed feed, Context mContext) {
        int primaryColor;
        if (feed != null && !TextUtils.isEmpty(feed.getPrimaryColor())) {
            primaryColor = getColor(feed.getPrimaryColor());
        } else {
            primaryColor = ContextCompat.getColor(mContext, R.color.default_maz_blue_color);
        }

        return primaryColor;
    }

    /**
     * Same rule as the two-argument overload, but it reads the feed stored by setAppFeed instead
     * of taking one as a parameter.
     */
    public static int getPrimaryColor(Context mContext) {
        int primaryColor;
        Feed localStoredFeed = getAppFeed();
        if (localStoredFeed != null && !TextUtils.isEmpty(localStoredFeed.getPrimaryColor()))
            primaryColor = getColor(localStoredFeed.getPrimaryColor());
        else
            primaryColor = ContextCompat.getColor(mContext, R.color.default_maz_blue_color);

        return primaryColor;
    }

    /**
     * With no feed or no secondary color, this falls back to the same default blue as the primary
     * color, not to a separate secondary resource.
     */
    public static int getSecondaryColor(Feed feed, Context mContext) {
        int secondaryColor = 0;
        if (feed != null && !TextUtils.isEmpty(feed.getSecondaryColor()))
            secondaryColor = getColor(feed.getSecondaryColor());
        else
            secondaryColor = ContextCompat.getColor(mContext, R.color.default_maz_blue_color);

        return secondaryColor;
    }

    /**
     * Returns false whenever AppUtils.isEmpty reports the feed as empty, so a missing feed means a
     * dark theme.
     */
    public static boolean isLightTheme(Feed data) {
        boolean isLightTheme = false;
        if (!AppUtils.isEmpty(data))
            isLightTheme = data.isLightTheme();

        return isLightTheme;
    }

    /**
     * Defaults to true, so search stays available until a feed says otherwise.
     */
    public static boolean hasSearch(Feed data) {
        boolean hasSearch = true;
        if (!AppUtils.isEmpty(data))
            hasSearch = data.hasSearch();

        return hasSearch;
    }

    public static int getMazDefaultColor(Context mContext) {
        return ContextCompat.getColor(mContext, R.color.default_maz_blue_color);
    }

    /**
     * The fallback is the kSplashBackgroundColor resource, not the default blue that the other
     * color getters use.
     */
    public static int getSplashBackgroundColor(Feed feed, Context mContext) {
        int bgColor = 0;

        if (feed != null && !TextUtils.isEmpty(feed.getSplashBackgroundColor()))
            bgColor = getColor(feed.getSplashBackgroundColor());
        else
            bgColor = ContextCompat.getColor(mContext, R.color.kSplashBackgroundColor);

        return bgColor;
    }

    /**
     * The string is normalized first: a "0x" or "0X" prefix is replaced by "#", and a string
     * without "#" gets one prepended. So "0xFF0000", "FF0000" and "#FF0000" all end up as
     * "#FF0000". Null, empty and one-character strings skip this step and fall through to the
     * length checks below.
     */
    public static int getColor(String colorStr) {
        if (!TextUtils.isEmpty(colorStr) && colorStr.length() > 1) {
            Character firstChar = colorStr.charAt(0);
            Character secondChar = colorStr.charAt(1);

            if ((firstChar == '0' && secondChar == 'x') || (firstChar == '0' && secondChar == 'X')) {
                colorStr = "#" + colorStr.substring(2);
            } else if (firstChar != '#') {
                colorStr = "#" + colorStr;
            }
        }

        // Null gives black instead of passing null to Color.parseColor.
        if (colorStr == null)
            return Color.parseColor("#000000");
        // Seven characters is "#" plus six hex digits. A shorter result such as "#FFF" or "" gives
        // black, not an exception. Longer strings go to Color.parseColor, which throws
        // IllegalArgumentException if it can't parse them.
        if (colorStr.length() < 6 + 1)
            return Color.parseColor("#000000");

        return Color.parseColor(colorStr);
    }

    /**
     * Inserts appendedText just before the last '.', so "img/photo.jpg" with "_2x" gives
     * "img/photo_2x.jpg". A URL that is null, empty or has no dot gives an empty string, not the
     * input.
     */
    public static String appendTextInUrl(String url, String appendedText) {
        StringBuilder mStringBuilder = new StringBuilder();
        if (url != null && url.length() > 0) {
            int position = url.lastIndexOf(".");
            if (position != -1) {
                mStringBuilder = new StringBuilder(url);
                mStringBuilder.insert(position, appendedText);
            }
        }

        return mStringBuilder.toString();
    }

    /**
     * For each module, the stories are flattened into one item list; a "2up" story is followed by
     * its pair. Null stories are skipped. Each module's list goes through
     * AppFeedManager.prepareMenuList, and the results are concatenated in module order. A null
     * moduleList gives an empty list.
     */
    public static ArrayList<Menu> getMenuList(ArrayList<ModuleResponseModel> moduleList) {
        ArrayList<Menu> mMenus = new ArrayList<>();

        if (moduleList != null) {
            for (ModuleResponseModel module : moduleList) {
                ArrayList<ItemResponseModel> items = new ArrayList<>();


                for (StoryResponseModel storyResponseModel : module.getStories()) {

                    if (storyResponseModel != null) {
                        items.add(storyResponseModel);

                        // The pair goes right after its own story, so the two stay next to each
                        // other in the prepared menus.
                        if ("2up".equalsIgnoreCase(storyResponseModel.getaType()))
                            items.add(storyResponseModel.getPair());
                    }

                }

                ItemListResponseModel mItemListResponseModel = new ItemListResponseModel(items);
                // prepareMenuList runs once per module, so whatever it derives from its item list
                // stays within that module's items.
                mMenus.addAll(AppFeedManager.prepareMenuList(mItemListResponseModel.getItems(), null, false, true));


            }
        }

        return mMenus;
    }

    /**
     * Linear search that returns the index of the first menu whose identifier matches, ignoring
     * case, or -1 if none matches. A null or empty list also gives -1. identifier must be non-null
     * whenever the list has entries, because equalsIgnoreCase is called on it.
     */
    public static int getMenuPositionInCaseModularData(ArrayList<Menu> menuList, String identifier) {
        int position = -1;

        if (menuList != null && menuList.size() > 0) {
            for (int i = 0; i < menuList.size(); i++) {
                if (identifier.equalsIgnoreCase(menuList.get(i).getIdentifier())) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }




    public static void setLoginUiMetaData(LoginUiMetaData loginUiMetaData){
        ApplicationCache.getInstance().setLoginUiMetaData(loginUiMetaData);
    }

    public static LoginUiMetaData getLoginUiMetaData(){
        return ApplicationCache.getInstance().getLoginUiMetaData();
    }



    public static void setRestorePasswordMetaData(ResetPasswordResponse resetPasswordResponse){
        ApplicationCache.getInstance().setResetPasswordResponse(resetPasswordResponse);
    }

    public static ResetPasswordResponse getRestorePasswordMetaData(){
        return ApplicationCache.getInstance().getResetPasswordResponse();
    }




    public static void setSubscriptionUiMetaData(SubscriptionUiMetaData subscriptionUiMetaData){
        ApplicationCache.getInstance().setSubscriptionUiMetaData(subscriptionUiMetaData);
    }

    public static SubscriptionUiMetaData getSubscriptionUiMetaData(){
        return ApplicationCache.getInstance().getSubscriptionUiMetaData();
    }



    public static void setSubscriberTypeMeatData(SubscriberTypeMetaData subscriberTypeMeatData){
        ApplicationCache.getInstance().setSubscriberTypeMetaData(subscriberTypeMeatData);
    }

    public static SubscriberTypeMetaData getSubscriberTypeMetaData(){
        return ApplicationCache.getInstance().getSubscriberTypeMetaData();
    }

    public static void setGdprData(GdprData gdprData) {
        ApplicationCache.getInstance().setGdprData(gdprData);
    }

    public static GdprData getGdprData() {
        return ApplicationCache.getInstance().getGdprData();
    }

    public static void setCcpa(Ccpa ccpa) {
        ApplicationCache.getInstance().setCcpa(ccpa);
    }

    public static Ccpa getCcpa() {
        return ApplicationCache.getInstance().getCcpa();
    }

    public static void setLegal(Legal legalData) {
        ApplicationCache.getInstance().setLegal(legalData);
    }

    public static Legal getLegal() {
        return ApplicationCache.getInstance().getLegal();
    }

    public static void setSpotxKeys(List<String> spotxKeys) {
        ApplicationCache.getInstance().setSpotxKeys(spotxKeys);
    }
    public static List<String> getSpotxKeys() {
        return ApplicationCache.getInstance().getSpotxKeys();
    }

    public static void setGoogleAdsKeys(List<String> GoogleAdsKeys) {
        ApplicationCache.getInstance().setGoogleAdsKeys(GoogleAdsKeys);
    }
    public static List<String> getGoogleAdsKeys() {
        return ApplicationCache.getInstance().getGoogleAdsKeys();
    }

    public static void setVideoAdsKeys(List<String> videoAdsKeys) {
        ApplicationCache.getInstance().setVideoAdsKeys(videoAdsKeys);
    }
    public static List<String> getVideoAdsKeys() {
        return ApplicationCache.getInstance().getVideoAdsKeys();
    }
    public static void setCcMenu(boolean ccMenu) {
        ApplicationCache.getInstance().setCcMenu(ccMenu);
    }

    public static boolean isCcMenu() {
        return  ApplicationCache.getInstance().isCcMenu();
    }

    public static void setSingleSignOn(boolean isSingleSignOn) {
        ApplicationCache.getInstance().setSingleSignOn(isSingleSignOn);
    }

    public static boolean isSingleSignOn() {
        return ApplicationCache.getInstance().isSingleSignOn();
    }

    /**
     * Returns the Android ad tag from the cached feed's video-ad settings, or null when the feed
     * has none. The cached feed itself must be non-null here.
     */
    public static String getAdTagUrl() {

        String adTagUrl = null;
        if (CachingManager.getAppFeed().getVideoAds() != null) {
            adTagUrl = CachingManager.getAppFeed().getVideoAds().getAndroid();
        }
        return adTagUrl;
    }



    /**
     * This method is used to check and enable discount text view on global cta
     */

    public static boolean showGlobalCta(Menu item){

        // Returns true only if all of these hold: the item's layout is "videoGrid"; PurchaseHelper
        // reports no subscriber; noAvailablePrintSub is true; and the cached feed is non-null and
        // has either metering in its CTA model or a subscriptions entry. Otherwise it returns
        // false.
        boolean hideDiscountMenuItem = false;

        if(item != null) {
            // getLayout must be non-null, because equals is called on it.
            if (item.getLayout().equals("videoGrid")) {
                if (!PurchaseHelper.getInstance().checkSubscriber()) {
                    /*if user have no available print subscription*/
                    if(noAvailablePrintSub()){
                        Feed feed = CachingManager.getAppFeed();

                        /*cta config found*/
                        if (feed != null) {
                            CtaModel ctaModel = feed.getCtaModel();
                            // Both branches set the same result, so either metering or
                            // subscriptions is enough. subscriptions is checked only when metering
                            // or the CTA model is absent.
                            if(ctaModel != null && ctaModel.getMetering()!=null) {
                                hideDiscountMenuItem = true;
                            }else{
                                if(feed.getSubscriptions() != null){
                                    hideDiscountMenuItem = true;
                                }
                            }
                        }

                    }

                }
            }
        }


        return hideDiscountMenuItem;
    }

    /**
     * Returns true when no print-subscriber info is stored. It also returns true when no stored
     * purchase is active, which includes a null or empty purchase list. It returns false as soon
     * as one purchase is active.
     */
    private static boolean noAvailablePrintSub(){

        if(PersistentManager.getPrintSubUserInfo() == null) {
            return true;
        }else{
            // Purchases are read from PurchaseSynUtils storage, not from the in-memory cache
            // above.
            ArrayList<PurchaseBean> mPurchaseBeanArrayList = PurchaseSynUtils.getPurchasedStoredRecords();
            if(mPurchaseBeanArrayList != null && mPurchaseBeanArrayList.size() != 0) {
                for (PurchaseBean mPurchaseBean : mPurchaseBeanArrayList) {
                    if (mPurchaseBean != null) {
                        // Each timestamp is formatted and then parsed back with its date-only
                        // part, so the comparison is at day granularity in the DateUtils time zone.
                        Date startDate = DateUtils.getDateWithTimeZoneObject(DateUtils.convertLongToDate(mPurchaseBean.getPurchaseDateTime(), "dd/MM/yyyy hh:mm:ss"), "dd/MM/yyyy");
                        Date endDate = DateUtils.getDateWithTimeZoneObject(DateUtils.convertLongToDate(mPurchaseBean.getExpiracyDateTime(), "dd/MM/yyyy hh:mm:ss"), "dd/MM/yyyy");
                        // The current time is read on each loop pass and keeps its time of day,
                        // while the start and end values come from date-only strings.
                        Date currentDate = Calendar.getInstance().getTime();

                        // Both comparisons are strict: an instant exactly equal to the start or
                        // end value does not count as active.
                        if (currentDate.after(startDate) && currentDate.before(endDate)) {
                            return false;
                        }
                    }
                }
            }
        }

        return true;
    }


}

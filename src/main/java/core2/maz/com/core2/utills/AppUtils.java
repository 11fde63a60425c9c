/*
 * Static helpers shared across the app, grouped by task: screen metrics, list shaping for feeds,
 * date and duration parsing, saved and offline articles, login and subscription calls, and tap
 * colors. getItemNAdList and getModuleAdList mix one shared ad placeholder into feed lists.
 * prepareModel then groups items into mosaic rows, and getNoHeaderList filters out non-article
 * entries for paging. Most helpers read global state through CachingManager, mainly the app feed,
 * and through PersistentManager. The save-item methods change the shared saved lists in
 * CachingManager before persisting them. The offline methods fetch article JSON asynchronously and
 * write the HTML, its resources and its images into the external "Archive" folder, using names
 * that the getAutoCached* lookups rebuild.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.AddSubscriptionModel;
import core2.maz.com.core2.data.api.responsemodel.Book;
import core2.maz.com.core2.data.api.responsemodel.Chapter;
import core2.maz.com.core2.data.api.responsemodel.Content;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.MetaData;
import core2.maz.com.core2.data.api.responsemodel.ModuleResponseModel;
import core2.maz.com.core2.data.api.responsemodel.SubscriptionResponseModel;
import core2.maz.com.core2.data.api.responsemodel.VideoAds;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.CtaModel;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.LoginPlaceHolder;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.MenuAccess;
import core2.maz.com.core2.data.model.ModuleAd;
import core2.maz.com.core2.data.model.ModuleDfpAd;
import core2.maz.com.core2.data.model.MosaicArticleModel;
import core2.maz.com.core2.data.model.NoHeaderMenuList;
import core2.maz.com.core2.data.model.SaveHtmlResponseContainer;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.asynctasks.SaveOffline;
import core2.maz.com.core2.utills.asynctasks.SaveOfflineApiResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUtils {

    /*To check weather argument data is empty or not
     * */
    public static boolean containsData(String data) {
        // True only for a non-null string with at least one non-whitespace character, so null, ""
        // and "   " all give false.
        return !(data == null || data.trim().equals(""));
    }

    /**
     * Only a null check. Overload resolution picks this version only when no closer overload
     * applies: a String goes to isEmpty(String) further down, which also trims. A boxed number
     * such as an int autoboxed to Integer lands here and so is empty only when null.
     */
    public static boolean isEmpty(Object obj) {
        return obj == null;
    }

    public static void openIntentForURL(Activity activity, String url) {
        // This parse is kept only when the string already carries an http or https scheme;
        // otherwise it is replaced on the next line.
        Uri uri = Uri.parse(url);
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            uri = Uri.parse("http://" + url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The activity is started only when the package manager resolves a handler, so a device
        // with no browser skips the call instead of failing on startActivity.
        if (!isEmpty(intent.resolveActivity(activity.getPackageManager())))
            activity.startActivity(intent);
    }

    /**
     * Check if the device is in portrait or landscape view
     *
     * @return true if the device is in portrait view false if the device is in landscape view
     */
    public static boolean isDeviceInPortraitView() {
        // Reads the orientation from the application context's configuration, not from any
        // particular activity, so it reflects the process-wide configuration.
        return MyApplication.getAppContext().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * With a null activity the metrics come back as a fresh, unfilled DisplayMetrics, so callers
     * get zero sizes instead of an exception.
     */
    public static DisplayMetrics getDisplayMetrics(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();

        if (!isEmpty(context)) {
            WindowManager wm = context.getWindowManager();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
        }

        return metrics;
    }

    /**
     * Falls back to 360 pixels when the context is null, so layout math that divides by or scales
     * this width still gets a positive number.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = null;
        if (!isEmpty(context)) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics != null ? displayMetrics.widthPixels : 360;
    }

    /**
     * Same lookup as getScreenWidth but with a 1080-pixel fallback, used where a PDF page width is
     * expected when no context exists.
     */
    public static int getScreenWidthPDF(Context context) {
        DisplayMetrics displayMetrics = null;
        if (!isEmpty(context)) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics != null ? displayMetrics.widthPixels : 1080;
    }

    /**
     * Cover width is 70 percent of the shorter screen side, so it is the same in both
     * orientations. A 1080x1920 screen gives 1080*70/100 = 756 in portrait, and 1920x1080 in
     * landscape also gives 756. A null context returns 0.
     */
    private static int getCoverNewWidth(Context context) {
        if (context != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            if (height > width) {
                width = (width * 70) / 100; //SCREEN WIDTH FOR PORTRAIT MOD E
            } else {
                width = (height * 70) / 100;  // SCREEN WIDTH FOR LANDSCAPE MOD E
            }
            return width;
        }
        return 0;
    }

    public static boolean isSmartPhone(Context context) {
        // A null context counts as a phone. Otherwise the device is a tablet only when the
        // is_tab_or_mobile dimension resolves to a non-zero value, which depends on which resource
        // qualifier folder supplies it.
        return context == null || context.getResources().getDimension(R.dimen.is_tab_or_mobile) == 0;
    }

    /**
     * Groups a mixed list of items and ads into mosaic rows. View type 7 is a DfpAd, 6 an "ad" or
     * "extra" menu, 8 a header, 1 a single-item row and 2 a paired row. isFirst alternates, so
     * after each pair (and at the start) one item gets a full row and the next is paired. Five
     * plain items A to E give A | B,C | D | E: A is first and stands alone, B pairs with C, D
     * stands alone because isFirst was reset, and E stands alone because it is last.
     */
    public static ArrayList<MosaicArticleModel> prepareModel(ArrayList<ItemNAd> itemNAdArrayList) {

        ArrayList<MosaicArticleModel> articleModelArrayList = new ArrayList<>();

        // A null input returns null while an empty input returns an empty list, so callers must
        // handle both.
        if (itemNAdArrayList == null)
            return null;

        int size = itemNAdArrayList.size();
        boolean isFirst = true;

        for (int i = 0; i < size; i++) {

            MosaicArticleModel mosaicArticleModel = new MosaicArticleModel();
            mosaicArticleModel.setPosition(i);

            // DfpAd entries are checked first because only non-ad entries can be cast to Menu on
            // the next line.
            if (itemNAdArrayList.get(i).isDfpAd()) {
                mosaicArticleModel.setArticle1(itemNAdArrayList.get(i));
                mosaicArticleModel.setViewType(7);
                articleModelArrayList.add(mosaicArticleModel);

            } else {
                Menu menu = (Menu) itemNAdArrayList.get(i);
                if ("ad".equalsIgnoreCase(menu.getType()) ||
                        "header".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType())) {
                    if ("ad".equalsIgnoreCase(menu.getType()) || "extra".equalsIgnoreCase(menu.getType())) {
                        mosaicArticleModel.setArticle1(itemNAdArrayList.get(i));
                        mosaicArticleModel.setViewType(6);
                        articleModelArrayList.add(mosaicArticleModel);
                    } else if ("header".equalsIgnoreCase(menu.getType())) {
                        mosaicArticleModel.setArticle1(itemNAdArrayList.get(i));
                        mosaicArticleModel.setViewType(8);
                        articleModelArrayList.add(mosaicArticleModel);
                    }

                } else if (isFirst) {
                    mosaicArticleModel.setArticle1(itemNAdArrayList.get(i));
                    mosaicArticleModel.setViewType(1);
                    articleModelArrayList.add(mosaicArticleModel);
                    isFirst = false;
                } else {

                    // The final item can't be paired with anything after it, so it gets a single
                    // row even when isFirst is false.
                    if (i == size - 1) {
                        mosaicArticleModel.setArticle1(itemNAdArrayList.get(i));
                        mosaicArticleModel.setViewType(1);
                        articleModelArrayList.add(mosaicArticleModel);

                    } else {

                        mosaicArticleModel.setArticle1(itemNAdArrayList.get(i));
                        boolean dfp = true;
                        int count = 1;
                        int a = 1;
                        // Looks ahead past DfpAds, "ad" and "extra" entries to find the partner
                        // for the current item. A header is not skipped here, so it can become
                        // article2. The ads stepped over get no row of their own, because i jumps
                        // past them.
                        while (dfp) {

                            if ((i + count) < itemNAdArrayList.size()) {

                                if (itemNAdArrayList.get(i + count).isDfpAd() ||
                                        ((Menu) itemNAdArrayList.get(i + count)).getType().equalsIgnoreCase("ad") ||
                                        ((Menu) itemNAdArrayList.get(i + count)).getType().equalsIgnoreCase("extra")) {

                                    count++;
                                    a++;
                                } else {
                                    int j = i + count;
                                    mosaicArticleModel.setArticle2(itemNAdArrayList.get(j));
                                    mosaicArticleModel.setViewType(2);
                                    mosaicArticleModel.setSecondPosition(j);
                                    dfp = false;
                                    // a equals the number of positions moved ahead, so after the
                                    // loop's own i++ the next pass starts just past the partner
                                    // item. For items B, ad, C at 1, 2, 3: a becomes 2, i goes to
                                    // 3, and the next pass reads index 4.
                                    i = i + a;
                                    articleModelArrayList.add(mosaicArticleModel);
                                    isFirst = true;
                                }

                            } else {
                                // Reached when only ads follow to the end of the list, so the item
                                // stays alone as type 1 with its own index as secondPosition.
                                mosaicArticleModel.setSecondPosition(i);
                                mosaicArticleModel.setViewType(1);
                                articleModelArrayList.add(mosaicArticleModel);
                                dfp = false;
                            }
                        }
                    }
                }
            }
        }
        return articleModelArrayList;
    }

    /**
     * Unlike getDisplayMetrics there is no null check here, so the activity must be non-null.
     */
    public static int getHeightOfDevice(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = context.getWindowManager();
        Display display = wm.getDefaultDisplay();

        display.getMetrics(metrics);

        return metrics.heightPixels;
    }

    /**
     * The days are divided by 30 with integer division, so 30 to 59 days give "Monthly ", 90 to
     * 119 "Quarterly ", 180 to 209 "Half Year " and 360 to 389 (365 included) "Annual ". Labels
     * end in a space for joining, and any other count returns "".
     */
    public static String getDurationStringForMembership(int duration) {
        int monthCount = duration / 30;
        String durationText = "";
        if (monthCount == 1)
            durationText = "Monthly ";
        else if (monthCount == 3)
            durationText = "Quarterly ";
        else if (monthCount == 6)
            durationText = "Half Year ";
        else if (monthCount == 12)
            durationText = "Annual ";

        return durationText;
    }

    public static String getFreeTrialText(int trial) {

        String freeTrialText = "";

        // Exactly 7 days gives the week label. Any other value uses whole 30-day months: 30 to 59
        // gives one month, 60 to 89 two, 90 to 119 three. Something like 14 days gives "".
        if (trial == 7) {
            freeTrialText = "1 Week Free Trial  ";
        } else {
            int monthCount = trial / 30;
            if (monthCount == 1) {
                freeTrialText = "1 Month Free Trial";
            } else if (monthCount == 2) {
                freeTrialText = "2 Months Free Trial";
            } else if (monthCount == 3) {
                freeTrialText = "3 Months Free Trial";
            }
        }

        return freeTrialText;
    }

    /**
     * Returns the first subscription flagged as default, else the first in the list, and null for
     * a null or empty list.
     */
    public static Subscriptions getBestValue(ArrayList<Subscriptions> subscriptionList) {
        if (subscriptionList == null || subscriptionList.isEmpty()) {
            return null;
        }
        for (Subscriptions subscriptions : subscriptionList) {
            if (subscriptions.isDefault())
                return subscriptions;
        }
        return subscriptionList.get(0);
    }

    /**
     * Matches the IAP identifier case-insensitively and skips entries with no IAP or an empty
     * identifier. Returns null when nothing matches or the list is null or empty.
     */
    public static Subscriptions getSubscritpionOnTheBasisOfIdentifier(ArrayList<Subscriptions> subscriptionArrayList, String subscriptionIdentifier) {
        if (subscriptionArrayList != null && !subscriptionArrayList.isEmpty()) {
            for (Subscriptions subscriptions : subscriptionArrayList) {
                if (subscriptions.getIap() != null && !TextUtils.isEmpty(subscriptions.getIap().getIdentifier()) && subscriptions.getIap().getIdentifier().equalsIgnoreCase(subscriptionIdentifier))
                    return subscriptions;
            }
        }
        return null;
    }

    /**
     * The argument is in milliseconds. Minutes are total minutes and seconds are what remains:
     * 125000 ms gives minutes 2 and seconds 125 - 120 = 5, so "02 : 05". Minutes are not wrapped
     * at 60, so 3900000 ms gives "65 : 00".
     */
    public static String convertSecondsToMinutes(long milliSeconds) {

        String hms = String.format("%02d : %02d",
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

        return hms;
    }

    /**
     * Passes the same two values (total minutes, leftover seconds) into the caller's format.
     * showCounterForLockedFeed uses "%d : %d" so it can split off the minute part.
     */
    public static String convertSecondsToMinutes(long milliSeconds, String format) {

        String hms = String.format(format,
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));

        return hms;
    }

    public static boolean isExpired(Menu menu, PurchaseHelper purchaseManager) {
        // Only a locked menu can be expired. A locked menu whose access has a timed value of 0
        // counts as expired at once. Otherwise the stored state string decides, and
        // showCounterForLockedFeed is what writes "Expired" and "Locked". purchaseManager must be
        // non-null whenever menu is.
        if (menu != null && purchaseManager.isLocked(menu)) {
            if (menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() == 0) {
                return true;
            } else {
                String remainingTime = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
                return (remainingTime.equals("Expired") || remainingTime.equals("Locked"));
            }
        }
        return false;
    }

    public static boolean hasPrintSubscription() {
        // True only when the subscriber type metadata exists and both its login type names and its
        // login types are non-null and non-empty.
        return (CachingManager.getSubscriberTypeMetaData() != null && CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty() &&
                CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null && !CachingManager.getSubscriberTypeMetaData().getLoginTypes().isEmpty());
    }

    public static String getCurrentDate() {
        try {

            // Locale.US keeps the digits ASCII whatever the device language. The date itself
            // follows the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

            Date date = new Date();

            return sdf.format(date);
        } catch (Exception ex) {
            return "";
        }

    }

    /**
     * Reformats a year-month-day string into month/day/year. A string that doesn't parse returns
     * null, not "", after printing the stack trace. Both formats use the default locale and time
     * zone.
     */
    public static String parseDateToMMddyyyy(String time) {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "MM/dd/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Removes the menu from both parallel saved lists, the Menu list and the identifier list, only
     * when the Menu list is non-empty. Removal depends on Menu equality. The list held by
     * ApplicationCache is persisted in every case.
     */
    public static void removeSaveitem(Menu menu) {

        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            CachingManager.getSaveItemList().remove(menu);
            CachingManager.getSaveList().remove(menu.getIdentifier());
        }
        PersistentManager.saveItems(ApplicationCache.getInstance().getSaveItemList());

    }


    /**
     * The newest save goes to index 0 of the Menu list, but its identifier is appended to the end
     * of the identifier list, so the two lists are not in the same order. No duplicate check is
     * made, so a second call adds the same menu again.
     */
    public static void addSaveitem(Menu menu) {
        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {
            CachingManager.getSaveItemList().add(0, menu);
            CachingManager.getSaveList().add(menu.getIdentifier());
        } else {

            // When nothing is saved yet, fresh lists are installed instead of appending, since the
            // cached lists may be null.
            ArrayList<Menu> listSaveItem = new ArrayList<>();
            ArrayList<String> menuIdentifiers = new ArrayList<>();

            listSaveItem.add(menu);
            menuIdentifiers.add(menu.getIdentifier());
            CachingManager.setSaveItemList(listSaveItem);
            CachingManager.setSaveList(menuIdentifiers);
        }
        PersistentManager.saveItems(ApplicationCache.getInstance().getSaveItemList());
    }

    /**
     * Saves every child of the given menu. When items are already saved, the parent's identifier
     * goes into the identifier list. Children already present by identifier are skipped, the first
     * new child goes to the front, and the rest go to the end. The empty-list branch also drops
     * "pdf" and "apdf" children and does not record the parent identifier.
     */
    public static void saveAllItems(Menu menu) {

        ArrayList<Menu> menuList = AppFeedManager.getMenus(menu.getIdentifier());

        if (CachingManager.getSaveItemList() != null && !CachingManager.getSaveItemList().isEmpty()) {

            boolean isSave = true;
            CachingManager.getSaveList().add(menu.getIdentifier());
            for (Menu obj : menuList) {

                // Headers and ads are skipped in both branches because they are layout entries,
                // not articles a user can open offline.
                if (!obj.getType().equalsIgnoreCase("ad") && !obj.getType().equalsIgnoreCase("header")) {

                    if (!CachingManager.getSaveList().contains(obj.getIdentifier())) {

                        if (isSave) {
                            CachingManager.getSaveItemList().add(0, obj);
                            isSave = false;
                        } else {
                            CachingManager.getSaveItemList().add(obj);
                        }
                        CachingManager.getSaveList().add(obj.getIdentifier());
                    }
                }
            }
        } else {

            ArrayList<Menu> listSaveItem = new ArrayList<>();
            ArrayList<String> menuIdentifiers = new ArrayList<>();
            for (Menu obj : menuList) {

                if (!"ad".equalsIgnoreCase(obj.getType()) && !"header".equalsIgnoreCase(obj.getType()) && !"pdf".equalsIgnoreCase(obj.getType()) && !"apdf".equalsIgnoreCase(obj.getType())) {

                    listSaveItem.add(obj);
                    menuIdentifiers.add(obj.getIdentifier());
                }
            }
            CachingManager.setSaveItemList(listSaveItem);
            CachingManager.setSaveList(menuIdentifiers);

        }
        PersistentManager.saveItems(ApplicationCache.getInstance().getSaveItemList());
    }

    /**
     * True when ads are enabled and either an Android video-ad config is present or the SpotX key
     * is non-empty. The second clause reduces to: key non-null, length at least 1, and showAd set.
     */
    public static boolean playAd() {
        String key = CachingManager.getAppFeed().getSpotxId();
        VideoAds videoAds = CachingManager.getAppFeed().getVideoAds();
        return (videoAds != null && !isEmpty(videoAds.getAndroid()) && AppConstants.showAd)
                || !(key == null || key.length() < 1 || !AppConstants.showAd);
    }

    public static ArrayList<String> prepareCustomUrlList(String url) {
        ArrayList<String> customUrlList = new ArrayList<>();
        String[] urlArray = url.split("(?<![\\:\\/])\\/");

        String lastString = urlArray[urlArray.length - 1];

        for (int i = 0; i < urlArray.length; i++) {

            // For URLs without "item", every part after the scheme-host is kept. For "item" URLs
            // the last part is left out here and parsed below, because it carries the query.
            if (url.contains("item")) {
                if (i != 0 && i != urlArray.length - 1) {
                    customUrlList.add(urlArray[i]);
                }
            } else {
                if (i != 0) {
                    customUrlList.add(urlArray[i]);
                }
            }
        }

        if (url.contains("item")) {
            String[] arra = lastString.split("\\?");
            customUrlList.add(arra[0]);
            // Splitting on "=" with more parameters present gives ["id", "5&z", "1"], which is why
            // the value is cut again at "&".
            String[] param = arra[1].split("=");
            if (param[1].contains("&")) {
                String[] arr = param[1].split("&");
                customUrlList.add(arr[0]);
                customUrlList.add(param[0]);
            } else {
                customUrlList.add(param[1]);
                customUrlList.add(param[0]);
            }
        }

        return customUrlList;
    }

    /**
     * Inserts ad placeholders into a menu list. Only entries that are neither header nor ad
     * advance countAd, so layout rows never shift the ad positions. An ad is only inserted before
     * some menu, so the list never ends with an ad.
     */
    public static ArrayList<ItemNAd> getItemNAdList(ArrayList<Menu> menuList) {
        ArrayList<ItemNAd> itemNAdList = new ArrayList<>();
        // One DfpAd instance is reused for every slot, so all ad positions in the result refer to
        // the same object.
        DfpAd dfpAd = new DfpAd();

        int firstAdCount = getFirstAdIndex();

        // A first-ad index of 0 is raised to 1, so ads never come before any content.
        if (firstAdCount == 0) {
            firstAdCount = 1;
        }

        int countAd = 0;
        boolean isAdNotAdded = false;

        for (int i = 0; i < menuList.size(); i++) {

            // The menu at index i is not added on the pass that inserts the ad. isAdNotAdded is
            // left true and i is stepped back, so the same i is added on the next pass. For
            // example, with firstAdCount=1 and frequency 5, ads go after the 1st, 6th and 11th
            // counted items.
            if (countAd >= firstAdCount && (getAdFrequency() != 0) && ((countAd - firstAdCount) % getAdFrequency()) == 0 && !isAdNotAdded) {
                itemNAdList.add(dfpAd);
                isAdNotAdded = true;
                i--;
                continue;
            }
            itemNAdList.add(menuList.get(i));

            if (!"header".equalsIgnoreCase(menuList.get(i).getType()) &&
                    !"ad".equalsIgnoreCase(menuList.get(i).getType())
            ) {
                countAd++;
                isAdNotAdded = false;
            }
        }

        return itemNAdList;
    }

    /**
     * Module version of the ad insertion. A module counts toward countAd only if it has stories
     * and its first story is not an "ad". Null or empty input gives an empty list.
     */
    public static ArrayList<ModuleAd> getModuleAdList(ArrayList<ModuleResponseModel> moduleArrayList) {
        ArrayList<ModuleAd> moduleAdList = new ArrayList<>();
        ModuleDfpAd moduleDfpAd = null;

        int firstAdCount = getFirstAdIndex();

        if (firstAdCount == 0) {
            firstAdCount = 1;
        }

        int countAd = 0;
        boolean isAdNotAdded = false;
        if (moduleArrayList != null && !moduleArrayList.isEmpty()) {

            moduleDfpAd = new ModuleDfpAd();
            for (int i = 0; i < moduleArrayList.size(); i++) {

                // As in the menu version, a frequency of 0 is checked first, so that case inserts
                // no ads instead of failing on a modulo by zero.
                if (countAd >= firstAdCount && (getAdFrequency() != 0) && ((countAd - firstAdCount) % getAdFrequency()) == 0 && !isAdNotAdded) {
                    moduleAdList.add(moduleDfpAd);
                    isAdNotAdded = true;
                    // step back so module i is added on the next pass, after the ad
                    i--;
                    continue;
                }

                moduleAdList.add(moduleArrayList.get(i));
                if (moduleArrayList.get(i).getStories() != null && !moduleArrayList.get(i).getStories().isEmpty()) {
                    if (!moduleArrayList.get(i).getStories().get(0).getType().equalsIgnoreCase("ad")) {
                        countAd++;
                    }
                }

                // The flag is reset after every module, counted or not. When a module isn't
                // counted, countAd stays on an ad slot and the next pass inserts another ad before
                // the following module.
                isAdNotAdded = false;
            }
        }
        return moduleAdList;
    }

    public static String getNextValidationDate() {

        // The number of days comes from a config string. A non-numeric value throws
        // NumberFormatException here, outside the try, so it isn't turned into "".
        int nextDate = Integer.parseInt(AppConfig.MINIMUM_DAYS_TO_VERIFY_LOGIN);

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, nextDate);
            Date date = calendar.getTime();
            String dateStr = sdf.format(date);
            return dateStr;
        } catch (Exception ex) {
            return "";
        }

    }

    public static void storeDateForPrintSubValidation(Context context, String date) {
        // commit() writes synchronously, so the date is on disk when the method returns. Passing
        // null removes the key instead of storing it.
        SharedPreferences sharedPreferences = context.getSharedPreferences("mPrintSub", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (date == null) {
            editor.remove("nextValidationDate");
        } else {
            editor.putString("nextValidationDate", date);
        }
        editor.commit();

    }

    public static String getDateForPrintSubValidation(Activity context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mPrintSub", Context.MODE_PRIVATE);

        // A missing key yields "" from the default, so callers test for "" rather than null to see
        // that no date was stored.
        String dateStr = sharedPreferences.getString("nextValidationDate", "");
        if (dateStr != null) {
            return dateStr;
        } else {
            return null;
        }
    }

    /**
     * Converting dp to pixel
     */
    public static float dipToPixels(Context context, float dipValue) {
        // 16 dp on a screen of density 2.0 gives 32 px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    /**
     * Builds the list of openable menus, leaving out ads, headers and deeplinks. count is the
     * number of entries left out before currPosition, so currPosition minus count is the clicked
     * item's index in the filtered list. For [header, A, ad, B] at position 3, count is 2 and B
     * sits at filtered index 1.
     */
    public static NoHeaderMenuList getNoHeaderList(ArrayList<ItemNAd> itemNAdList, int currPosition) {

        ArrayList<Menu> noHeaderMenuList = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < currPosition; i++) {
            if (!itemNAdList.get(i).isDfpAd() && !((Menu) itemNAdList.get(i)).getType().equalsIgnoreCase("header") && !((Menu) itemNAdList.get(i)).getType().equalsIgnoreCase("deeplink")) {
                noHeaderMenuList.add(((Menu) itemNAdList.get(i)));
            } else {
                count++;
            }
        }
        for (int i = currPosition; i < itemNAdList.size(); i++) {
            if (!itemNAdList.get(i).isDfpAd() && !((Menu) itemNAdList.get(i)).getType().equalsIgnoreCase("header") && !((Menu) itemNAdList.get(i)).getType().equalsIgnoreCase("deeplink")) {
                noHeaderMenuList.add(((Menu) itemNAdList.get(i)));
            }
        }
        // The second constructor argument is passed as null, so only the filtered list and the
        // offset are given to NoHeaderMenuList.
        NoHeaderMenuList menuList = new NoHeaderMenuList(noHeaderMenuList, null, count);

        return menuList;
    }

    /**
     * Returns local midnight of a year-month-day string in the default time zone. Any failure,
     * including a null or malformed string, is caught and returns 0.
     */
    public static long getMilliSeconds(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long mills = 0;
        try {

            mills = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mills;
    }

    /**
     * Same as getMilliSeconds for month/day/year strings, with 0 on any failure.
     */
    public static long getMilliSecondsYearFormat(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        long mills = 0;
        try {

            mills = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mills;
    }

    /**
     * Truncates a timestamp to the start of its day by formatting it to year-month-day and parsing
     * that back, both in the default time zone.
     */
    public static long getDate(long timeStamp) {
        Date d = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long mills = 0;
        try {
            String date = sdf.format(d);
            mills = sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mills;
    }

    /**
     * Formats the timestamp's day as year-month-day in the default time zone.
     */
    public static String getDateFromMillis(long timeStamp) {
        Date d = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = "";
        try {
            date = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Formats the timestamp's day as month/day/year in the default time zone.
     */
    public static String getDateFromMillisMDYFormat(long timeStamp) {
        Date d = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String date = "";
        try {
            date = sdf.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    public static boolean isInternetAvailableOnDevice() {
        // Starts as true, so if looking up the connectivity service throws, the method reports a
        // connection.
        boolean isNetworkAvailable = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Connected means an active network exists and reports isConnected. A network that is
            // only connecting counts as offline.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                isNetworkAvailable = true;
            } else {
                isNetworkAvailable = false;
            }

        } catch (Exception ex) {
        }

        return isNetworkAvailable;
    }

    /**
     * Runs the nearest-cover search for a subscription start and persists what it finds. The
     * identifiers returned by the search are not used here.
     */
    public static void checkAnyIssueUnlockBySubscription(long subscriptionDate) {

        ArrayList<Menu> lockedItemList = prepareLockedItemList();

        getFeedNearestToDuration(lockedItemList, subscriptionDate);
    }

    public static ArrayList<Menu> prepareLockedItemList() {

        ArrayList<Menu> tempList = new ArrayList<Menu>();

        // Reads the shared map that AppFeedManager keeps of every feed item by identifier.
        HashMap<String, Menu> mapAllFeedItems = AppFeedManager.myMap;

        // Iterates over a copy of the key set so the loop works on a snapshot of the keys.
        CopyOnWriteArrayList<String> feedList = new CopyOnWriteArrayList<String>(mapAllFeedItems.keySet());

        for (String identifier : feedList) {

            Menu obj = mapAllFeedItems.get(identifier);
            // Keeps only locked, non-special items that have a cover date, since the nearest-date
            // search parses that date.
            if (obj.isLocked() && !obj.isSpecial() && obj.getCoverDate() != null) {
                tempList.add(obj);
            }
        }

        // The list is sorted with ListComparator, and the search in getFeedNearestToDuration
        // depends on that order because it stops at the first change of cover date.
        Collections.sort(tempList, new ListComparator());

        return tempList;
    }

    /*Get Nearest Feed Db to input timestamp*/
    private static List<String> getFeedNearestToDuration(List<Menu> menus, long orignalValue) {

        // Picks the locked issues whose cover dates lie closest before the subscription time, then
        // adds them to the persisted comma-separated unlock list.
        List<String> identifierList = new ArrayList<>();
        Menu previousObj = null;
        long platefoundDate = 0L;
        long coverDate = Calendar.getInstance().getTimeInMillis();

        // A subscription time later than now gives null and persists nothing.
        if (orignalValue > coverDate) {
            return null;
        }
        int i = 0;
        boolean isSameDateCoverFound = false;

        // If any cover is on or after the subscription time, the search below is skipped. The
        // identifier list stays empty, but the stored string is still written back.
        for (Menu obj : menus) {
            long coverTimeStamp = getMilliSeconds(obj.getCoverDate());
            if (coverTimeStamp >= orignalValue) {
                isSameDateCoverFound = true;

            }
        }


        if (!isSameDateCoverFound) {
            // In list order, an item is added when the next item's cover date differs from it or
            // matches it. With dates X, X, Y the first two are added and the loop stops at Y. A
            // single-item list adds nothing, because the first item only sets platefoundDate.
            for (Menu obj : menus) {

                String coverDate1 = obj.getCoverDate();
                i++;
                long timeStamp = getMilliSeconds(coverDate1);


                if (timeStamp < orignalValue) {
                    if (platefoundDate > 0 && platefoundDate != timeStamp) {
                        identifierList.add(previousObj.getIdentifier());
                        break;
                    } else if (platefoundDate == timeStamp) {
                        identifierList.add(previousObj.getIdentifier());
                        // When equal dates run to the end of the list, the last item is added too,
                        // since no later change of date would trigger it.
                        if (menus.size() == i) {
                            identifierList.add(obj.getIdentifier());
                        }
                    }

                    platefoundDate = timeStamp;
                    previousObj = obj;

                }

            }
        }

        // The persisted string is a comma-joined list of identifiers. A new one is appended only
        // if the string does not already contain it as a substring.
        String paidIssueIdentifier = PersistentManager.getNearestUnlockFeedIdentifiers();

        for (String identifier : identifierList) {

            if (!paidIssueIdentifier.contains(identifier)) {
                paidIssueIdentifier += "," + identifier;
            }
        }

        Log.e("UnlockedFeedItems", "getFeedNearestToDuration: " + paidIssueIdentifier);

        PersistentManager.setNearestUnlockFeedIdentifiers(paidIssueIdentifier);
        return identifierList;
    }

    /**
     * Deletes only the files directly inside the Pdfs folder. A non-empty subfolder stays, because
     * File.delete fails on a directory that still has content.
     */
    public static void deletePdf() {

        File directory = FileManager.getFolderOnExternalDirectory("Pdfs");
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {

                new File(directory, children[i]).delete();
            }
        }

    }

    /**
     * For a non-empty child folder, child.delete() fails at first. The recursive call then empties
     * it and deletes it at its own last line, so the whole tree goes, with the root last.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                child.delete();
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * Deletes direct children of the folder, keeping any whose name contains ".otf" or ".ttf" so
     * downloaded fonts survive. Subfolders are not emptied, and the folder itself is kept.
     */
    public static void deleteRecursiveCache(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.getName().contains(".otf") || child.getName().contains(".ttf")) {
                } else {
                    child.delete();
                }
            }
        }

    }

    /**
     * Deletes the file named by the identifier in the given external folder. Nothing happens when
     * it is absent.
     */
    public static void deleteZip(String identifier, String directory) {
        File myDirectory = FileManager.getFolderOnExternalDirectory(directory);

        String filePath = myDirectory.getAbsolutePath() + "/" + identifier;

        File fileZip = new File(filePath);

        fileZip.delete();
    }

    /**
     * Scales a size down to fit a 1000x1000 box while keeping its aspect ratio, and never scales
     * up. A zero side means 750x1000. 2000x1500 gives ratio min(0.5, 0.667) = 0.5, so 1000x750;
     * 500x400 keeps ratio 1 and stays unchanged.
     */
    public static int[] getHeightAndWidth(int width, int height) {

        if (width == 0 || height == 0) {
            width = 750;
            height = 1000;
        }

        float maxHeight = 1000.0f;
        float maxWidth = 1000.0f;
        float ratio = Math.min(1.0f, Math.min(maxWidth / width, maxHeight / height));
        int[] array = new int[2];
        width = Math.round(ratio * width);
        height = Math.round(ratio * height);
        array[0] = width;
        array[1] = height;
        return array;
    }

    /**
     * Takes the size from the first menu with a non-zero height and stops. Any shape wider than
     * 1.2:1 becomes 600x500: 1200x900 (ratio 1.33) becomes 600x500, while 900x1200 is kept. With
     * no sized menu the default is 750x1000.
     */
    public static int[] getGridHeightWidth(ArrayList<Menu> menuList) {

        int[] heightWidthArray = {750, 1000};

        for (Menu obj : menuList) {

            if (obj.getHeight() != 0) {
                heightWidthArray[0] = obj.getWidth();
                heightWidthArray[1] = obj.getHeight();
                float ratio = (float) heightWidthArray[0] / heightWidthArray[1];
                if (ratio > 1.2) {
                    heightWidthArray[0] = 600;
                    heightWidthArray[1] = 500;
                }
                break;
            }
        }
        return heightWidthArray;
    }

    /**
     * Looks only at the first item that is neither ad nor header: 0 if it is of type "menu", 1
     * otherwise. An empty list, or one with only ads and headers, gives 0.
     */
    public static int getContentType(ArrayList<Menu> itemList) {

        if (itemList != null && itemList.size() != 0)
            for (Menu menu : itemList) {
                if (menu.getType() != null && !menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("header")) {
                    if (menu.getType().equalsIgnoreCase("menu")) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            }
        return 0;
    }

    /**
     * Reads book.json from the folder in one read of available() bytes and parses it with
     * getJsonModel. A missing file or an IO error returns null.
     */
    public static Book getBook(String path) {

        File file = new File(path + "/book.json");

        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file.getAbsoluteFile());

                int size = stream.available();
                byte[] buffer = new byte[size];

                stream.read(buffer);
                stream.close();

                String json = new String(buffer, "UTF-8");
                return getJsonModel(json);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Expects a top-level "contents" array of sections, each with its own "contents" and
     * "metadata". Every inner entry becomes a Chapter in one flat list, shares its section's
     * MetaData and is tagged "sectionId-j". A JSON error midway returns the Book with the chapters
     * parsed so far.
     */
    private static Book getJsonModel(String json) {

        Book book = new Book();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray chapters = jsonObject.getJSONArray("contents");

            String title = jsonObject.optString("title");

            book.setTitle(title);

            int no = chapters.length();

            ArrayList<Chapter> chapterList = new ArrayList<>();
            for (int i = 0; i < no; i++) {

                JSONObject obj = chapters.getJSONObject(i);
                JSONArray contents = obj.getJSONArray("contents");

                MetaData metaData = new MetaData();
                JSONObject jsonObjectChapter = obj.getJSONObject("metadata");
                metaData.setIdentifier(jsonObjectChapter.optString("id"));
                metaData.setSection(jsonObjectChapter.optString("section"));


                ArrayList<Content> contentList = new ArrayList<>();
                for (int j = 0; j < contents.length(); j++) {

                    Chapter chapter = new Chapter();
                    Content content = new Content();

                    JSONObject jsonObjectContents = (JSONObject) contents.get(j);

                    chapter.setUrl(jsonObjectContents.optString("url"));
                    chapter.setTitle(jsonObjectContents.optString("title"));
                    chapter.setPreview(jsonObjectContents.optString("preview"));


                    chapter.setMetadata(metaData);
                    chapter.setSubMetaData(metaData.getIdentifier() + "-" + j);
                    chapterList.add(chapter);
                    contentList.add(content);
                }

                // The same list object is set on every pass, so the Book ends up holding all
                // sections' chapters in order.
                book.setChapters(chapterList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book;
    }

    public static Book getBookforSingle(String path) {

        File file = new File(path + "/book.json");

        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file.getAbsoluteFile());

                int size = stream.available();
                byte[] buffer = new byte[size];

                stream.read(buffer);
                stream.close();

                String json = new String(buffer, "UTF-8");
                return getJsonModelforOneItem(json);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Builds a Book from only the first content of the first section, since both loop bounds are
     * forced to 1. Unlike getJsonModel, the metadata is read from the content entry itself. A
     * missing top-level "contents" yields null from optJSONArray, so the file must have it.
     */
    private static Book getJsonModelforOneItem(String json) {

        Book book = new Book();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray chapters = jsonObject.optJSONArray("contents");

            String title = jsonObject.optString("title");

            book.setTitle(title);

            int no = chapters.length();

            no = 1;

            ArrayList<Chapter> chapterList = new ArrayList<>();
            for (int i = 0; i < no; i++) {

                JSONObject obj = chapters.getJSONObject(i);
                JSONArray contents = obj.getJSONArray("contents");

                Chapter chapter = new Chapter();

                int contentSize = 1;
                for (int j = 0; j < contentSize; j++) {

                    Content content = new Content();
                    JSONObject jsonObjectContents = (JSONObject) contents.get(j);
                    content.setUrl(jsonObjectContents.optString("url"));
                    chapter.setTitle(jsonObjectContents.optString("title"));
                    chapter.setPreview(jsonObjectContents.optString("preview"));

                    MetaData metaData = new MetaData();
                    JSONObject jsonObjectChapter = jsonObjectContents.getJSONObject("metadata");
                    metaData.setIdentifier(jsonObjectChapter.optString("id"));
                    metaData.setSection(jsonObjectChapter.optString("section"));

                    chapter.setMetadata(metaData);
                    chapter.setUrl(jsonObjectContents.optString("url"));
                    chapterList.add(chapter);
                }

                book.setChapters(chapterList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return book;
    }


    /**
     * Lists the "LastViewed" preferences by identifier. The flag is stored under the identifier,
     * and the URL under identifier plus "url".
     */
    public static boolean isLastView(Activity activity, String identifier) {
        boolean isLastView = false;
        SharedPreferences pref = activity.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
        isLastView = pref.getBoolean(identifier, false);
        return isLastView;
    }

    public static String getLastViewedUrl(Activity context, String identifier) {
        String item_url = null;
        SharedPreferences pref = context.getSharedPreferences("LastViewed", Context.MODE_PRIVATE);
        item_url = pref.getString(identifier + "url", null);
        return item_url;
    }

    /**
     * Keeps everything before the first "=" and appends the article id, so "a?id=old&x=1" becomes
     * "a?id=new". Any later parameters are dropped, and an empty deeplink gives "".
     */
    public static String getDeeplinkUrl(String deeplink, String articleId) {

        if (TextUtils.isEmpty(deeplink))
            return "";

        return deeplink.split("=")[0] + "=" + articleId;
    }

    public static boolean isTimeAccess(Menu menu) {
        // Timed access means the menu has access settings with a timed value above 0.
        return (menu != null && menu.getMenuAccess() != null && menu.getMenuAccess().getTimed() > 0);
    }

    /**
     * Shows and advances the free-access timer state stored per identifier. "" or "0" means not
     * started, "Expired" and "Locked" are final, and any other value is the remaining
     * milliseconds.
     */
    public static void showCounterForLockedFeed(Menu menu, TextView textView, Context context) {
        String timeObject = PersistentManager.getFeedUnLockedTime(menu.getIdentifier());
        MenuAccess pdfUnlockTime = menu.getMenuAccess();
        if (!timeObject.equals("") && !timeObject.equals("0")) {
            if (timeObject.equals("Expired")) {

                textView.setVisibility(View.VISIBLE);
                textView.setText(context.getResources().getString(R.string.access_expired_msg));

            } else if (timeObject.equals("Locked")) {

                textView.setVisibility(View.GONE);

            } else {

                // A stored value that is none of the state words must be numeric, or Long.valueOf
                // throws. This branch also requires getMenuAccess to be non-null.
                long timeLeftInMillis = Long.valueOf(timeObject);
                textView.setVisibility(View.VISIBLE);
                if (!(timeLeftInMillis == 0)) {

                    textView.setVisibility(View.VISIBLE);
                    // A remaining time equal to the full allowance means the timer hasn't run yet,
                    // so the whole minutes are shown. 300 seconds becomes 300000 ms, formatted "5
                    // : 0", and splitting on ":" leaves "5 ", so the text reads "You have 5
                    // minutes of free access.".
                    if (timeLeftInMillis == pdfUnlockTime.getTimed() * 1000) {
                        String unlockedText = AppUtils.convertSecondsToMinutes(timeLeftInMillis, "%d : %d");
                        // Exactly 60000 ms uses the singular "minute".
                        if (timeLeftInMillis == 60000) {
                            textView.setText("You have " + unlockedText.split(":")[0] + "minute of free access.");
                        } else {
                            textView.setText("You have " + unlockedText.split(":")[0] + "minutes of free access.");
                        }
                    } else {
                        textView.setText(AppUtils.convertSecondsToMinutes(timeLeftInMillis) + " remaining");
                        textView.setTextColor(Color.BLACK);
                    }
                } else {
                    // A stored remaining time of 0 is turned into the "Expired" state so later
                    // calls take the first branch.
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(context.getResources().getString(R.string.access_expired_msg));
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Expired");
                }
            }
        } else {
            // First view of the item: the allowance in seconds is stored as milliseconds. An
            // allowance of 0 or less stores "Locked" and hides the label.
            if (pdfUnlockTime != null) {

                long timeleft = pdfUnlockTime.getTimed() * 1000;


                if (timeleft > 0) {
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), String.valueOf(timeleft));

                    long timeLeftInMillis = timeleft;
                    String unlockedText = AppUtils.convertSecondsToMinutes(timeLeftInMillis, "%d : %d");
                    textView.setVisibility(View.VISIBLE);
                    if (timeLeftInMillis == 60000) {
                        textView.setText("You have " + unlockedText.split(":")[0] + "minute of free access.");
                    } else {
                        textView.setText("You have " + unlockedText.split(":")[0] + "minutes of free access.");
                    }

                } else {
                    textView.setVisibility(View.GONE);
                    PersistentManager.setFeedUnLockedTime(menu.getIdentifier(), "Locked");
                }

            }

        }


    }


    public static int getSpotXAdInterval() {
        // A video-ad frequency of 0 from the feed means the default of every 5.
        int spotXInterval = CachingManager.getAppFeed().getVideoAdFrequency();
        if (spotXInterval != 0)
            spotXInterval = spotXInterval;
        else
            spotXInterval = 5;
        return spotXInterval;
    }

    /**
     * The feed's ad frequency, with -1 or a missing feed meaning 5. A 0 is passed through, and the
     * ad-insertion loops treat it as no ads.
     */
    private static int getAdFrequency() {
        int count = 5;
        if (CachingManager.getAppFeed() != null) {
            count = CachingManager.getAppFeed().getAdFrequency();
            if (count == -1) {
                count = 5;
            }
        }

        return count;
    }

    /**
     * The feed's first ad index, with -1 or a missing feed meaning 5. A 0 is passed through, and
     * callers raise it to 1.
     */
    private static int getFirstAdIndex() {
        int firstAdIndex = 5;
        if (CachingManager.getAppFeed() != null) {
            firstAdIndex = CachingManager.getAppFeed().getFirstAdIndex();
            if (firstAdIndex == -1) {
                firstAdIndex = 5;
            }
        }
        return firstAdIndex;
    }

    /**
     * Tints the EditText cursor by reading private TextView fields through reflection. Any
     * failure, such as a missing field, is swallowed and the cursor keeps its default color.
     */
    public static void setCursorColor(EditText editText, @ColorInt int color) {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            // Get the drawable and set a color filter
            Drawable drawable = getDrawable(editText.getContext(), drawableResId);
            if (drawable == null)
                return;

            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The cursor field holds a pair of drawables, so the tinted drawable is put in both
            // slots.
            Drawable[] drawables = {drawable, drawable};

            // Get the editor
            Object editor = editText;
            // Before API 16 the cursor drawables live on TextView itself. From 16 on they are on
            // the internal Editor object, which has to be fetched first.
            if (Build.VERSION.SDK_INT < 16) {
                field = TextView.class.getDeclaredField("mCursorDrawable");
            } else {
                field = TextView.class.getDeclaredField("mEditor");
                field.setAccessible(true);
                editor = field.get(editText);
                field = editor.getClass().getDeclaredField("mCursorDrawable");
            }

            // Set the drawables
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    private static Drawable getDrawable(Context context, int resId) {
        // Below API 21 the Resources-based lookup is used, because Context.getDrawable(int) needs
        // API 21.
        if (Build.VERSION.SDK_INT < 21) {
            return context.getResources().getDrawable(resId);
        } else {
            return context.getDrawable(resId);
        }
    }

    /**
     * Drops "ad" and "extra" entries but keeps headers. Every menu must have a non-null type.
     */
    public static ArrayList<Menu> getListWithoutExtraType(ArrayList<Menu> allFeedList) {

        ArrayList<Menu> filterList = new ArrayList<>();

        for (Menu menu : allFeedList) {
            if (!menu.getType().equalsIgnoreCase("ad") && !menu.getType().equalsIgnoreCase("extra")) {
                filterList.add(menu);
            }
        }

        return filterList;
    }

    /**
     * Capitalizes the first letter and every letter after a space, apostrophe, hyphen or slash,
     * and lower-cases the rest. "rock-and-roll/jazz" becomes "Rock-And-Roll/Jazz".
     */
    public static String changeStringCase(String text) {
        StringBuilder string = new StringBuilder();
        boolean next = true;
        for (char letter : text.toCharArray()) {
            letter = next ? Character.toUpperCase(letter) : Character.toLowerCase(letter);
            string.append(letter);
            // next is computed from the character just written, so a separator makes the following
            // character upper-case.
            next = " '-/".indexOf(letter) >= 0;
        }
        return string.toString();
    }

    /**
     * Adds a full-screen spinner layout to the window's decor view and returns its ProgressBar,
     * hidden. peekDecorView gives null before the window's decor exists, so this has to be called
     * after the content view is set.
     */
    public static ProgressBar addProgressBar(Activity activity) {
        ViewGroup layout = (ViewGroup) activity.getWindow().peekDecorView();

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(
                R.layout.progress_spinner,
                layout, false);

        layout.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        layout.invalidate();
        ProgressBar splashActivityProgress = (ProgressBar) view.findViewById(R.id.ProgressBar);

        splashActivityProgress.setVisibility(View.INVISIBLE);

        return splashActivityProgress;

    }

    public static void hideProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public static void showProgressBar(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a BConnect login, posts the subscription to the server, shows the result through
     * showToast and any error in an alert dialog. Without a login, the purchase token, package and
     * product id are only written to the "BBDigitalSub" preferences.
     */
    public static void addBBDigitalSub(final Activity activity, final AddSubscriptionModel model) {

        BConnectPreference preference = BConnectPreference.get();

        if (preference.getBConnectIsLogin()) {
            String userKey = preference.getUserKey();
            String userId = preference.getUserId();
            BConnectAPIClient.getRequest().addUserSubscriptions(userKey, userId, model).enqueue(new BConnectAPICallback<Object>(activity) {
                @Override
                public void onSuccess(Object o) {
                    Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                    showToast("Request: " + model.toString() + " Response: " + o.toString());

                }

                @Override
                public void onError(String errors) {

                    UiUtil.showAlertDialog(activity, errors, false);

                }
            });
        } else {
            SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences("BBDigitalSub", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();

            edit.putBoolean("activeSub", true);
            edit.putString("token", model.getSubscriptionId());
            edit.putString("package", model.getAdditionalProviderData().getGoogle().getPackageName());
            edit.putString("productId", model.getAdditionalProviderData().getGoogle().getProductId());
            edit.commit();
        }


    }

    /**
     * Opens the login screen only when user sync is on in the feed. The result returns to the
     * caller's onActivityResult under request code 10003.
     */
    public static void launchLoginActivity(Activity activity, boolean isComingFromSaveFragment, boolean loginForSubscription) {
        if (AppUtils.isUserSyncOn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("isFirstSave", true);
            args.putBoolean("keyIsLogin", loginForSubscription);
            args.putBoolean("is_comimg_from_save_fragment", isComingFromSaveFragment);
            intent.putExtras(args);
            activity.startActivityForResult(intent, 10003);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

    }


    /**
     * Same as launchLoginActivity with the same request code, but sets the registration-wall flag
     * instead of isFirstSave.
     */
    public static void launchRegisterActivity(Activity activity, boolean isComingFromSaveFragment, boolean loginForSubscription) {
        if (AppUtils.isUserSyncOn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("isRegistrationLoginWall", true);
            args.putBoolean("keyIsLogin", loginForSubscription);
            args.putBoolean("is_comimg_from_save_fragment", isComingFromSaveFragment);
            intent.putExtras(args);
            activity.startActivityForResult(intent, 10003);
            activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }

    }

    /**
     * Makes a new Gson per call and maps the JSON onto the given class. A malformed string makes
     * Gson throw.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        Gson g = new Gson();
        return g.fromJson(json, clazz);
    }

    /**
     * Looks in the Hpubs folder of the identifier's parent menu, reads its book.json for one item,
     * and reports true only if the first chapter's file exists on disk.
     */
    public static boolean isHpubAvailLocally(String identifier) {
        boolean isHpubAvailOnDevice = false;
        Menu menu = AppFeedManager.getParent(identifier);
        if (menu != null) {
            String path = FileManager.getFolderOnExternalDirectory("Hpubs" + "/" + menu.getIdentifier()).getAbsolutePath();
            Book book = AppUtils.getBookforSingle(path);
            if (book != null && book.getChapters() != null && !book.getChapters().isEmpty()) {
                String fileName = book.getChapters().get(0).getUrl();

                if (new File(path + "/" + fileName).exists()) {
                    isHpubAvailOnDevice = true;
                }
            }
        }

        return isHpubAvailOnDevice;
    }

    /**
     * Turns each config row into a LoginPlaceHolder. The first element of a row is parsed as the
     * integer login type, and the whole row, type included, becomes the values list. An empty or
     * null config returns null.
     */
    public static ArrayList<LoginPlaceHolder> getLoginType() {
        ArrayList<LoginPlaceHolder> loginPlaceHolders = null;
        ArrayList<String> list;

        String[][] subscriberLoginArray = AppConfig.kSubscriberLoginPlaceHolders;
        if (subscriberLoginArray != null && subscriberLoginArray.length > 0) {
            loginPlaceHolders = new ArrayList<>();

            for (int i = 0; i < subscriberLoginArray.length; i++) {

                LoginPlaceHolder loginPlaceHolder = new LoginPlaceHolder();
                list = new ArrayList<>();

                for (int j = 0; j < subscriberLoginArray[i].length; j++) {
                    list.add(subscriberLoginArray[i][j]);
                    loginPlaceHolder.setLoginType(Integer.valueOf(subscriberLoginArray[i][0]));
                }

                loginPlaceHolder.setValues(list);
                loginPlaceHolders.add(loginPlaceHolder);
            }
        }

        return loginPlaceHolders;
    }

    /**
     * Uses the feed's primary color for the toolbar when the feed is loaded, otherwise the default
     * color, then applies the same choice to the status bar.
     */
    public static void setToolBarAndStatusBarColor(Toolbar toolbar, Activity splashActivity) {
        Feed appFeed = CachingManager.getAppFeed();
        if (appFeed != null) {
            toolbar.setBackgroundColor(CachingManager.getPrimaryColor(appFeed, splashActivity));
        } else {
            toolbar.setBackgroundColor(CachingManager.getMazDefaultColor(splashActivity));
        }
        setStatusBarColor(splashActivity);
    }

    /**
     * Colors the status bar, then lets ColorUtils switch the status bar to the light theme.
     */
    public static void setStatusBarColor(Activity splashActivity) {
        Feed appFeed = CachingManager.getAppFeed();
        Window window = splashActivity.getWindow();

        if (appFeed != null) {
            window.setStatusBarColor(CachingManager.getPrimaryColor(appFeed, splashActivity));
        } else {
            splashActivity.getWindow().setStatusBarColor(CachingManager.getMazDefaultColor(splashActivity));
        }
        ColorUtils.changeStatusBarToLightTheme(splashActivity);
    }

    /**
     * Fetches the user's subscriptions with the stored BConnect key and id. The first active one
     * marks the preference active and clears the purchase-check flag. A list with no active entry
     * changes nothing.
     */
    public static void getSub(final Activity context, final AddSubscriptionModel model) throws UnsupportedEncodingException, NoSuchAlgorithmException {

        BConnectPreference bConnectPreference = BConnectPreference.get();
        String userKey = bConnectPreference.getUserKey();
        String userName = bConnectPreference.getUserId();

        BConnectAPIClient.getRequest().getUserSubscriptions(userKey, userName, true, true, "BW").enqueue(new BConnectAPICallback<List<SubscriptionResponseModel>>(context) {
            @Override
            public void onSuccess(List<SubscriptionResponseModel> o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                if (model != null)
                    showToast("Request: " + model.toString() + " Response: " + o.toString());
                else
                    showToast("Response: " + o.toString());

                for (int i = 0; i < o.size(); i++) {
                    if (o.get(i).isActive()) {
                        AppConstants.isSubscritpionPurchasedChecked = false;
                        bConnectPreference.setIsActiveSub(true);
                        break;
                    }
                }
            }

            @Override
            public void onError(String errors) {
                Log.d("Error", "onError() called with: errors = [" + errors + "]");

                if (!TextUtils.isEmpty(errors) && !errors.equalsIgnoreCase("null")) {
                    showToast(errors);
                } else {
                    showToast("No Subscriptions Available");
                }

            }
        });

    }

    /**
     * True as soon as any menu is a video ("vid") or a live stream, the types a cast device can
     * play.
     */
    public static boolean showChromeCastButton(ArrayList<Menu> menuArrayList) {

        if (menuArrayList != null && !menuArrayList.isEmpty()) {
            for (Menu menu : menuArrayList) {
                if (menu != null && ("vid".equalsIgnoreCase(menu.getType()) || "live".equalsIgnoreCase(menu.getType()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requests the article's JSON twin, obtained by replacing every ".html" in the content URL
     * with ".json", and hands a non-empty response to SaveOffline. Errors are ignored, and nothing
     * happens when the menu has no content URL.
     */
    public static void savedArticleForOffline(final Menu menu, final boolean isAll) {

        String webResponseUrl = menu.getContentUrl();

        if (webResponseUrl != null) {

            final String jsonUrl = replaceUrlExtension(webResponseUrl, ".html", ".json");

            MazConnectAPIClient.getRequest().getHtmlResponse(jsonUrl).enqueue(new MazConnectAPICallback<SaveHtmlResponseContainer>() {
                @Override
                public void onSuccess(SaveHtmlResponseContainer o) {

                    if (!isEmpty(o)) {
                        new SaveOffline(isAll, menu, o).doInBackground();
                    }
                }

                @Override
                public void onError(String errors) {

                }
            });

        }
    }


    /**
     * Starts an async download for each listed resource, then writes the HTML with its image URLs
     * rewritten to local names. Because the downloads are async, the HTML file can exist before
     * its resources. Images are downloaded under full Archive paths with an empty directory
     * argument.
     */
    public static void saveHtmlResponse(final Menu menu, SaveHtmlResponseContainer obj) {

        ArrayList<String> urlList = obj.getResources();

        //webresource url download and store locally
        for (int i = 0; i < urlList.size(); i++) {
            getJsonResponse(menu, urlList.get(i));
        }

        //image response download and save locally
        ArrayList<String> imageList = obj.getImages();

        String webResponse = parseHtmlPage(obj);

        FileManager.writeSavedFile(getArticleDirectory() + File.separator + menu.getIdentifier() + ".html", webResponse, menu.getIdentifier());

        if (imageList != null && !imageList.isEmpty()) {

            for (String imageUrl : imageList) {
                ApiManager.downloadAndSaveSponsorImage(imageUrl, getImageFileName(imageUrl), "");
            }
        }
    }


    /**
     * Like saveHtmlResponse, but only the first two resources are fetched. Images are passed as a
     * bare hashed name plus the Archive directory.
     */
    public static void saveAllHtmlResponse(final Menu menu, SaveHtmlResponseContainer obj) {

        ArrayList<String> urlList = obj.getResources();

        if (urlList != null) {
            if (urlList.size() >= 1) {
                getJsonResponse(menu, urlList.get(0));
            }
            if (urlList.size() >= 2) {
                getJsonResponse(menu, urlList.get(1));
            }
        }
        //image response download and save locally
        ArrayList<String> imageList = obj.getImages();

        String webResponse = parseHtmlPage(obj);

        FileManager.writeSavedFile(getArticleDirectory() + File.separator + menu.getIdentifier() + ".html", webResponse, menu.getIdentifier());

        if (imageList != null && !imageList.isEmpty()) {

            for (String imageUrl : imageList) {
                ApiManager.downloadAndSaveSponsorImage(imageUrl, getImageName(imageUrl), getArticleDirectory());
            }
        }
    }

    /**
     * Writes the response body into the Archive file picked by getFileName. An unsuccessful
     * response or a network failure writes nothing.
     */
    private static void getJsonResponse(final Menu menu, final String url) {
        MazConnectAPIClient.getRequest().getJsonResponse(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!AppUtils.isEmpty(response) && response.isSuccessful() && response.body() != null) {
                    try {
                        FileManager.writeSavedFile(getFileName(url, menu), response.body().string(), menu.getIdentifier());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Saves all of a parent's children offline through SaveOfflineApiResult. An empty or missing
     * child list does nothing.
     */
    public static void savedAllArticleForOffline(Menu menu) {
        ArrayList<Menu> list = AppFeedManager.getMenus(menu.getIdentifier());
        if (list != null && !list.isEmpty()) {
            new SaveOfflineApiResult(list, false).doInBackground();
        }
    }

    /**
     * Downloads the menu image into Archive under its hashed name, the same name
     * getAutoCachedImageFile looks up.
     */
    public static void saveImageForOffline(Menu menu) {
        String image = menu.getImage();
        String imageName = getImageName(image);

        String directoryPath = getArticleDirectory();
        ApiManager.downloadAndSaveSponsorImage(image, imageName, directoryPath);
    }

    /**
     * Audio is found at "Audios/<id>.<ext>", where ext is everything after the last "." of the
     * content URL. Video is found at ".Videos/<id>.<ext>" with any query cut off. Other types, or
     * a missing URL, give false.
     */
    public static boolean isItemAvailableOffline(Menu menu) {
        boolean isAvailableOffline = false;

        if (!isEmpty(menu)) {
            String type = menu.getType();
            if ("audio".equalsIgnoreCase(type)) {
                if (!isEmpty(menu.getContentUrl())) {
                    String url = menu.getContentUrl();
                    String fileName = url.substring(url.lastIndexOf(".") + 1);
                    String filePathOnExternalDirectory = "Audios" + File.separator + menu.getIdentifier() + "." + fileName;
                    File audioFile = FileManager.getFileOnExternalDirectory(filePathOnExternalDirectory);
                    return audioFile != null;
                }
            } else if ("vid".equalsIgnoreCase(type)) {
                if (!isEmpty(menu.getContentUrl())) {
                    String url = menu.getContentUrl();
                    String fileName = url.substring(url.lastIndexOf(".") + 1);
                    // A video URL ending "v.mp4?t=1" gives "mp4?t=1" after the last dot, which the
                    // split turns into "mp4".
                    if (isEmpty(fileName) || !fileName.contains("?")) {
                        //do nothing
                    } else {
                        String[] fileNameArray = fileName.split("\\?");
                        fileName = fileNameArray[0];
                    }

                    String videoPath = ".Videos" + File.separator + menu.getIdentifier() + "." + fileName;
                    return FileManager.checkIfFolderExistsOnExternalDirectory(videoPath);
                }
            }
        }

        return isAvailableOffline;
    }

    /**
     * Target image width in pixels for each layout: some are fixed sizes, others a share of the
     * screen. On a 1080-pixel screen "grid" gives 432, "carousel" 864 and "module" 540. Unknown
     * layouts use the full width, and a null name would fail in the switch, which is why the
     * caller checks first.
     */
    private static int getBestUrlWidthForTheme(String themeName) {
        switch (themeName) {
            case "grid":
                return getScreenWidth(MyApplication.getAppContext()) * 40 / 100;
            case "mosaic":
            case "chooser":
            case "fullTile":
                return getScreenWidth(MyApplication.getAppContext());
            case "list":
                return 150;
            case "coverList":
                return getCoverNewWidth(MyApplication.getAppContext());
            case "carousel":
                return getScreenWidth(MyApplication.getAppContext()) * 80 / 100;
            case "bigcards":
                return 335;
            case "module":
                return getScreenWidth(MyApplication.getAppContext()) * 50 / 100;
            case "edge":
                return 414;
            case "cards":
                return 384;
            case "podcast":
                return 236;
            default:
                return getScreenWidth(MyApplication.getAppContext());
        }
    }

    public static void saveCoverImageForOffline(final Menu menu, final Menu parent) {
        // Picks an image size suited to the parent's layout, asks ImageCoverHandler for the best
        // URL at that width, and prefetches it into Glide's disk cache.
        final int deviceWidth = getScreenWidth(MyApplication.getAppContext());
        int bestWidth = deviceWidth;

        if (parent.getLayout() != null)
            bestWidth = getBestUrlWidthForTheme(parent.getLayout());

        final String bestUrl = ImageCoverHandler.getBestImageUrl(menu.getSizes(), bestWidth, menu.getImage());

        cacheCoverImage(menu.getImage(), bestUrl);
    }

    /**
     * If the download fails, it retries once with the other URL. A second failure stops there.
     */
    private static void cacheCoverImage(final String originalImage, final String bestUrl) {
        // The retry passes null as originalImage. If the retried URL also fails, the next call
        // gets a null bestUrl and returns here, which is what limits the attempts to two.
        if (bestUrl == null)
            return;
        // submit() starts a download with no view target. DiskCacheStrategy.DATA keeps the source
        // bytes so the cover can be shown offline.
        Glide.with(MyApplication.getAppContext())
                .download(bestUrl)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        try {
                            // The retry is posted through a Handler on the thread of the failure
                            // callback. If creating the Handler throws, the retry is skipped and
                            // only the stack trace is printed.
                            new Handler().post(() -> {
                                cacheCoverImage(null, originalImage);
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .submit();
    }

    /**
     * Returns the Archive folder itself, whatever menu is given.
     */
    private static File getAutoCachedItemFile(Menu menu) {
        String cacheDirectory = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        File file = new File(cacheDirectory);
        return file;
    }

    /**
     * Rebuilds the path saveHtmlResponse writes to: Archive/<identifier>.html.
     */
    public static File getAutoCachedArticleFile(Menu menu) {
        String cacheDirectory = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();

        File file = new File(cacheDirectory + "/" + menu.getIdentifier() + ".html");
        return file;
    }

    /**
     * Rebuilds the image path used when saving: Archive/<hash>.jpg from getImageName.
     */
    public static File getAutoCachedImageFile(Menu menu) {
        String cacheDirectory = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        String image = menu.getImage();

        File imageFile = new File(cacheDirectory + "/" + getImageName(image));

        return imageFile;
    }

    /**
     * String.replace swaps every occurrence, so all copies of the text change at once.
     */
    private static String replaceUrlExtension(String document, String from, String to) {
        return document.replace(from, to);
    }

    private static String parseHtmlPage(SaveHtmlResponseContainer obj) {
        String webResponse = obj.getHtml();
        ArrayList<String> imageList = obj.getImages();

        if (imageList != null && !imageList.isEmpty()) {
            for (String imageUrl : imageList) {
                String imageName = getImageName(imageUrl);

                // The URL in the HTML has "&" escaped as "&amp;", so the search string is escaped
                // the same way before replacement. The image name is computed first, from the raw
                // URL.
                if (imageUrl.contains("&")) {
                    imageUrl = imageUrl.replace("&", "&amp;");
                }

                // Each image URL in the HTML is replaced by the bare hashed file name. The saved
                // page then refers to images by a path relative to the Archive folder, where both
                // the page and the images are written.
                webResponse = replaceUrlExtension(webResponse, imageUrl, imageName);
            }
        }

        return webResponse;
    }

    private static String getImageName(String imageUrl) {
        try {


            // The name is the URL's String hashCode plus ".jpg", so the same URL always maps to
            // the same file, which lets save and lookup agree. The hash can be negative, giving
            // names like "-123.jpg", and ".jpg" is used whatever the image type.
            String imageName = imageUrl.hashCode() + ".jpg";

            return imageName;
        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * Full Archive path for an image, used where the downloader expects a complete file path.
     */
    private static String getImageFileName(String imageUrl) {
        String fileName = getImageName(imageUrl);
        String parentPath = getArticleDirectory();
        return parentPath + File.separator + fileName;
    }

    private static String getArticleDirectory() {
        String parentPath = FileManager.getFolderOnExternalDirectory("Archive").getAbsolutePath();
        return parentPath;
    }

    /**
     * Looks only at the last path segment. A trailing "/" does not produce an empty segment,
     * because split drops trailing empty strings.
     */
    public static boolean isFileNameContainCssExtension(String link) {
        String[] fileArray = link.split("/");

        String fileName = fileArray[fileArray.length - 1];

        if (TextUtils.isEmpty(fileName)) {
            return false;
        } else if (fileName.contains("offline-default.css")) {
            return true;
        } else {
            return false;
        }
    }

    private static String getFileName(String link, Menu menu) {
        String parentPath = getArticleDirectory();

        String[] fileArray = link.split("/");

        String fileName = fileArray[fileArray.length - 1];


        // The default offline stylesheet is prefixed with the article identifier so each article
        // keeps its own copy. Other resources keep their plain names in Archive, so same-named
        // files from different articles overwrite each other.
        if (isFileNameContainCssExtension(link)) {
            return parentPath + File.separator + menu.getIdentifier() + "-" + fileName;
        } else {
            return parentPath + File.separator + fileName;
        }

    }

    /**
     * Returns the text after the last "/", or "" for an empty URL.
     */
    public static String getFontNameFromUrl(String url) {

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String[] fileArray = url.split("/");

        String fileName = fileArray[fileArray.length - 1];

        return fileName;
    }

    /**
     * Acts only on staging builds with alert testing enabled, and then also appends the message to
     * the API detail log file.
     */
    public static void showToast(String message) {

        if (AppConfig.IS_STAGING && PersistentManager.isAlertTestEnableOnStaging()) {
            FileManager.writeContentInFile(DirectoryUtils.getApiDetailDirectoryFileObject(), DirectoryUtils.getApiDetailLogFileObject(), "\n\n" + message + "\n\n");
            Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    public static void showLogs(String message) {
        if (AppConfig.IS_STAGING && PersistentManager.isLogsTestEnableOnStaging()) {
            Log.i("RequestResponse: ", message);
        }
    }

    /**
     * Returns the index of the first non-ad item whose identifier matches case-insensitively, or
     * -1. A null article id fails once the list is non-empty.
     */
    public static int getPositionByIdentifierForItemNAd(ArrayList<ItemNAd> itemNAdArrayList, String deeplinkArticleId) {

        if (itemNAdArrayList == null || itemNAdArrayList.size() == 0)
            return -1;

        for (int i = 0; i < itemNAdArrayList.size(); i++) {

            if (!itemNAdArrayList.get(i).isDfpAd() && deeplinkArticleId.equalsIgnoreCase(((Menu) itemNAdArrayList.get(i)).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over a plain Menu list, still skipping entries that report themselves as ads.
     */
    public static int getPositionByIdentifierForMenus(ArrayList<Menu> itemNAdArrayList, String deeplinkArticleId) {

        if (itemNAdArrayList == null || itemNAdArrayList.size() == 0)
            return -1;

        for (int i = 0; i < itemNAdArrayList.size(); i++) {

            if (!itemNAdArrayList.get(i).isDfpAd() && deeplinkArticleId.equalsIgnoreCase((itemNAdArrayList.get(i)).getIdentifier())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Drops ads and entries with a null type but keeps headers. Null or empty input gives an empty
     * list.
     */
    public static ArrayList<Menu> getListWithoutAd(ArrayList<Menu> allFeedList) {

        ArrayList<Menu> filterList = new ArrayList<>();

        if (allFeedList != null && !allFeedList.isEmpty())
            for (Menu menu : allFeedList) {
                if (menu.getType() != null && !menu.getType().equalsIgnoreCase("ad")) {
                    filterList.add(menu);
                }
            }

        return filterList;
    }

    /**
     * Pressed text uses the same color with alpha 0x55, about one third opaque. "#FF112233" has
     * the 8-digit form, so its alpha pair is cut and it becomes "#55112233"; "#112233" also
     * becomes "#55112233". Colors shorter than 7 characters fall back to black, and the color must
     * start with "#".
     */
    public static void setColorForTap(TextView textView) {
        LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();

        String button_color = "#000000";

        String color = button_color;
        if (loginUiMetaData != null && loginUiMetaData.getNewSub() != null && loginUiMetaData.getNewSub().getColors() != null && loginUiMetaData.getNewSub().getColors().getPurLabelColor() != null) {
            color = loginUiMetaData.getNewSub().getColors().getPurLabelColor();
        } else {
            color = button_color;
        }

        if (color.length() < 7) {
            color = button_color;
        }

        String[] colorArray = color.split("#");

        String color_opacity;
        if (colorArray[1].length() > 6) {
            color_opacity = "#55" + colorArray[1].substring(2);
        } else {
            color_opacity = "#55" + colorArray[1];
        }

        // ColorStateList takes the first state set that matches, so pressed has to come before
        // not-pressed.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{-android.R.attr.state_pressed}, // not pressed
        };

        int[] colors = new int[]{
                Color.parseColor(color_opacity),
                Color.parseColor(color),
        };

        ColorStateList csl = new ColorStateList(states, colors);
        textView.setTextColor(csl);
    }

    /**
     * Same pressed and normal states as setColorForTap, built from the unified-login text button
     * color.
     */
    public static void setColorForBBTap(TextView textView) {
        LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();

        String button_color = "#000000";

        String color = button_color;
        if (loginUiMetaData != null && loginUiMetaData.getUnifiedLoginColor() != null && loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor() != null) {
            color = loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor();
        } else {
            color = button_color;
        }

        if (color.length() < 7) {
            color = button_color;
        }

        String[] colorArray = color.split("#");

        String color_opacity;
        if (colorArray[1].length() > 6) {
            color_opacity = "#55" + colorArray[1].substring(2);
        } else {
            color_opacity = "#55" + colorArray[1];
        }

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{-android.R.attr.state_pressed}, // not pressed
        };

        int[] colors = new int[]{
                Color.parseColor(color_opacity),
                Color.parseColor(color),
        };

        ColorStateList csl = new ColorStateList(states, colors);
        textView.setTextColor(csl);
    }


    /**
     * Uses the CTA background color with alpha 0x90, a little over half opaque. With no feed or
     * CTA model it returns without touching the text color.
     */
    public static void setCTAColorForTap(TextView textView) {
        if (CachingManager.getAppFeed() == null ||
                CachingManager.getAppFeed().getCtaModel() == null) {
            return;
        }
        CtaModel ctaModel = CachingManager.getAppFeed().getCtaModel();

        String button_color = "#000000";

        String color = button_color;
        if (ctaModel != null && ctaModel.getBgColor() != null) {
            color = ctaModel.getBgColor();
        } else {
            color = button_color;
        }

        if (color.length() < 7) {
            color = button_color;
        }

        String[] colorArray = color.split("#");

        String color_opacity;
        if (colorArray[1].length() > 6) {
            color_opacity = "#90" + colorArray[1].substring(2);
        } else {
            color_opacity = "#90" + colorArray[1];
        }

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{-android.R.attr.state_pressed}, // not pressed
        };

        int[] colors = new int[]{
                Color.parseColor(color_opacity),
                Color.parseColor(color),
        };

        ColorStateList csl = new ColorStateList(states, colors);
        textView.setTextColor(csl);
    }

    /**
     * Compares the package of the top task's activity with the app's own. An empty task list
     * counts as foreground.
     */
    public static boolean isApplicationSentToBackground() {
        boolean isBackground = false;
        ActivityManager am = (ActivityManager) MyApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(MyApplication.getInstance().getPackageName())) {
                isBackground = true;
            }
        }
        return isBackground;
    }

    public static boolean isSingleSignOn() {
        if (CachingManager.getAppFeed() == null) {
            return false;
        } else {
            return CachingManager.getAppFeed().isSingleSignOn();
        }
    }

    /**
     * True only when the feed has a non-vmap ad break frequency above 0.
     */
    public static boolean isNonVmapAdBreakFrequency() {

        if (CachingManager.getAppFeed() != null &&
                !isEmpty(CachingManager.getAppFeed().getNonVmapAdBreakFrequency()) &&
                CachingManager.getAppFeed().getNonVmapAdBreakFrequency() > 0) {
            return true;
        }

        return false;
    }

    public static boolean isNonVmapCuePointKey() {

        if (CachingManager.getAppFeed() != null &&
                !isEmpty(CachingManager.getAppFeed().isNonVmapCuePointKey()) &&
                CachingManager.getAppFeed().isNonVmapCuePointKey()) {
            return true;
        }

        return false;
    }

    /**
     * Converts the frequency from minutes to seconds: 3 becomes 180. Needs a loaded feed.
     */
    public static int nonVmapAdBreakFrequency() {

        return (CachingManager.getAppFeed().getNonVmapAdBreakFrequency() * 60);
    }

    public static boolean isUserSyncOn() {
        return CachingManager.getAppFeed() != null && CachingManager.getAppFeed().isUserSync();
    }

    public static boolean isForcedLoginBeforePurchase() {
        Feed appFeed = CachingManager.getAppFeed();
        return appFeed != null && appFeed.isForcedLoginBeforePurchase();
    }

    /**
     * Full-tile columns use the whole display width; the index argument is not used.
     */
    public static int getFullTileColumnWidth(int i, Activity context) {
        return AppUtils.getDisplayMetrics(context).widthPixels;

    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Also treats whitespace-only strings as empty, so "  " is empty here but not in
     * isEmpty(Object).
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * After login, stores the session in this order: user id, token and flags; print subscription
     * dates; email; the authenticated flag; onboarding marked seen; purchase sync; and the
     * analytics event. Any exception stops the remaining steps without a trace.
     */
    public static void storeDataInSharedPreference(LoginResponseModel obj, String loginProvider, String user_email, String typeOfLogin) {

        try {

            if (AppConfig.isEnableFaceBookAnalytics) {
                logFBLoginEvent(typeOfLogin);
            }
            SaveFragment.isLaunchLoginActivity = false;

            PersistentManager.setUserId(obj.getUser_id());

            PersistentManager.setAuthToken(obj.getAuth_token());

            PersistentManager.setIsUnifiedLogin(obj.isUnified_login());

            PersistentManager.setDisplayName(obj.getDisplay_name());

            if (obj != null && obj.getSubscriberdata() != null) {
                SubscriberDataModel dataModel = obj.getSubscriberdata();
                if (!isEmpty(dataModel.getStartdate()) && !isEmpty(dataModel.getEnddate())) {

                    PurchaseHelper.getInstance().insertPrintSubscription(dataModel.getStartdate(), dataModel.getEnddate());
                }

                if (dataModel.isAllAccessActive()) {
                    PersistentManager.setPrintSubAllAccessValue(true);
                }
            }

            if (user_email != null) {
                PersistentManager.setFBEmail(user_email);
            }

            PersistentManager.setIsUserAuthenticationDone(true);

            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();

            // Outside the Bloomberg build, a stored print subscription is linked to the account;
            // otherwise the user's past purchases are fetched.
            if (!AppConstants.isBloomberg()) {
                if (!isEmpty(PersistentManager.getPrintSubUserInfo())) {
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                } else
                    PurchaseSynUtils.callGetPurchasesMadeByUser(true);
            }

            GoogleAnalyaticHandler.sendRegistrationEventToGA(loginProvider, obj.isAlready_exists());
        } catch (Exception e) {
        }

    }

    private static void logFBLoginEvent(String typeOfLogin) {
        Bundle params = new Bundle();
        params.putString("fb_registration_method", typeOfLogin);
        logFbEvent("fb_mobile_complete_registration", params);

    }

    private static void logFbEvent(String mEventName, Bundle params) {
        MyApplication.getInstance().getAppLoggerInstance().logEvent(mEventName, params);
    }

    public static boolean hasSearch() {
        return CachingManager.hasSearch(CachingManager.getAppFeed());
    }

    /**
     * "h:m:s" adds hours and minutes, and seconds count only when both hours and minutes are zero.
     * "1:30:15" gives 5400, "0:0:45" gives 45, and the two-part "2:05" is read as hours and
     * minutes, 7500. A string with no colon is taken as whole seconds.
     */
    public static Long getDuration(String duration) {
        Long durationToSecond = 0l;

        if (!isEmpty(duration)) {
            if (duration.contains(":")) {
                String[] time = duration.split(":");
                int length = time.length;
                if (length >= 1 && !time[0].equals("00") && !time[0].equals("0")) {
                    durationToSecond += Long.parseLong(time[0]) * 60 * 60;
                }
                if (length >= 2 && !time[1].equals("00") && !time[1].equals("0")) {
                    durationToSecond += Long.parseLong(time[1]) * 60;
                }
                if (length == 3 && (time[0].equals("00") || time[0].equals("0")) && (time[1].equals("00") || time[1].equals("0")) && !time[2].equals("00") && !time[2].equals("0")) {
                    durationToSecond += Long.parseLong(time[2]);
                }
            } else {
                durationToSecond = Long.parseLong(duration);
            }
        }
        return durationToSecond;
    }

    /**
     * Follows the same field rules as getDuration and returns text with a trailing space.
     * "1:30:15" becomes "1 hr 30 min ". A plain number of seconds is rounded first: "5415.4"
     * becomes 5415, shown as "1 hr 30 min ", and "45" shows as "45 sec ".
     */
    public static String formatDuration(String duration) {
        String durationToString = "";
        if (!isEmpty(duration)) {
            if (duration.contains(":")) {
                String[] time = duration.split(":");
                int length = time.length;
                if (length >= 1 && !time[0].equals("00") && !time[0].equals("0")) {
                    durationToString = time[0] + ((time[0].equals("00") || time[0].equals("0")) ? " hr " : " hr ");
                }
                if (length >= 2 && !time[1].equals("00") && !time[1].equals("0")) {
                    durationToString += time[1] + ((time[1].equals("00") || time[1].equals("0")) ? " min " : " min ");
                }
                if (length == 3 && (time[0].equals("00") || time[0].equals("0")) && (time[1].equals("00") || time[1].equals("0")) && !time[2].equals("00") && !time[2].equals("0")) {
                    durationToString += time[2] + ((time[2].equals("00") || time[2].equals("0")) ? " sec " : " sec ");
                }
            } else {
                int seconds = (int) Math.round(Double.parseDouble(duration));

                int hours = seconds / 3600;
                int minutes = (seconds % 3600) / 60;
                seconds = (seconds % 3600) % 60;
                // hours is autoboxed, so this isEmpty call uses the Object overload and is always
                // false; only the != 0 test decides.
                if (!isEmpty(hours) && hours != 0) {
                    durationToString = hours + ((hours == 00 || hours == 0) ? " hr " : " hr ");
                }
                if (!isEmpty(minutes) && minutes != 0) {
                    durationToString += minutes + ((minutes == 00 || minutes == 0) ? " min " : " min ");
                }
                if (hours == 0 && minutes == 0 && !isEmpty(seconds) && seconds != 0) {
                    durationToString += seconds + ((seconds == 00 || seconds == 0) ? " sec " : " sec ");
                }
            }
        }
        return durationToString;
    }

    /**
     * With hasColon and a ":", every field counts and fractional seconds are truncated:
     * "1:30:15.7" gives 3600 + 1800 + 15 = 5415. Otherwise a string containing a space or colon is
     * treated as a date and returned as epoch seconds, and a plain number is truncated, so "12.9"
     * gives 12.
     */
    public static Long getTimeInSeconds(String duration, boolean hasColon) {

        Long durationToSecond = 0l;

        if (!isEmpty(duration)) {

            if (hasColon && duration.contains(":")) {
                String[] time = duration.split(":");
                int length = time.length;
                if (length >= 1) {
                    durationToSecond += Long.parseLong(time[0]) * 60 * 60;
                }
                if (length >= 2) {
                    durationToSecond += Long.parseLong(time[1]) * 60;
                }
                if (length >= 3) {

                    if (time[2].contains(".")) {
                        durationToSecond += (int) Double.parseDouble(time[2]);
                    } else {
                        durationToSecond += Long.parseLong(time[2]);
                    }
                }
                return durationToSecond;
            } else {

                if (duration.contains(" ") || duration.contains(":")) {
                    return convertDate(duration).getTime()/1000;
                }

                if (duration.contains(".")) {
                    durationToSecond = (long) (int) Double.parseDouble(duration);
                } else {
                    durationToSecond = Long.parseLong(duration);
                }
            }
        }
        return durationToSecond;
    }

    /**
     * Builds time labels every EPG_HEADER_TIME minutes across EPG_TIMELINE_HRS hours from today's
     * midnight, keeping those from currentHour on. With a 30-minute interval over 24 hours there
     * are 48 slots, and currentHour 10 starts at slot 20, "10:00".
     */
    public static ArrayList<String> getTimeLine(int currentHour) {
        Date date = new Date(System.currentTimeMillis());
        date.setMinutes(0);
        int startDate = date.getDate();

        ArrayList<String> epgTimeLine = new ArrayList<>();

        int timeLineInterval = AppConfig.EPG_HEADER_TIME;

        int hourToDate = AppConstants.EPG_TIMELINE_HRS;

        int minutesPerDay = hourToDate * 60;

        int iterations = minutesPerDay / timeLineInterval;

        int currentHourIteration = currentHour * 60 / timeLineInterval;

        int minute = 0;

        for (int i = 0; i < iterations; i++) {

            if (i != 0)
                minute += timeLineInterval;
            int hour = minute / 60;

            int min = minute % 60;

            // Hours past 23 wrap into later days by moving the day of month on. Date normalizes a
            // day beyond the month's end into the next month.
            if (hour > 23) {
                int days = hour / 24;

                hour %= 24;

                date.setDate(startDate + days);

            }

            date.setHours(hour);
            date.setMinutes(min);

            SimpleDateFormat sdf;
            String hh = String.valueOf(hour);
            // Midnight slots also show the month and day, so day changes are visible in the
            // timeline.
            if (hour == 0 && min == 00) {
                sdf = new SimpleDateFormat("MMM dd, HH:mm");
            } else {
                sdf = new SimpleDateFormat("HH:mm");
            }

            String time = sdf.format(date);
            if (i >= currentHourIteration) {
                epgTimeLine.add(time);
            }
        }
        return epgTimeLine;
    }

    /**
     * Turns schedule strings into a Date. null gives now with minutes and seconds zeroed. Strings
     * with a space try five patterns in order, and the first that parses wins, since parse may
     * stop before the end of the text. "H:m[:s]" sets those fields on today. Anything else returns
     * null.
     */
    public static Date convertDate(String time) {

        Calendar calendar = Calendar.getInstance();

        Date date = new Date();
        int year = date.getYear();
        int month = date.getMonth();
        int day = date.getDate();

        if (time == null) {
            date.setMinutes(0);
            date.setSeconds(00);
            return date;
        }

        if (time.contains(" ")) {

            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM HH:mm:ss");
            try {
                date = sdf.parse(time);
                // That pattern has no year, so parsing lands in 1970 and the current year is put
                // back.
                date.setYear(year);
                return date;
            } catch (ParseException e) {
            }

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                return sdf2.parse(time);
            } catch (Exception e) {
            }


            ParseException zonedFormatError = null;
            SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy");
            try {
                date = sdf1.parse(time);
                return date;
            } catch (ParseException e) {
                zonedFormatError = e;
            }

            ParseException yearFormatError = null;
            SimpleDateFormat sdf3 = new SimpleDateFormat("EEE, d MMM HH:mm:ss yyyy");
            try {
                return sdf3.parse(time);
            } catch (ParseException e) {
                yearFormatError = e;
            }

            // A time-only string with a space is placed on today's date. If every pattern fails,
            // the untouched current time is returned.
            SimpleDateFormat timeFormate = new SimpleDateFormat("HH:mm:ss");
            try {
                date = timeFormate.parse(time);
                date.setYear(year);
                date.setMonth(month);
                date.setDate(day);
                return date;
            } catch (Exception e) {
                yearFormatError.printStackTrace();
                zonedFormatError.printStackTrace();
            }

        } else {
            // "7:30" becomes today at 07:30:00. Missing minute or second fields are zeroed, while
            // the milliseconds of the current time remain.
            if (time.contains(":")) {

                String[] timeArray = time.split(":");

                int timeLength = timeArray.length;

                if (timeLength >= 1) {
                    date.setHours(Integer.parseInt(timeArray[0]));
                }

                if (timeLength >= 2) {
                    date.setMinutes(Integer.parseInt(timeArray[1]));
                }
                if (timeLength >= 3) {
                    date.setSeconds(Integer.parseInt(timeArray[2]));
                }

                if (timeLength == 1) {
                    date.setMinutes(0);
                    date.setSeconds(00);
                }
                if (timeLength == 2) {
                    date.setSeconds(00);
                }
                return date;
            } else {
                return null;
            }
        }
        return date;
    }

    /**
     * True when the first item exists and is not of type "menu", meaning the list holds content
     * directly rather than sub-menus.
     */
    public static boolean isFlatteningCase(ArrayList<Menu> itemList) {

        if (itemList != null && itemList.size() > 0) {
            if (itemList.get(0) != null) {

                if (itemList.get(0) instanceof Menu)
                    return !((Menu) (itemList.get(0))).getType().equalsIgnoreCase("menu");
                else if (itemList.get(0) instanceof Item)
                    return !((Item) (itemList.get(0))).getType().equalsIgnoreCase("menu");
            }
        }

        return false;
    }

    /**
     * Matches one tag: "<", then quoted strings or any characters other than quotes and ">", then
     * ">". Quoted attribute values can therefore contain ">". The compiled pattern is kept in
     * htmlValidator.
     */
    private static final String HTML_TAG_PATTERN = "<(\"[^\"]*\"|'[^']*'|[^'\">])*>";

    /**
     * find() succeeds on any tag anywhere in the text: "a <b>x</b>" is HTML, "3 < 4" is not. A
     * null value fails inside the matcher.
     */
    public static boolean validateHtml(final String value) {
        Pattern pattern;
        Matcher matcher;

        pattern = htmlValidator;
        if (pattern != null) {
            matcher = pattern.matcher(value);
            return matcher.find();
        } else {
            return false;
        }
    }

    // This checks for a valid HTML segment
    static Pattern htmlValidator = TextUtils.isEmpty(HTML_TAG_PATTERN) ? null
            : Pattern.compile(HTML_TAG_PATTERN);

    /**
     * Parses comma-separated cue points into seconds. "0:1:30,90.5" gives [90, 90]. Unlike
     * getDuration, seconds always count here. A string with no comma, even a single valid point,
     * returns an empty list.
     */
    public static ArrayList<Long> getCuePointsTimeListInSecond(String cuePoints) {
        ArrayList<Long> cuePointsList = new ArrayList<>();
        if (!isEmpty(cuePoints) && cuePoints.contains(",")) {
            String[] cuePointsArray = cuePoints.split(",");
            for (String cuePoint : cuePointsArray) {
                long durationToSecond = 0l;
                if (cuePoint.contains(":")) {
                    String[] time = cuePoint.split(":");
                    int length = time.length;
                    if (length >= 1 && !time[0].equals("00") && !time[0].equals("0")) {
                        durationToSecond += Long.parseLong(time[0].trim()) * 60 * 60;
                    }
                    if (length >= 2 && !time[1].equals("00") && !time[1].equals("0")) {
                        durationToSecond += Long.parseLong(time[1].trim()) * 60;
                    }
                    if (length == 3 && !time[2].equals("00") && !time[2].equals("0")) {
                        durationToSecond += (int) Double.parseDouble(time[2].trim());
                    }
                    cuePointsList.add(durationToSecond);
                } else {
                    if (cuePoint.contains(".")) {
                        durationToSecond += (int) Double.parseDouble(cuePoint.trim());
                    } else
                        durationToSecond += Long.parseLong(cuePoint.trim());

                    cuePointsList.add(durationToSecond);
                }
            }
        }
        return cuePointsList;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" as UTC, dropping a " UTC" suffix, and prints it in the device's
     * zone with the same pattern: 10:00:00 UTC on a UTC+02:00 device becomes 12:00:00. A time with
     * no space goes through convertDate, which reads it as local time, so only the formatting
     * applies.
     */
    public static String convertIntoLocalTime(String time) {
        Date date = null;
        if (time.contains(" UTC")) {
            time = time.replace(" UTC", "");
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (!time.trim().contains(" ")) {
            date = AppUtils.convertDate(time);
        } else {

            try {
                date = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        sdf.setTimeZone(TimeZone.getDefault());
        String text = sdf.format(date);

        return text;

    }

    /**
     * Each band runs from 28 to 31 times its month count, so month lengths of any size fall in one
     * band: 90 gives "Quarterly", 365 "Annual", 60 "Bi Monthly". Exactly 7 gives "Weekly", and
     * values between bands give "".
     */
    public static String getDuration(int durationCount) {
        if (durationCount >= 336 && durationCount <= 372) {
            return "Annual";
        } else if (durationCount >= 168 && durationCount <= 186) {
            return "Half Yearly";
        } else if (durationCount >= 84 && durationCount <= 93) {
            return "Quarterly";
        } else if (durationCount >= 56 && durationCount <= 62) {
            return "Bi Monthly";
        } else if (durationCount >= 28 && durationCount <= 31) {
            return "Monthly";
        } else if (durationCount == 7) {
            return "Weekly";
        } else
        {
            return "";
        }
    }

}

/*
 * Abstract base activity shared by screens that track Cast sessions, show the call-to-action (CTA)
 * paywall bar with metering counts, and route a tapped content item to the matching viewer.
 * onCreate registers a Cast session listener that keeps mCastSession in step with the
 * CastingManager singleton, and onDestroy removes that listener again. The CTA bar must be bound
 * by initialiseCtaVariable before populateInAppPurchaseDetail, handleViewCount or
 * showCtaForSaveSection touch its views. handleClickEvent decides from lock, expiry and metering
 * state whether to call launchActivity, which picks an activity, a player fragment or Cast
 * playback from the numeric type. onResume reloads the app feed when the cache holds none.
 */
package core2.maz.com.core2.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.constants.Constant;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.DfpAd;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.ViewModel;
import core2.maz.com.core2.features.apprate.AppRate;
import core2.maz.com.core2.features.casting.CastingManager;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.webview.WebViewActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.annotation.Nullable;

/**
 * Implements View.OnClickListener so the three CTA price buttons wired in initialiseCtaVariable
 * report back to onClick here.
 */
public abstract class BaseActivity extends BaseClass implements View.OnClickListener {

    /**
     * Set to this in onCreate; launchActivity checks its runtime class to reach player methods
     * that only MainActivity and SearchActivity have.
     */
    protected Context mContext;
    /**
     * Stays null when casting is unavailable, and then onDestroy skips unregistering the listener.
     */
    private CastContext mCastContext;
    /**
     * Replaced by the listener whenever a session starts or resumes; while it is null,
     * launchActivity plays type 30 content locally instead of casting.
     */
    private CastSession mCastSession;
    public static String sku;
    /**
     * Created by setupCastListener and registered on the session manager in onCreate, then removed
     * in onDestroy.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Cast objects and the listener are only set up when CastingManager reports casting
        // support, so both Cast fields stay null otherwise.
        if (CastingManager.getInstance().hasCasting()) {
            mCastContext = CastingManager.getInstance().getmCastContext(MyApplication.getAppContext());
            mCastSession = CastingManager.getInstance().getmCastSession();
            // Has to run before the addSessionManagerListener call below, because that call
            // registers mSessionManagerListener and the field is only assigned here.
            setupCastListener();
            // getmCastContext can yield null, so registration is skipped and no listener is
            // attached in that case.
            if (mCastContext != null) {
                mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener, CastSession.class);
            }
        }
    }

    /**
     * Try To Fetch the Full Feed from server only if ,the cached feed is null
     */
    private void fetchFeed() {
        // The network refresh runs only when no feed is cached, so an ordinary onResume with a
        // cached feed does no fetch.
        if (CachingManager.getAppFeed() == null) {
            try {
                AppFeedManager.refreshFeed(true);
            } catch (Exception e) {
                // Failures are printed and swallowed, so a failed refresh leaves the cache empty
                // without crashing the resume.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        // Clearing the bundle after super has written into it drops everything saved, including
        // the state super stored, so a recreated activity starts without restored state.
        oldInstanceState.clear();

    }

    protected void initialiseCtaVariable() {
        // Precondition: the subclass layout must already be set and contain all these ids,
        // otherwise findViewById returns null and the first setter call throws.
        mRootCtaLayout = (RelativeLayout) findViewById(R.id.cta);
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
        mTopView = (View) findViewById(R.id.topView);
        mBottomView = (View) findViewById(R.id.bottomView);
        // The top and bottom strips both take the CTA border colour and frame the bar.
        mTopView.setBackgroundColor(getCtaBorderColor());
        mBottomView.setBackgroundColor(getCtaBorderColor());
        time_view_layout = findViewById(R.id.time_view_layout);
        iap_layout = findViewById(R.id.iap_layout);
        subscriptionFirstLayout = findViewById(R.id.subscriptionFirstLayout);
        subscriptionSecondLayout = findViewById(R.id.subscriptionSecondLayout);

        tv_time_view_right = (TextView) findViewById(R.id.tv_time_view_right);
        tv_time_view_left = (TextView) findViewById(R.id.tv_time_view_left);
        tv_time_view_price_text = (TextView) findViewById(R.id.tv_time_view_price_text);
        tv_iap_left = (TextView) findViewById(R.id.tv_iap_left);
        tv_iap_price_text = (TextView) findViewById(R.id.tv_iap_price_text);
        tv_iap_right = (TextView) findViewById(R.id.tv_iap_right);
        tv_subscriptionFirst_left = (TextView) findViewById(R.id.tv_subscriptionFirst_left);
        tv_subscriptionFirst_price_text = (TextView) findViewById(R.id.tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_right = (TextView) findViewById(R.id.tv_subscriptionFirst_right);
        tv_subscriptionSecond_left = (TextView) findViewById(R.id.tv_subscriptionSecond_left);
        tv_subscriptionSecond_right = (TextView) findViewById(R.id.tv_subscriptionSecond_right);
        tv_subscriptionSecond_price_text = (TextView) findViewById(R.id.tv_subscriptionSecond_price_text);
        // Only the three price texts are clickable, and onClick tells them apart by view id.
        tv_iap_price_text.setOnClickListener(this);
        tv_subscriptionFirst_price_text.setOnClickListener(this);
        tv_subscriptionSecond_price_text.setOnClickListener(this);
    }

    /**
     * Shows or hides the in-app purchase row for one menu: it is hidden when there is no IAP,
     * hidden when the purchase is already recorded, and otherwise filled with the price and the
     * configured text.
     */
    protected void populateInAppPurchaseDetail(Menu menu) {
        if (menu == null || menu.getMenuAccess() == null || menu.getMenuAccess().getIap() == null) {
            iap_layout.setVisibility(View.GONE);
            return;
        }
        // checkDatabase returns a non-empty string for an identifier already bought, which counts
        // as owned.
        if (!TextUtils.isEmpty(mPurchaseHelper.checkDatabase(menu.getMenuAccess().getIap().getIdentifier()))) { //check if product is already purchased and stored in local database
            iap_layout.setVisibility(View.GONE);
            // For a special menu an owned purchase hides the whole CTA bar, not just the IAP row.
            if (menu.isSpecial()) { // and in case of special iap only
                mRootCtaLayout.setVisibility(View.GONE);
            }
        } else {
            iap_layout.setVisibility(View.VISIBLE);
            tv_iap_price_text.setVisibility(View.VISIBLE);
            if (menu != null) {
                tv_iap_price_text.setTag(menu);
            }
            // Default label is the currency symbol followed by the feed price, e.g. the symbol
            // plus "2.99"; it is overwritten below when the cached store price list has an entry
            // for this identifier.
            tv_iap_price_text.setText(AppConstants.CURRENCY_SYMBOL + menu.getMenuAccess().getIap().getPrice());

            // getLockedText supplies the text split into a part before and a part after the price
            // button; an empty part leaves that side view as it was rather than hiding it.
            SplitterBean iapSplitData = getLockedText();
            if (!TextUtils.isEmpty(iapSplitData.getLeftContentPart())) {
                tv_iap_left.setVisibility(View.VISIBLE);
                tv_iap_left.setText(iapSplitData.getLeftContentPart());
            }
            if (!TextUtils.isEmpty(iapSplitData.getRightContentPart())) {
                tv_iap_right.setVisibility(View.VISIBLE);
                tv_iap_right.setText(iapSplitData.getRightContentPart());
            }
            // on Amazon the price list cache is not used

            if (!AppConstants.isAmazon) {
                if (menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
                    // The cached price list is keyed by IAP identifier and its value is cast to
                    // String, so it replaces the whole label, symbol included.
                    String priceFromList = (String) CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
                    if (priceFromList != null) {
                        tv_iap_price_text.setVisibility(View.VISIBLE);
                        tv_iap_price_text.setText(priceFromList);
                    }
                }

            }
            // Runs once the texts are settled, on both the feed-price path and the price-list
            // path.
            setContentDescription(iap_layout, tv_iap_price_text, tv_iap_left, tv_iap_right);
        }
    }

    @Override
    public void onClick(View view) {
        // All three buttons act on mCtaMenu, the inherited CTA menu, not on the tag stored on the
        // IAP button.
        int id = view.getId();
        if (id == R.id.tv_iap_price_text) {
            performIapAction(view, mCtaMenu);
        } else if (id == R.id.tv_subscriptionFirst_price_text) {
            performFirstSubscriptionAction(view.getContext(), view, mCtaMenu);
        } else if (id == R.id.tv_subscriptionSecond_price_text) {
            performSecondSubscriptionAction(view.getContext(), view, mCtaMenu);
        }
    }

    /**
     * Fills the metering row from the feed's metering model in one of three states: for 5 free
     * views, 0 viewed shows 5 with the full text, 2 viewed shows 3 with the remaining text, and 5
     * or more viewed shows the complete text.
     */
    protected void handleViewCount(ViewModel metering) {

        // The row and its centre text are made visible in every case; splitterData is assigned in
        // each branch below, so it is never null when it is read afterwards.
        time_view_layout.setVisibility(View.VISIBLE);
        tv_time_view_price_text.setVisibility(View.VISIBLE);
        SplitterBean splitterData = null;

        // show metering for free views i.e views-1 , views-2 N
        if (MeteringManager.getViewedCount() == 0 && metering.getFreeViews() > 0) {
            splitterData = getFullTextData();
            tv_time_view_price_text.setText(String.valueOf(metering.getFreeViews()));
        }
        // show metering for free views remaining i.e views-3 , views-2 views-1
        else if (MeteringManager.getViewedCount() > 0 && MeteringManager.getViewedCount() < metering.getFreeViews()) {
            splitterData = getRemainingTextData();
            int freeViews = metering.getFreeViews() - MeteringManager.getViewedCount();
            if (freeViews > 0)
                tv_time_view_price_text.setText(String.valueOf(freeViews));
        }
        // free views used up: show the complete text, or the reset date when a delimiter is present
        else {
            splitterData = getCompleteTextData();
            // Without a delimiter the whole configured value goes in the centre; with one, the
            // centre shows the reset date, or stays empty when resetAfter is 0.
            if (!splitterData.isDelimeterAvailable()) {
                tv_time_view_price_text.setText(splitterData.getValue());
            } else {
                if (metering.getResetAfter() == 0) {
                    tv_time_view_price_text.setText("");
                } else {
                    tv_time_view_price_text.setText(getResetAfterDate());
                }
            }

        }
        // Both side texts go through getMessageString so that the wording turns singular when one
        // free view is left.
        if (!TextUtils.isEmpty(splitterData.getLeftContentPart())) {
            tv_time_view_left.setVisibility(View.VISIBLE);
            tv_time_view_left.setText(getMessageString(splitterData.getLeftContentPart(), metering));
        }
        if (!TextUtils.isEmpty(splitterData.getRightContentPart())) {
            tv_time_view_right.setVisibility(View.VISIBLE);
            tv_time_view_right.setText(getMessageString(splitterData.getRightContentPart(), metering));
        }
        setContentDescription(time_view_layout, tv_time_view_price_text, tv_time_view_left, tv_time_view_right);
    }


    /**
     * Makes the text singular when exactly one free view remains (free views minus viewed equals
     * 1, e.g. 5 free and 4 viewed): lowercase, capitalised and upper-case "articles" are tried in
     * that order and only the first form found is replaced.
     */
    private String getMessageString(String splittedString, ViewModel metering) {
        int freeViews = metering.getFreeViews() - MeteringManager.getViewedCount();
        if (freeViews == 1) {
            if (splittedString.contains("articles")) {
                splittedString = splittedString.replaceAll("articles", "article");
                return splittedString;
            } else if (splittedString.contains("Articles")) {
                splittedString = splittedString.replaceAll("Articles", "Article");
                return splittedString;
            } else if (splittedString.contains("ARTICLES")) {
                splittedString = splittedString.replaceAll("ARTICLES", "ARTICLE");
                return splittedString;
            }
        }
        // Any other remaining count, including zero or negative, returns the text unchanged.
        return splittedString;
    }

    @Override
    protected void showCta() {
        // Only toggles visibility of the whole bar; the row contents are whatever the populate
        // methods last set.
        mRootCtaLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCta() {
        Log.e("cta", "BaseActivity hide cta");
        mRootCtaLayout.setVisibility(View.GONE);
    }

    /*
     * This method is to update view count through Metering Manager.
     */
    @Override
    protected void updateViewCounter(String identifier) {
        MeteringManager.updateViewCount(identifier);
    }

    /**
     * Returns the stored reset timestamp as a three-letter month and two-digit day in the default
     * locale; a stored value of 0 means none is set, and today's date is used instead.
     */
    public String getResetAfterDate() {
        long date = PersistentManager.getResetDate();
        Date currentDate = new Date();
        if (date != 0) {
            currentDate = new Date(date);
        }
        SimpleDateFormat format = new SimpleDateFormat("MMM dd");
        String formattedDate = format.format(currentDate.getTime());
        return formattedDate;

    }

    @Override
    public void incrementViewCount(Menu parent, String identifier) {
        // Only items whose parent is locked, in a feed that has metering, use up a free view, so
        // unlocked content never moves the counter.
        if (mPurchaseHelper.isLocked(parent) && MeteringManager.isMeteringExist()) { // count increases only when it's locked
            updateViewCounter(identifier);
        }
    }

    //This method is to check if metering views have reached the Appfeed register after count.
    protected boolean isViewedCountEqualToRegisterAfter(String identifier) {
        // The feed is loaded lazily from the cache on first use, and the check below reads its CTA
        // metering model.
        if (mFeed == null) {
            mFeed = CachingManager.getAppFeed();
        }
        return MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getRegisterAfter() > 0
                && MeteringManager.getViewedCount() >= mFeed.getCtaModel().getMetering().getRegisterAfter()
                && !MeteringManager.isAlreadyContentViewed(identifier) && !PersistentManager.isUserAuthenticationDone();
    }

    @Override
    protected boolean isViewedCountEqualToFreeViews() {
        if (mFeed == null) {
            mFeed = CachingManager.getAppFeed();
        }
        // Needs exact equality, so with 5 free views this is true at 5 viewed but false at 6, and
        // a zero free-view setting always gives false.
        return MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getFreeViews() > 0 && MeteringManager.getViewedCount() == mFeed.getCtaModel().getMetering().getFreeViews();
    }

    /*
     * Launches the login screen when user sync is on.
     */
    public void launchLoginActivity(int allItemPosition, String eventType, String identifer, String deepLinkContentUrl) {
        if (AppUtils.isUserSyncOn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            // A "shave_click" event opens login as a first-save prompt; any other event sets both
            // registration-wall flags while the viewed count is at or below the register-after
            // count.
            if (eventType.equalsIgnoreCase("shave_click")) {
                bundle.putBoolean("isFirstSave", true);
            } else {
                if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                }
            }
            bundle.putInt("position", allItemPosition);
            bundle.putString("identifier", identifer);
            bundle.putString("event_type", eventType);
            bundle.putString("deep_link_content_url", deepLinkContentUrl);
            intent.putExtras(bundle);
            // Request code 60 separates this result from the overload below, which uses 10003.
            startActivityForResult(intent, 60);
        }
    }

    /**
     * Same as the overload above except it sends no position and starts the activity with request
     * code 10003.
     */
    public void launchLoginActivity(String eventType, String identifer, String deepLinkContentUrl) {
        if (AppUtils.isUserSyncOn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();
            if (eventType.equalsIgnoreCase("shave_click")) {
                bundle.putBoolean("isFirstSave", true);
            } else {
                if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                }
            }
            bundle.putString("identifier", identifer);
            bundle.putString("event_type", eventType);
            bundle.putString("deep_link_content_url", deepLinkContentUrl);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10003);
        }
    }

    /*
     * Common method to launch different content type activity from different section of the Mag
     */
    public void launchActivity(String identifier, @Nullable ArrayList<Menu> itemList, int position, int type,
                               String key, boolean isComingFromSave, boolean isFromModule, boolean isDeepLinking,
                               String mazIdFeedIdentifier, boolean showBottomCta, ArrayList<ItemNAd> itemNAdArrayList,
                               @Nullable String time, @Nullable String playDuration) {

        Log.e("menu itemlist",itemList + "," + itemNAdArrayList);

        // Nothing opens when both lists are empty; otherwise, in every branch, a non-empty
        // itemNAdArrayList takes precedence over itemList and position must be a valid index into
        // the list that is used.
        if (AppUtils.isEmpty(itemList) && AppUtils.isEmpty(itemNAdArrayList)) {
            return;
        }

        // Type 10 opens WebViewActivity; with isFromModule the whole list is sent as well so the
        // viewer receives every item, not just the tapped one.
        if (type == 10) {
            Intent intent = new Intent(BaseActivity.this, WebViewActivity.class);
            if (AppUtils.isEmpty(itemNAdArrayList)) {
                intent.putExtra("menu", itemList.get(position));
            } else {
                intent.putExtra("menu", itemNAdArrayList.get(position));
            }

            intent.putExtra("mazIdFeedIdentifier", mazIdFeedIdentifier);
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (isComingFromSave) {
                intent.putExtra(key, true);
            }

            if (isFromModule) {
                if (AppUtils.isEmpty(itemNAdArrayList)) {
                    intent.putExtra("menus", itemList);
                } else {
                    intent.putExtra("menus", itemNAdArrayList);
                }
                intent.putExtra("isFromModule", true);
            }

            if(isDeepLinking){
                intent.putExtra("isComingFromDeepLink",isDeepLinking);
            }

            startActivity(intent);
        } else if (type == 20) {

            // The PDF viewer gets the item under "Menu" with a capital M, unlike the "menu" key
            // the other activities use, so the receiver must read that exact key.
            Intent intent = new Intent(BaseActivity.this, PdfViewerActivity.class);
            if (AppUtils.isEmpty(itemNAdArrayList)) {
                intent.putExtra("Menu", itemList.get(position));
            } else {
                intent.putExtra("Menu", itemNAdArrayList.get(position));
            }
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (isComingFromSave) {
                intent.putExtra(key, true);
            }
            startActivity(intent);

        } else if (type == 30) {

            // cast handling
            Menu source;
            if (AppUtils.isEmpty(itemNAdArrayList)) {
                source = itemList.get(position);
            } else {
                source = (Menu) itemNAdArrayList.get(position);
            }
            // a "fake" item is expanded into its child menus
            if ("fake".equalsIgnoreCase(source.getType())) {
                ArrayList<Menu> list = AppFeedManager.getMenus(source.getIdentifier());
                if (AppUtils.isEmpty(itemNAdArrayList)) {
                    itemList = new ArrayList<>(list);
                } else {
                    itemNAdArrayList = new ArrayList<>(list);
                }
                position = 0;
            } else {
                // For normal items source becomes the parent from the feed, and it is the parent's
                // lock state that the check below tests.
                source = AppFeedManager.getParent(source.getIdentifier());
            }
            // With no parent and no ad list the launch is dropped; with an ad list it continues
            // and a null source counts as unlocked.
            if (source == null && AppUtils.isEmpty(itemNAdArrayList)) {
                return;
            }

            // Local playback is used when the content is locked, no Cast session exists, or the
            // session is not connected; only unlocked content with a connected session reaches the
            // Cast branch.
            if ((source == null ? false : (mPurchaseHelper == null ? false : mPurchaseHelper.isLocked(source))) || null == mCastSession || !mCastSession.isConnected()) { // checks for locked content or session not connected
                // Any embedded player fragment in the host is removed before VideoActivity starts.
                if (this.mContext instanceof MainActivity) {
                    ((MainActivity) mContext).removePlayerFragment();
                } else if (this.mContext instanceof SearchActivity) {
                    ((SearchActivity) mContext).removePlayerFragment();
                }

                Intent intent = new Intent(BaseActivity.this, VideoActivity.class);
                if (AppUtils.isEmpty(itemNAdArrayList)) {
                    intent.putExtra("menu", itemList.get(position));
                } else {
                    intent.putExtra("menu", itemNAdArrayList.get(position));
                }

                intent.putExtra("identifier", identifier);
                intent.putExtra("mazIdFeedIdentifier", mazIdFeedIdentifier);
                intent.putExtra("position", position);
                // Optional EPG start time and duration are added only when non-empty; the time is
                // sent as a string.
                if (!AppUtils.isEmpty(time))
                    intent.putExtra("epgVideoPlayTime", String.valueOf(time));

                if (!AppUtils.isEmpty(playDuration))
                    intent.putExtra("epg_video_duration", playDuration);

                if (isComingFromSave) {
                    intent.putExtra(key, true);
                }

                startActivity(intent);
            } else {
                // Handle for cast session ,in this case only content which is unlocked will be moved into Cast
                RememberSpot rememberPos = RememberSpot.getInstance(this);
                float savedSeconds;
                if (AppUtils.isEmpty(itemNAdArrayList)) {
                    savedSeconds = rememberPos.getCurrentTimeInSeconds(itemList.get(position));
                } else {
                    savedSeconds = rememberPos.getCurrentTimeInSeconds(((Menu) itemNAdArrayList.get(position)));
                }
                // a fully watched video starts again from the beginning

                boolean isWatchedFully;
                if (AppUtils.isEmpty(itemNAdArrayList)) {
                    // A percentage of 1 or more counts as fully watched, so saved time is reset
                    // and casting starts from the beginning.
                    isWatchedFully = rememberPos.getPercentage(itemList.get(position)) >= 1 ? true : false;
                } else {
                    isWatchedFully = rememberPos.getPercentage(((Menu) itemNAdArrayList.get(position))) >= 1 ? true : false;
                }
                if (isWatchedFully) {
                    savedSeconds = 0;
                }

                // Holds milliseconds for loadRemoteMedia: a saved 12.5 seconds becomes 12500, and
                // zero or negative saved time stays 0.
                int seconds = 0;
                if (savedSeconds > 0)
                    seconds = (int) (savedSeconds * 1000.0F);

                // loadRemoteMedia takes an ItemNAd list, so a plain menu list is copied into one
                // first.
                if (AppUtils.isEmpty(itemNAdArrayList)) {
                    itemNAdArrayList = new ArrayList<>(itemList);
                }
                if (CastingManager.getInstance().hasCasting()) {
                    CastingManager.getInstance().loadRemoteMedia(seconds, itemNAdArrayList, position, false);
                }
            }

        } else if (type == 70) {
            // Type 70 plays inside the host through a player fragment rather than a new activity;
            // hosts other than MainActivity and SearchActivity do nothing, and key is only passed
            // when coming from save.
            if (this.mContext instanceof MainActivity) {
                ((MainActivity) mContext).loadPlayerFragment(identifier, position, isComingFromSave ? key : "",
                        mazIdFeedIdentifier, showBottomCta);
            } else if (this.mContext instanceof SearchActivity) {
                ((SearchActivity) mContext).loadPlayerFragment(identifier, position, isComingFromSave ? key : "");
            }

        } else if (type == 40) {

            // Types 40 and 50 both open ImageViewActivity; only type 40 passes
            // mazIdFeedIdentifier.
            Intent intent = new Intent(BaseActivity.this, ImageViewActivity.class);
            if (AppUtils.isEmpty(itemNAdArrayList)) {
                intent.putExtra("menu", itemList.get(position));
            } else {
                intent.putExtra("menu", itemNAdArrayList.get(position));
            }
            intent.putExtra("mazIdFeedIdentifier", mazIdFeedIdentifier);
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (isComingFromSave) {
                intent.putExtra(key, true);
            }
            startActivity(intent);

        } else if (type == 50) {
            Intent intent = new Intent(BaseActivity.this, ImageViewActivity.class);
            if (AppUtils.isEmpty(itemNAdArrayList)) {
                intent.putExtra("menu", itemList.get(position));
            } else {
                intent.putExtra("menu", itemNAdArrayList.get(position));
            }
            intent.putExtra("position", position);
            intent.setAction(Intent.ACTION_VIEW);
            if (isComingFromSave) {
                intent.putExtra(key, true);
            }
            startActivity(intent);
        }
    }

    private void setupCastListener() {
        // Started and resumed sessions are stored both here and in CastingManager; ended and
        // failed sessions call an empty handler, so the last session object is kept and
        // launchActivity relies on its isConnected check.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onApplicationConnected(CastSession castSession) {
                mCastSession = castSession;
                CastingManager.getInstance().setmCastSession(castSession);
            }

            private void onApplicationDisconnected() {
            }
        };
    }

    /**
     * Returns a new list with every DfpAd removed, keeping order; positions shift, e.g. for [item,
     * ad, item] index 1 moves from the ad to the second item.
     */
    private ArrayList<ItemNAd> getItemNdaDfpLessList(ArrayList<ItemNAd> ndaList) {
        ArrayList<ItemNAd> withoutDfpAds = new ArrayList<>();
        for (ItemNAd itemNdfa : ndaList) {
            if (!(itemNdfa instanceof DfpAd)) {
                withoutDfpAds.add(itemNdfa);
            }
        }
        return withoutDfpAds;
    }

    /**
     * Resolves the tapped item, decides from metering, lock, subscription and expiry state whether
     * it may open, and then calls launchActivity or shows the locked-item message.
     */
    public void handleClickEvent(String identifier, Activity activity,
                                 ArrayList<Menu> itemList, int position, int type, String key, boolean isComingFromSave,
                                 boolean isFromModule, boolean isMenuList, ArrayList<ItemNAd> itemNAdArrayList, String eventType,
                                 boolean isDeepLinking, String mazIdFeedIdentifier, boolean showBottomCta, @Nullable String time, @Nullable String playDuration) {

        Menu source;
        ArrayList<ItemNAd> itemNdaSource = itemNAdArrayList;
        String sourceType;

        try {
            // isMenuList selects which list the position indexes; a non-Menu element such as an ad
            // raises ClassCastException and takes the fallback below.
            source = (isMenuList ? (Menu) itemList.get(position) : (Menu) itemNAdArrayList.get(position));
            sourceType = source.getType();
        } catch (ClassCastException ex) {
            // The ad-free list replaces the original for the rest of the method, so the position
            // passed to launchActivity indexes the filtered list.
            itemNdaSource = getItemNdaDfpLessList(itemNAdArrayList);
            source = (Menu) itemNdaSource.get(position);
            sourceType = source.getType();
        }
        // Lock and expiry are judged on the parent of the identifier, except that menu, pdf and
        // apdf items are judged on the tapped item itself.
        source = AppFeedManager.getParent(identifier);
        if (isMenuList) { // handle pdf lock
            if (isTypeMenuPdf(sourceType)) {
                source = (Menu) itemList.get(position);
            }
        } else {
            if (isTypeMenuPdf(sourceType)) { // handle pdf lock
                source = (Menu) itemNdaSource.get(position);
            }
        }
        // The expiry result is only used when the feed has no metering.
        boolean isExpired = isExpired(source);

        if (MeteringManager.isMeteringExist()) { // when Registration+metering or only metering case

            boolean isLocked = isLocked(source);
            PurchaseHelper purchaseHelper = PurchaseHelper.getInstance();
            // Locked content must also pass isMeteringConditionVerify to proceed; locked content
            // that fails it reaches neither branch and nothing opens.
            if (isLocked && isMeteringConditionVerify(source, identifier, position, sourceType, eventType, "", isComingFromSave)) { // locked content that passes the metering check
                if (purchaseHelper.isAnySubcriptionPurchasedByUser()) {
                    // A subscriber on registration-only content still has to be signed in or pass
                    // the registration-only metering check before the launch.
                    if (CtaUtils.isOnlyRegistrationWall(source)) {
                        if (PersistentManager.isUserAuthenticationDone()) {
                            launchActivity(identifier, (isMenuList) ? itemList : null, position, type, key, isComingFromSave,
                                    isFromModule, isDeepLinking, mazIdFeedIdentifier, false, (isMenuList) ? null : itemNdaSource, time, playDuration);
                        } else if (isMeteringConditionVerifyRegistrationOnly(identifier, position, sourceType, eventType, "", isComingFromSave)) {
                            launchActivity(identifier, (isMenuList) ? itemList : null, position, type, key, isComingFromSave,
                                    isFromModule, isDeepLinking, mazIdFeedIdentifier, false, (isMenuList) ? null : itemNdaSource, time, playDuration);
                        }
                    } else {
                        launchActivity(identifier, (isMenuList) ? itemList : null, position, type, key, isComingFromSave, isFromModule,
                                isDeepLinking, mazIdFeedIdentifier, false, (isMenuList) ? null : itemNdaSource, time, playDuration);
                    }
                } else {
                    // For non-subscribers, locked pdf, apdf and hpub items show the locked message
                    // instead of opening.
                    if ("pdf".equalsIgnoreCase(sourceType) || "apdf".equalsIgnoreCase(sourceType) || "hpub".equalsIgnoreCase(sourceType)) {
                        CtaUtils.handleLockedItemClickMessage(activity, source);
                    } else {
                        // For menu lists with non-media types the list is cut to the part after
                        // the item by getPostListOfMenuItem, and the position is found again by
                        // identifier within it; media types keep the full list and original
                        // position. This is the only launch here that passes showBottomCta
                        // through; the others pass false.
                        ArrayList<Menu> itemList2 = (isMenuList) ? MeteringManager.getPostListOfMenuItem(itemList, position) : null;
                        launchActivity(identifier, (isMenuList) ? isTypeMedia(type) ? itemList
                                : itemList2 : null, (isTypeMedia(type)) ? position : (itemList2 == null ? position : MeteringManager.getPositionForMenu(itemList2, identifier)), type, key, isComingFromSave, isFromModule,
                                isDeepLinking, mazIdFeedIdentifier, showBottomCta, (isMenuList) ? null : itemNdaSource, time, playDuration);
                    }
                }
            } else if (!isLocked) { // unlocked content
                // Unlocked content opens directly for subscribers and through the same list
                // trimming as above for everyone else.
                if (purchaseHelper.isAnySubcriptionPurchasedByUser()) {
                    launchActivity(identifier, (isMenuList) ? itemList : null, position, type, key, isComingFromSave, isFromModule,
                            isDeepLinking, mazIdFeedIdentifier, false, (isMenuList) ? null : itemNdaSource, time, playDuration);
                } else {
                    ArrayList<Menu> itemList2 = (isMenuList) ? MeteringManager.getPostListOfMenuItem(itemList, position) : null;
                    launchActivity(identifier, (isMenuList) ? isTypeMedia(type) ? itemList
                            : itemList2 : null, (isTypeMedia(type)) ? position : (itemList2 == null ? position : MeteringManager.getPositionForMenu(itemList2, identifier)), type, key, isComingFromSave, isFromModule,
                            isDeepLinking, mazIdFeedIdentifier, false, (isMenuList) ? null : itemNdaSource, time, playDuration);
                }
            }
        } else { // if no metering is there
            // Without metering, only expiry decides: an item that is not expired opens, an expired
            // one shows the locked-item message.
            if (isExpired == false) {
                launchActivity(identifier, (isMenuList) ? itemList : null, position, type, key, isComingFromSave, isFromModule,
                        isDeepLinking, mazIdFeedIdentifier, false, (isMenuList) ? null : itemNdaSource, time, playDuration);
            } else {
                CtaUtils.handleLockedItemClickMessage(activity, source);
            }
        }

    }

    /**
     * Items of these three types use their own lock state in handleClickEvent instead of their
     * parent's.
     */
    private boolean isTypeMenuPdf(String sourceType) {
        if ("menu".equalsIgnoreCase(sourceType) || "pdf".equalsIgnoreCase(sourceType) || "apdf".equalsIgnoreCase(sourceType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Types 70 and 30 are the player-fragment and video or Cast routes in launchActivity, and they
     * keep the full list and original position in handleClickEvent.
     */
    private boolean isTypeMedia(int type) {
        return type == 70 || type == 30;
    }


    /*
    * Shows the CTA for the save section.
    * */
    public void showCtaForSaveSection() {
        // Resets every CTA row to empty and hidden, reapplies colours and bold type, and then lets
        // handleViewCount make the metering row visible again.
        showCta();
        mRootCtaLayout.setBackgroundColor(getCtaBackGroundColor());
        time_view_layout.setVisibility(View.GONE);
        tv_time_view_left.setText("");
        tv_time_view_right.setText("");
        tv_time_view_price_text.setText("");
        tv_time_view_left.setVisibility(View.GONE);
        tv_time_view_right.setVisibility(View.GONE);
        tv_time_view_price_text.setVisibility(View.GONE);
        iap_layout.setVisibility(View.GONE);
        tv_iap_left.setText("");
        tv_iap_right.setText("");
        tv_iap_price_text.setText("");
        tv_iap_left.setVisibility(View.GONE);
        tv_iap_right.setVisibility(View.GONE);
        tv_iap_price_text.setVisibility(View.GONE);
        subscriptionFirstLayout.setVisibility(View.GONE);
        tv_subscriptionFirst_left.setText("");
        tv_subscriptionFirst_right.setText("");
        tv_subscriptionFirst_price_text.setText("");
        tv_subscriptionFirst_left.setVisibility(View.GONE);
        tv_subscriptionFirst_right.setVisibility(View.GONE);
        tv_subscriptionFirst_price_text.setVisibility(View.GONE);
        subscriptionSecondLayout.setVisibility(View.GONE);
        tv_subscriptionSecond_left.setText("");
        tv_subscriptionSecond_right.setText("");
        tv_subscriptionSecond_price_text.setText("");
        tv_subscriptionSecond_left.setVisibility(View.GONE);
        tv_subscriptionSecond_right.setVisibility(View.GONE);
        tv_subscriptionSecond_price_text.setVisibility(View.GONE);

        // setting cta style here
        tv_time_view_left.setTextColor(getCtaTextColor());
        tv_time_view_left.setTypeface(Typeface.DEFAULT_BOLD);
        tv_time_view_right.setTextColor(getCtaTextColor());
        tv_time_view_right.setTypeface(Typeface.DEFAULT_BOLD);

        tv_time_view_price_text.setTextColor(getCtaTextColor());
        tv_time_view_price_text.setTypeface(Typeface.DEFAULT_BOLD);


        tv_iap_left.setTextColor(getCtaTextColor());
        // Price buttons use the CTA background colour for their text, inverted from the side
        // texts, which use the CTA text colour.
        AppUtils.setCTAColorForTap(tv_iap_price_text);
        tv_iap_price_text.setTextColor(getCtaBackGroundColor());
        tv_iap_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_iap_price_text);
        tv_iap_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        tv_subscriptionFirst_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_price_text.setTextColor(getCtaBackGroundColor());
        tv_subscriptionFirst_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_subscriptionFirst_price_text);
        tv_subscriptionFirst_price_text.setTypeface(Typeface.DEFAULT_BOLD);

        tv_subscriptionSecond_left.setTextColor(getCtaTextColor());
        AppUtils.setCTAColorForTap(tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_price_text.setTextColor(getCtaBackGroundColor());
        tv_subscriptionSecond_right.setTextColor(getCtaTextColor());
        setStrokeColor(tv_subscriptionSecond_price_text);
        tv_subscriptionSecond_price_text.setTypeface(Typeface.DEFAULT_BOLD);
        // Metering comes from the ApplicationCache singleton's feed here, not from the lazily
        // loaded mFeed used by the view-count checks.
        handleViewCount(ApplicationCache.getInstance().getFeed().getCtaModel().getMetering());
        populateSubscriptionFirstDetail(null);
        populateSubscriptionSecondDetail(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but fetchFeed only hits the network when no feed is cached.
        fetchFeed();  // refetch the feed if the cached feed is missing
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy, and only when both the context and the
        // listener were set up in onCreate.
        if (mCastContext != null && mSessionManagerListener != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
        }
        super.onDestroy();
    }

    public void callRateUsDialog() {
        // A fresh AppRate is created on each call.
        new AppRate(BaseActivity.this).init();
    }

    /*
     * Broadcasts the event that shows the rate-us dialog.
     * */
    public void callRateUsBroadCastIntent() {
        // Sent through LocalBroadcastManager, so only receivers registered with it inside this app
        // get the rate-us event.
        Intent intent = new Intent(Constant.RATE_US_DIALOG_BROADCAST_EVENT);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}

/*
 * Builds and drives the paywall call-to-action (CTA) strip for activities that extend it. Texts,
 * colours and subscription types come from the cached app feed, and `^`-delimited labels are split
 * into left and right parts that fill the IAP and two subscription rows. Button handlers start
 * purchases or open the registration, login or subscription screens. Metering checks compare
 * MeteringManager's viewed count against the free-view and register-after limits to decide whether
 * content may open or which wall to show. Subclasses must bind the layout fields, `mFeed` and
 * `mPurchaseHelper` before the populate and perform methods run, and static AppConstants flags
 * link the inner-level check to the web-view return handling.
 */
package core2.maz.com.core2.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.data.model.SplitterBean;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.deeplink.DeepLinkUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.CtaUtils;

import java.util.HashMap;
import java.util.StringTokenizer;

public class BaseClass extends AppCompatActivity {

    public Menu mCtaMenu;
    protected RelativeLayout time_view_layout;
    protected TextView tv_time_view_left;
    protected TextView tv_time_view_price_text;
    protected TextView tv_time_view_right;

    /**
     * Purchase helper shared by the lock, metering and purchase logic. Only isLocked creates it
     * lazily from the singleton; the other methods dereference it directly, so a subclass must
     * assign it before calling them.
     */
    public PurchaseHelper mPurchaseHelper;
    protected View mBottomView;
    protected View mTopView;
    /**
     * Views of the single in-app purchase row. The subclass binds them from its layout; the
     * methods shown here do not touch them.
     */
    protected RelativeLayout iap_layout;
    protected TextView tv_iap_left;
    protected TextView tv_iap_price_text;
    protected TextView tv_iap_right;
    /**
     * App feed used for subscription lists and CTA button titles. The two isViewedCount checks
     * fill it lazily from CachingManager, but the populate and perform methods read it without a
     * null check, so it must already be set when they run.
     */
    protected Feed mFeed;
    /**
     * First subscription row: a container plus left text, price or button text and right text. The
     * price view also carries the Menu as its tag, which the analytics helpers read back when the
     * row is tapped.
     */
    protected RelativeLayout subscriptionFirstLayout;
    protected TextView tv_subscriptionFirst_left;
    protected TextView tv_subscriptionFirst_price_text;
    protected TextView tv_subscriptionFirst_right;
    /**
     * Second subscription row, laid out and tagged the same way as the first.
     */
    protected RelativeLayout subscriptionSecondLayout;
    protected TextView tv_subscriptionSecond_left;
    protected TextView tv_subscriptionSecond_price_text;
    protected TextView tv_subscriptionSecond_right;
    /**
     * Outer container of the whole CTA. showCta and hideCta toggle it, and the populate methods
     * hide it once the item's IAP has already been bought.
     */
    protected RelativeLayout mRootCtaLayout;

    /**
     * Delegates to AppUtils with the current helper as it stands; unlike isLocked, this does not
     * create the helper when it is null.
     */
    public boolean isExpired(Menu menu) {
        return AppUtils.isExpired(menu, mPurchaseHelper);
    }

    /**
     * Lazily takes the PurchaseHelper singleton, so this is safe to call before a subclass has
     * assigned the field.
     */
    public boolean isLocked(Menu menu) {

        if (mPurchaseHelper == null) {
            mPurchaseHelper = PurchaseHelper.getInstance();
        }

        return mPurchaseHelper.isLocked(menu);
    }

    /**
     * Requires `mRootCtaLayout` to be bound; otherwise this throws a NullPointerException.
     */
    protected void showCta() {

        mRootCtaLayout.setVisibility(View.VISIBLE);
    }

    public void hideCta() {
        Log.e("cta", "BaseActivity hide cta");
        mRootCtaLayout.setVisibility(View.GONE);
    }

    /**
     * Lets the superclass write its state and then empties the bundle. Nothing it wrote, such as
     * view or fragment state, reaches a later recreation of the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle oldInstanceState) {
        super.onSaveInstanceState(oldInstanceState);
        oldInstanceState.clear();
    }

    /**
     * Any exception, including one from a null helper, is swallowed, and the result then falls
     * back to false (not subscribed).
     */
    public boolean isActivePrintSubscription() {

        boolean printSubFlag = false;

        try {
            printSubFlag = mPurchaseHelper.isPrintSubActive();
        } catch (Exception e) {
        }
        return printSubFlag;
    }

    /**
     * Returns true only when the item has an IAP and the purchase database holds a non-empty
     * transaction id for that IAP's identifier. Items without an IAP always give false.
     */
    public boolean checkIAPExistAndPruchasedBoth(Menu item) {
        boolean isIAPPurchased = true;

        if (AppFeedManager.isIapAvail(item)) {
            String mTransactionIdentifier = mPurchaseHelper.checkDatabase(item.getMenuAccess().getIap().getIdentifier());
            if (TextUtils.isEmpty(mTransactionIdentifier)) {
                isIAPPurchased = false;
            }
        }else
            isIAPPurchased = false;

        return isIAPPurchased;

    }

    /**
     * Each colour getter follows the same fallback: use the feed's CTA value if the feed, its CTA
     * model and the value are all present and non-empty, otherwise the default string resource.
     * CachingManager then turns the string into a colour int.
     */
    public int getCtaBackGroundColor() {
        Feed appFeed = CachingManager.getAppFeed();

        String color = (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getBgColor()))
                ? getResources().getString(R.string.default_cta_background_color)
                : appFeed.getCtaModel().getBgColor();
        return CachingManager.getColor(color);
    }

    /**
     * Unlike the other colour getters, the border colour is read directly from the feed, not from
     * its CTA model.
     */
    protected int getCtaBorderColor() {
        Feed appFeed = CachingManager.getAppFeed();
        String color = (appFeed == null || TextUtils.isEmpty(appFeed.getBorderColor()))
                ? getResources().getString(R.string.default_cta_border_color)
                : appFeed.getBorderColor();
        return CachingManager.getColor(color);
    }

    public int getCtaTextColor() {
        Feed appFeed = CachingManager.getAppFeed();

        String color = (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getTextColor()))
                ? getResources().getString(R.string.default_cta_text_color)
                : appFeed.getCtaModel().getTextColor();
        return CachingManager.getColor(color);
    }

    /**
     * When the button colour is missing, this falls back to the `default_cta_text_color` resource.
     */
    public int getCtaButtonBackgroundColor() {
        Feed appFeed = CachingManager.getAppFeed();

        String color = (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getButtonColor()))
                ? getResources().getString(R.string.default_cta_text_color)
                : appFeed.getCtaModel().getButtonColor();
        return CachingManager.getColor(color);
    }

    /**
     * Preconditions: the view's background must be a StateListDrawable whose first child is a
     * GradientDrawable, or a ClassCastException is thrown. Only the fill colour of that first
     * state is changed, to the CTA button background colour.
     */
    public void setStrokeColor(View view) {
        StateListDrawable background = (StateListDrawable) view.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) background.getConstantState();
        GradientDrawable gradientDrawable = (GradientDrawable) drawableContainerState.getChildren()[0];
        gradientDrawable.setColor(getCtaButtonBackgroundColor());
    }

    /**
     * Plain literal replacement of every occurrence, as String.replace does, with no regex
     * handling.
     */
    protected String replaceTextInString(String mainText, String replaceText, String actualText) {
        return mainText.replace(replaceText, actualText);
    }

    private boolean isContains(String mainText, String DeliMeter) {

        return mainText.contains(DeliMeter);

    }

    /**
     * Splits a label on `^` into a left part, which is a token the whole value starts with, and a
     * right part, which is any other token. Later tokens overwrite earlier ones. If there is no
     * `^`, neither part is set and only the delimiter flag is cleared.
     */
    private void splitContent(SplitterBean splitterBean) {
        boolean isDeliMeter = isContains(splitterBean.getValue(), "^");
        splitterBean.setDelimeterAvailable(isDeliMeter);
        if (isDeliMeter) {
            // Example: "Read ^more^ today" gives the tokens "Read ", "more" and " today". "Read "
            // is a prefix, so it becomes the left part. "more" and then " today" are stored as the
            // right part, so the right part ends up as " today". A value that starts with `^`
            // yields no left part at all.
            StringTokenizer stringTokenizer = new StringTokenizer(splitterBean.getValue(), "^");
            while (stringTokenizer.hasMoreTokens()) {
                String mainTextPart = stringTokenizer.nextToken();
                if (splitterBean.getValue().startsWith(mainTextPart)) {
                    splitterBean.setLeftContentPart(mainTextPart);
                } else {
                    splitterBean.setRightContentPart(mainTextPart);
                }
            }
        }
    }

    /**
     * Builds the full-read label and falls back to the `default_full_text_key` resource when the
     * feed has none. The caller gets the raw value plus its split parts.
     */
    public SplitterBean getFullTextData() {
        SplitterBean splitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        String labelText = (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getFullText()))
                ? getResources().getString(R.string.default_full_text_key)
                : appFeed.getCtaModel().getFullText();
        splitterBean.setValue(labelText);
        splitContent(splitterBean);
        return splitterBean;
    }

    /**
     * Same pattern as getFullTextData, for the remaining-text label.
     */
    public SplitterBean getRemainingTextData() {
        SplitterBean splitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        String labelText = (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getRemainingText()))
                ? getResources().getString(R.string.default_remaining_text_key)
                : appFeed.getCtaModel().getRemainingText();
        splitterBean.setValue(labelText);
        splitContent(splitterBean);
        return splitterBean;
    }

    /**
     * Same pattern for the completed-text label. getCompleteText below returns the same string
     * without splitting it.
     */
    public SplitterBean getCompleteTextData() {
        SplitterBean splitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        String labelText = (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getCompletedText()))
                ? getResources().getString(R.string.default_complete_text_key)
                : appFeed.getCtaModel().getCompletedText();
        splitterBean.setValue(labelText);
        splitContent(splitterBean);
        return splitterBean;
    }


    protected String getCompleteText() {
        Feed appFeed = CachingManager.getAppFeed();
        String labelText = (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getCompletedText()))
                ? getResources().getString(R.string.default_complete_text_key)
                : appFeed.getCtaModel().getCompletedText();
        return labelText;
    }

    /**
     * Every branch appends a trailing space, so whichever part holds the end of the label also
     * ends with a space before it is shown beside the price.
     */
    public SplitterBean getLockedSub1Text() {

        SplitterBean splitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();

        String labelText = (appFeed == null) ? getResources().getString(R.string.default_locked_subscription_text_key) + " "
                : (appFeed.getCtaModel() == null) ? getResources().getString(R.string.default_locked_subscription_text_key) + " "
                : TextUtils.isEmpty(appFeed.getCtaModel().getLockedSub1Text()) ? getResources().getString(R.string.default_locked_subscription_text_key) + " "
                : appFeed.getCtaModel().getLockedSub1Text() + " ";
        splitterBean.setValue(labelText);
        splitContent(splitterBean);
        return splitterBean;
    }

    /**
     * Label for the first subscription row. As with the locked variant, a space is appended in
     * every branch.
     */
    public SplitterBean getSub1Text() {

        SplitterBean splitterBean = new SplitterBean();
        Feed appfeed = CachingManager.getAppFeed();

        String labelText = (appfeed == null) ? getResources().getString(R.string.default_subscription_text_key) + " "
                : (appfeed.getCtaModel() == null) ? getResources().getString(R.string.default_subscription_text_key) + " "
                : TextUtils.isEmpty(appfeed.getCtaModel().getSub1Text()) ? getResources().getString(R.string.default_subscription_text_key) + " "
                : appfeed.getCtaModel().getSub1Text() + " ";
        splitterBean.setValue(labelText);
        splitContent(splitterBean);
        return splitterBean;
    }

    /**
     * An empty result means no first subscription type is configured. The populate methods then
     * hide the first row.
     */
    public String getSub1Type() {

        Feed appfeed = CachingManager.getAppFeed();
        return (appfeed == null || appfeed.getCtaModel() == null || TextUtils.isEmpty(appfeed.getCtaModel().getAndroidSub1Type())) ? "" : appfeed.getCtaModel().getAndroidSub1Type();
    }

    /**
     * Locked-content label, split like the others but with no trailing space added.
     */
    public SplitterBean getLockedText() {

        SplitterBean splitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        String labelText = (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getLockedText()))
                ? getResources().getString(R.string.default_locked_content_text_key)
                : appFeed.getCtaModel().getLockedText();
        splitterBean.setValue(labelText);
        splitContent(splitterBean);
        return splitterBean;
    }

    /**
     * Label for the second subscription row, with a trailing space appended in every branch.
     */
    public SplitterBean getSub2Text() {

        SplitterBean splitterBean = new SplitterBean();
        Feed appFeed = CachingManager.getAppFeed();
        String labelText = (appFeed == null) ? getResources().getString(R.string.default_sub2Text_key) + " "
                : (appFeed.getCtaModel() == null) ? getResources().getString(R.string.default_sub2Text_key) + " "
                : TextUtils.isEmpty(appFeed.getCtaModel().getSub2Text()) ? getResources().getString(R.string.default_sub2Text_key) + " "
                : appFeed.getCtaModel().getSub2Text() + " ";
        splitterBean.setValue(labelText);
        splitContent(splitterBean);
        return splitterBean;
    }

    /**
     * An empty string means the second row is hidden. Any other value is matched by the populate
     * and perform methods as "default", "print", "register", "subscribe" or else a subscription
     * identifier.
     */
    public String getSub2Type() {

        Feed appFeed = CachingManager.getAppFeed();
        return (appFeed == null || appFeed.getCtaModel() == null || TextUtils.isEmpty(appFeed.getCtaModel().getAndroidSub2Type())) ? "" : appFeed.getCtaModel().getAndroidSub2Type();
    }

    /**
     * Static helper: the view is counted for metering before the in-app web screen opens, so the
     * count rises even if the user leaves immediately. The URL and identifier travel as intent
     * extras.
     */
    public static void callInternalWebActivity(String webURL, MainActivity context, String identifier) {

        MeteringManager.updateViewCount(identifier);

        Intent internalWebIntent = new Intent(context, WebActivity.class);
        internalWebIntent.putExtra("web_url_key", webURL);
        internalWebIntent.putExtra("identifier", identifier);
        context.startActivity(internalWebIntent);
    }

    /**
     * Case-sensitive substring test on the custom URL. For example, ".../register" and
     * ".../login?x" match, while ".../LOGIN" does not.
     */
    public boolean isRegisterTypeCustomUrl(Menu menu) {

        return !TextUtils.isEmpty(menu.getCustomUrl()) && (menu.getCustomUrl().contains("register") || menu.getCustomUrl().contains("login"));

    }

    /**
     * Only ActivityNotFoundException, meaning no app can view the URI, is caught and logged. Any
     * other exception from parsing or starting the activity propagates.
     */
    public void openUrlInExternalBrowser(String url) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url)));

        } catch (ActivityNotFoundException e) {
            Log.e(getClass().getSimpleName(), "Exception in mainPageDeepLinkingActivity");
        }
    }

    /**
     * Reads the persisted identifier-to-position map, creates it on first use, stores the position
     * (replacing any earlier one for the same slide) and writes the whole map back.
     */
    public void UpdateCarouselPosition(String slideIdentifer, int position) {
        HashMap<String, Integer> positionList = PersistentManager.getCarouselFragmentPosition();
        if (positionList == null) {
            positionList = new HashMap<>();
            positionList.put(slideIdentifer, position);
        } else {
            positionList.put(slideIdentifer, position);
        }
        PersistentManager.setCarouselFragmentPosition(positionList);
    }

    /**
     * Returns 0 when no map exists yet or the slide has no stored position.
     */
    public int getCarouselFragmentPosition(String slideIdentifer) {
        HashMap<String, Integer> positionList = PersistentManager.getCarouselFragmentPosition();
        int pos = 0;
        if (positionList == null) {
            pos = 0;
        } else {
            if (positionList.containsKey(slideIdentifer)) {
                pos = positionList.get(slideIdentifer);
            } else {
                pos = 0;
            }
        }
        return pos;
    }


    /**
     * Based on passed params it launches the forwarded.
     */
    public void launchActivity(Context mContext, Class<?> _cls, Bundle _bundle) {

        Intent intent = new Intent(mContext, _cls);

        if (_bundle != null) {
            intent.putExtras(_bundle);
        }

        startActivity(intent);
    }

    /**
     * Same as launchActivity, but the result comes back to this activity's onActivityResult under
     * `requestCode`.
     */
    public void launchActivityForResult(Context mContext, Class<?> _cls, Bundle _bundle, int requestCode) {

        Intent intent = new Intent(mContext, _cls);

        if (_bundle != null) {
            intent.putExtras(_bundle);
        }

        startActivityForResult(intent, requestCode);
    }

    /**
     * The context must be a MainActivity, because it is cast without a check. For items whose type
     * is not "menu", the lock state is taken from the parent menu found by identifier.
     */
    public void deepLinkHandlingForHPub(final Menu menu, int position, final Context context) {

        if (MeteringManager.isMeteringExist()) {
            boolean isLocked = true;
            if (!"menu".equalsIgnoreCase(menu.getType())) {
                Menu parent = AppFeedManager.getParent(menu.getIdentifier());
                isLocked = ((MainActivity) (context)).isLocked(parent);
            } else {
                isLocked = ((MainActivity) (context)).isLocked(menu);
            }

            // A locked item opens only when the metering check passes. That check may itself
            // launch a login, registration or subscription screen and return false, in which case
            // the deep link is not handled. Unlocked items, and all items when no metering exists,
            // open directly.
            if (isLocked && ((MainActivity) context).isMeteringConditionVerify(null,menu.getIdentifier(),
                    position, menu.getType(), "deep_link_event_for_hpub_type", menu.getContentUrl(), false)) {
                DeepLinkUtils.handleDeeplink(((MainActivity) context), menu.getContentUrl());
            } else if (!isLocked) {
                DeepLinkUtils.handleDeeplink(((MainActivity) context), menu.getContentUrl());
            }
        } else {
            DeepLinkUtils.handleDeeplink(((MainActivity) context), menu.getContentUrl());
        }
    }

    /**
     * The Menu is read from the view's tag, which the populate methods set on the price views.
     * Without a tag, nothing is stored. The info is kept through PersistentManager under the
     * "Purchases" category with an empty label.
     */
    public void saveInAppPurchaseInfoToSendGA(View v, float price) {
        Menu menu = (Menu) v.getTag();
        if (null == menu) {
            return;
        }
        SubscriptionInfo info = new SubscriptionInfo();
        info.setCategoryName("Purchases");
        info.setPrice(price);
        info.setIdentifier(menu.getIdentifier());
        info.setLable("");
        PersistentManager.setSubscriptionInfo(info);
    }

    /**
     * Same as the IAP version, but under the "Subscriptions" category.
     */
    public void saveSubscriptionInfoToSendGA(View v, float price) {
        Menu menu = (Menu) v.getTag();

        if (null == menu) {
            return;
        }

        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
        subscriptionInfo.setCategoryName("Subscriptions");
        subscriptionInfo.setPrice(price);
        subscriptionInfo.setIdentifier(menu.getIdentifier());
        subscriptionInfo.setLable("");

        PersistentManager.setSubscriptionInfo(subscriptionInfo);
    }

    /**
     * Inserts the `tab_icon_size` resource string just before the last dot of the URL. For
     * example, "a/icon.png" becomes "a/icon" plus the size text plus ".png". A null or empty URL,
     * or one with no dot, returns an empty string, not the input.
     */
    public String prepareTabUrl(String url) {
        StringBuilder modifiedIconUrl = new StringBuilder();
        if (url != null && url.length() > 0) {
            int dotPosition = url.lastIndexOf(".");
            if (dotPosition != -1) {
                modifiedIconUrl = new StringBuilder(url);
                modifiedIconUrl.insert(dotPosition, getResources()
                        .getString(R.string.tab_icon_size));
            }
        }
        return modifiedIconUrl.toString();
    }

    // After returning from the web view, shows the login or subscription wall if the meter is used up,
    // then resets the "already shown" flags.
    public void specialHandlingInCaseOfBloomberg() {
        // Acts only for non-subscribers with metering when the user has just come back from the
        // web view. With zero free views, no wall is shown.
        if (AppConstants.isBloomberg()) {
            if (MeteringManager.isMeteringExist() && AppConstants.isComeFromWebvieActivity) {
                if (!mPurchaseHelper.isPrintSubActive() && !mPurchaseHelper.checkSubscriber()) {
                    if (MeteringManager.getFreeViewsCount() != 0) {
                        // Example: with a register-after of 3 and a viewed count of 3, an
                        // unauthenticated user gets the login wall, unless the inner-level check
                        // already showed it. An authenticated user only meets the subscription
                        // wall once the viewed count reaches the free-view count.
                        if (MeteringManager.getRegisterAfterCount() > 0 && MeteringManager.getViewedCount()
                                >= MeteringManager.getRegisterAfterCount() && !PersistentManager.isUserAuthenticationDone()) {
                            if (!AppConstants.isAlreadyShowedRegisterationWall) {
                                launchLoginActivity(0, "shave_click", "", "", true, false);
                            }
                        } else if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount()) {
                            if (!AppConstants.isAlreadyShowedSubscritpionWall) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isRegistrationWall", true);
                                bundle.putBoolean("isRegistrationLoginWall", true);
                                // Request code 80, the same code the inner-level check uses for
                                // its subscription wall.
                                launchActivityForResult(this, SubscriptionActivity.class, bundle, 80);
                            }
                        }
                    }
                }
                // The flags are reset on every return from the web view once metering exists,
                // whether or not a wall was shown. Each visit therefore starts without the
                // "already shown" marks set by isMeteringConditionVerificationAtInnerLevel.
                AppConstants.isAlreadyShowedSubscritpionWall = false;
                AppConstants.isAlreadyShowedRegisterationWall = false;
                AppConstants.isComeFromWebvieActivity = false;
            }
        }
    }

    // launch the login activity
    public void launchLoginActivity() {
        // Does nothing unless user sync is on. Otherwise it opens login as a registration wall for
        // result code 60, with a slide-up transition.
        if (AppUtils.isUserSyncOn()) {
            Intent in = new Intent(BaseClass.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isRegistrationWall", true);
            bundle.putBoolean("isRegistrationLoginWall", true);
            in.putExtras(bundle);
            startActivityForResult(in, 60);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }

    // launch the login activity
    public void launchLoginActivity(int position, String eventType, String identifer, String deepLinkContentUrl, boolean isBb, boolean isAudio) {
        // Like the no-argument version, but it also passes the click position, identifier, event
        // type, deep-link URL and the `isBb` flag. The flags placed in the bundle depend on the
        // event type and the meter.
        if (AppUtils.isUserSyncOn()) {
            Intent in = new Intent(BaseClass.this, LoginActivity.class);
            Bundle bundle = new Bundle();
            // For save, row and audio clicks, a viewed count below register-after marks the login
            // as a first save; otherwise it is a registration wall. For any other event, the wall
            // flags are set only while viewed is at or below register-after. Example: with
            // register-after 3 and viewed 4, such an event carries neither flag.
            if (eventType.equalsIgnoreCase("shave_click") || eventType.equalsIgnoreCase("row_click") || eventType.equalsIgnoreCase("audio_click")) {

                if (MeteringManager.getViewedCount() < MeteringManager.getRegisterAfterCount()) {
                    bundle.putBoolean("isFirstSave", true);
                } else {
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                }
            } else {
                if (MeteringManager.getViewedCount() <= MeteringManager.getRegisterAfterCount()) {
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                }
            }
            bundle.putBoolean("isBb", isBb);
            bundle.putInt("position", position);
            bundle.putString("identifier", identifer);
            bundle.putString("event_type", eventType);
            bundle.putString("deep_link_content_url", deepLinkContentUrl);
            in.putExtras(bundle);
            // Audio-triggered logins report under request code 65, everything else under 60, so
            // onActivityResult can tell them apart.
            startActivityForResult(in, isAudio ? 65 : 60);
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }


    /**
     * Requires `mPurchaseHelper` to be set. Only locked items count against the meter, and only
     * when metering is configured.
     */
    protected void incrementViewCount(Menu article, String identifier) {

        // is need to increase view counter?
        boolean isLocked = mPurchaseHelper.isLocked(article);

        if (isLocked && MeteringManager.isMeteringExist()) {
            updateViewCounter(identifier);
        }
    }

    /**
     * True when the viewed count is positive, register-after is positive, the viewed count has
     * reached or passed it, and the user is not authenticated. The feed's CTA model and its
     * metering block must be non-null.
     */
    protected boolean isViewedCountEqualToRegisterAfter() {
        if (mFeed == null) {
            mFeed = CachingManager.getAppFeed();
        }
        return (MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getRegisterAfter() > 0 &&
                MeteringManager.getViewedCount() >= mFeed.getCtaModel().getMetering().getRegisterAfter() && !PersistentManager.isUserAuthenticationDone());

    }

    /**
     * Exact match only. For example, with 5 free views a viewed count of 5 gives true, but 6 gives
     * false.
     */
    protected boolean isViewedCountEqualToFreeViews() {

        if (mFeed == null) {
            mFeed = CachingManager.getAppFeed();
        }

        return (MeteringManager.getViewedCount() > 0 && mFeed.getCtaModel().getMetering().getFreeViews() > 0
                && MeteringManager.getViewedCount() == mFeed.getCtaModel().getMetering().getFreeViews());
    }

    protected void updateViewCounter(String itemIdentifier) {

        MeteringManager.updateViewCount(itemIdentifier);
    }


    /**
     * Check metering for provided identifier for registration only.
     */

    public boolean isMeteringConditionVerifyRegistrationOnly(String identifer, int position,
                                                             String menuType, String eventType, String deepLinkContentUrl, boolean isSavedComeFrom) {
        // The first branch needs a positive register-after count, a viewed count at or above it,
        // an unauthenticated user, new non-menu content and user sync on; it then opens login as a
        // registration wall. Otherwise, reaching the free-view count opens the register screen
        // directly.
        if (MeteringManager.getFreeViewsCount() != 0) {
            if (MeteringManager.getRegisterAfterCount() > 0 &&
                    MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()
                    && !PersistentManager.isUserAuthenticationDone() && !MeteringManager.isAlreadyContentViewed(identifer)
                    && !"menu".equalsIgnoreCase(menuType) && AppUtils.isUserSyncOn()) {

                launchLoginActivity(position, eventType, identifer, deepLinkContentUrl, true,false);
                return false;
            } else if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount() && !MeteringManager.isAlreadyContentViewed(identifer)
                    && !"menu".equalsIgnoreCase(menuType)) {
                // show the registration screen

                AppUtils.launchRegisterActivity(this, true, false);
                return false;
            }
        } else {

            return false;
        }
        return true;
    }

    /**
     * Checks the metering state and shows the login or subscription screen when the meter is used up.
     */
    public boolean isMeteringConditionVerify( ) {

        if (mPurchaseHelper.isPrintSubActive()) {
            return true;
        }
        if (mPurchaseHelper.checkSubscriber() || mPurchaseHelper.hasSecretCode()) {
            return true;
        } else {
            // Here register-after has no positive check. With a register-after of 0, any
            // unauthenticated user with sync on reaches the login branch.
            if ((MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()
                    && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn())) {
                launchLoginActivity();
                return false;
            } else if (MeteringManager.getViewedCount() == MeteringManager.getFreeViewsCount()) {
                // show the subscription screen
                launchActivity(this, SubscriptionActivity.class, null);
                return false;

            } else {
                return true;
            }
        }
    }

    /**
     * Checks the metering state for the given content and shows the registration, login or
     * subscription screen when needed.
     *
     * @return true if the content may be opened
     */
    public boolean isMeteringConditionVerify(Menu menuLocked, String identifer, int position,
                                             String menuType, String eventType, String deepLinkContentUrl, boolean isSavedComeFrom) {

        if (mPurchaseHelper.isPrintSubActive()) {
            return true;
        }

        if (mPurchaseHelper.checkSubscriber() || mPurchaseHelper.hasSecretCode()) {
            return true;
        } else {
            if (MeteringManager.getFreeViewsCount() != 0) {
                // Example: with 5 free views and a register-after of 2, an unauthenticated user
                // with sync on and a viewed count of 2 opening a new article is sent to
                // registration or login and gets false. Once authenticated, they pass until the
                // viewed count reaches 5.
                if (MeteringManager.getRegisterAfterCount() > 0 &&
                        MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()
                        && !PersistentManager.isUserAuthenticationDone() && !MeteringManager.isAlreadyContentViewed(identifer)
                        && !"menu".equalsIgnoreCase(menuType) && AppUtils.isUserSyncOn()) {

                    // Items configured for a registration-only wall get the register screen
                    // instead of login or subscription, in both branches.
                    if (CtaUtils.isOnlyRegistrationWall(menuLocked)) {
                        AppUtils.launchRegisterActivity(this, true, false);
                    }else
                        launchLoginActivity(position, eventType, identifer, deepLinkContentUrl, true,false);
                    return false;
                } else if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount() && !MeteringManager.isAlreadyContentViewed(identifer)
                        && !"menu".equalsIgnoreCase(menuType)) {
                    // show the subscription screen
                    if (CtaUtils.isOnlyRegistrationWall(menuLocked)) {
                        AppUtils.launchRegisterActivity(this, true, false);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isRegistrationWall", true);
                        bundle.putBoolean("isRegistrationLoginWall", true);
                        bundle.putInt("position", position);
                        bundle.putString("identifier", identifer);
                        bundle.putString("event_type", eventType);
                        bundle.putString("deep_link_content_url", deepLinkContentUrl);
                        // The subscription result returns under request code 60, and the bundle
                        // lets the caller resume the same item afterwards.
                        launchActivityForResult(this, SubscriptionActivity.class, bundle, 60);
                    }
                    return false;
                } else {

                    return true;
                }
            } else {

                return false;
            }
        }
    }


    /**
     * Checks the metering state for inner level content and remembers which wall was shown.
     */
    public boolean isMeteringConditionVerificationAtInnerLevel(String identifier, int itemPosition) {

        if (mPurchaseHelper.isPrintSubActive()) {
            return true;
        }
        if (mPurchaseHelper.checkSubscriber() || mPurchaseHelper.hasSecretCode()) {
            return true;
        } else {
            if (MeteringManager.getFreeViewsCount() != 0) {
                if (MeteringManager.getRegisterAfterCount() > 0 &&
                        MeteringManager.getViewedCount() >= MeteringManager.getRegisterAfterCount()
                        && !PersistentManager.isUserAuthenticationDone() && AppUtils.isUserSyncOn()) {

                    // Only the registration flag is set here, so a later subscription wall can
                    // still be shown on return.
                    AppConstants.isAlreadyShowedRegisterationWall = true;
                    launchLoginActivity(itemPosition, "shave_click", identifier, "", true,false);
                    return false;
                } else if (MeteringManager.getViewedCount() >= MeteringManager.getFreeViewsCount()) {
                    // show the subscription screen
                    AppConstants.isAlreadyShowedRegisterationWall = true;
                    // Both flags are set, because the subscription screen opened here also carries
                    // the registration-wall extras.
                    AppConstants.isAlreadyShowedSubscritpionWall = true;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRegistrationWall", true);
                    bundle.putBoolean("isRegistrationLoginWall", true);
                    bundle.putInt("position", itemPosition);
                    bundle.putString("identifier", identifier);
                    // Request code 80 matches the web-view return path instead of the 60 used by
                    // isMeteringConditionVerify.
                    launchActivityForResult(this, SubscriptionActivity.class, bundle, 80);
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Fills the second subscription row for non-subscribers only. Subscribers, print subscribers
     * and print all-access users see the row hidden, plus the whole CTA when this item's IAP is
     * already bought.
     */
    protected void populateSubscriptionSecondDetail(Menu menu) {

        if (!MainActivity.isActiveSubscription &&
                !isActivePrintSubscription()
                && !PersistentManager.getPrintSubAllAccessValue()) {

            String subscription_2_type = getSub2Type();

            // An empty type hides the row. If the item's IAP is also bought, nothing else in the
            // CTA is needed, so the root is hidden too.
            if (TextUtils.isEmpty(subscription_2_type)) {
                subscriptionSecondLayout.setVisibility(View.GONE);

                if (checkIAPExistAndPruchasedBoth(menu)) {
                    mRootCtaLayout.setVisibility(View.GONE);
                }
                return;
            }

            if (menu!=null) {
                // The tag lets saveSubscriptionInfoToSendGA find the Menu when this price view is
                // tapped.
                tv_subscriptionSecond_price_text.setTag(menu);
            }
            subscriptionSecondLayout.setVisibility(View.VISIBLE);

            // "default" picks the best-value subscription from the feed. The text shows the CTA
            // button title if one is set, otherwise the currency symbol and feed price. The
            // store's local price may then replace it.
            if ("default".equals(subscription_2_type)) {
                Subscriptions subscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
                if (subscriptions != null) {
                    tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())) {
                        tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionSecond_price_text.setText(mFeed.getCtaModel().getSub2ButtonTitle());
                    }
                } else {
                    tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                }

                displayLocalPricesForSecondSubcriptionRow(subscriptions);

            } else if ("print".equals(subscription_2_type)) {
                tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                // "print", "register" and "subscribe" show fixed labels ("Free", "Register",
                // "Login") unless a button title is configured.
                tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle()) ? "Free" : mFeed.getCtaModel().getSub2ButtonTitle());

            } else if ("register".equalsIgnoreCase(subscription_2_type)) {

                tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle()) ? "Register" : mFeed.getCtaModel().getSub2ButtonTitle());
            } else if ("subscribe".equalsIgnoreCase(subscription_2_type)) {

                tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle()) ? "Login" : mFeed.getCtaModel().getSub2ButtonTitle());
            } else {
                // Any other type is treated as a subscription identifier and looked up in the
                // feed. If it is not found, the price view is hidden.
                Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(mFeed.getSubscriptions(), subscription_2_type);
                if (subscriptions != null) {
                    tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())) {
                        tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionSecond_price_text.setText(mFeed.getCtaModel().getSub2ButtonTitle());
                    }
                } else {
                    tv_subscriptionSecond_price_text.setVisibility(View.GONE);
                }

                displayLocalPricesForSecondSubcriptionRow(subscriptions);

            }
            // The left and right text views are only made visible here, never hidden. When a part
            // is empty, the view keeps whatever visibility and text the layout or an earlier call
            // left it with.
            SplitterBean splitterBean = getSub2Text();
            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                tv_subscriptionSecond_left.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_left.setText(splitterBean.getLeftContentPart());
            }

            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                tv_subscriptionSecond_right.setVisibility(View.VISIBLE);
                tv_subscriptionSecond_right.setText(splitterBean.getRightContentPart());
            }

            setContentDescription(subscriptionSecondLayout, tv_subscriptionSecond_price_text, tv_subscriptionSecond_left, tv_subscriptionSecond_right);

        } else {
            subscriptionSecondLayout.setVisibility(View.GONE);
            if (checkIAPExistAndPruchasedBoth(menu)){
                Log.d("BaseClass", "populateSubscriptionSecondDetail: ");
                mRootCtaLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The parameter shadows the `mCtaMenu` field. Nothing happens unless the menu has an IAP; the
     * analytics info is saved from the view's tag before the "inapp" purchase flow starts.
     */
    public void performIapAction(View view,Menu mCtaMenu){


        if (mCtaMenu != null && mCtaMenu.getMenuAccess() != null && mCtaMenu.getMenuAccess().getIap() != null) {
            saveInAppPurchaseInfoToSendGA(view, mCtaMenu.getMenuAccess().getIap().getPrice());
            mPurchaseHelper.startPurchaseProcess(BaseClass.this, mCtaMenu.getMenuAccess().getIap().getIdentifier(), "inapp", false);
        }

    }

    /**
     * Null-safe: a null menu counts as not registration-locked.
     */
    private boolean isRegistrationLocked(Menu menu) {

        return null != menu && menu.isRegisterWall();

    }

    /**
     * Dispatches on the first row's configured type, matching the labels set in
     * populateSubscriptionFirstDetail.
     */
    public void performFirstSubscriptionAction(Context context, View view, Menu menu) {

        String subscription_1_type = getSub1Type();

        if ("print".equals(subscription_1_type)) {

            // For "print", Bloomberg opens its existing-subscriber screen. Other apps, with sync
            // on, show registration for registration-only walls, otherwise login if print
            // subscriptions exist, otherwise registration for register-walled items. With sync
            // off, nothing happens.
            if (AppConstants.isBloomberg()) {

                launchActivity(context, BloombergExistingSubscriberActivity.class, null);
            } else {

                if (AppUtils.isUserSyncOn()) {

                    if (CtaUtils.isOnlyRegistrationWall(menu)) {
                        AppUtils.launchRegisterActivity(this, true, true);
                    } else if (AppUtils.hasPrintSubscription()) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else if (isRegistrationLocked(menu)) {
                        AppUtils.launchRegisterActivity(this, true, true);
                    }
                }
            }
        } else if ("register".equals(subscription_1_type)) {
            if (AppUtils.isUserSyncOn()) {
                AppUtils.launchRegisterActivity(this, true, false);
            }
        } else if ("default".equals(subscription_1_type)) {
            // The best-value lookup must succeed here, because its result is dereferenced without
            // a null check.
            Subscriptions subscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
            saveSubscriptionInfoToSendGA(view, subscriptions.getIap().getPrice());
            mPurchaseHelper.startPurchaseProcess(BaseClass.this, subscriptions.getIap().getIdentifier(), "subs", false);
        } else if ("subscribe".equalsIgnoreCase(subscription_1_type)) {
            // Result code 60, the same one the metering wall uses for the subscription screen.
            launchActivityForResult(this, SubscriptionActivity.class, null, 60);
        } else {
            // Any unrecognised type is used directly as the subscription product identifier, both
            // for the analytics price and for the "subs" purchase.
            saveSubscriptionInfoToSendGA(view, GoogleAnalyaticHandler.getSubscriptionPrice(subscription_1_type));
            mPurchaseHelper.startPurchaseProcess(BaseClass.this, subscription_1_type, "subs", false);
        }
    }

    /**
     * Mirrors performFirstSubscriptionAction for the second row's type.
     */
    public void performSecondSubscriptionAction(Context context, View view, Menu menu) {

        String subscription_2_type = getSub2Type();

        if ("print".equals(subscription_2_type)) {
            if (AppConstants.isBloomberg()) {
                launchActivity(context, BloombergExistingSubscriberActivity.class, null);

            } else {
                if (AppUtils.isUserSyncOn()) {
                    if (CtaUtils.isOnlyRegistrationWall(menu)) {
                        AppUtils.launchRegisterActivity(this, true, true);
                    } else if (AppUtils.hasPrintSubscription()) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else if (isRegistrationLocked(menu)) {
                        AppUtils.launchRegisterActivity(this, true, true);
                    }
                }
            }
        } else if ("register".equals(subscription_2_type)) {
            if (AppUtils.isUserSyncOn()) {
                AppUtils.launchRegisterActivity(this, true, false);
            }
        } else if ("default".equals(subscription_2_type)) {
            Subscriptions subscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
            saveSubscriptionInfoToSendGA(view, subscriptions.getIap().getPrice());
            mPurchaseHelper.startPurchaseProcess(BaseClass.this, subscriptions.getIap().getIdentifier(), "subs", false);
        } else if ("subscribe".equalsIgnoreCase(subscription_2_type)) {
            launchActivityForResult(this, SubscriptionActivity.class, null, 60);
        } else {
            saveSubscriptionInfoToSendGA(view, GoogleAnalyaticHandler.getSubscriptionPrice(subscription_2_type));
            mPurchaseHelper.startPurchaseProcess(BaseClass.this, subscription_2_type, "subs", false);
        }
    }

    /**
     * Applies only outside the Amazon build, when a store price list is cached and the
     * subscription has an IAP. A configured button title always wins over any price text.
     */
    private void displayLocalPricesForSecondSubcriptionRow(Subscriptions subscriptions) {

        if (!AppConstants.isAmazon && CachingManager.getPriceList() != null && CachingManager.getPriceList() != null
                && subscriptions != null && subscriptions.getIap() != null) {

            if (!TextUtils.isEmpty(mFeed.getCtaModel().getSub2ButtonTitle())) {
                tv_subscriptionSecond_price_text.setText(mFeed.getCtaModel().getSub2ButtonTitle());
            } else {

                // The localised store price is keyed by the IAP identifier. If it is missing, the
                // text falls back to the currency symbol and the feed price.
                String price = CachingManager.getPriceList().get(subscriptions.getIap().getIdentifier());
                if (price != null && subscriptions != null) {
                    tv_subscriptionSecond_price_text.setVisibility(View.VISIBLE);
                    tv_subscriptionSecond_price_text.setText(price);
                } else {
                    tv_subscriptionSecond_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                }
            }
        }
    }

    /**
     * Same flow as populateSubscriptionSecondDetail, with the first row's type, titles and labels.
     * It also chooses between the locked and normal first-row labels.
     */
    protected void populateSubscriptionFirstDetail(Menu menu) {

        if (!MainActivity.isActiveSubscription &&
                !isActivePrintSubscription()
                && !PersistentManager.getPrintSubAllAccessValue()) {

            String subscription_1_type = getSub1Type();

            if (TextUtils.isEmpty(subscription_1_type)) {
                subscriptionFirstLayout.setVisibility(View.GONE);

                if (checkIAPExistAndPruchasedBoth(menu)) {
                    mRootCtaLayout.setVisibility(View.GONE);
                }
                return;
            }

            if (menu!=null) {
                tv_subscriptionFirst_price_text.setTag(menu);
            }
            subscriptionFirstLayout.setVisibility(View.VISIBLE);

            if ("default".equals(subscription_1_type)) {
                Subscriptions subscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
                if (subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                    }
                } else {
                    tv_subscriptionFirst_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForFirstSubcriptionRow(subscriptions);

            } else if ("print".equals(subscription_1_type)) {
                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle()) ? "Free" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else if ("subscribe".equalsIgnoreCase(subscription_1_type)) {

                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle()) ? "Login" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else if ("register".equalsIgnoreCase(subscription_1_type)) {

                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle()) ? "Register" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else {
                Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(mFeed.getSubscriptions(), subscription_1_type);
                if (subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                    }
                } else {
                    tv_subscriptionFirst_price_text.setVisibility(View.GONE);
                }

                displayLocalPricesForFirstSubcriptionRow(subscriptions);

            }

            // `air` holds the transaction id recorded for this item's IAP, or stays empty when the
            // item has none or has no record.
            boolean iapAvail = AppFeedManager.isIapAvail(menu);

            String air = "";

            if (null != menu && menu.getMenuAccess() != null && menu.getMenuAccess().getIap() != null) {
                air = mPurchaseHelper.checkDatabase(menu.getMenuAccess().getIap().getIdentifier());
            }

            boolean isIAPPurchased = true;

            // The locked label is used only when no metering exists, the item has an IAP and no
            // transaction is recorded for it. Every other case uses the normal first-row label.
            if (MeteringManager.isMeteringExist() || !iapAvail || !TextUtils.isEmpty(air)) {
                isIAPPurchased = false;
            }

            SplitterBean splitterBean = null;
            if (isIAPPurchased) {
                splitterBean = getLockedSub1Text();
            } else {
                splitterBean = getSub1Text();

            }
            if (!TextUtils.isEmpty(splitterBean.getLeftContentPart())) {
                tv_subscriptionFirst_left.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_left.setText(splitterBean.getLeftContentPart());
            }

            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                tv_subscriptionFirst_right.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_right.setText(splitterBean.getRightContentPart());
            }

            setContentDescription(subscriptionFirstLayout, tv_subscriptionFirst_price_text, tv_subscriptionFirst_left, tv_subscriptionFirst_right);

        } else {
            subscriptionFirstLayout.setVisibility(View.GONE);
            if (checkIAPExistAndPruchasedBoth(menu)){
                Log.d("BaseClass", "populateSubscriptionSecondDetail: ");
                mRootCtaLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Menu-less variant of populateSubscriptionFirstDetail. It sets no tag and does not hide the
     * root for bought IAPs, and it hides the root only when the PurchaseHelper singleton reports a
     * subscriber.
     */
    protected void populateSubscriptionDetail() {

        if (!MainActivity.isActiveSubscription &&
                !isActivePrintSubscription()
                && !PersistentManager.getPrintSubAllAccessValue()) {

            String subscription_1_type = getSub1Type();

            if (TextUtils.isEmpty(subscription_1_type)) {
                subscriptionFirstLayout.setVisibility(View.GONE);
                return;
            }

            subscriptionFirstLayout.setVisibility(View.VISIBLE);

            if ("default".equals(subscription_1_type)) {
                Subscriptions subscriptions = AppUtils.getBestValue(mFeed.getSubscriptions());
                if (subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                    }
                } else {
                    tv_subscriptionFirst_price_text.setVisibility(View.GONE);
                }
                displayLocalPricesForFirstSubcriptionRow(subscriptions);

            } else if ("print".equals(subscription_1_type)) {
                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle()) ? "Free" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else if ("subscribe".equalsIgnoreCase(subscription_1_type)) {

                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle()) ? "Login" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else if ("register".equalsIgnoreCase(subscription_1_type)) {

                tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_price_text.setText(TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle()) ? "Register" : mFeed.getCtaModel().getSub1ButtonTitle());
            } else {
                Subscriptions subscriptions = AppUtils.getSubscritpionOnTheBasisOfIdentifier(mFeed.getSubscriptions(), subscription_1_type);
                if (subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                        tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                    } else {
                        tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
                    }
                } else {
                    tv_subscriptionFirst_price_text.setVisibility(View.GONE);
                }

                displayLocalPricesForFirstSubcriptionRow(subscriptions);

            }

            // Only the right part is written here; the left view is made visible but keeps its
            // existing text.
            SplitterBean splitterBean = getSub1Text();

            if (!TextUtils.isEmpty(splitterBean.getRightContentPart())) {
                tv_subscriptionFirst_left.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_right.setVisibility(View.VISIBLE);
                tv_subscriptionFirst_right.setText(splitterBean.getRightContentPart());
            }

        } else {

            subscriptionFirstLayout.setVisibility(View.GONE);
            if (PurchaseHelper.getInstance().checkSubscriber()){
                Log.d("BaseClass", "populateSubscriptionSecondDetail: ");
                mRootCtaLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Same local-price logic as the second-row version, applied to the first row and its button
     * title.
     */
    private void displayLocalPricesForFirstSubcriptionRow(Subscriptions subscriptions) {

        if (!AppConstants.isAmazon && CachingManager.getPriceList() != null && CachingManager.getPriceList() != null
                && subscriptions != null && subscriptions.getIap() != null) {

            if (!TextUtils.isEmpty(mFeed.getCtaModel().getSub1ButtonTitle())) {
                tv_subscriptionFirst_price_text.setText(mFeed.getCtaModel().getSub1ButtonTitle());
            } else {

                String price = CachingManager.getPriceList().get(subscriptions.getIap().getIdentifier());
                if (price != null && subscriptions != null) {
                    tv_subscriptionFirst_price_text.setVisibility(View.VISIBLE);
                    tv_subscriptionFirst_price_text.setText(price);
                } else {
                    tv_subscriptionFirst_price_text.setText(AppConstants.CURRENCY_SYMBOL + subscriptions.getIap().getPrice());
                }
            }
        }
    }

    /**
     * Joins the visible left text, the price text and the visible right text with no separators.
     * For example, "Subscribe for ", "$4.99" and " a month" give "Subscribe for $4.99 a month".
     * The result is set on the container and each visible child, so a screen reader announces the
     * whole sentence whichever view gets focus.
     */
    public void setContentDescription(RelativeLayout layout, TextView tv_price, TextView tv_left, TextView tv_right) {
        String contentDescription = (tv_left.getVisibility() == View.VISIBLE) ? tv_left.getText().toString() : "";
        contentDescription += tv_price.getText().toString();
        contentDescription += (tv_right.getVisibility() == View.VISIBLE) ? tv_right.getText().toString() : "";
        layout.setContentDescription(contentDescription);
        tv_price.setContentDescription(contentDescription);
        if (tv_left.getVisibility() == View.VISIBLE)
            tv_left.setContentDescription(contentDescription);
        if (tv_right.getVisibility() == View.VISIBLE)
            tv_right.setContentDescription(contentDescription);
    }

}

/*
 * Builds and keeps current a subscription screen inside a Fragment. onCreateView snapshots the
 * cached app feed and login UI metadata, then initializeView binds the views, fills up to four
 * plan rows, adds one row per cached login type, loads a logo and applies metadata colors. Tapping
 * a price row stores its IAP and row index in fields and starts a purchase through PurchaseHelper.
 * A short tap on the restore button fetches past purchases, while holding it for three seconds
 * opens a code dialog that sends an unlock request. onResume re-reads digital, print and login
 * state to swap the print login button and the login-option list, and redraws the plan rows.
 * Results from the print and login activities come back through onActivityResult, which can replay
 * the stored purchase.
 */
package core2.maz.com.core2.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.IAP;
import core2.maz.com.core2.data.model.SubscriptionInfo;
import core2.maz.com.core2.data.model.Subscriptions;
import core2.maz.com.core2.data.model.UnifiedLoginColor;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.audioplayer.view.PlayerFragment;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.activities.BloombergExistingSubscriberActivity;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.PrintSubActivity;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

/**
 * Holds references to the screen's views plus a little purchase state. onClick routes taps by view
 * id. onDismiss is attached to dialogs but has an empty body.
 */
@SuppressWarnings("ConstantConditions")
public class MembershipFragment extends Fragment implements DialogInterface.OnDismissListener, View.OnClickListener {

    private TextView restore;
    private TextView margin1;
    private TextView margin2;
    private RelativeLayout mRelativeLayoutSubsRootContainer;
    private RelativeLayout mRelativeLayoutSubsContainer1;
    private RelativeLayout mRelativeLayoutSubsContainer2;
    private RelativeLayout mRelativeLayoutSubsContainer3;
    private RelativeLayout mRelativeLayoutSubsContainer4;
    private RelativeLayout mRelativeLayoutSubsContainer5;
    /**
     * Shown by setSubscriptionActive and hidden again in handlePrintSubLogout after a
     * single-sign-on logout. It is public, so holders of the fragment can reach it.
     */
    public TextView mTextViewSubActive;
    private RelativeLayout mPrintSubLayout;
    private LinearLayout linLayRestore;

    /**
     * The price views double as buy buttons. updateSubscriptionView stores each row's IAP in the
     * view tag, and onClick casts that tag back to IAP when the row is tapped.
     */
    private TextView mTextViewSubsPrice1;
    private TextView mTextViewSubsPrice2;
    private TextView mTextViewSubsPrice3;
    private TextView mTextViewSubsPrice4;
    private TextView mTextViewSubsPrice5;

    /**
     * Left labels show the duration text followed by the feed's subscription label. Right labels
     * show either the best-value text or a free-trial text, and stay as inflated when neither
     * applies.
     */
    private TextView mTextViewSubsLeftLabel1;
    private TextView mTextViewSubsLeftLabel2;
    private TextView mTextViewSubsLeftLabel3;
    private TextView mTextViewSubsLeftLabel4;
    private TextView mTextViewSubsLeftLabel5;

    private TextView mTextViewSubsRightLabel1;
    private TextView mTextViewSubsRightLabel2;
    private TextView mTextViewSubsRightLabel3;
    private TextView mTextViewSubsRightLabel4;
    private TextView mTextViewSubsRightLabel5;

    private ScrollView mScrollView;
    private LinearLayout mRootLayout;
    private LinearLayout subInfoLayout;
    private TextView mTextViewMembershipPrivacyPolicy;
    private TextView mTextViewMembershipTermsOfUse;
    private TextView mTextViewMembershipOptions;
    private TextView mTextViewSubscriptionInfo;
    private TextView mTextViewMembershipInfo;
    private TextView loginHeaderTextView;
    private MazImageView mImageViewLogo;
    private LinearLayout linearLayout;
    private View restoreBorderBottom;
    private View restoreBorderTop;
    /**
     * Assigned in initializeView. updatePrintSubscriptionStatusOnUI, purchaseUpdate and
     * handlePrintSubLogout dereference it without a null check, so they rely on initializeView
     * having run first.
     */
    private PurchaseHelper mPurchaseHelper;
    private BConnectPreference bConnectPreference;
    /**
     * Snapshots taken in onCreateView before initializeView runs. Later redraws reuse these
     * objects rather than re-reading the cache, except for the few spots that call CachingManager
     * directly.
     */
    private Feed mFeed;
    private boolean isLogin;
    private int sectionIdentifier;
    private LoginUiMetaData loginUiMetaData;
    /**
     * From the "show_digital_sub" argument. When user sync is on, true hides the print login
     * layout and false shows it. When sync is off, the layout is always hidden.
     */
    private boolean isShowDigitalSub;
    /**
     * Set only when the "isSubSection" argument is true. It gates every bottom-margin change made
     * by setBottomMargin() and fixTopBar.
     */
    private boolean isSubSection = false;
    /**
     * These three are written only by setOnBoardingProperties and default to false, false and
     * null. Call it before the view is created, because initializeView can already reach
     * launchMainFlow through setSubscriptionActive.
     */
    private boolean isIntentFromReact;
    private boolean hasDeeplinkAction;
    private String deeplinkUrl;

    /**
     * Runs once per view creation. mFeed and loginUiMetaData must already be set. Steps that
     * depend on each other keep their order here: rows are filled before the active-subscription
     * check hides them, and mPrintSubLoginButton is found before setColors styles it.
     */
    private void initializeView(View view) {
        restoreBorderBottom = view.findViewById(R.id.restore_border_bottom);
        restoreBorderTop = view.findViewById(R.id.restore_border_top);
        linearLayout = view.findViewById(R.id.listViewLoginOptions);
        mScrollView = view.findViewById(R.id.backgroundScrollView);
        mRootLayout = view.findViewById(R.id.rootLayout);
        subInfoLayout = view.findViewById(R.id.subInfoLayout);
        linLayRestore = view.findViewById(R.id.linLayRestore);
        mRelativeLayoutSubsContainer1 = view.findViewById(R.id.relativeLayoutSubsContainer1);
        mRelativeLayoutSubsContainer2 = view.findViewById(R.id.relativeLayoutSubsContainer2);
        mRelativeLayoutSubsContainer3 = view.findViewById(R.id.relativeLayoutSubsContainer3);
        mRelativeLayoutSubsContainer4 = view.findViewById(R.id.relativeLayoutSubsContainer4);
        mRelativeLayoutSubsContainer5 = view.findViewById(R.id.relativeLayoutSubsContainer5);
        mRelativeLayoutSubsRootContainer = view.findViewById(R.id.relativeLayoutSubsRootContainer);

        mTextViewSubActive = view.findViewById(R.id.activeSubText);

        mTextViewSubsPrice1 = view.findViewById(R.id.textViewSubsPrice1);
        mTextViewSubsPrice2 = view.findViewById(R.id.textViewSubsPrice2);
        mTextViewSubsPrice3 = view.findViewById(R.id.textViewSubsPrice3);
        mTextViewSubsPrice4 = view.findViewById(R.id.textViewSubsPrice4);
        mTextViewSubsPrice5 = view.findViewById(R.id.textViewSubsPrice5);


        mTextViewSubsLeftLabel1 = view.findViewById(R.id.textViewSubsLeftLabel1);
        mTextViewSubsLeftLabel2 = view.findViewById(R.id.textViewSubsLeftLabel2);
        mTextViewSubsLeftLabel3 = view.findViewById(R.id.textViewSubsLeftLabel3);
        mTextViewSubsLeftLabel4 = view.findViewById(R.id.textViewSubsLeftLabel4);
        mTextViewSubsLeftLabel5 = view.findViewById(R.id.textViewSubsLeftLabel5);


        mTextViewSubsRightLabel1 = view.findViewById(R.id.textViewSubsRightLabel1);
        mTextViewSubsRightLabel2 = view.findViewById(R.id.textViewSubsRightLabel2);
        mTextViewSubsRightLabel3 = view.findViewById(R.id.textViewSubsRightLabel3);
        mTextViewSubsRightLabel4 = view.findViewById(R.id.textViewSubsRightLabel4);
        mTextViewSubsRightLabel5 = view.findViewById(R.id.textViewSubsRightLabel5);

        mTextViewMembershipPrivacyPolicy = view.findViewById(R.id.textViewMembershipPrivacyPolicy);
        mTextViewMembershipTermsOfUse = view.findViewById(R.id.textViewMembershipTermsOfUse);
        mTextViewMembershipOptions = view.findViewById(R.id.textViewMembershipOptions);
        mTextViewSubscriptionInfo = view.findViewById(R.id.textViewSubscriptionInfo);
        mTextViewMembershipInfo = view.findViewById(R.id.textViewMembershipInfo);

        String msg;
        // The terms text is chosen by the store flag in AppConstants. If the chosen config string
        // is empty, the layout's own text stays.
        if (AppConstants.isAmazon) {
            msg = AppConfig.kAmazonSubscriptionTermsText;
        } else {
            msg = AppConfig.kAndroidSubscriptionTermsText;
        }


        if (!AppUtils.isEmpty(msg)) {
            mTextViewMembershipInfo.setText(msg);
        }

        restore = view.findViewById(R.id.tvRestore);

        // Each link in the metadata chain is checked in turn, so any missing level leaves the
        // restore button's default label in place.
        if (!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getNewSub()) &&
                !AppUtils.isEmpty(loginUiMetaData.getNewSub().getStrings()) &&
                !AppUtils.isEmpty(loginUiMetaData.getNewSub().getStrings().getRestorePurchaseButtonText())) {
            restore.setText(loginUiMetaData.getNewSub().getStrings().getRestorePurchaseButtonText());
        }
        restore.setOnClickListener(this);
        margin1 = view.findViewById(R.id.border1);
        margin2 = view.findViewById(R.id.border2);

        mTextViewMembershipPrivacyPolicy.setOnClickListener(this);
        mTextViewMembershipTermsOfUse.setOnClickListener(this);
        mImageViewLogo = view.findViewById(R.id.imageViewLogo);
        // Defaults to false when there is no feed, which selects the duration-based explanation
        // string.
        boolean mIsSubsAllAccessFlag = false;
        if (mFeed != null) {
            mIsSubsAllAccessFlag = mFeed.isSubscriptionAllAccess();
        }

        if (mIsSubsAllAccessFlag) {
            mTextViewSubscriptionInfo.setText(getResources().getString(R.string.text_subs_all_access));
        } else {
            mTextViewSubscriptionInfo.setText(getResources().getString(R.string.text_subs_duraion_based));
        }

        // updateSubscriptionsInUI makes the plan rows visible first. If the user already has a
        // digital subscription, setSubscriptionActive then hides them all again and shows the
        // active text.
        updateSubscriptionsInUI();
        mPurchaseHelper = PurchaseHelper.getInstance();
        if (mPurchaseHelper.checkOnlyDigitalSubscriber()) {
            setSubscriptionActive();
        }

        mPrintSubLayout = view.findViewById(R.id.printSubLogin);
        // The same three-way rule is applied again in updatePrintSubscriptionStatusOnUI, but only
        // when the layout is GONE at that point.
        if (AppUtils.isUserSyncOn()) {
            if (isShowDigitalSub) {
                mPrintSubLayout.setVisibility(View.GONE);
            } else {
                mPrintSubLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mPrintSubLayout.setVisibility(View.GONE);
        }

        // The login-option list is shown only when unified login is off. Later branches, such as
        // the AppConstants build check below, can hide it again.
        if (!PersistentManager.isUnifiedLogin()) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        // Looked up inside mPrintSubLayout and stored before setColors, which sets its text color
        // and edits its background drawable.
        mPrintSubLoginButton = mPrintSubLayout.findViewById(R.id.printSubLoginButton);
        loginHeaderTextView = mPrintSubLayout.findViewById(R.id.loginText);

        if (!AppUtils.isEmpty(loginUiMetaData) &&
                !AppUtils.isEmpty(loginUiMetaData.getFirstSaveResponseModel()) &&
                !AppUtils.isEmpty(loginUiMetaData.getFirstSaveResponseModel().getUnifiedLoginStrings()) &&
                !AppUtils.isEmpty(loginUiMetaData.getFirstSaveResponseModel().getUnifiedLoginStrings().getSubscriberHeader())) {
            loginHeaderTextView.setText(loginUiMetaData.getFirstSaveResponseModel().getUnifiedLoginStrings().getSubscriberHeader());
        }

        setColors();

        String headerImageUrl = null;
        if (loginUiMetaData != null && loginUiMetaData.getNewSub() != null) {
            headerImageUrl = loginUiMetaData.getNewSub().getHeaderImage();
        }

        // Prefer the header image from the login metadata, otherwise fall back to the cached feed logo
        if (headerImageUrl != null && headerImageUrl.length() > 1) {
            mImageViewLogo.loadImage(headerImageUrl);
            // Falls back to the literal "logo" as the accessibility description when the metadata
            // gives no alt tag.
            String headerImgAltTag = loginUiMetaData.getNewSub().getHeaderImageAltTag();
            mImageViewLogo.setContentDescription(AppUtils.isEmpty(headerImgAltTag) ? "logo" : headerImgAltTag);
        } else {
            // With neither a header image nor a cached feed logo URL, the image view is hidden
            // instead of left empty.
            if (!AppUtils.isEmpty(CachingManager.getAppFeed()) && !AppUtils.isEmpty(CachingManager.getAppFeed().getLogo()) &&
                    !AppUtils.isEmpty(CachingManager.getAppFeed().getLogo().getUrl())) {
                String headerImgAltTag = CachingManager.getAppFeed().getLogo().getImageAltTag();
                mImageViewLogo.setContentDescription(AppUtils.isEmpty(headerImgAltTag) ? "logo" : headerImgAltTag);
                mImageViewLogo.loadImage(CachingManager.getAppFeed().getLogo().getUrl());
            } else {
                mImageViewLogo.setVisibility(View.GONE);
            }
        }

        bConnectPreference = BConnectPreference.get();
        isLogin = PersistentManager.isUserAuthenticationDone();
        // Replaces the options header text only when the whole metadata chain down to the login
        // header string is present.
        if (!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getNewSub()) &&
                !AppUtils.isEmpty(loginUiMetaData.getNewSub().getStrings()) &&
                !AppUtils.isEmpty(loginUiMetaData.getNewSub().getStrings().getLoginHeader())) {
            mTextViewMembershipOptions.setText(loginUiMetaData.getNewSub().getStrings().getLoginHeader());
        }

        // Login rows are built only when both the names list and the types list are non-empty. The
        // loop runs over the types list and indexes the names list by the same i, so the names
        // list must be at least as long.
        if (CachingManager.getSubscriberTypeMetaData() != null &&
                CachingManager.getSubscriberTypeMetaData().getLoginTypeNames() != null &&
                !CachingManager.getSubscriberTypeMetaData().getLoginTypeNames().isEmpty()) {
            if (CachingManager.getSubscriberTypeMetaData().getLoginTypes() != null &&
                    !CachingManager.getSubscriberTypeMetaData().getLoginTypes().isEmpty()) {
                ArrayList<Integer> loginTypes = CachingManager.getSubscriberTypeMetaData().getLoginTypes();
                final ArrayList subscriberLoginTypeNames = CachingManager.getSubscriberTypeMetaData().getLoginTypeNames();

                for (int i = 0; i < loginTypes.size(); i++) {
                    // Inflating with a null parent means the root's layout_* attributes from the
                    // XML are not applied when the row is added to the list.
                    View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.login_option_items, null);
                    TextView loginHeaderTitle = view2.findViewById(R.id.login_title);
                    View border = view2.findViewById(R.id.border);
                    if (loginUiMetaData != null) {
                        if (loginUiMetaData.getUnifiedLoginColor() != null) {
                            loginHeaderTitle.setTextColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor()));
                        }
                        // The title color needs only a non-null UnifiedLoginColor, while the
                        // border color also requires a non-null border color string.
                        if (loginUiMetaData.getUnifiedLoginColor() != null && loginUiMetaData.getUnifiedLoginColor().getBorderColor() != null) {
                            border.setBackgroundColor(CachingManager.getColor(loginUiMetaData.getUnifiedLoginColor().getBorderColor()));
                        }
                    }
                    loginHeaderTitle.setText((CharSequence) subscriberLoginTypeNames.get(i));
                    // The row is tagged with its display name. The click handler below reads names
                    // through the captured list, not through this tag.
                    view2.setTag(subscriberLoginTypeNames.get(i));
                    linearLayout.addView(view2);

                    // The loop index is copied into a final local so the anonymous listener can
                    // capture it. It is sent as the "type" extra, so the first row sends 0.
                    final int finalI = i;
                    view2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With single sign-on the tap goes straight to the login activity.
                            // Otherwise PrintSubActivity is started with request code 1000, whose
                            // result onActivityResult handles.
                            if (CachingManager.isSingleSignOn()) {
                                AppUtils.launchLoginActivity(getActivity(), true, false);
                            } else {
                                Intent i = new Intent(getActivity(), PrintSubActivity.class);
                                i.putExtra("request_from_react", isIntentFromReact);
                                i.putExtra("type", finalI);
                                i.putExtra("header", (String) subscriberLoginTypeNames.get(finalI));
                                Bundle b = new Bundle();
                                b.putString("headerTitle", "Print");
                                i.putExtras(b);
                                startActivityForResult(i, 1000);
                            }
                        }
                    });
                }

                // The highlight background is applied once, after all rows are added, and only
                // when a non-empty highlight color string exists.
                if (CachingManager.getLoginUiMetaData() != null && CachingManager.getLoginUiMetaData().getUnifiedLoginColor() != null &&
                        !TextUtils.isEmpty(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getBgHighlightColor())) {
                    linearLayout.setBackgroundColor(CachingManager.getColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getBgHighlightColor()));
                }
            }
        }

        // When the AppConstants build check is true, the login list and top restore border are
        // hidden and the print login button stays. Otherwise the button is hidden, though
        // updatePrintSubscriptionStatusOnUI may show it again.
        if (AppConstants.isBloomberg()) {
            linearLayout.setVisibility(View.GONE);
            restoreBorderTop.setVisibility(View.GONE);
        } else {
            mPrintSubLoginButton.setVisibility(View.GONE);
        }


        // Created here and not at field initialization. The touch listener attached just below
        // posts this runnable, so it must exist before the listener can fire.
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                timeComplete = true;
                displaySecretUnlock();
            }
        };

        restore.setOnTouchListener(buttonOnTouchListener);
    }

    /**
     * Shown from timeRunnable after a long press. It builds a one-line code entry dialog whose OK
     * button sends the typed code through ApiManager.makeSecretUnlockCall with
     * onApiSuccessListener as the callback.
     */
    public void displaySecretUnlock() {
        float density = getResources().getDisplayMetrics().density;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(R.string.kAppName));
        final EditText input = new EditText(getContext());
        input.setMaxLines(1);
        input.setSingleLine();
        builder.setMessage("Enter your code here").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String subCode = input.getText().toString();
                // With no connection, no call is made and timeComplete is left unchanged. The
                // dialog is dismissed in both cases.
                if (AppUtils.isInternetAvailableOnDevice()) {

                    ApiManager.makeSecretUnlockCall(subCode, true, onApiSuccessListener, isIntentFromReact);
                    timeComplete = false;
                }
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                timeComplete = false;
                dialog.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        // Padding values are dp times screen density. At density 2.0 the input gets 38 px on the
        // left, 10 px top and bottom, and 28 px on the right.
        int dpValue = (int) (5 * density);
        dialog.setView(input, (int) (19 * density), dpValue, (int) (14 * density), dpValue);
        // The dialog can be triggered from a delayed Handler callback, so it is shown only while
        // the host activity exists and is not finishing. Showing on a finishing window raises a
        // window token error.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Marks onboarding as seen, then opens MainActivity with the stored deep link values and
     * finishes the host activity. The "from_react" extra is added only when isIntentFromReact is
     * true. It does nothing once the fragment is detached.
     */
    private void launchMainFlow() {
        OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            Intent intent = new Intent(fragmentActivity, MainActivity.class);
            intent.putExtra("actionUrl", deeplinkUrl);
            intent.putExtra("deeplinkAction", hasDeeplinkAction);
            if(isIntentFromReact){
                intent.putExtra("from_react",true);
            }
            fragmentActivity.startActivity(intent);
            fragmentActivity.finish();
        }
    }

    /**
     * Callback for the unlock request. onSuccess marks onboarding seen and then calls
     * launchMainFlow, which marks it again before switching activities.
     */
    final OnApiSuccessListener onApiSuccessListener = new OnApiSuccessListener() {
        @Override
        public void onSuccess() {
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
            launchMainFlow();
        }

        @Override
        public void onError() {

        }
    };

    /**
     * Does nothing when the feed is empty. With plans, it shows the plan container, moves the
     * default plan to the front of the feed's list and renders one row per plan. With none, it
     * hides the plan info, restore row and terms text.
     */
    private void updateSubscriptionsInUI() {

        int count = 0;

        if (AppUtils.isEmpty(mFeed))
            return;

        ArrayList<Subscriptions> subscriptionsArrayList = mFeed.getSubscriptions();

        if (subscriptionsArrayList != null && subscriptionsArrayList.size() > 0) {
            count = subscriptionsArrayList.size();

            mRelativeLayoutSubsRootContainer.setVisibility(View.VISIBLE);


            // Only the first default plan is moved, and the break stops the loop after the list
            // has shifted. For example, [monthly, yearly(default), weekly] becomes [yearly,
            // monthly, weekly], so the default always lands in the first visible row.
            for (int i = 0; i < subscriptionsArrayList.size(); i++) {
                Subscriptions sub = subscriptionsArrayList.get(i);
                if (sub.isDefault()) {
                    subscriptionsArrayList.remove(i);
                    subscriptionsArrayList.add(0, sub);
                    break;
                }
            }


            // count was taken before the reorder, and a remove plus an add keeps the size, so it
            // still matches the list. Indexes above 3 match no case in updateSubscriptionView and
            // show nothing.
            for (int i = 0; i < count; i++) {
                Subscriptions sub = subscriptionsArrayList.get(i);
                updateSubscriptionView(i, sub);
            }
        } else {
            subInfoLayout.setVisibility(View.GONE);
            linLayRestore.setVisibility(View.GONE);
            mTextViewMembershipInfo.setVisibility(View.GONE);
        }
    }


    /**
     * Casts the scroll view's layout params to MarginLayoutParams, so the parent layout must
     * provide them. Re-setting the params makes the new bottom margin take effect.
     */
    private void setBottomMargin(int bottomMargin) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams();
        p.bottomMargin = bottomMargin;
        mScrollView.setLayoutParams(p);
    }

    /**
     * Starts from built-in defaults, overrides each one only when the metadata supplies a
     * non-empty value, and then applies all colors to the views in one pass.
     */
    private void setColors() {
        int borderThickness = (int) AppUtils.dipToPixels(getActivity(), 1);
        int backgroundTintColor = Color.parseColor("#FFFFFF");
        int backgroundColor = CachingManager.getColor("#F1F1F5");
        int foregroundColor = Color.parseColor("#FFFFFF");

        // These two start at 0, which as an ARGB int is fully transparent. The header texts and
        // plan labels only get visible colors from the metadata header color and the plan colors.
        int textColorForTap = 0;
        int textColorForLabels = Color.parseColor("#929292");
        int strokeColor = Color.parseColor("#929292");
        int textColorForPriceAmount = Color.parseColor("#000000");
        int preferenceColor = 0;

        if (!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor())) {
            UnifiedLoginColor unifiedLoginColor = loginUiMetaData.getUnifiedLoginColor();

            if (unifiedLoginColor.getTxtButtonColor() != null) {
                mPrintSubLoginButton.setTextColor(CachingManager.getColor(unifiedLoginColor.getTxtButtonColor()));
                restore.setTextColor(CachingManager.getColor(unifiedLoginColor.getTxtButtonColor()));
                mTextViewMembershipTermsOfUse.setTextColor(CachingManager.getColor(unifiedLoginColor.getTxtButtonColor()));
                mTextViewMembershipPrivacyPolicy.setTextColor(CachingManager.getColor(unifiedLoginColor.getTxtButtonColor()));
            }

            if (unifiedLoginColor.getBgHighlightColor() != null) {
                restore.setBackgroundColor(CachingManager.getColor(unifiedLoginColor.getBgHighlightColor()));
            }

            UnifiedLoginColor subColors = null;
            if (loginUiMetaData.getNewSub() != null) {
                subColors = loginUiMetaData.getNewSub().getColors();
            }

            if (!AppUtils.isEmpty(unifiedLoginColor.getBgColor())) {
                backgroundColor = CachingManager.getColor(unifiedLoginColor.getBgColor());
            }

            if (!AppUtils.isEmpty(unifiedLoginColor.getBgHighlightColor())) {
                foregroundColor = CachingManager.getColor(unifiedLoginColor.getBgHighlightColor());
            }

            if (!AppUtils.isEmpty(unifiedLoginColor.getBorderColor())) {
                backgroundTintColor = CachingManager.getColor(unifiedLoginColor.getBorderColor());
            }

            if (!AppUtils.isEmpty(unifiedLoginColor.getHeaderTextColor())) {
                textColorForTap = CachingManager.getColor(unifiedLoginColor.getHeaderTextColor());
            }

            if (!AppUtils.isEmpty(unifiedLoginColor.getButtonTextColor())) {
                textColorForPriceAmount = CachingManager.getColor(unifiedLoginColor.getButtonTextColor());
            }


            // When the plan colors object exists, its three values replace the defaults outright,
            // without the per-value emptiness checks used above.
            if (subColors != null) {
                preferenceColor = CachingManager.getColor(subColors.getPurNameColor());
                strokeColor = CachingManager.getColor(subColors.getPurButtonColor());
                textColorForLabels = CachingManager.getColor(subColors.getDisclaimerText());
            }
        }

        mRootLayout.setBackgroundColor(backgroundColor);
        mRelativeLayoutSubsRootContainer.setBackgroundColor(foregroundColor);

        // getCurrent() returns the drawable for the button's present state. It is cast to
        // GradientDrawable to give it a 1 dp stroke in the border color and the highlight fill.
        GradientDrawable border = (GradientDrawable) mPrintSubLoginButton.getBackground().getCurrent();
        border.setStroke(borderThickness, backgroundTintColor);
        border.setColor(foregroundColor);

        margin1.setBackgroundColor(backgroundTintColor);
        margin2.setBackgroundColor(backgroundTintColor);
        mTextViewMembershipOptions.setTextColor(textColorForTap);
        loginHeaderTextView.setTextColor(textColorForTap);
        mTextViewSubsLeftLabel1.setTextColor(preferenceColor);
        mTextViewSubsRightLabel1.setTextColor(preferenceColor);
        mTextViewSubsLeftLabel2.setTextColor(preferenceColor);
        mTextViewSubsRightLabel2.setTextColor(preferenceColor);
        mTextViewSubsLeftLabel3.setTextColor(preferenceColor);
        mTextViewSubsRightLabel3.setTextColor(preferenceColor);
        mTextViewSubsLeftLabel4.setTextColor(preferenceColor);
        mTextViewSubsRightLabel4.setTextColor(preferenceColor);
        mTextViewSubsLeftLabel5.setTextColor(preferenceColor);
        mTextViewSubsRightLabel5.setTextColor(preferenceColor);
        mTextViewSubscriptionInfo.setTextColor(textColorForLabels);
        mTextViewMembershipInfo.setTextColor(textColorForLabels);

        // Each price view first gets AppUtils' tap styling, then setStrokeColor fills the first
        // child of its state-list background with strokeColor.
        AppUtils.setColorForTap(mTextViewSubsPrice1);
        setStrokeColor(mTextViewSubsPrice1, strokeColor);
        AppUtils.setColorForTap(mTextViewSubsPrice2);
        setStrokeColor(mTextViewSubsPrice2, strokeColor);
        AppUtils.setColorForTap(mTextViewSubsPrice3);
        setStrokeColor(mTextViewSubsPrice3, strokeColor);
        AppUtils.setColorForTap(mTextViewSubsPrice4);
        setStrokeColor(mTextViewSubsPrice4, strokeColor);
        AppUtils.setColorForTap(mTextViewSubsPrice5);
        setStrokeColor(mTextViewSubsPrice5, strokeColor);
        restoreBorderBottom.setBackgroundColor(backgroundTintColor);
        restoreBorderTop.setBackgroundColor(backgroundTintColor);

    }

    /**
     * Expects the view's background to be a StateListDrawable whose first child is a
     * GradientDrawable, or a cast fails. Only that first child's fill color changes, and the other
     * states keep theirs.
     */
    public void setStrokeColor(View view, int color) {
        StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
        DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
        Drawable[] children = drawableContainerState.getChildren();
        GradientDrawable gradientDrawableSelected = (GradientDrawable) children[0];
        gradientDrawableSelected.setColor(color);
    }

    /**
     * Fills the row for one plan. Index 0 maps to container 2, 1 to 3, 2 to 4 and 3 to 5, and
     * container 1 is never filled here. Every row sets its price view's tag and click listener, so
     * onClick can start that plan's purchase.
     */
    public void updateSubscriptionView(int index, Subscriptions subscriptions) {

        String duraionStr = AppUtils.getDurationStringForMembership(subscriptions.getDuration());
        IAP iap = subscriptions.getIap();
        String iapid = iap.getIdentifier();
        boolean isDefaultSubs = subscriptions.isDefault();
        String priceString = null;
        String strFreeTrial = AppUtils.getFreeTrialText(subscriptions.getFreeTrial());
        float price = iap.getPrice();
        // Outside the store flagged by AppConstants.isAmazon, the localized price is looked up by
        // IAP identifier. When no localized price is found, the feed float is shown with a dollar
        // prefix, so a price of 4.99 becomes "$ 4.99" and 5 becomes "$ 5.0".
        if (!AppConstants.isAmazon) {
            priceString = getLocalPrice(subscriptions);
        }
        if (priceString == null) {
            priceString = "$ " + price;
        }
        switch (index) {
            case 0:
                mRelativeLayoutSubsContainer2.setVisibility(View.VISIBLE);
                mTextViewSubsLeftLabel2.setText(duraionStr + " " + mFeed.getSubscriptionLabel());
                mTextViewSubsPrice2.setText(priceString);
                mTextViewSubsPrice2.setTag(iap);
                mTextViewSubsPrice2.setOnClickListener(this);

                int freeTrial = subscriptions.getFreeTrial();
                // A default plan always shows the right label: the best-value text when it has no
                // free trial (0 or less), otherwise the trial text. A non-default plan shows the
                // label only when the trial text is non-empty, and otherwise its visibility is
                // left as inflated.
                if (isDefaultSubs) {
                    mTextViewSubsRightLabel2.setVisibility(View.VISIBLE);
                    if (freeTrial <= 0) {
                        mTextViewSubsRightLabel2.setText(getBestValue());
                    } else {
                        mTextViewSubsRightLabel2.setText(strFreeTrial);
                    }
                } else if (strFreeTrial != null && !strFreeTrial.isEmpty()) {
                    mTextViewSubsRightLabel2.setVisibility(View.VISIBLE);
                    mTextViewSubsRightLabel2.setText(strFreeTrial);
                }
                setAdaContentDescription(mRelativeLayoutSubsContainer2, mTextViewSubsPrice2, mTextViewSubsLeftLabel2, mTextViewSubsRightLabel2);
                break;
            case 1:
                mRelativeLayoutSubsContainer3.setVisibility(View.VISIBLE);
                mTextViewSubsLeftLabel3.setText(duraionStr + " " + mFeed.getSubscriptionLabel());
                mTextViewSubsPrice3.setText(priceString);
                mTextViewSubsPrice3.setTag(iap);
                mTextViewSubsPrice3.setOnClickListener(this);

                int freeTrialValue = subscriptions.getFreeTrial();
                if (isDefaultSubs) {
                    mTextViewSubsRightLabel3.setVisibility(View.VISIBLE);
                    if (freeTrialValue <= 0) {
                        mTextViewSubsRightLabel3.setText(getBestValue());
                    } else {
                        mTextViewSubsRightLabel3.setText(strFreeTrial);
                    }
                } else if (strFreeTrial != null && !strFreeTrial.isEmpty()) {
                    mTextViewSubsRightLabel3.setVisibility(View.VISIBLE);
                    mTextViewSubsRightLabel3.setText(strFreeTrial);
                }

                setAdaContentDescription(mRelativeLayoutSubsContainer3, mTextViewSubsPrice3, mTextViewSubsLeftLabel3, mTextViewSubsRightLabel3);
                break;
            case 2:
                mRelativeLayoutSubsContainer4.setVisibility(View.VISIBLE);
                mTextViewSubsLeftLabel4.setText(duraionStr + " " + mFeed.getSubscriptionLabel());
                mTextViewSubsPrice4.setText(priceString);
                mTextViewSubsPrice4.setTag(iap);
                mTextViewSubsPrice4.setOnClickListener(this);

                int freeTrialValue4 = subscriptions.getFreeTrial();
                if (isDefaultSubs) {
                    mTextViewSubsRightLabel4.setVisibility(View.VISIBLE);
                    if (freeTrialValue4 <= 0) {
                        mTextViewSubsRightLabel4.setText(getBestValue());
                    } else {
                        mTextViewSubsRightLabel4.setText(strFreeTrial);
                    }
                } else if (strFreeTrial != null && !strFreeTrial.isEmpty()) {
                    mTextViewSubsRightLabel4.setVisibility(View.VISIBLE);
                    mTextViewSubsRightLabel4.setText(strFreeTrial);
                }
                setAdaContentDescription(mRelativeLayoutSubsContainer4, mTextViewSubsPrice4, mTextViewSubsLeftLabel4, mTextViewSubsRightLabel4);
                break;

            case 3:
                mRelativeLayoutSubsContainer5.setVisibility(View.VISIBLE);
                mTextViewSubsLeftLabel5.setText(duraionStr + " " + mFeed.getSubscriptionLabel());
                mTextViewSubsPrice5.setText(priceString);
                mTextViewSubsPrice5.setTag(iap);
                mTextViewSubsPrice5.setOnClickListener(this);

                int freeTrialValue5 = subscriptions.getFreeTrial();
                if (isDefaultSubs) {
                    mTextViewSubsRightLabel5.setVisibility(View.VISIBLE);
                    if (freeTrialValue5 <= 0) {
                        mTextViewSubsRightLabel5.setText(getBestValue());
                    } else {
                        mTextViewSubsRightLabel5.setText(strFreeTrial);
                    }
                } else if (strFreeTrial != null && !strFreeTrial.isEmpty()) {
                    mTextViewSubsRightLabel5.setVisibility(View.VISIBLE);
                    mTextViewSubsRightLabel5.setText(strFreeTrial);
                }

                setAdaContentDescription(mRelativeLayoutSubsContainer5, mTextViewSubsPrice5, mTextViewSubsLeftLabel5, mTextViewSubsRightLabel5);
                break;

        }


    }

    /**
     * Joins left label, price and (when visible) right label with no separators, for example "1
     * Month Membership" + "$ 4.99" + "(best value)". The same text is set on the row and each of
     * its visible parts, so a screen reader announces the whole plan from any of them.
     */
    private void setAdaContentDescription(RelativeLayout mRelativeLayoutSubsContaine, TextView mTextViewSubsPrice, TextView mTextViewSubsLeftLabel, TextView mTextViewSubsRightLabel) {
        String mainContent = mTextViewSubsLeftLabel.getText().toString() +
                mTextViewSubsPrice.getText().toString() +
                (mTextViewSubsRightLabel.getVisibility() == View.VISIBLE ? mTextViewSubsRightLabel.getText().toString() : "");

        mRelativeLayoutSubsContaine.setContentDescription(mainContent);
        mTextViewSubsPrice.setContentDescription(mainContent);
        mTextViewSubsLeftLabel.setContentDescription(mainContent);
        if (mTextViewSubsRightLabel.getVisibility() == View.VISIBLE)
            mTextViewSubsRightLabel.setContentDescription(mainContent);
    }

    /**
     * Set to true by timeRunnable once a long press opens the unlock dialog, so the following
     * ACTION_UP does not also restore purchases. It is reset by the dialog's OK (when online) and
     * Cancel buttons.
     */
    boolean timeComplete = false;

    /**
     * Created at fragment construction, so it posts to the thread that built the fragment,
     * normally the main thread.
     */
    Handler mHandler = new Handler();
    Runnable timeRunnable;

    // A 3 second press on the restore button opens the code entry dialog, a short tap restores purchases
    private View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true consumes every event, so the view's own touch handling does not
            // process presses on the restore button.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Starts the three-second timer at touch down. If the finger lifts or the
                    // gesture is cancelled first, the callback is removed and the dialog never
                    // opens.
                    mHandler.postDelayed(timeRunnable, 3000);
                    break;
                case MotionEvent.ACTION_UP:
                    // A lift before the timer fires counts as a short tap and restores purchases.
                    if (!timeComplete) {
                        handleRestorePurchases();
                    }
                    mHandler.removeCallbacks(timeRunnable);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(timeRunnable);
                    break;
            }
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cache reads and argument reads happen before initializeView, which depends on mFeed,
        // loginUiMetaData and isShowDigitalSub.
        View view = inflater.inflate(R.layout.membership_frag_layout, container, false);

        mFeed = CachingManager.getAppFeed();
        loginUiMetaData = CachingManager.getLoginUiMetaData();
        GoogleAnalyaticHandler.logScreenView("Subscribe Window", "");
        if (getArguments() != null) {
            sectionIdentifier = getArguments().getInt("sectionIdentifier");
            isShowDigitalSub = getArguments().getBoolean("show_digital_sub", false);
        }
        initializeView(view);
        return view;
    }

    /**
     * By this point initializeView has bound mScrollView, so the 56 dp bottom margin can be
     * applied for sub-section use.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean("isSubSection")) {
            isSubSection = getArguments().getBoolean("isSubSection");
            setBottomMargin(Math.round(AppUtils.dipToPixels(getActivity(), 56)));
        }
    }

    /**
     * Remembers which row was tapped (-1 for the first row, 0 to 3 for the others), so
     * onActivityResult can replay the purchase after login.
     */
    private int subPriceClickPosition = -1;

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.textViewMembershipPrivacyPolicy:
                // The policy and terms URLs are read from the cache at tap time. An empty URL
                // makes the tap do nothing.
                String kPrivacyPolicyUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getPolicyUrl();

                if (!AppUtils.isEmpty(kPrivacyPolicyUrl)) {
                    AppUtils.openIntentForURL(getActivity(), kPrivacyPolicyUrl);
                }

                break;

            case R.id.textViewMembershipTermsOfUse:
                String kTermsPolicyUrl = CachingManager.getLoginUiMetaData().getUnifiedLoginUrls().getTermsUrl();
                if (!AppUtils.isEmpty(kTermsPolicyUrl)) {
                    AppUtils.openIntentForURL(getActivity(), kTermsPolicyUrl);
                }
                break;
            case R.id.tvRestore:
                handleRestorePurchases();
                // The toast is shown as soon as handleRestorePurchases returns.
                Toast.makeText(getActivity(), "Restore operation finished", Toast.LENGTH_SHORT).show();
                break;

            // The first price row passes -1, which makes handlePurchaseSubsClick price the
            // purchase from the default plan instead of indexing the plan list.
            case R.id.textViewSubsPrice1:
                handlePurchaseSubsClick((IAP) view.getTag(), -1);
                break;

            case R.id.textViewSubsPrice2:
                handlePurchaseSubsClick((IAP) view.getTag(), 0);
                break;

            case R.id.textViewSubsPrice3:
                handlePurchaseSubsClick((IAP) view.getTag(), 1);
                break;

            case R.id.textViewSubsPrice4:
                handlePurchaseSubsClick((IAP) view.getTag(), 2);
                break;

            case R.id.textViewSubsPrice5:
                handlePurchaseSubsClick((IAP) view.getTag(), 3);
                break;

        }
    }

    private void handleRestorePurchases() {
        if (mPurchaseHelper != null) {
            mPurchaseHelper.fetchAllPurchases("Sub Window", true);
        }
    }


    /**
     * Paired with subPriceClickPosition. Both are overwritten on each price tap and read back when
     * a login result asks for the purchase to resume.
     */
    private IAP iapOfViewClick;

    /**
     * Shows the info, restore and terms areas with the active-subscription text, hides the
     * subscription explanation and all five plan rows, and leaves the screen for MainActivity when
     * isIntentFromReact is true.
     */
    public void setSubscriptionActive() {
        subInfoLayout.setVisibility(View.VISIBLE);
        linLayRestore.setVisibility(View.VISIBLE);
        mTextViewMembershipInfo.setVisibility(View.VISIBLE);
        mRelativeLayoutSubsRootContainer.setVisibility(View.VISIBLE);
        mTextViewSubActive.setVisibility(View.VISIBLE);
        mTextViewSubscriptionInfo.setVisibility(View.GONE);   //hide
        mRelativeLayoutSubsContainer1.setVisibility(View.GONE);
        mRelativeLayoutSubsContainer2.setVisibility(View.GONE);
        mRelativeLayoutSubsContainer3.setVisibility(View.GONE);
        mRelativeLayoutSubsContainer4.setVisibility(View.GONE);
        mRelativeLayoutSubsContainer5.setVisibility(View.GONE);
        if (isIntentFromReact) {
            launchMainFlow();
        }
    }

    /**
     * Records the tap, builds a SubscriptionInfo with the price and a label, stores it through
     * PersistentManager, and then starts the purchase for the IAP's identifier as a "subs"
     * product.
     */
    private void handlePurchaseSubsClick(IAP iap, int pos) {
        subPriceClickPosition = pos;
        iapOfViewClick = iap;
        SubscriptionInfo pSubInfo = new SubscriptionInfo();
        pSubInfo.setCategoryName("Subscriptions");
        pSubInfo.setScreenName("Sub Window");
        pSubInfo.setIdentifier("");
        // For position -1 the loop does not break, so if several plans are flagged default, the
        // last one supplies the price and free-trial label. With no plans the label stays "".
        if (pos == -1) {
            String label = "";
            if (mFeed != null && mFeed.getSubscriptions() != null &&
                    mFeed.getSubscriptions().size() > 0) {
                ArrayList<Subscriptions> subscriptions = mFeed.getSubscriptions();
                for (Subscriptions sub : subscriptions) {
                    if (sub.isDefault()) {
                        pSubInfo.setPrice(sub.getIap().getPrice());
                        label = AppUtils.getFreeTrialText(sub.getFreeTrial());
                    }
                }
            }
            pSubInfo.setLable(label);
        } else {
            pSubInfo.setPrice(iap.getPrice());
            if (mFeed != null && mFeed.getSubscriptions() != null) {
                Subscriptions subscriptions = mFeed.getSubscriptions().get(pos);
                pSubInfo.setLable(AppUtils.getDuration(subscriptions.getDuration()));
            }
        }
        PersistentManager.setSubscriptionInfo(pSubInfo);
        PurchaseHelper.getInstance().startPurchaseProcess(getActivity(), iap.getIdentifier(), "subs",isIntentFromReact);
    }

    /**
     * When a player fragment is present, the margin drops to 0 and the host is cast to
     * MainActivity to pin the toolbar. Without a player, the 56 dp margin is restored. Margins
     * change only for sub-section use.
     */
    private void fixTopBar() {
        if (getActivity() == null)
            return;
        PlayerFragment playerFragment = (PlayerFragment) getActivity().getSupportFragmentManager().
                findFragmentById(R.id.playerFrameLayout);
        if (playerFragment != null) {
            if (isSubSection) {
                setBottomMargin(Math.round(AppUtils.dipToPixels(getActivity(), 0)));
            }
            ((MainActivity) getActivity()).fixToolbar(true);
            ((MainActivity) getActivity()).fixedCoordinatorLayout(false);

        } else {
            if (isSubSection) {
                setBottomMargin(Math.round(AppUtils.dipToPixels(getActivity(), 56)));
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fixTopBar();
    }

    /**
     * Public form of the margin reset. It applies the 56 dp margin only when isSubSection is true.
     */
    public void setBottomMargin() {
        if (isSubSection) {
            setBottomMargin(Math.round(AppUtils.dipToPixels(getActivity(), 56)));
        }
    }


    /**
     * The screen state is refreshed before super.onResume().
     */
    @Override
    public void onResume() {
        updatePrintSubscriptionStatusOnUI();
        fixTopBar();
        super.onResume();
    }

    /**
     * Re-evaluates subscription and login state on each resume. The branches pick the print
     * button's text and tag, after which the plan rows are redrawn. The final checks run last, so
     * they override earlier visibility choices for the login list and print button.
     */
    public void updatePrintSubscriptionStatusOnUI() {
        boolean isActiveSub = mPurchaseHelper.checkOnlyDigitalSubscriber();
        boolean isBloomberg = AppConstants.isBloomberg();
        if (isBloomberg) {
            BConnectPreference mBConnectPreference = BConnectPreference.get();
            // Under the AppConstants build check, a print subscriber without a digital
            // subscription sees a disabled, semi-transparent button saying they already subscribe.
            if (!isActiveSub && mBConnectPreference != null && mBConnectPreference.getIsActiveSub()) {
                TextView printButton = mPrintSubLayout.findViewById(R.id.printSubLoginButton);
                printButton.setVisibility(View.VISIBLE);
                printButton.setEnabled(false);

                String kDefaultForegroundColor = "#000000";
                if (!AppUtils.isEmpty(loginUiMetaData) && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor()) &&
                        !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor())) {
                    kDefaultForegroundColor = loginUiMetaData.getUnifiedLoginColor().getTxtButtonColor();
                }

                // Values shorter than seven characters, which is too short for "#RRGGBB", are
                // replaced by black.
                if (kDefaultForegroundColor.length() < 7) {
                    kDefaultForegroundColor = "#000000";
                }

                // Replace any alpha of the button color with 0x55
                String[] splitColors = kDefaultForegroundColor.split("#");
                String alphaStr = "";
                // Splitting on "#" leaves the hex digits in the second element. "#112233" becomes
                // "#55112233", and "#FF112233" has its two alpha digits dropped and also becomes
                // "#55112233", which is roughly one-third opacity.
                if (splitColors[1].length() > 6) {
                    alphaStr = splitColors[1].substring(2);
                    alphaStr = "#" + "55" + alphaStr;
                } else {
                    alphaStr = "#" + "55" + splitColors[1];
                }

                int alphabetColor = Color.parseColor(alphaStr);
                printButton.setTextColor(alphabetColor);
                printButton.setText("YOU HAVE AN ACTIVE SUBSCRIPTION");
            }
        } else {
            // Tag "2" marks the button as a logout button, and printSubLoginCall branches on this
            // tag.
            if (mPurchaseHelper.isPrintSubActive()) {
                TextView printButton = mPrintSubLayout.findViewById(R.id.printSubLoginButton);
                printButton.setVisibility(View.VISIBLE);
                printButton.setTag("2");
                printButton.setText("LOG OUT");
            } else {
                // A signed-in user on single sign-on or unified login also gets the logout button,
                // even without an active print subscription.
                if ((AppUtils.isSingleSignOn() || PersistentManager.isUnifiedLogin()) && PersistentManager.isUserAuthenticationDone()) {
                    TextView printButton = mPrintSubLayout.findViewById(R.id.printSubLoginButton);
                    printButton.setVisibility(View.VISIBLE);
                    printButton.setTag("2");
                    printButton.setText("LOG OUT");


                } else {
                    // Visibility is recomputed only when the layout is currently GONE, using the
                    // same rules as initializeView.
                    if (mPrintSubLayout.getVisibility() == View.GONE) {
                        if (AppUtils.isUserSyncOn()) {
                            if (isShowDigitalSub) {
                                mPrintSubLayout.setVisibility(View.GONE);
                            } else {
                                mPrintSubLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mPrintSubLayout.setVisibility(View.GONE);
                        }
                        if (!PersistentManager.isUnifiedLogin()) {
                            linearLayout.setVisibility(View.VISIBLE);
                        } else {
                            linearLayout.setVisibility(View.GONE);
                        }
                    }

                    // Without an authenticated session, a stored print all-access value is cleared
                    // through logOutPrintSub.
                    if (PersistentManager.getPrintSubAllAccessValue()){
                        mPurchaseHelper.logOutPrintSub();
                    }
                }
            }
        }
        // Runs after the print branches. setSubscriptionActive then hides the rows that
        // updateSubscriptionsInUI just showed when a digital subscription is active.
        updateSubscriptionsInUI();
        if (isActiveSub) {
            setSubscriptionActive();
        }
        if (PurchaseSynUtils.isPrintSubActive()) {
            linearLayout.setVisibility(View.GONE);
        }

        // The unified-login and single-sign-on checks run last, so a signed-in user always ends
        // with the login list hidden and the print button shown.
        if (PersistentManager.isUnifiedLogin() && PersistentManager.isUserAuthenticationDone()) {
            linearLayout.setVisibility(View.GONE);
            mPrintSubLoginButton.setVisibility(View.VISIBLE);
        }

        if (CachingManager.isSingleSignOn() && PersistentManager.isUserAuthenticationDone()) {
            linearLayout.setVisibility(View.GONE);
            mPrintSubLoginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress dialog shown while the logout request is in flight and dismissed in both callbacks.
     */
    private Dialog dialog;
    private TextView mPrintSubLoginButton;

    /**
     * Looks up the store's localized price by IAP identifier and casts it to String. When this
     * returns null, updateSubscriptionView falls back to the feed price.
     */
    private String getLocalPrice(Subscriptions subscriptions) {
        return (String) CachingManager.getPriceList().get(subscriptions.getIap().getIdentifier());
    }

    /**
     * Acts on the button's tag: "1" opens PrintSubActivity, and "2" logs out. Under the
     * AppConstants build check, it opens the existing-subscriber activity instead. The tag must be
     * set, because equals is called on it directly.
     */
    public void printSubLoginCall(final View vw) {
        boolean isBloomberg = AppConstants.isBloomberg();
        if (!isBloomberg) {
            if (vw.getTag().equals("1")) {
                Intent i = new Intent(getActivity(), PrintSubActivity.class);
                i.putExtra("request_from_react", isIntentFromReact);
                Bundle b = new Bundle();
                b.putString("headerTitle", "Print");
                i.putExtras(b);
                startActivity(i);
            } else if (vw.getTag().equals("2")) {
                // The authentication flag is cleared before the request is sent and set back to
                // true in onError, so a failed logout leaves the user signed in.
                if (PersistentManager.isUserAuthenticationDone()) {
                    PersistentManager.setIsUserAuthenticationDone(false);
                    dialog = UiUtil.showProgressDialog(getActivity());

                    ApiManager.logoutFromApp(getActivity(), new OnApiSuccessListener() {
                        @Override
                        public void onSuccess() {
                            UiUtil.dismissDialog(dialog);
                            handlePrintSubLogout(vw);
                        }

                        @Override
                        public void onError() {
                            PersistentManager.setIsUserAuthenticationDone(true);
                            UiUtil.dismissDialog(dialog);
                        }
                    });
                } else {
                    handlePrintSubLogout(vw);
                }
            }
        } else {
            Intent intent = new Intent(getActivity(), BloombergExistingSubscriberActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Clears the print subscription and turns the button back into a login button with tag "1". It
     * hides the button and shows the login-option list. With single sign-on, it also wipes stored
     * login data, the print subscription table, the saved-items file and the in-memory saved
     * lists.
     */
    private void handlePrintSubLogout(View vw) {

        mPurchaseHelper.logOutPrintSub();

        ((TextView) vw).setTransformationMethod(null);
        vw.setTag("1");

        // The saved-items file name is "Save" followed by the app id. The in-memory lists are
        // cleared only when the save list is non-empty.
        if (AppUtils.isSingleSignOn()) {
            PersistentManager.clearFBData();
            mPurchaseHelper.deleteAllRecordFromPrintSubTable();
            MyApplication.getAppContext().deleteFile("Save" + AppConfig.AppId);
            if (CachingManager.getSaveList() != null && !CachingManager.getSaveList().isEmpty()) {
                CachingManager.getSaveItemList().clear();
                CachingManager.getSaveList().clear();
            }
            mTextViewSubActive.setVisibility(View.GONE);
            updateSubscriptionsInUI();
        }

        mPrintSubLoginButton.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only request codes 1000 and 222 get past the first switch. For either one, a RESULT_OK then
     * replays the stored purchase in the second switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1000:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful print step, a user who is not yet authenticated is sent
                    // to LoginActivity (request 10003) with the print step's extras plus
                    // registration-wall flags. An authenticated user goes straight to MainActivity
                    // when isIntentFromReact is true.
                    if (!PersistentManager.isUserAuthenticationDone()) {
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        i.putExtra("request_from_react", isIntentFromReact);
                        Bundle b = new Bundle();
                        if (!AppUtils.isEmpty(data) && !AppUtils.isEmpty(data.getExtras())) {
                            Bundle bDat = data.getExtras();
                            b.putBoolean("isFromPrintSub", bDat.getBoolean("isFromPrintSub"));
                            b.putString("headerTitle", bDat.getString("headerTitle"));
                            b.putInt("viewPagerItem", bDat.getInt("viewPagerItem"));
                        }
                        b.putBoolean("isRegistrationWall", true);
                        b.putBoolean("isFromPrintSubs", true);
                        i.putExtras(b);
                        startActivityForResult(i, 10003);
                    } else {
                        if(isIntentFromReact){
                            launchMainFlow();
                        }
                    }

                } else if (resultCode == 931) {
                    // Result code 931 finishes the host activity unless the host is MainActivity.
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null && !(fragmentActivity instanceof MainActivity)) {
                        fragmentActivity.finish();
                    }
                }
                break;
            // Nothing happens in this branch, but code 222 still reaches the purchase replay
            // below.
            case 222:
                break;
            // Any other request code leaves the method here, so it never triggers a purchase
            // replay.
            default:
                return;
        }
        // Replays the last price tap using iapOfViewClick and subPriceClickPosition, as stored by
        // handlePurchaseSubsClick.
        switch (resultCode) {
            case Activity.RESULT_OK:
                Log.e("SUBPricePos:- ", String.valueOf(subPriceClickPosition));
                Log.e("Purchase:-", "Purchased Started......");
                handlePurchaseSubsClick(iapOfViewClick, subPriceClickPosition);
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uses the metadata's best-value string when it is non-empty, otherwise the fixed "(best
     * value)".
     */
    private String getBestValue() {
        if (CachingManager.getLoginUiMetaData() != null && CachingManager.getLoginUiMetaData().getNewSub() != null &&
                CachingManager.getLoginUiMetaData().getNewSub().getStrings() != null &&
                !TextUtils.isEmpty(CachingManager.getLoginUiMetaData().getNewSub().getStrings().getBestVal())) {
            return CachingManager.getLoginUiMetaData().getNewSub().getStrings().getBestVal();
        }
        return "(best value)";
    }

    /**
     * After a purchase changes, the login wall helper is run, the active state is shown for a
     * digital subscriber, and onboarding is marked seen when either a digital subscription or the
     * print all-access value is present.
     */
    public void purchaseUpdate() {
        PurchaseHelper.getInstance().callLoginWallInCaseOfBloomberg(getActivity());

        boolean isActiveSub = mPurchaseHelper.checkOnlyDigitalSubscriber();
        if (isActiveSub) {
            setSubscriptionActive();
        }
        if (isActiveSub || PersistentManager.getPrintSubAllAccessValue()){
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
        }
    }

    /**
     * Sets the values that launchMainFlow puts in the MainActivity intent and that decide whether
     * setSubscriptionActive and onActivityResult leave this screen.
     */
    public void setOnBoardingProperties(boolean isIntentFromReact, boolean hasDeeplinkAction, String deeplinkUrl) {
        this.isIntentFromReact = isIntentFromReact;
        this.hasDeeplinkAction = hasDeeplinkAction;
        this.deeplinkUrl = deeplinkUrl;
    }
}

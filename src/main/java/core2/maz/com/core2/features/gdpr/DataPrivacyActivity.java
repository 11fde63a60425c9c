/*
 * Shows a consent screen with up to three switch rows: publisher, third party and maz. Each row's
 * text comes from the cached GdprData, and it is shown only when that entry has text. Inside each
 * text, the label is turned into a link that opens PrivacyWebActivity. Every switch change is
 * handed to the PrivacyPresenter, which is built with this activity as its PrivacyView. That
 * interface is served by the is*Checked methods and by enableSubmitButton and disableSubmitButton.
 * Submit stores consent flags in PersistentManager and returns RESULT_OK. In skip mode, skipping
 * logs the user out and returns RESULT_CANCELED.
 */
package core2.maz.com.core2.features.gdpr;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.responsemodel.GdprData;
import core2.maz.com.core2.data.api.responsemodel.LoginUiMetaData;
import core2.maz.com.core2.data.api.responsemodel.PrivacyData;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.ColorUtils;
import core2.maz.com.core2.utills.OnApiSuccessListener;
import core2.maz.com.core2.utills.UiUtil;

public class DataPrivacyActivity extends AppCompatActivity implements PrivacyView, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "DataPrivacyActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;

    @BindView(R.id.toolBarHeader)
    MazImageView toolBarHeader;

    @BindView(R.id.privacy_background)
    LinearLayout privacy_background;

    @BindView(R.id.headerImage)
    ImageView headerImage;
    @BindView(R.id.headerText)
    TextView headerText;
    @BindView(R.id.rel_publisher)
    RelativeLayout rel_publisher;
    @BindView(R.id.sc_privacy_publisher)
    SwitchCompat sc_privacy_publisher;
    @BindView(R.id.txt_privacy_publisher)
    TextView txt_privacy_publisher;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.rel_third_party)
    RelativeLayout rel_third_party;
    @BindView(R.id.sc_privacy_third_party)
    SwitchCompat sc_privacy_third_party;
    @BindView(R.id.txt_privacy_third_party)
    TextView txt_privacy_third_party;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.rel_maz)
    RelativeLayout rel_maz;
    @BindView(R.id.sc_privacy_maz)
    SwitchCompat sc_privacy_maz;
    @BindView(R.id.txt_privacy_maz)
    TextView txt_privacy_maz;
    @BindView(R.id.submit_button)
    Button submit_button;

    /**
     * Receives this activity as its view and is told about every switch change in
     * onCheckedChanged.
     */
    private PrivacyPresenter presenter;
    /**
     * The launch extras, kept so that submit can hand them back unchanged in the result intent.
     */
    private Bundle bundle;
    /**
     * From the "skip" extra. When true, the cancel text is hidden, the skip menu item is shown and
     * Back opens the skip alert.
     */
    private boolean isSkip = false;

    /**
     * The progress dialog for the logout call, kept in a field so that both API callbacks can
     * dismiss it.
     */
    private Dialog dialog;
    /**
     * From the "type" extra. Value 2 limits the screen to the third-party row and stores only the
     * third-party consent flag. Any other value, including the default 0, shows all rows that have
     * text.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_data_privacy);
        // Must run before any bound view field is used, since every step below reads those fields.
        ButterKnife.bind(this);
        // Without extras, bundle stays null, isSkip stays false and type stays 0.
        if (!AppUtils.isEmpty(getIntent()) && !AppUtils.isEmpty(getIntent().getExtras())) {
            bundle = getIntent().getExtras();
            isSkip = getIntent().getExtras().getBoolean("skip");
            type = getIntent().getExtras().getInt("type");
        }
        GdprData gdprData = CachingManager.getGdprData();
        presenter = new PrivacyPresenter(this);
        AppUtils.setStatusBarColor(this);
        setToolbar();
        ColorUtils.setLightThemeColors(null, null, null, tv_cancel);
        // Depends on isSkip having been read from the extras above.
        if (isSkip) {
            tv_cancel.setVisibility(View.GONE);
        }
        // Listeners are set before the texts and colours, so the setup below does not toggle any
        // switch.
        setListeners();
        // Without cached GdprData, the header and row texts keep their layout values and the
        // submit button keeps its layout state.
        if (!AppUtils.isEmpty(gdprData)) {
            setHeaderTexts(gdprData);
            setPrivacyTexts(gdprData);
        }
        initSwitchColors();
        // Runs after setPrivacyTexts so that its hiding overrides any row that the texts left
        // visible.
        if (type == 2) {
            showOnlyThirdPartyPrivacy();
        }
    }

    /**
     * The third-party row's visibility is left untouched, so it still follows whether the
     * third-party entry has text.
     */
    private void showOnlyThirdPartyPrivacy() {
        rel_publisher.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        rel_maz.setVisibility(View.GONE);
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        // Safe to read right after setSupportActionBar, which installs the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Feed feed = CachingManager.getAppFeed();
        if (!AppUtils.isEmpty(feed)) {
            toolbar.setBackgroundColor(CachingManager.getColor(feed.getPrimaryColor()));
            if (!AppUtils.isEmpty(feed.getLogo()) && !AppUtils.isEmpty(feed.getLogo().getUrl())) {
                // Uses the logo's alt tag for accessibility when present, otherwise the word
                // "logo".
                toolBarHeader.setContentDescription(!AppUtils.isEmpty(feed.getLogo().getImageAltTag()) ? feed.getLogo().getImageAltTag() : "logo");
                toolBarHeader.loadImage(feed.getLogo().getUrl());
            }
        }
        LoginUiMetaData loginUiMetaData = CachingManager.getLoginUiMetaData();
        // Each step of the chain is checked before the background colour is applied, so missing
        // metadata leaves the layout colour.
        if (loginUiMetaData != null && loginUiMetaData.getUnifiedLoginColor() != null && !AppUtils.isEmpty(loginUiMetaData.getUnifiedLoginColor().getBgColor())) {
            int color = CachingManager.getColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getBgColor());
            privacy_background.setBackgroundColor(color);
        }
    }

    private void setHeaderTexts(GdprData gdprData) {
        headerText.setText(gdprData.getHeader_text());
        headerText.setTextColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getHeaderTextColor()));
        submit_button.setText(gdprData.getSubmit_text());
        // Submit starts disabled in the disabled colour. The cast needs the button's background to
        // be a GradientDrawable, or it throws ClassCastException.
        submit_button.setEnabled(false);
        ((GradientDrawable) submit_button.getBackground()).setColor(getResources().getColor(R.color.privacy_button_disable_color));
    }

    private void setPrivacyTexts(GdprData gdprData) {
        // With no privacy block, none of the rows or dividers is hidden here.
        if (!AppUtils.isEmpty(gdprData.getPrivacy())) {
            PrivacyData privacy = gdprData.getPrivacy();
            if (!AppUtils.isEmpty(privacy.getPartner()) && !AppUtils.isEmpty(privacy.getPartner().getText())) {
                String text = privacy.getPartner().getText();
                String label;
                if (!AppUtils.isEmpty(privacy.getPartner().getLabel())) {
                    label = privacy.getPartner().getLabel();
                } else {
                    label = "Privacy Policy";
                }
                // Every "^" becomes the label. For example, "Read our ^ now" with no label gives
                // "Read our Privacy Policy now", and "Privacy Policy" then becomes the link.
                text = text.replace("^", label);
                setPrivacyText(text, label, privacy.getPartner().getUrl(), txt_privacy_publisher);
            } else {
                // An entry without text hides its row along with the divider next to it, so no
                // stray separator is left.
                rel_publisher.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
            if (!AppUtils.isEmpty(privacy.getThird_party()) && !AppUtils.isEmpty(privacy.getThird_party().getText())) {
                String text = privacy.getThird_party().getText();
                String label;
                if (!AppUtils.isEmpty(privacy.getThird_party().getLabel())) {
                    label = privacy.getThird_party().getLabel();
                } else {
                    label = "Privacy Policy";
                }
                text = text.replace("^", label);
                setPrivacyText(text, label, privacy.getThird_party().getUrl(), txt_privacy_third_party);
            } else {
                view1.setVisibility(View.GONE);
                rel_third_party.setVisibility(View.GONE);
            }
            if (!AppUtils.isEmpty(privacy.getMaz()) && !AppUtils.isEmpty(privacy.getMaz().getText())) {
                String text = privacy.getMaz().getText();
                String label;
                if (!AppUtils.isEmpty(privacy.getMaz().getLabel())) {
                    label = privacy.getMaz().getLabel();
                } else {
                    label = "Privacy Policy";
                }
                text = text.replace("^", label);
                setPrivacyText(text, label, privacy.getMaz().getUrl(), txt_privacy_maz);
            } else {
                view2.setVisibility(View.GONE);
                rel_maz.setVisibility(View.GONE);
            }
            view2.setVisibility(View.GONE);
            rel_maz.setVisibility(View.GONE);
        }
    }

    private void initSwitchColors() {
        // Index 0 is the unchecked state and index 1 is the checked state. The colour arrays below
        // must follow the same order.
        int[][] states = new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        int[] thumbColors = new int[]{
                getResources().getColor(R.color.switch_inactive_thumb_color),
                getResources().getColor(R.color.switch_inactive_thumb_color)
        };
        // The thumb uses the inactive colour in both states. Only the track changes, taking the
        // login button colour when the switch is checked.
        int[] trackColors = new int[]{
                getResources().getColor(R.color.switch_inactive_track_color),
                Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor())
        };
        setSwitchColors(sc_privacy_publisher, states, thumbColors, trackColors);
        setSwitchColors(sc_privacy_third_party, states, thumbColors, trackColors);
        setSwitchColors(sc_privacy_maz, states, thumbColors, trackColors);
    }

    private void setSwitchColors(SwitchCompat sc, int[][] states, int[] thumbColors, int[] trackColors) {
        // Each ColorStateList picks a colour by matching the switch's checked state against the
        // states array.
        DrawableCompat.setTintList(DrawableCompat.wrap(sc.getThumbDrawable()), new ColorStateList(states, thumbColors));
        DrawableCompat.setTintList(DrawableCompat.wrap(sc.getTrackDrawable()), new ColorStateList(states, trackColors));
    }

    private void setListeners() {
        sc_privacy_publisher.setOnCheckedChangeListener(this);
        sc_privacy_third_party.setOnCheckedChangeListener(this);
        sc_privacy_maz.setOnCheckedChangeListener(this);
    }


    private void setPrivacyText(String text, String label, final String url, TextView textView) {
        SpannableString spannableString = new SpannableString(text);
        // Holds the click and styling behaviour for the label range that is set below.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With an empty url the link still looks styled, but a tap does nothing.
                if (!AppUtils.isEmpty(url)) {
                    Intent intent = new Intent(DataPrivacyActivity.this, PrivacyWebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline while keeping the colour from the
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        };
        // A negative result means the label is not in the text. The text is then shown with no
        // link or colour.
        int startPrivacy = getIndexOfPrivacyPolicy(spannableString, label);
        if (startPrivacy >= 0) {
            spannableString.setSpan(clickableSpan, startPrivacy, startPrivacy + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(CachingManager.getColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getTxtButtonColor())), startPrivacy, startPrivacy + label.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(spannableString);
        // ClickableSpan only gets taps when a LinkMovementMethod is set on the TextView. The
        // transparent highlight hides the tap flash.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    private int getIndexOfPrivacyPolicy(SpannableString spannableString, String privacyPolicy) {
        String input = spannableString.toString();
        String subString = privacyPolicy;
        // The match ignores case and takes the last occurrence. For "Privacy Policy and privacy
        // policy", the second phrase is linked.
        return input.toLowerCase().lastIndexOf(subString.toLowerCase());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        MenuItem menuItem = menu.findItem(R.id.skip);
        // Only skip mode shows the skip item.
        if (isSkip) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
        // The click is caught on the item's action view, so the menu resource must give the skip
        // item an action view, or getActionView returns null.
        menuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkipAlert();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void showSkipAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose skip or don't skip. The neutral button with a
        // null listener only closes the alert.
        builder.setCancelable(false);
        builder.setTitle(R.string.txt_privacy_skip_heading);
        builder.setMessage(R.string.txt_privacy_skip_text);
        // Confirming the skip logs the user out first. The screen closes only if that call
        // succeeds.
        builder.setNegativeButton(R.string.txt_yes_skip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logoutFromApp();
            }
        }).setNeutralButton("Don't Skip", null).show();
    }

    private void logoutFromApp() {
        dialog = UiUtil.showProgressDialog(this);
        ApiManager.logoutFromApp(this, new OnApiSuccessListener() {
            @Override
            public void onSuccess() {
                UiUtil.dismissDialog(DataPrivacyActivity.this.dialog);
                // RESULT_CANCELED tells the caller that consent was skipped, unlike RESULT_OK from
                // submit.
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void onError() {
                // On failure the user stays on this screen with the alert closed and can try
                // again.
                UiUtil.dismissDialog(DataPrivacyActivity.this.dialog);
            }
        });
    }

    @Override
    public boolean isPublisherPrivacyChecked() {
        // A hidden row counts as accepted, so it can never hold back submit. This also holds for
        // the two methods below.
        if (rel_publisher.getVisibility() == View.VISIBLE) {
            return sc_privacy_publisher.isChecked();
        } else {
            return true;
        }
    }

    @Override
    public boolean isThirdPartyPrivacyChecked() {
        if (rel_third_party.getVisibility() == View.VISIBLE) {
            return sc_privacy_third_party.isChecked();
        } else {
            return true;
        }
    }

    @Override
    public boolean isMazPrivacyChecked() {
        if (rel_maz.getVisibility() == View.VISIBLE) {
            return sc_privacy_maz.isChecked();
        } else {
            return true;
        }
    }

    @Override
    public void disableSubmitButton() {
        // Repeats the disabled styling from setHeaderTexts, so the button looks the same as at
        // start-up.
        submit_button.setEnabled(false);
        ((GradientDrawable) submit_button.getBackground()).setColor(getResources().getColor(R.color.privacy_button_disable_color));
    }

    @Override
    public void enableSubmitButton() {
        // The button colour and text colour both come from the cached login metadata.
        submit_button.setEnabled(true);
        ((GradientDrawable) submit_button.getBackground()).setColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonColor()));
        submit_button.setTextColor(Color.parseColor(CachingManager.getLoginUiMetaData().getUnifiedLoginColor().getButtonTextColor()));
    }

    @OnClick({R.id.submit_button, R.id.tv_cancel})
    void submitClick(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                // Disabling keeps the button clickable through the bound click listener, so this
                // check is what actually blocks submit.
                if (submit_button.isEnabled()) {
                    // Type 2 records only third-party consent. Otherwise general consent is
                    // recorded, plus third-party consent when that row was shown.
                    if (type == 2) {
                        PersistentManager.setIsThirdPartyGdprConsent(true);
                    } else {
                        PersistentManager.setIsGdprConsent(true);
                        if (rel_third_party.getVisibility() == View.VISIBLE) {
                            PersistentManager.setIsThirdPartyGdprConsent(true);
                        }
                    }
                    // Handing the launch extras back lets the caller carry on with whatever it
                    // passed in.
                    if (!AppUtils.isEmpty(bundle)) {
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
                break;
            case R.id.tv_cancel:
                // Goes through onBackPressed, so skip mode would show the skip alert rather than
                // close.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch triggers the same check. The new checked value is not passed on, only the
        // call itself.
        switch (buttonView.getId()) {
            case R.id.sc_privacy_publisher:
                presenter.checkToEnableSubmitButton();
                break;
            case R.id.sc_privacy_third_party:
                presenter.checkToEnableSubmitButton();
                break;
            case R.id.sc_privacy_maz:
                presenter.checkToEnableSubmitButton();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In skip mode, Back cannot simply close the screen. It asks whether to skip, and skipping
        // means logging out.
        if (isSkip) {
            showSkipAlert();
        } else {
            super.onBackPressed();
        }
    }
}

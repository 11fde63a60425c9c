/*
 * Binds SettingActivity's view fields and click handling to a view tree, then undoes that binding.
 * The constructor looks up each id under the source view and assigns the result to the matching
 * field of the target. For sixteen clickable views it also keeps the view in a field of its own
 * and attaches a listener that forwards the click to target.onClick. unbind() reverses this: it
 * drops the target, nulls every bound field and detaches each listener. It can succeed only once
 * per binding.
 */
package core2.maz.com.core2.ui.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

/**
 * Connects the activity's annotated fields and its onClick handler to views in the layout; every view is
 * required, so a missing id or wrong type fails at bind time. Written by hand in the form ButterKnife generates.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; set in the constructor and cleared first in unbind(), so a null here
   * means the bindings were already released.
   */
  private SettingActivity target;

  /**
   * Each view-holding field keeps a clickable view found in the constructor, so unbind() can
   * detach its listener after the activity's own field has been nulled.
   */
  private View viewTextViewSettingLogIn;

  private View viewTextViewSettingLogout;

  private View viewTextViewSettingPrivacyPolicy;

  private View viewTextViewSettingTermsAndCondition;

  private View viewTvLegal;

  private View viewTvCcpa;

  private View viewLinLayLocation;

  private View viewTvTestingOption;

  private View viewRestore;

  private View viewDeletePdf;

  private View viewTvFAQ;

  private View viewTvClearCache;

  private View viewTvSubscriptionHelp;

  private View viewTvAppHelp;

  private View viewTvMaz;

  private View viewTvSubscriptionSettings;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * or the first lookup fails.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws IllegalStateException, naming the quoted description, when an id is
   * absent; castView and findRequiredViewAsType throw when the view is not of the requested class.
   * The first failure ends binding, leaving fields set so far assigned and later ones unset.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: found once as a plain View, cast for the activity's field,
    // then kept and given a listener.
    View view;
    // The layout's view with this id must be an androidx Toolbar, or binding stops here.
    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", Toolbar.class);
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    // The description names both the field and the method, so a missing id reports that the click
    // binding failed as well.
    view = Utils.findRequiredView(source, R.id.tvCcpa, "field 'tvCcpa' and method 'onClick'");
    target.tvCcpa = Utils.castView(view, R.id.tvCcpa, "field 'tvCcpa'", TextView.class);
    viewTvCcpa = view;
    // DebouncingOnClickListener calls doClick only for clicks that are not quick repeats; all
    // sixteen listeners call the same target.onClick, which must tell the views apart by the view
    // passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLegal, "field 'tvLegal' and method 'onClick'");
    // Cast from the view already found, so the id is looked up only once for both the field and
    // the listener.
    target.tvLegal = Utils.castView(view, R.id.tvLegal, "field 'tvLegal'", TextView.class);
    viewTvLegal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name differs from the id; the quoted text only feeds error messages, so a renamed
    // id needs the R.id reference changed, not the string.
    view = Utils.findRequiredView(source, R.id.textViewSettingLogIn, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.textViewSettingLogIn, "field 'login'", TextView.class);
    viewTextViewSettingLogIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewSettingPrivacyPolicy, "field 'privacyPolicy' and method 'onClick'");
    target.privacyPolicy = Utils.castView(view, R.id.textViewSettingPrivacyPolicy, "field 'privacyPolicy'", TextView.class);
    viewTextViewSettingPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The restore row is bound like the other clickable rows and routed to the same handler.
    view = Utils.findRequiredView(source, R.id.restore, "field 'restore' and method 'onClick'");
    target.restore = Utils.castView(view, R.id.restore, "field 'restore'", TextView.class);
    viewRestore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as plain View, so any widget type with these ids passes the check.
    target.viewSubHeader = Utils.findRequiredViewAsType(source, R.id.viewSubHeader, "field 'viewSubHeader'", View.class);
    target.viewFAQ = Utils.findRequiredViewAsType(source, R.id.view_faq, "field 'viewFAQ'", View.class);
    // Login and logout rows are separate views with separate listeners.
    view = Utils.findRequiredView(source, R.id.textViewSettingLogout, "field 'logout' and method 'onClick'");
    target.logout = Utils.castView(view, R.id.textViewSettingLogout, "field 'logout'", TextView.class);
    viewTextViewSettingLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewSettingTermsAndCondition, "field 'terms' and method 'onClick'");
    target.terms = Utils.castView(view, R.id.textViewSettingTermsAndCondition, "field 'terms'", TextView.class);
    viewTextViewSettingTermsAndCondition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Non-clickable fields get no listener and no extra view field; unbind() only nulls them.
    target.linLayLogin = Utils.findRequiredViewAsType(source, R.id.linLayLogin, "field 'linLayLogin'", LinearLayout.class);
    target.line_view = Utils.findRequiredViewAsType(source, R.id.line_view, "field 'line_view'", View.class);
    view = Utils.findRequiredView(source, R.id.tvFAQ, "field 'tvFAQ' and method 'onClick'");
    target.tvFAQ = Utils.castView(view, R.id.tvFAQ, "field 'tvFAQ'", TextView.class);
    viewTvFAQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSubscriptionHelp, "field 'tvSubscriptionHelp' and method 'onClick'");
    target.tvSubscriptionHelp = Utils.castView(view, R.id.tvSubscriptionHelp, "field 'tvSubscriptionHelp'", TextView.class);
    viewTvSubscriptionHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAppHelp, "field 'tvAppHelp' and method 'onClick'");
    target.tvAppHelp = Utils.castView(view, R.id.tvAppHelp, "field 'tvAppHelp'", TextView.class);
    viewTvAppHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deletePdf, "field 'deletePdf' and method 'onClick'");
    target.deletePdf = Utils.castView(view, R.id.deletePdf, "field 'deletePdf'", TextView.class);
    viewDeletePdf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClearCache, "field 'tvClearCache' and method 'onClick'");
    target.tvClearCache = Utils.castView(view, R.id.tvClearCache, "field 'tvClearCache'", TextView.class);
    viewTvClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The location row is a clickable LinearLayout, so the cast requires that exact layout class
    // or a subclass.
    view = Utils.findRequiredView(source, R.id.linLay_location, "field 'linLay_location' and method 'onClick'");
    target.linLay_location = Utils.castView(view, R.id.linLay_location, "field 'linLay_location'", LinearLayout.class);
    viewLinLayLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A run of layout and divider views that are only shown, hidden or filled by the activity,
    // with no click binding.
    target.line_view_up_DownloadVVideo = Utils.findRequiredViewAsType(source, R.id.line_view_up_DownloadVVideo, "field 'line_view_up_DownloadVVideo'", View.class);
    target.linLay_data = Utils.findRequiredViewAsType(source, R.id.linLay_data, "field 'linLay_data'", LinearLayout.class);
    target.linLay_testing = Utils.findRequiredViewAsType(source, R.id.linLay_testing, "field 'linLay_testing'", LinearLayout.class);
    target.viewCcpa = Utils.findRequiredViewAsType(source, R.id.viewCcpa, "field 'viewCcpa'", View.class);
    target.viewLegal = Utils.findRequiredViewAsType(source, R.id.viewLegal, "field 'viewLegal'", View.class);
    target.linLayLegal = Utils.findRequiredViewAsType(source, R.id.linLayLegal, "field 'linLayLegal'", LinearLayout.class);
    target.linLayCcpa = Utils.findRequiredViewAsType(source, R.id.linLayCcpa, "field 'linLayCcpa'", LinearLayout.class);
    target.linLayDownloadVideos = Utils.findRequiredViewAsType(source, R.id.linLayDownloadVideos, "field 'linLayDownloadVideos'", LinearLayout.class);
    target.linLay_cations = Utils.findRequiredViewAsType(source, R.id.linLay_cations, "field 'linLay_cations'", LinearLayout.class);
    // Switches must be SwitchCompat; a framework android.widget.Switch with the same id fails the
    // cast.
    target.scCcpa = Utils.findRequiredViewAsType(source, R.id.scCcpa, "field 'scCcpa'", SwitchCompat.class);
    // The field name and the id differ here: progressContainer is bound to progressBarDialog,
    // which must be a RelativeLayout.
    target.progressContainer = Utils.findRequiredViewAsType(source, R.id.progressBarDialog, "field 'progressContainer'", RelativeLayout.class);
    target.rel_create_account = Utils.findRequiredViewAsType(source, R.id.rel_create_account, "field 'rel_create_account'", RelativeLayout.class);
    target.view_create_account = Utils.findRequiredViewAsType(source, R.id.view_create_account, "field 'view_create_account'", View.class);
    target.scAutoCache = Utils.findRequiredViewAsType(source, R.id.scAutoCache, "field 'scAutoCache'", SwitchCompat.class);
    target.scDownloadVideo = Utils.findRequiredViewAsType(source, R.id.scDownloadVideo, "field 'scDownloadVideo'", SwitchCompat.class);
    target.sc_captions = Utils.findRequiredViewAsType(source, R.id.sc_captions, "field 'sc_captions'", SwitchCompat.class);
    // Bound with a click listener like the other option rows.
    view = Utils.findRequiredView(source, R.id.tv_testing_option, "field 'tv_testing_option' and method 'onClick'");
    target.tv_testing_option = Utils.castView(view, R.id.tv_testing_option, "field 'tv_testing_option'", TextView.class);
    viewTvTestingOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same pattern: field, kept view and forwarding listener.
    view = Utils.findRequiredView(source, R.id.tv_maz, "field 'tv_maz' and method 'onClick'");
    target.tv_maz = Utils.castView(view, R.id.tv_maz, "field 'tv_maz'", TextView.class);
    viewTvMaz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These subscription views are only bound; the settings row that follows also gets a click.
    target.linLaySubscription = Utils.findRequiredViewAsType(source, R.id.linLaySubscription, "field 'linLaySubscription'", LinearLayout.class);
    target.tv_subscriptions = Utils.findRequiredViewAsType(source, R.id.tv_subscriptions, "field 'tv_subscriptions'", TextView.class);
    // The last clickable view; the click fields end with this one.
    view = Utils.findRequiredView(source, R.id.tv_subscription_settings, "field 'tv_subscription_settings' and method 'onClick'");
    target.tv_subscription_settings = Utils.castView(view, R.id.tv_subscription_settings, "field 'tv_subscription_settings'", TextView.class);
    viewTvSubscriptionSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Remaining text and layout fields are bound without listeners; any field added later must
    // also be nulled in unbind().
    target.linLaySettings = Utils.findRequiredViewAsType(source, R.id.linLaySettings, "field 'linLaySettings'", LinearLayout.class);
    target.tv_save_content = Utils.findRequiredViewAsType(source, R.id.tv_save_content, "field 'tv_save_content'", TextView.class);
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    target.tv_countryName = Utils.findRequiredViewAsType(source, R.id.tv_countryName, "field 'tv_countryName'", TextView.class);
    target.tv_help = Utils.findRequiredViewAsType(source, R.id.tv_help, "field 'tv_help'", TextView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_legal = Utils.findRequiredViewAsType(source, R.id.tv_legal, "field 'tv_legal'", TextView.class);
    target.tv_captions_on = Utils.findRequiredViewAsType(source, R.id.tv_captions_on, "field 'tv_captions_on'", TextView.class);
  }

  /**
   * Releases the activity's references to the views and the views' references to the listeners.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws instead of failing later on the already nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so a repeated call always stops at the check above.
    this.target = null;

    // Every field set in the constructor is nulled, so the activity keeps no reference to the old
    // view tree.
    target.toolbarContainer = null;
    target.toolbar_title = null;
    target.tvCcpa = null;
    target.tvLegal = null;
    target.login = null;
    target.privacyPolicy = null;
    target.restore = null;
    target.viewSubHeader = null;
    target.viewFAQ = null;
    target.logout = null;
    target.terms = null;
    target.linLayLogin = null;
    target.line_view = null;
    target.tvFAQ = null;
    target.tvSubscriptionHelp = null;
    target.tvAppHelp = null;
    target.deletePdf = null;
    target.tvClearCache = null;
    target.linLay_location = null;
    target.line_view_up_DownloadVVideo = null;
    target.linLay_data = null;
    target.linLay_testing = null;
    target.viewCcpa = null;
    target.viewLegal = null;
    target.linLayLegal = null;
    target.linLayCcpa = null;
    target.linLayDownloadVideos = null;
    target.linLay_cations = null;
    target.scCcpa = null;
    target.progressContainer = null;
    target.rel_create_account = null;
    target.view_create_account = null;
    target.scAutoCache = null;
    target.scDownloadVideo = null;
    target.sc_captions = null;
    target.tv_testing_option = null;
    target.tv_maz = null;
    target.linLaySubscription = null;
    target.tv_subscriptions = null;
    target.tv_subscription_settings = null;
    target.linLaySettings = null;
    target.tv_save_content = null;
    target.tv_data = null;
    target.tv_countryName = null;
    target.tv_help = null;
    target.tv_location = null;
    target.tv_legal = null;
    target.tv_captions_on = null;

    // Detaching each listener removes the view's hold on the listener, which captures the target
    // activity; each view field is then nulled.
    viewTextViewSettingLogIn.setOnClickListener(null);
    viewTextViewSettingLogIn = null;
    viewTextViewSettingLogout.setOnClickListener(null);
    viewTextViewSettingLogout = null;
    viewTextViewSettingPrivacyPolicy.setOnClickListener(null);
    viewTextViewSettingPrivacyPolicy = null;
    viewTextViewSettingTermsAndCondition.setOnClickListener(null);
    viewTextViewSettingTermsAndCondition = null;
    viewTvLegal.setOnClickListener(null);
    viewTvLegal = null;
    viewTvCcpa.setOnClickListener(null);
    viewTvCcpa = null;
    viewLinLayLocation.setOnClickListener(null);
    viewLinLayLocation = null;
    viewTvTestingOption.setOnClickListener(null);
    viewTvTestingOption = null;
    viewRestore.setOnClickListener(null);
    viewRestore = null;
    viewDeletePdf.setOnClickListener(null);
    viewDeletePdf = null;
    viewTvFAQ.setOnClickListener(null);
    viewTvFAQ = null;
    viewTvClearCache.setOnClickListener(null);
    viewTvClearCache = null;
    viewTvSubscriptionHelp.setOnClickListener(null);
    viewTvSubscriptionHelp = null;
    viewTvAppHelp.setOnClickListener(null);
    viewTvAppHelp = null;
    viewTvMaz.setOnClickListener(null);
    viewTvMaz = null;
    // The sixteenth and last clickable view; all sixteen are detached here, matching the sixteen
    // listeners set in the constructor.
    viewTvSubscriptionSettings.setOnClickListener(null);
    viewTvSubscriptionSettings = null;
  }
}

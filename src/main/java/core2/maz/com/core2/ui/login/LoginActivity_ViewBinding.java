/*
 * Binds views from a layout root to fields of a LoginActivity and routes clicks on twelve of those
 * views to the activity's single onClick method, using ButterKnife's Unbinder contract. The
 * constructor looks up every view by id and stores it on the target. For each clickable view it
 * also keeps a private reference here so the listener can be removed later. unbind() reverses
 * this: it nulls every target field, then detaches each listener. It may be called only once per
 * binding; a second call throws.
 */
package core2.maz.com.core2.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; non-null from construction until unbind(), which uses null here to mean
   * the bindings are already cleared.
   */
  private LoginActivity target;

  /**
   * Each of these holds a view that received a click listener, kept only so unbind() can detach
   * that listener.
   */
  private View cancelClickView;

  private View textViewHaveAccountClickView;

  private View textViewNotHaveAccountClickView;

  private View loginClickView;

  private View createAccountClickView;

  private View forgotPasswordClickView;

  private View facebookClickView;

  private View webClickView;

  private View twitterClickView;

  private View googleClickView;

  private View termsClickView;

  private View facebookPrivacyClickView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's layout must already be set;
   * otherwise the required lookups below fail.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing from the source hierarchy; the quoted description
   * names the field and method in that error message.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Scratch reference reused for every view that is both stored on a field and given a listener.
    View view;
    target.restoreBorderTop = Utils.findRequiredView(source, R.id.restore_border_top, "field 'restoreBorderTop'");
    target.mPrintSubLoginButton = Utils.findRequiredViewAsType(source, R.id.printSubLoginButton, "field 'mPrintSubLoginButton'", TextView.class);
    // The view is fetched untyped first because it is kept here as a plain View for unbind() and
    // also cast for the target's typed field; castView throws if the view is not the requested
    // class.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.tv_cancel, "field 'cancel'", TextView.class);
    cancelClickView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the main thread has
    // re-enabled clicks after the previous one, so two quick taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view funnels into the same target.onClick(View), so that handler must
        // tell the sources apart by the view it receives.
        target.onClick(p0);
      }
    });
    target.otherLoginOptions = Utils.findRequiredViewAsType(source, R.id.tv_otherLoginOptions, "field 'otherLoginOptions'", TextView.class);
    target.emailHeader = Utils.findRequiredViewAsType(source, R.id.image_email_header, "field 'emailHeader'", MazImageView.class);
    target.emailBackground = Utils.findRequiredViewAsType(source, R.id.emailBackground, "field 'emailBackground'", RelativeLayout.class);
    target.loginContainer = Utils.findRequiredViewAsType(source, R.id.login_container, "field 'loginContainer'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolBarHeader = Utils.findRequiredViewAsType(source, R.id.toolBarHeader, "field 'toolBarHeader'", MazImageView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.listViewLoginOptions, "field 'linearLayout'", LinearLayout.class);
    target.fbContainer = Utils.findRequiredViewAsType(source, R.id.fbContainer, "field 'fbContainer'", LinearLayout.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.emailContainer, "field 'emailContainer'", LinearLayout.class);
    target.txt_email_header = Utils.findRequiredViewAsType(source, R.id.txt_email_header, "field 'txt_email_header'", TextView.class);
    // Same find, cast, remember and listen sequence as for the cancel view, repeated for each
    // clickable view below.
    view = Utils.findRequiredView(source, R.id.textViewHaveAccount, "field 'textViewHaveAccount' and method 'onClick'");
    target.textViewHaveAccount = Utils.castView(view, R.id.textViewHaveAccount, "field 'textViewHaveAccount'", TextView.class);
    textViewHaveAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewDonotHaveAccount, "field 'textViewNotHaveAccount' and method 'onClick'");
    target.textViewNotHaveAccount = Utils.castView(view, R.id.textViewDonotHaveAccount, "field 'textViewNotHaveAccount'", TextView.class);
    textViewNotHaveAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewLogInWithEmail, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.textViewLogInWithEmail, "field 'login'", TextView.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewCreateAccount, "field 'createAccount' and method 'onClick'");
    target.createAccount = Utils.castView(view, R.id.textViewCreateAccount, "field 'createAccount'", TextView.class);
    createAccountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewEmailForgotPassword, "field 'textViewEmailForgotPassword' and method 'onClick'");
    target.textViewEmailForgotPassword = Utils.castView(view, R.id.textViewEmailForgotPassword, "field 'textViewEmailForgotPassword'", TextView.class);
    forgotPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linLay_facebook, "field 'linLay_facebook' and method 'onClick'");
    target.linLay_facebook = Utils.castView(view, R.id.linLay_facebook, "field 'linLay_facebook'", LinearLayout.class);
    facebookClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The XML id is linLay_web but the field is linLayWeb; the description string repeats the
    // field name so errors point at the right member.
    view = Utils.findRequiredView(source, R.id.linLay_web, "field 'linLayWeb' and method 'onClick'");
    target.linLayWeb = Utils.castView(view, R.id.linLay_web, "field 'linLayWeb'", LinearLayout.class);
    webClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for display only; it gets no listener, so clicks on it reach onClick only if they fall
    // on the clickable linLay_web view.
    target.tvWeb = Utils.findRequiredViewAsType(source, R.id.tvWeb, "field 'tvWeb'", TextView.class);
    view = Utils.findRequiredView(source, R.id.linLay_twitter, "field 'linLay_twitter' and method 'onClick'");
    target.linLay_twitter = Utils.castView(view, R.id.linLay_twitter, "field 'linLay_twitter'", LinearLayout.class);
    twitterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linLay_google, "field 'linLay_google' and method 'onClick'");
    target.linLay_google = Utils.castView(view, R.id.linLay_google, "field 'linLay_google'", LinearLayout.class);
    googleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two input fields are bound without listeners; the target reads them directly.
    target.loginEmail = Utils.findRequiredViewAsType(source, R.id.editTextLoginEmail, "field 'loginEmail'", EditText.class);
    target.loginPassword = Utils.findRequiredViewAsType(source, R.id.editTextLoginPassword, "field 'loginPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_terms_of_use, "field 'tv_terms_of_use' and method 'onClick'");
    target.tv_terms_of_use = Utils.castView(view, R.id.tv_terms_of_use, "field 'tv_terms_of_use'", TextView.class);
    termsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textViewFacebookPrivacyPolicy, "field 'fbPrivacy' and method 'onClick'");
    target.fbPrivacy = Utils.castView(view, R.id.textViewFacebookPrivacyPolicy, "field 'fbPrivacy'", TextView.class);
    facebookPrivacyClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining bindings are plain lookups with no click handling, so unbind() only has to
    // null them.
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.flLogin, "field 'parentLayout'", FrameLayout.class);
    target.viewEmailTop = Utils.findRequiredView(source, R.id.viewEmailTop, "field 'viewEmailTop'");
    // This assigns the target's field named view, not the local scratch variable of the same name.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.viewEmailBottom = Utils.findRequiredView(source, R.id.viewEmailBottom, "field 'viewEmailBottom'");
    target.emailButton = Utils.findRequiredViewAsType(source, R.id.emailButton, "field 'emailButton'", RelativeLayout.class);
    target.rlAccount = Utils.findRequiredViewAsType(source, R.id.rlAccount, "field 'rlAccount'", RelativeLayout.class);
  }

  /**
   * Clears the target's fields first, then removes the listeners through the references kept in
   * this object.
   */
  @Override
  public void unbind() {
    // Copied to a local because the field is nulled right away, yet the target is still needed to
    // clear its fields.
    LoginActivity target = this.target;
    // Guards against a second unbind(); by then the field is null and the click-view references
    // are gone, so the calls below would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling before the clearing work means a repeated call is rejected even if the steps below
    // throw partway.
    this.target = null;

    // After this the target must not touch any of these fields; any access dereferences null.
    target.restoreBorderTop = null;
    target.mPrintSubLoginButton = null;
    target.cancel = null;
    target.otherLoginOptions = null;
    target.emailHeader = null;
    target.emailBackground = null;
    target.loginContainer = null;
    target.toolbar = null;
    target.toolBarHeader = null;
    target.linearLayout = null;
    target.fbContainer = null;
    target.emailContainer = null;
    target.txt_email_header = null;
    target.textViewHaveAccount = null;
    target.textViewNotHaveAccount = null;
    target.login = null;
    target.createAccount = null;
    target.textViewEmailForgotPassword = null;
    target.linLay_facebook = null;
    target.linLayWeb = null;
    target.tvWeb = null;
    target.linLay_twitter = null;
    target.linLay_google = null;
    target.loginEmail = null;
    target.loginPassword = null;
    target.tv_terms_of_use = null;
    target.fbPrivacy = null;
    target.parentLayout = null;
    target.viewEmailTop = null;
    target.view = null;
    target.viewEmailBottom = null;
    target.emailButton = null;
    target.rlAccount = null;

    // Each anonymous listener captures the final target parameter, so detaching it stops the view
    // from keeping the activity reachable; the reference is then dropped as well.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    textViewHaveAccountClickView.setOnClickListener(null);
    textViewHaveAccountClickView = null;
    textViewNotHaveAccountClickView.setOnClickListener(null);
    textViewNotHaveAccountClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
    createAccountClickView.setOnClickListener(null);
    createAccountClickView = null;
    forgotPasswordClickView.setOnClickListener(null);
    forgotPasswordClickView = null;
    facebookClickView.setOnClickListener(null);
    facebookClickView = null;
    webClickView.setOnClickListener(null);
    webClickView = null;
    twitterClickView.setOnClickListener(null);
    twitterClickView = null;
    googleClickView.setOnClickListener(null);
    googleClickView = null;
    termsClickView.setOnClickListener(null);
    termsClickView = null;
    facebookPrivacyClickView.setOnClickListener(null);
    facebookPrivacyClickView = null;
  }
}

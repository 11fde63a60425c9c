/*
 * Connects ForgotPasswordActivity's fields to views in a view hierarchy and routes clicks on four
 * of those views to the activity's onClick. The constructor looks up each view by id and stores it
 * in the matching activity field. It attaches a debouncing listener to the clickable views and
 * keeps its own references to those four views, so unbind can remove their listeners later. unbind
 * may be called only once; after it runs, the activity's view fields are null.
 */
package core2.maz.com.core2.ui.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {
  private ForgotPasswordActivity target;

  private View view2131362375;

  private View view2131362948;

  private View view2131363100;

  private View view2131363113;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set
   * before this runs.
   */
  public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPasswordActivity_ViewBinding(final ForgotPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is not in the
    // hierarchy, so every bound view must exist in the layout.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = Utils.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view2131362375 = view;
    // The debouncing listener drops extra clicks that arrive before the main thread has finished
    // with an earlier one. It then forwards the view to the activity's shared onClick, which
    // dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.reset_password_container = Utils.findRequiredViewAsType(source, R.id.reset_password_container, "field 'reset_password_container'", LinearLayout.class);
    target.forgotPasswordContainer = Utils.findRequiredViewAsType(source, R.id.forgotPasswordContainer, "field 'forgotPasswordContainer'", LinearLayout.class);
    target.txt_reset_header = Utils.findRequiredViewAsType(source, R.id.txt_reset_header, "field 'txt_reset_header'", TextView.class);
    target.editTextResetEmail = Utils.findRequiredViewAsType(source, R.id.editTextResetEmail, "field 'editTextResetEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.textViewResetPassword, "field 'textViewResetPassword' and method 'onClick'");
    target.textViewResetPassword = Utils.castView(view, R.id.textViewResetPassword, "field 'textViewResetPassword'", TextView.class);
    view2131362948 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chooseForgotPasswordType = Utils.findRequiredViewAsType(source, R.id.chooseForgotPasswordType, "field 'chooseForgotPasswordType'", LinearLayout.class);
    target.txt_reset_header_choose = Utils.findRequiredViewAsType(source, R.id.txt_reset_header_choose, "field 'txt_reset_header_choose'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_inThisApp, "field 'tv_inThisApp' and method 'onClick'");
    target.tv_inThisApp = Utils.castView(view, R.id.tv_inThisApp, "field 'tv_inThisApp'", TextView.class);
    view2131363113 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_elsewhere, "field 'tv_elsewhere' and method 'onClick'");
    target.tv_elsewhere = Utils.castView(view, R.id.tv_elsewhere, "field 'tv_elsewhere'", TextView.class);
    view2131363100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordActivity target = this.target;
    // A second call throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_close = null;
    target.reset_password_container = null;
    target.forgotPasswordContainer = null;
    target.txt_reset_header = null;
    target.editTextResetEmail = null;
    target.textViewResetPassword = null;
    target.chooseForgotPasswordType = null;
    target.txt_reset_header_choose = null;
    target.tv_inThisApp = null;
    target.tv_elsewhere = null;

    // The listeners capture the activity, so removing them from the stored views means these views
    // no longer hold the activity after unbinding.
    view2131362375.setOnClickListener(null);
    view2131362375 = null;
    view2131362948.setOnClickListener(null);
    view2131362948 = null;
    view2131363113.setOnClickListener(null);
    view2131363113 = null;
    view2131363100.setOnClickListener(null);
    view2131363100 = null;
  }
}

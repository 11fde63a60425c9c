/*
 * Connects DataPrivacyActivity's annotated fields to views found under a root view. It also sends
 * clicks on both the cancel text and the submit button to submitClick, which tells them apart by
 * view id. unbind undoes this by clearing every field and both click listeners. A binding can be
 * unbound only once.
 */
package core2.maz.com.core2.features.gdpr;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class DataPrivacyActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DataPrivacyActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View tvCancelView;

  private View submitButtonView;

  public DataPrivacyActivity_ViewBinding(DataPrivacyActivity target) {
    // Uses the window's decor view as the root, so every bound id must be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public DataPrivacyActivity_ViewBinding(final DataPrivacyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type. The
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'submitClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    tvCancelView = view;
    // DebouncingOnClickListener drops extra clicks that come in quick succession, so a double tap
    // does not call submitClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick(p0);
      }
    });
    target.toolBarHeader = Utils.findRequiredViewAsType(source, R.id.toolBarHeader, "field 'toolBarHeader'", MazImageView.class);
    target.privacy_background = Utils.findRequiredViewAsType(source, R.id.privacy_background, "field 'privacy_background'", LinearLayout.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.headerImage, "field 'headerImage'", ImageView.class);
    target.headerText = Utils.findRequiredViewAsType(source, R.id.headerText, "field 'headerText'", TextView.class);
    target.rel_publisher = Utils.findRequiredViewAsType(source, R.id.rel_publisher, "field 'rel_publisher'", RelativeLayout.class);
    target.sc_privacy_publisher = Utils.findRequiredViewAsType(source, R.id.sc_privacy_publisher, "field 'sc_privacy_publisher'", SwitchCompat.class);
    target.txt_privacy_publisher = Utils.findRequiredViewAsType(source, R.id.txt_privacy_publisher, "field 'txt_privacy_publisher'", TextView.class);
    target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
    target.rel_third_party = Utils.findRequiredViewAsType(source, R.id.rel_third_party, "field 'rel_third_party'", RelativeLayout.class);
    target.sc_privacy_third_party = Utils.findRequiredViewAsType(source, R.id.sc_privacy_third_party, "field 'sc_privacy_third_party'", SwitchCompat.class);
    target.txt_privacy_third_party = Utils.findRequiredViewAsType(source, R.id.txt_privacy_third_party, "field 'txt_privacy_third_party'", TextView.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    target.rel_maz = Utils.findRequiredViewAsType(source, R.id.rel_maz, "field 'rel_maz'", RelativeLayout.class);
    target.sc_privacy_maz = Utils.findRequiredViewAsType(source, R.id.sc_privacy_maz, "field 'sc_privacy_maz'", SwitchCompat.class);
    target.txt_privacy_maz = Utils.findRequiredViewAsType(source, R.id.txt_privacy_maz, "field 'txt_privacy_maz'", TextView.class);
    // The local view variable is reused for the second clickable view. Its earlier value has
    // already been saved in tvCancelView.
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'submit_button' and method 'submitClick'");
    target.submit_button = Utils.castView(view, R.id.submit_button, "field 'submit_button'", Button.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DataPrivacyActivity target = this.target;
    // A second unbind, or an unbind after a failed bind, throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_cancel = null;
    target.toolBarHeader = null;
    target.privacy_background = null;
    target.headerImage = null;
    target.headerText = null;
    target.rel_publisher = null;
    target.sc_privacy_publisher = null;
    target.txt_privacy_publisher = null;
    target.view1 = null;
    target.rel_third_party = null;
    target.sc_privacy_third_party = null;
    target.txt_privacy_third_party = null;
    target.view2 = null;
    target.rel_maz = null;
    target.sc_privacy_maz = null;
    target.txt_privacy_maz = null;
    target.submit_button = null;

    // Removing the listeners stops their closures from keeping the activity reachable through the
    // views.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}

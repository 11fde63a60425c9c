/*
 * Looks up four views under the given root and stores them in the activity's fields. Clicks on the
 * cancel and skip views both go to the activity's one onClick, which must tell them apart by the
 * view passed in. The one-argument constructor searches the window's decor view, so it must run
 * after the content view is set. unbind undoes all of this once.
 */
package core2.maz.com.core2.ui.activities;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.maz.customLayouts.image.MazImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

/**
 * Connects the activity's annotated fields and its onClick handler to views in the layout; every view is
 * required, so a missing id or wrong type fails at bind time. Written by hand in the form ButterKnife generates.
 */
public class SubscriptionActivity_ViewBinding implements Unbinder {
  private SubscriptionActivity target;

  /**
   * Kept only so that unbind can detach the click listener; the activity's own field is cleared
   * separately.
   */
  private View viewTvCancel;

  private View viewTvSkip;

  public SubscriptionActivity_ViewBinding(SubscriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionActivity_ViewBinding(final SubscriptionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    viewTvCancel = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // pending, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onClick'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    viewTvSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolBarHeader = Utils.findRequiredViewAsType(source, R.id.toolBarHeader, "field 'toolBarHeader'", MazImageView.class);
  }

  @Override
  public void unbind() {
    SubscriptionActivity target = this.target;
    // A second call stops here, before it would dereference the view fields that the first call
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancel = null;
    target.tvSkip = null;
    target.toolbar = null;
    target.toolBarHeader = null;

    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
  }
}

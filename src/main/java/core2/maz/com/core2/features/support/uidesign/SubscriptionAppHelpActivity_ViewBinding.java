/*
 * Binds SubscriptionAppHelpActivity's toolbar, close button and title views from the window's
 * decor view and routes close-button clicks to the activity's onClick. The close view is kept in
 * view7f0a04bc so that unbind can detach its listener as well as clear the fields.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class SubscriptionAppHelpActivity_ViewBinding implements Unbinder {
  private SubscriptionAppHelpActivity target;

  private View view7f0a04bc;

  public SubscriptionAppHelpActivity_ViewBinding(SubscriptionAppHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionAppHelpActivity_ViewBinding(final SubscriptionAppHelpActivity target, View source) {
    this.target = target;

    target.toolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbarContainer, "field 'toolbarContainer'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.toolBarClose, "field 'toolBarClose' and method 'onClick'");
    target.toolBarClose = Utils.castView(view, R.id.toolBarClose, "field 'toolBarClose'", MazImageView.class);
    view7f0a04bc = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap on
    // close reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    SubscriptionAppHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarContainer = null;
    target.toolBarClose = null;
    target.tvToolbarTitle = null;

    // Removing the listener drops the anonymous listener's reference to the activity, so the view
    // no longer keeps it reachable.
    view7f0a04bc.setOnClickListener(null);
    view7f0a04bc = null;
  }
}

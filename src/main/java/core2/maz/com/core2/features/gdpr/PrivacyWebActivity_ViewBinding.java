/*
 * Looks up each required view of PrivacyWebActivity in a root view, stores it in the activity's
 * fields and routes tv_cancel clicks to cancelClick; unbind clears all of this and may be called
 * only once.
 */
package core2.maz.com.core2.features.gdpr;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

/**
 * Binds the fields and the click handler of PrivacyWebActivity to the views in its layout.
 */
public class PrivacyWebActivity_ViewBinding implements Unbinder {
  private PrivacyWebActivity target;

  private View tvCancelView;

  public PrivacyWebActivity_ViewBinding(PrivacyWebActivity target) {
    // Without an explicit root, the activity's whole window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyWebActivity_ViewBinding(final PrivacyWebActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Required lookups throw if the view is missing from the layout.
    View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'cancelClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    // Kept so unbind can detach the listener later.
    tvCancelView = view;
    // Debouncing drops clicks that arrive in quick succession, so a fast double tap does not run
    // cancelClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClick(p0);
      }
    });
    target.toolBarHeader = Utils.findRequiredViewAsType(source, R.id.toolBarHeader, "field 'toolBarHeader'", ImageView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivacyWebActivity target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tv_cancel = null;
    target.toolBarHeader = null;
    target.webView = null;

    // Removing the listener stops the view from keeping the old activity reachable after unbind.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}

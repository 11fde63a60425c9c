/*
 * Binds the DFP ad holder's AdManagerAdView from its row view and releases it on unbind.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import core2.maz.com.core2.R;

public class BigCardsFragmentAdapter$DfpAdViewHolder_ViewBinding implements Unbinder {
  private BigCardsFragmentAdapter.DfpAdViewHolder target;

  @UiThread
  public BigCardsFragmentAdapter$DfpAdViewHolder_ViewBinding(
      BigCardsFragmentAdapter.DfpAdViewHolder target, View source) {
    this.target = target;

    // Required lookup, so the ad layout must contain publisherAdView of that type or binding
    // fails.
    target.publisherAdView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'publisherAdView'", AdManagerAdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigCardsFragmentAdapter.DfpAdViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publisherAdView = null;
  }
}

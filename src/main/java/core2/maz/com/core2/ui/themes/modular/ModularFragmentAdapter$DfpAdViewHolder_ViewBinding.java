/*
 * Butter Knife binding for the modular adapter's ad holder: the constructor fills its three fields
 * from the item view and throws, naming the field, if an id is missing or the ad view has the
 * wrong class. unbind nulls them and may run once.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import core2.maz.com.core2.R;

/**
 * Binds the ad view and the separator lines above and below it.
 */
public class ModularFragmentAdapter$DfpAdViewHolder_ViewBinding implements Unbinder {
  private ModularFragmentAdapter.DfpAdViewHolder target;

  public ModularFragmentAdapter$DfpAdViewHolder_ViewBinding(ModularFragmentAdapter.DfpAdViewHolder target, View source) {
    this.target = target;

    target.publisherAdView = Utils.findRequiredViewAsType(source, R.id.publisherAdView, "field 'publisherAdView'", AdManagerAdView.class);
    // The two lines are taken as plain Views, so only their presence is checked.
    target.view_line_top = Utils.findRequiredView(source, R.id.view_line_top, "field 'view_line_top'");
    target.view_line_bottom = Utils.findRequiredView(source, R.id.view_line_bottom, "field 'view_line_bottom'");
  }

  @Override
  public void unbind() {
    ModularFragmentAdapter.DfpAdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publisherAdView = null;
    target.view_line_top = null;
    target.view_line_bottom = null;
  }
}

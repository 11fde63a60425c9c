/*
 * Binds a SearchCountryViewHolder's row container and country-name text view by looking them up by
 * id in the item view. It fails if either view is absent or of another type. unbind nulls both
 * fields, and a second call throws IllegalStateException.
 */
package core2.maz.com.core2.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class SearchCountryAdapter$SearchCountryViewHolder_ViewBinding implements Unbinder {

  private SearchCountryAdapter.SearchCountryViewHolder target;

  public SearchCountryAdapter$SearchCountryViewHolder_ViewBinding(
      SearchCountryAdapter.SearchCountryViewHolder target, View source) {
    this.target = target;

    target.linLay_country = Utils.findRequiredViewAsType(source, R.id.linLay_country,
        "field 'linLay_country'", LinearLayout.class);
    target.tv_countryName = Utils.findRequiredViewAsType(source, R.id.tv_countryName,
        "field 'tv_countryName'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchCountryAdapter.SearchCountryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linLay_country = null;
    target.tv_countryName = null;
  }
}

/*
 * Wires a grid adapter's regular view holder to its item layout. The constructor looks up each
 * child view in the given root by resource id and stores it in the matching holder field, and
 * unbind later sets every one of those fields back to null. The constructor must run before the
 * holder's fields are read, and unbind may be called only once per binding.
 */
package core2.maz.com.core2.ui.themes.grid;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class GridFragmentAdapter$RegularViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind sets this to null, which is how a second unbind call is detected.
   */
  private GridFragmentAdapter.RegularViewHolder target;

  /**
   * Each lookup below searches source by id and throws if the view is absent or is not of the
   * requested class; the quoted text names the field in that error message.
   */
  public GridFragmentAdapter$RegularViewHolder_ViewBinding(GridFragmentAdapter.RegularViewHolder target,
      View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    // The field name differs from the id here: imageView is filled from gridImage, and that view
    // must be a MazImageView.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.gridImage, "field 'imageView'", MazImageView.class);
    target.gridTitle = Utils.findRequiredViewAsType(source, R.id.gridTitle, "field 'gridTitle'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    // Another renamed mapping: the view with id textFreeAccess lands in textViewTimeRemaining.
    target.textViewTimeRemaining = Utils.findRequiredViewAsType(source, R.id.textFreeAccess, "field 'textViewTimeRemaining'", TextView.class);
    target.iapLockText = Utils.findRequiredViewAsType(source, R.id.iapText, "field 'iapLockText'", TextView.class);
    target.subsLockText = Utils.findRequiredViewAsType(source, R.id.subsText, "field 'subsLockText'", TextView.class);
    // The price views textViewIapPrice and textViewSubsPrice are stored as iapButton and
    // subsButton, typed only as TextView.
    target.iapButton = Utils.findRequiredViewAsType(source, R.id.textViewIapPrice, "field 'iapButton'", TextView.class);
    target.subsButton = Utils.findRequiredViewAsType(source, R.id.textViewSubsPrice, "field 'subsButton'", TextView.class);
    target.iapContainer = Utils.findRequiredViewAsType(source, R.id.iapContainer, "field 'iapContainer'", LinearLayout.class);
    target.subsContainer = Utils.findRequiredViewAsType(source, R.id.subsContainer, "field 'subsContainer'", LinearLayout.class);
    target.downloadIcon = Utils.findRequiredViewAsType(source, R.id.download, "field 'downloadIcon'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.offlineAvailContainer = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvailContainer'", LinearLayout.class);
    target.downloading_for_offline = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading_for_offline'", TextView.class);
    target.tv_time_view_left = Utils.findRequiredViewAsType(source, R.id.tv_time_view_left, "field 'tv_time_view_left'", TextView.class);
    target.tv_time_view_price_text = Utils.findRequiredViewAsType(source, R.id.tv_time_view_price_text, "field 'tv_time_view_price_text'", TextView.class);
    target.tv_time_view_right = Utils.findRequiredViewAsType(source, R.id.tv_time_view_right, "field 'tv_time_view_right'", TextView.class);
    target.time_view_layout = Utils.findRequiredViewAsType(source, R.id.time_view_layout, "field 'time_view_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GridFragmentAdapter.RegularViewHolder target = this.target;
    // A second call on the same binding throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer refers to the holder.
    this.target = null;

    // Nulls every field set in the constructor, in the same order, so the holder keeps no view
    // references.
    target.linearLayout = null;
    target.imageView = null;
    target.gridTitle = null;
    target.subTitle = null;
    target.description = null;
    target.textViewTimeRemaining = null;
    target.iapLockText = null;
    target.subsLockText = null;
    target.iapButton = null;
    target.subsButton = null;
    target.iapContainer = null;
    target.subsContainer = null;
    target.downloadIcon = null;
    target.progressBar = null;
    target.offlineAvailContainer = null;
    target.downloading_for_offline = null;
    target.tv_time_view_left = null;
    target.tv_time_view_price_text = null;
    target.tv_time_view_right = null;
    target.time_view_layout = null;
  }
}

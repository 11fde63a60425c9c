/*
 * Binds a grid adapter's single-item view holder to its layout, using the same lookup-then-clear
 * pattern as the regular holder binding but with a larger set of views, including a second
 * subscription trio. The constructor fills every field from the given root view by resource id,
 * and unbind nulls them all again and forbids a repeat call. A layout used with this holder needs
 * every id referenced below, or construction fails.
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

public class GridFragmentAdapter$SingleViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private GridFragmentAdapter.SingleViewHolder target;

  public GridFragmentAdapter$SingleViewHolder_ViewBinding(GridFragmentAdapter.SingleViewHolder target,
      View source) {
    this.target = target;

    // Unlike the regular holder, the image comes from gridImageSingleItem, not gridImage.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.gridImageSingleItem, "field 'imageView'", MazImageView.class);
    // Named download here, while the regular holder stores the same id as downloadIcon.
    target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.gridTitle, "field 'title'", TextView.class);
    // Looks up id subtitles (plural), whereas the regular holder uses subtitle, so the two layouts
    // are not interchangeable.
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitles, "field 'subTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.CtaContainer = Utils.findRequiredViewAsType(source, R.id.CtaContainer, "field 'CtaContainer'", RelativeLayout.class);
    // The in-app and subscription containers are RelativeLayouts in this layout, whereas the
    // regular holder expects LinearLayouts for its containers; a view of the wrong type fails the
    // lookup.
    target.iapContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutInAppContainer, "field 'iapContainer'", RelativeLayout.class);
    target.subsContainer = Utils.findRequiredViewAsType(source, R.id.relativeLayoutSubsContainer, "field 'subsContainer'", RelativeLayout.class);
    target.iapLabel = Utils.findRequiredViewAsType(source, R.id.textViewInAppLabel, "field 'iapLabel'", TextView.class);
    target.iapPrice = Utils.findRequiredViewAsType(source, R.id.textViewInAppPrice, "field 'iapPrice'", TextView.class);
    target.subsLabel = Utils.findRequiredViewAsType(source, R.id.textViewSubsLeftLabel, "field 'subsLabel'", TextView.class);
    // Same id as the regular holder's subsButton, but stored here as subsPrice.
    target.subsPrice = Utils.findRequiredViewAsType(source, R.id.textViewSubsPrice, "field 'subsPrice'", TextView.class);
    target.subsRightLabel = Utils.findRequiredViewAsType(source, R.id.textViewSubsRightLabel, "field 'subsRightLabel'", TextView.class);
    target.iapRightLabel = Utils.findRequiredViewAsType(source, R.id.textViewIapRightLabel, "field 'iapRightLabel'", TextView.class);
    // Only this holder binds textViewTimeCounter; the regular holder has no counterpart field.
    target.textViewTimeCounter = Utils.findRequiredViewAsType(source, R.id.textViewTimeCounter, "field 'textViewTimeCounter'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.offlineAvailContainer = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvailContainer'", LinearLayout.class);
    // Id downloading is stored as downloading here and as downloading_for_offline in the regular
    // holder.
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
    target.tv_time_view_left = Utils.findRequiredViewAsType(source, R.id.tv_time_view_left, "field 'tv_time_view_left'", TextView.class);
    target.tv_time_view_price_text = Utils.findRequiredViewAsType(source, R.id.tv_time_view_price_text, "field 'tv_time_view_price_text'", TextView.class);
    target.tv_time_view_right = Utils.findRequiredViewAsType(source, R.id.tv_time_view_right, "field 'tv_time_view_right'", TextView.class);
    target.time_view_layout = Utils.findRequiredViewAsType(source, R.id.time_view_layout, "field 'time_view_layout'", RelativeLayout.class);
    // The subscriptionSecond views form a second left, price text and right trio in the same shape
    // as the time_view ones above.
    target.subscriptionSecondLayout = Utils.findRequiredViewAsType(source, R.id.subscriptionSecondLayout, "field 'subscriptionSecondLayout'", RelativeLayout.class);
    target.tv_subscriptionSecond_left = Utils.findRequiredViewAsType(source, R.id.tv_subscriptionSecond_left, "field 'tv_subscriptionSecond_left'", TextView.class);
    target.tv_subscriptionSecond_price_text = Utils.findRequiredViewAsType(source, R.id.tv_subscriptionSecond_price_text, "field 'tv_subscriptionSecond_price_text'", TextView.class);
    target.tv_subscriptionSecond_right = Utils.findRequiredViewAsType(source, R.id.tv_subscriptionSecond_right, "field 'tv_subscriptionSecond_right'", TextView.class);
  }

  @Override
  public void unbind() {
    GridFragmentAdapter.SingleViewHolder target = this.target;
    // A repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all 26 fields set by the constructor, in the same order.
    target.imageView = null;
    target.download = null;
    target.title = null;
    target.subTitle = null;
    target.description = null;
    target.CtaContainer = null;
    target.iapContainer = null;
    target.subsContainer = null;
    target.iapLabel = null;
    target.iapPrice = null;
    target.subsLabel = null;
    target.subsPrice = null;
    target.subsRightLabel = null;
    target.iapRightLabel = null;
    target.textViewTimeCounter = null;
    target.progressBar = null;
    target.offlineAvailContainer = null;
    target.downloading = null;
    target.tv_time_view_left = null;
    target.tv_time_view_price_text = null;
    target.tv_time_view_right = null;
    target.time_view_layout = null;
    target.subscriptionSecondLayout = null;
    target.tv_subscriptionSecond_left = null;
    target.tv_subscriptionSecond_price_text = null;
    target.tv_subscriptionSecond_right = null;
  }
}

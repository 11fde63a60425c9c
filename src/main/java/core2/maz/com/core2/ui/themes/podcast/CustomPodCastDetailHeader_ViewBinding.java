/*
 * Connects CustomPodCastDetailHeader's annotated fields to their views. The constructor looks up
 * each id under source, checks its type and assigns the result to the target's field. unbind
 * clears those fields and works only once.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class CustomPodCastDetailHeader_ViewBinding implements Unbinder {
  private CustomPodCastDetailHeader target;

  /**
   * Uses the header itself as the root to search, matching ButterKnife.bind(this) in the header's
   * constructor.
   */
  public CustomPodCastDetailHeader_ViewBinding(CustomPodCastDetailHeader target) {
    this(target, target);
  }

  public CustomPodCastDetailHeader_ViewBinding(CustomPodCastDetailHeader target, View source) {
    this.target = target;

    target.ivDetailHeader = Utils.findRequiredViewAsType(source, R.id.ivDetailHeader, "field 'ivDetailHeader'", MazImageView.class);
    target.tvDetailTime = Utils.findRequiredViewAsType(source, R.id.tvDetailTime, "field 'tvDetailTime'", TextView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.ivSave, "field 'ivSave'", ImageView.class);
    target.ivDownload = Utils.findRequiredViewAsType(source, R.id.ivDownload, "field 'ivDownload'", ImageView.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading, "field 'downloading'", TextView.class);
    target.offlineAvail = Utils.findRequiredViewAsType(source, R.id.offlineAvail, "field 'offlineAvail'", LinearLayout.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
    target.rememberSpot = Utils.findRequiredViewAsType(source, R.id.rememberSpot, "field 'rememberSpot'", ProgressBar.class);
    // Bound as a plain View, so no type check applies.
    target.viewBottomDetailHeader = Utils.findRequiredView(source, R.id.viewBottomDetailHeader, "field 'viewBottomDetailHeader'");
  }

  @Override
  public void unbind() {
    CustomPodCastDetailHeader target = this.target;
    // A second unbind throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDetailHeader = null;
    target.tvDetailTime = null;
    target.ivSave = null;
    target.ivDownload = null;
    target.downloading = null;
    target.offlineAvail = null;
    target.ivPlay = null;
    target.rememberSpot = null;
    target.viewBottomDetailHeader = null;
  }
}

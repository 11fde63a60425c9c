/*
 * Butter Knife binding for the feature-story holder of the modular adapter. The constructor looks
 * up twelve views by id in the holder's item view, ten with a class check and two as plain Views,
 * and stores each in a holder field. unbind nulls the same twelve fields and marks the binding
 * cleared, so it may run only once.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

/**
 * Binds the views of a "feature" story.
 */
public class ModularFragmentAdapter$ModularFeatureViewHolder_ViewBinding implements Unbinder {
  private ModularFragmentAdapter.ModularFeatureViewHolder target;

  public ModularFragmentAdapter$ModularFeatureViewHolder_ViewBinding(ModularFragmentAdapter.ModularFeatureViewHolder target, View source) {
    this.target = target;

    target.linLay_feature_item = Utils.findRequiredViewAsType(source, R.id.linLay_feature_item, "field 'linLay_feature_item'", LinearLayout.class);
    target.linLay_feature_timeStamp = Utils.findRequiredViewAsType(source, R.id.linLay_feature_timeStamp, "field 'linLay_feature_timeStamp'", LinearLayout.class);
    // tv_timeStamp, bookView, view_line and squareView use ids also used by the other modular
    // holders; each search stays within this item view.
    target.tv_timeStamp = Utils.findRequiredViewAsType(source, R.id.tv_timeStamp, "field 'tv_timeStamp'", TextView.class);
    target.linLay_feature_issue = Utils.findRequiredViewAsType(source, R.id.linLay_feature_issue, "field 'linLay_feature_issue'", LinearLayout.class);
    target.bookView = Utils.findRequiredViewAsType(source, R.id.bookView, "field 'bookView'", ImageView.class);
    target.tv_inIssue = Utils.findRequiredViewAsType(source, R.id.tv_inIssue, "field 'tv_inIssue'", TextView.class);
    // iv_feature must be a MazImageView or binding throws.
    target.iv_feature = Utils.findRequiredViewAsType(source, R.id.iv_feature, "field 'iv_feature'", MazImageView.class);
    // Here tv_heading and tv_description are plain TextViews, while the news holder requires
    // FlowTextView under the same ids.
    target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", TextView.class);
    target.tv_by_feature = Utils.findRequiredViewAsType(source, R.id.tv_by_feature, "field 'tv_by_feature'", TextView.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.squareView = Utils.findRequiredView(source, R.id.squareView, "field 'squareView'");
  }

  @Override
  public void unbind() {
    ModularFragmentAdapter.ModularFeatureViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields so a repeat call hits the check above.
    this.target = null;

    target.linLay_feature_item = null;
    target.linLay_feature_timeStamp = null;
    target.tv_timeStamp = null;
    target.linLay_feature_issue = null;
    target.bookView = null;
    target.tv_inIssue = null;
    target.iv_feature = null;
    target.tv_heading = null;
    target.tv_description = null;
    target.tv_by_feature = null;
    target.view_line = null;
    target.squareView = null;
  }
}

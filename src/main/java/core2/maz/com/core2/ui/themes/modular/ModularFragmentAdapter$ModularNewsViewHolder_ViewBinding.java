/*
 * Butter Knife binding for the news-story holder of the modular adapter. The constructor fills
 * seventeen holder fields from the item view: fifteen type-checked lookups and two plain Views,
 * view_line and squareView. A missing id or a view of the wrong class throws with the field name
 * in the message. unbind nulls all seventeen and may run only once.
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
import core2.maz.com.core2.ui.themes.modular.flowtextview.FlowTextView;

/**
 * Binds the views of a "news" story, whose heading and summary are FlowTextViews.
 */
public class ModularFragmentAdapter$ModularNewsViewHolder_ViewBinding implements Unbinder {
  private ModularFragmentAdapter.ModularNewsViewHolder target;

  public ModularFragmentAdapter$ModularNewsViewHolder_ViewBinding(ModularFragmentAdapter.ModularNewsViewHolder target, View source) {
    this.target = target;

    // Several ids (tv_timeStamp, bookView, tv_inIssue, tv_heading, tv_description, view_line,
    // squareView) repeat in the feature layout; lookups are scoped to this item view.
    target.linLay_module_news_item = Utils.findRequiredViewAsType(source, R.id.linLay_module_news_item, "field 'linLay_module_news_item'", LinearLayout.class);
    target.linLay_news_timeStamp = Utils.findRequiredViewAsType(source, R.id.linLay_news_timeStamp, "field 'linLay_news_timeStamp'", LinearLayout.class);
    target.tv_timeStamp = Utils.findRequiredViewAsType(source, R.id.tv_timeStamp, "field 'tv_timeStamp'", TextView.class);
    target.linLay_new_issue = Utils.findRequiredViewAsType(source, R.id.linLay_new_issue, "field 'linLay_new_issue'", LinearLayout.class);
    target.bookView = Utils.findRequiredViewAsType(source, R.id.bookView, "field 'bookView'", ImageView.class);
    target.tv_inIssue = Utils.findRequiredViewAsType(source, R.id.tv_inIssue, "field 'tv_inIssue'", TextView.class);
    // iv_news_image and iv_view_heading must both be MazImageView.
    target.iv_news_image = Utils.findRequiredViewAsType(source, R.id.iv_news_image, "field 'iv_news_image'", MazImageView.class);
    target.iv_view_heading = Utils.findRequiredViewAsType(source, R.id.iv_view_heading, "field 'iv_view_heading'", MazImageView.class);
    // tv_heading and tv_description must be FlowTextView here, so a news layout that uses a plain
    // TextView for either fails at bind time.
    target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", FlowTextView.class);
    target.linLay_desc_image = Utils.findRequiredViewAsType(source, R.id.linLay_desc_image, "field 'linLay_desc_image'", LinearLayout.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", FlowTextView.class);
    target.iv_description = Utils.findRequiredViewAsType(source, R.id.iv_description, "field 'iv_description'", MazImageView.class);
    // tv_description_image is a plain TextView, unlike tv_description.
    target.tv_description_image = Utils.findRequiredViewAsType(source, R.id.tv_description_image, "field 'tv_description_image'", TextView.class);
    target.tv_by_txt = Utils.findRequiredViewAsType(source, R.id.tv_by_txt, "field 'tv_by_txt'", TextView.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    // circleView is checked as ImageView, while squareView below is taken untyped.
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", ImageView.class);
    target.squareView = Utils.findRequiredView(source, R.id.squareView, "field 'squareView'");
  }

  @Override
  public void unbind() {
    ModularFragmentAdapter.ModularNewsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw.
    this.target = null;

    target.linLay_module_news_item = null;
    target.linLay_news_timeStamp = null;
    target.tv_timeStamp = null;
    target.linLay_new_issue = null;
    target.bookView = null;
    target.tv_inIssue = null;
    target.iv_news_image = null;
    target.iv_view_heading = null;
    target.tv_heading = null;
    target.linLay_desc_image = null;
    target.tv_description = null;
    target.iv_description = null;
    target.tv_description_image = null;
    target.tv_by_txt = null;
    target.view_line = null;
    target.circleView = null;
    target.squareView = null;
  }
}

/*
 * Binds the four annotated views of PodCastDetailFragment from a source view, and fails when a
 * required id is missing or has the wrong type. unbind nulls those fields again and can only
 * succeed once.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class PodCastDetailFragment_ViewBinding implements Unbinder {
  private PodCastDetailFragment target;

  public PodCastDetailFragment_ViewBinding(PodCastDetailFragment target, View source) {
    this.target = target;

    target.customPodCastDetailHeader = Utils.findRequiredViewAsType(source, R.id.customPodCastDetailHeader, "field 'customPodCastDetailHeader'", CustomPodCastDetailHeader.class);
    target.tvDetailDate = Utils.findRequiredViewAsType(source, R.id.tvDetailDate, "field 'tvDetailDate'", TextView.class);
    target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tvDetailTitle, "field 'tvDetailTitle'", TextView.class);
    target.tvDetailSummary = Utils.findRequiredViewAsType(source, R.id.tvDetailSummary, "field 'tvDetailSummary'", TextView.class);
  }

  @Override
  public void unbind() {
    PodCastDetailFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customPodCastDetailHeader = null;
    target.tvDetailDate = null;
    target.tvDetailTitle = null;
    target.tvDetailSummary = null;
  }
}

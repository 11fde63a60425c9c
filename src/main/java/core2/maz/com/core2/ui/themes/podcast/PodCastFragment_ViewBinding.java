/*
 * Butter Knife binding for PodCastFragment: the constructor fills three fields from the fragment's
 * root view with class-checked lookups, and unbind nulls them; a second unbind throws.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;

/**
 * Binds the episode list, the podcast header and the refresh layout into the fragment fields.
 */
public class PodCastFragment_ViewBinding implements Unbinder {
  private PodCastFragment target;

  public PodCastFragment_ViewBinding(PodCastFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The header must be a CustomPodCastHeader; a layout with another view under
    // customPodCastHeader fails at bind time.
    target.customPodCastHeader = Utils.findRequiredViewAsType(source, R.id.customPodCastHeader, "field 'customPodCastHeader'", CustomPodCastHeader.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", MazSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    PodCastFragment target = this.target;
    // Dropping the target first is what makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.customPodCastHeader = null;
    target.swipeRefreshLayout = null;
  }
}

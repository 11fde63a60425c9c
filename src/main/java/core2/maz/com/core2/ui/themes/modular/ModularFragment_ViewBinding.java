/*
 * Looks up the list and swipe-refresh views by id in the given root view and assigns them to the
 * fragment's fields, failing if either is missing or of another type. unbind clears both fields
 * again.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.feedrefresh.MazSwipeRefreshLayout;

public class ModularFragment_ViewBinding implements Unbinder {
  private ModularFragment target;

  public ModularFragment_ViewBinding(ModularFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.themeListRecycler, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swip, "field 'swipeRefreshLayout'", MazSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ModularFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}

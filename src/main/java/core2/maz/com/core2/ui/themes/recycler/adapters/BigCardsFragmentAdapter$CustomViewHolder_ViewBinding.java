/*
 * Binds the header holder's two views from its row view and clears them again on unbind.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class BigCardsFragmentAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private BigCardsFragmentAdapter.CustomViewHolder target;

  @UiThread
  public BigCardsFragmentAdapter$CustomViewHolder_ViewBinding(
      BigCardsFragmentAdapter.CustomViewHolder target, View source) {
    this.target = target;

    // A required lookup, so a layout without these ids fails at bind time rather than later with a
    // null field.
    target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigCardsFragmentAdapter.CustomViewHolder target = this.target;
    // Clearing twice is rejected, so each binding can be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewTop = null;
    target.tvHeader = null;
  }
}

/*
 * Butter Knife binding for the modular adapter's module holder: the constructor stores the title
 * TextView and the module LinearLayout from the item view, throwing with the field name if either
 * is missing or of another class. unbind nulls both, once only.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

/**
 * Binds the module title and the container that the story views are added to.
 */
public class ModularFragmentAdapter$ModularViewHolder_ViewBinding implements Unbinder {
  private ModularFragmentAdapter.ModularViewHolder target;

  public ModularFragmentAdapter$ModularViewHolder_ViewBinding(ModularFragmentAdapter.ModularViewHolder target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // Must be a LinearLayout, not just any ViewGroup.
    target.linLay_module = Utils.findRequiredViewAsType(source, R.id.linLay_module, "field 'linLay_module'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ModularFragmentAdapter.ModularViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.linLay_module = null;
  }
}

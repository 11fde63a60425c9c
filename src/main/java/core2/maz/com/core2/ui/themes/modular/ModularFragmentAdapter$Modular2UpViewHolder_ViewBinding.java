/*
 * Butter Knife binding for a 2up module row holder. The constructor fills five fields from the row
 * view, the three LinearLayouts type-checked and the two separators taken as plain Views. unbind
 * sets all five back to null once; a second unbind throws.
 */
package core2.maz.com.core2.ui.themes.modular;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

/**
 * Binds the two cell containers, divider and separator of a "2up" story.
 */
public class ModularFragmentAdapter$Modular2UpViewHolder_ViewBinding implements Unbinder {
  private ModularFragmentAdapter.Modular2UpViewHolder target;

  public ModularFragmentAdapter$Modular2UpViewHolder_ViewBinding(ModularFragmentAdapter.Modular2UpViewHolder target, View source) {
    this.target = target;

    target.linLay_2up_item = Utils.findRequiredViewAsType(source, R.id.linLay_2up_item, "field 'linLay_2up_item'", LinearLayout.class);
    target.linLay_2up_pair_item = Utils.findRequiredViewAsType(source, R.id.linLay_2up_pair_item, "field 'linLay_2up_pair_item'", LinearLayout.class);
    // Untyped lookups only check that the id exists.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    // linLay_module_2up_item is a third container, separate from the two item layouts above; all
    // three must exist in the row layout.
    target.linLay_module_2up_item = Utils.findRequiredViewAsType(source, R.id.linLay_module_2up_item, "field 'linLay_module_2up_item'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ModularFragmentAdapter.Modular2UpViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linLay_2up_item = null;
    target.linLay_2up_pair_item = null;
    target.view = null;
    target.view_line = null;
    target.linLay_module_2up_item = null;
  }
}

/*
 * Butter Knife binding for one cell of a 2up module row. The constructor looks up eight views by
 * id inside the cell's own view and writes them into the holder's fields; unbind writes null back
 * into the same eight and clears its target, so a second call throws.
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
 * Binds the views of one cell of a "2up" story.
 */
public class ModularFragmentAdapter$Modular2UpPairViewHolder_ViewBinding implements Unbinder {
  private ModularFragmentAdapter.Modular2UpPairViewHolder target;

  public ModularFragmentAdapter$Modular2UpPairViewHolder_ViewBinding(ModularFragmentAdapter.Modular2UpPairViewHolder target, View source) {
    this.target = target;

    // Typed lookups check the class given: a view under iv_2up_pair that is not a MazImageView
    // fails here at bind time instead of on first use.
    target.iv_2up_pair = Utils.findRequiredViewAsType(source, R.id.iv_2up_pair, "field 'iv_2up_pair'", MazImageView.class);
    target.tv_2up_pair_text = Utils.findRequiredViewAsType(source, R.id.tv_2up_pair_text, "field 'tv_2up_pair_text'", TextView.class);
    target.linLay_module_2up_item_pair = Utils.findRequiredViewAsType(source, R.id.linLay_module_2up_item_pair, "field 'linLay_module_2up_item_pair'", LinearLayout.class);
    target.linLay_2up_timeStamp = Utils.findRequiredViewAsType(source, R.id.linLay_2up_timeStamp, "field 'linLay_2up_timeStamp'", LinearLayout.class);
    // tv_timeStamp and bookView reuse ids found in the other modular holders; the search is scoped
    // to this cell's view, so they do not collide.
    target.tv_timeStamp = Utils.findRequiredViewAsType(source, R.id.tv_timeStamp, "field 'tv_timeStamp'", TextView.class);
    target.linLay_issue = Utils.findRequiredViewAsType(source, R.id.linLay_issue, "field 'linLay_issue'", LinearLayout.class);
    target.bookView = Utils.findRequiredViewAsType(source, R.id.bookView, "field 'bookView'", ImageView.class);
    // squareView is untyped, so any view class is accepted.
    target.squareView = Utils.findRequiredView(source, R.id.squareView, "field 'squareView'");
  }

  @Override
  public void unbind() {
    ModularFragmentAdapter.Modular2UpPairViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_2up_pair = null;
    target.tv_2up_pair_text = null;
    target.linLay_module_2up_item_pair = null;
    target.linLay_2up_timeStamp = null;
    target.tv_timeStamp = null;
    target.linLay_issue = null;
    target.bookView = null;
    target.squareView = null;
  }
}

/*
 * Finds the four child views of an image chooser row inside a given root view and stores them in
 * the holder's fields, and later clears those fields again; calling unbind a second time throws
 * IllegalStateException.
 */
package core2.maz.com.core2.ui.themes.chooser;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class ImageChooserAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private ImageChooserAdapter.ImageViewHolder target;

  public ImageChooserAdapter$ImageViewHolder_ViewBinding(ImageChooserAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted field
    // name is used in that error message.
    target.linLay_img_chooser = Utils.findRequiredViewAsType(source, R.id.linLay_img_chooser, "field 'linLay_img_chooser'", LinearLayout.class);
    target.rel_img_chooser = Utils.findRequiredViewAsType(source, R.id.rel_img_chooser, "field 'rel_img_chooser'", RelativeLayout.class);
    target.iv_chooser = Utils.findRequiredViewAsType(source, R.id.iv_chooser, "field 'iv_chooser'", MazImageView.class);
    target.tv_chooser = Utils.findRequiredViewAsType(source, R.id.tv_chooser, "field 'tv_chooser'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageChooserAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind fail at the null check above.
    this.target = null;

    target.linLay_img_chooser = null;
    target.rel_img_chooser = null;
    target.iv_chooser = null;
    target.tv_chooser = null;
  }
}

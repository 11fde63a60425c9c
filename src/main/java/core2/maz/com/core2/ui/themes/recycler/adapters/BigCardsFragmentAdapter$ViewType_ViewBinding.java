/*
 * Binds the card holder's views from whichever of the image-only, text-only or image-and-text
 * layouts it was inflated with. The card container and progress bar are required, so every layout
 * must have them; the cover, play icon and title are optional. Because of this, the holder must
 * null-check those three fields before use. On unbind every field is set to null.
 */
package core2.maz.com.core2.ui.themes.recycler.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class BigCardsFragmentAdapter$ViewType_ViewBinding implements Unbinder {
  private BigCardsFragmentAdapter.ViewType target;

  @UiThread
  public BigCardsFragmentAdapter$ViewType_ViewBinding(BigCardsFragmentAdapter.ViewType target,
      View source) {
    this.target = target;

    target.cvRootContainer = Utils.findRequiredViewAsType(source, R.id.cvRootContainer, "field 'cvRootContainer'", CardView.class);
    // Optional lookups leave the field null when the layout lacks the id, for example the
    // text-only layout without a cover.
    target.ivCover = Utils.findOptionalViewAsType(source, R.id.ivCover, "field 'ivCover'", MazImageView.class);
    target.ivCoverPlayVideo = Utils.findOptionalViewAsType(source, R.id.ivCoverPlayVideo, "field 'ivCoverPlayVideo'", ImageView.class);
    target.tvTitle = Utils.findOptionalViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rememberSpot = Utils.findRequiredViewAsType(source, R.id.rememberSpot, "field 'rememberSpot'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigCardsFragmentAdapter.ViewType target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cvRootContainer = null;
    target.ivCover = null;
    target.ivCoverPlayVideo = null;
    target.tvTitle = null;
    target.rememberSpot = null;
  }
}

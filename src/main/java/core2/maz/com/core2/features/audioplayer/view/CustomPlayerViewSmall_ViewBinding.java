/*
 * Connects a CustomPlayerViewSmall to its layout. The constructor finds each required child of
 * source by id, casts it to the field's type and stores it on the target. It also attaches
 * debounced click listeners that call onPlay for the play button and forward for the forward
 * button. The two clicked views are kept here only so unbind can detach their listeners. unbind
 * nulls every bound field, removes both listeners, and can run just once per binding.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class CustomPlayerViewSmall_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CustomPlayerViewSmall target;

  private View viewPlay;

  private View viewForward;

  public CustomPlayerViewSmall_ViewBinding(CustomPlayerViewSmall target) {
    // Uses the target view itself as the root to search, so its children must already be inflated
    // when this runs.
    this(target, target);
  }

  public CustomPlayerViewSmall_ViewBinding(final CustomPlayerViewSmall target, View source) {
    this.target = target;

    target.viewMargin = Utils.findRequiredView(source, R.id.viewMargin, "field 'viewMargin'");
    View view;
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlayPause' and method 'onPlay'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlay, "field 'ivPlayPause'", ImageView.class);
    // One lookup serves both the field and the click handler, and this reference lets unbind
    // remove the listener later.
    viewPlay = view;
    // The debouncing listener filters rapid repeat taps before they reach onPlay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivForward, "field 'ivForward' and method 'forward'");
    target.ivForward = Utils.castView(view, R.id.ivForward, "field 'ivForward'", ImageView.class);
    viewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forward();
      }
    });
    target.tvAudioTitle = Utils.findRequiredViewAsType(source, R.id.tvAudioTitle, "field 'tvAudioTitle'", TextView.class);
    target.viewOverlay = Utils.findRequiredView(source, R.id.viewOverlay, "field 'viewOverlay'");
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.ivLock, "field 'ivLock'", ImageView.class);
    target.playerSmallActive = Utils.findRequiredViewAsType(source, R.id.player_small_active, "field 'playerSmallActive'", ConstraintLayout.class);
    target.groupLocked = Utils.findRequiredViewAsType(source, R.id.groupLocked, "field 'groupLocked'", Group.class);
    target.groupFull = Utils.findRequiredViewAsType(source, R.id.groupFull, "field 'groupFull'", Group.class);
    target.ivLogoSmall = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogoSmall'", MazImageView.class);
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", MazImageView.class);
    target.viewGradient = Utils.findRequiredView(source, R.id.viewGradient, "field 'viewGradient'");
  }

  @Override
  public void unbind() {
    CustomPlayerViewSmall target = this.target;
    // The target reference is dropped before the fields are cleared, so a repeated unbind fails
    // here instead of touching a released view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewMargin = null;
    target.ivPlayPause = null;
    target.ivForward = null;
    target.tvAudioTitle = null;
    target.viewOverlay = null;
    target.ivLock = null;
    target.playerSmallActive = null;
    target.groupLocked = null;
    target.groupFull = null;
    target.ivLogoSmall = null;
    target.ivBackground = null;
    target.viewGradient = null;

    // Listeners are removed through the stored views, because the target's fields were already
    // nulled above.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewForward.setOnClickListener(null);
    viewForward = null;
  }
}

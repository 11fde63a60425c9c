/*
 * Connects a CustomPlayerViewLarge to the views inside a source view. The constructor looks up
 * each child by id, checks its type, stores it in the target's fields and attaches click listeners
 * that call the target's speed, backward, play, forward and cast handlers. The clickable views are
 * also kept here so that unbind can detach their listeners. unbind clears the target's fields and
 * these references, and it may run only once per binding.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class CustomPlayerViewLarge_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value marks a binding that has already
   * been released.
   */
  private CustomPlayerViewLarge target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View viewSpeed;

  private View viewBackward;

  private View viewPlay;

  private View viewForward;

  private View viewCast;

  @UiThread
  public CustomPlayerViewLarge_ViewBinding(CustomPlayerViewLarge target) {
    // Uses the target itself as the root to search, since the large player inflates its layout
    // into itself.
    this(target, target);
  }

  @UiThread
  public CustomPlayerViewLarge_ViewBinding(final CustomPlayerViewLarge target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing id or a view of another type fails here with the
    // quoted field name in the message.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvAudioTitleLarge = Utils.findRequiredViewAsType(source, R.id.tvAudioTitleLarge, "field 'tvAudioTitleLarge'", TextView.class);
    target.seekBarAudio = Utils.findRequiredViewAsType(source, R.id.seekBarAudio, "field 'seekBarAudio'", SeekBar.class);
    target.tv_currentDuration = Utils.findRequiredViewAsType(source, R.id.tvCurrentDuration, "field 'tv_currentDuration'", TextView.class);
    target.tv_totalDuration = Utils.findRequiredViewAsType(source, R.id.tvTotalDuration, "field 'tv_totalDuration'", TextView.class);
    // A view that has both a field and a click handler is found once, cast for the field,
    // remembered for unbind and given a listener.
    view = Utils.findRequiredView(source, R.id.ivSpeed, "field 'ivSpeed' and method 'onSpeedClicked'");
    target.ivSpeed = Utils.castView(view, R.id.ivSpeed, "field 'ivSpeed'", ImageView.class);
    viewSpeed = view;
    // DebouncingOnClickListener forwards clicks to doClick but filters repeated clicks that arrive
    // in quick succession, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeedClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBackward, "field 'ivBackward' and method 'backward'");
    target.ivBackward = Utils.castView(view, R.id.ivBackward, "field 'ivBackward'", ImageView.class);
    viewBackward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backward();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPlay, "field 'ivPlayPause' and method 'onPlay'");
    target.ivPlayPause = Utils.castView(view, R.id.ivPlay, "field 'ivPlayPause'", ImageView.class);
    viewPlay = view;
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
    view = Utils.findRequiredView(source, R.id.ivCast, "field 'ivCast' and method 'cast'");
    target.ivCast = Utils.castView(view, R.id.ivCast, "field 'ivCast'", ImageView.class);
    viewCast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cast();
      }
    });
    target.ivVolDown = Utils.findRequiredViewAsType(source, R.id.ivVolDown, "field 'ivVolDown'", ImageView.class);
    target.ivVolUp = Utils.findRequiredViewAsType(source, R.id.ivVolUp, "field 'ivVolUp'", ImageView.class);
    target.volSeekBar = Utils.findRequiredViewAsType(source, R.id.volSeekBar, "field 'volSeekBar'", SeekBar.class);
    // viewBottom is declared as a plain View, so no cast is done.
    target.viewBottom = Utils.findRequiredView(source, R.id.viewBottom, "field 'viewBottom'");
    target.ivCollapse = Utils.findRequiredViewAsType(source, R.id.ivCollapse, "field 'ivCollapse'", ImageView.class);
    target.playerSmallLarge = Utils.findRequiredViewAsType(source, R.id.player_small_large, "field 'playerSmallLarge'", ConstraintLayout.class);
    target.ivLogoLarge = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogoLarge'", MazImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomPlayerViewLarge target = this.target;
    // A second call fails fast instead of working on references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be collected while the target object lives on. Any later
    // use of these fields inside the target will see null.
    target.tvDate = null;
    target.tvAudioTitleLarge = null;
    target.seekBarAudio = null;
    target.tv_currentDuration = null;
    target.tv_totalDuration = null;
    target.ivSpeed = null;
    target.ivBackward = null;
    target.ivPlayPause = null;
    target.ivForward = null;
    target.ivCast = null;
    target.ivVolDown = null;
    target.ivVolUp = null;
    target.volSeekBar = null;
    target.viewBottom = null;
    target.ivCollapse = null;
    target.playerSmallLarge = null;
    target.ivLogoLarge = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // target.
    viewSpeed.setOnClickListener(null);
    viewSpeed = null;
    viewBackward.setOnClickListener(null);
    viewBackward = null;
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewForward.setOnClickListener(null);
    viewForward = null;
    viewCast.setOnClickListener(null);
    viewCast = null;
  }
}

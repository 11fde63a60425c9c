/*
 * Connects a PlayerFragment to the view tree passed in as source. Each required view is found by
 * id, cast and assigned to the fragment's fields. Both the small player view and the collapse icon
 * get debounced listeners that call toggleBottomSheet. unbind clears those fields, detaches the
 * two listeners and throws if called twice.
 */
package core2.maz.com.core2.features.audioplayer.view;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class PlayerFragment_ViewBinding implements Unbinder {
  private PlayerFragment target;

  private View viewPlayerSmall;

  private View viewCollapse;

  /**
   * source must be the fragment's inflated root, because every id below is required and a missing
   * one makes the lookup throw.
   */
  public PlayerFragment_ViewBinding(final PlayerFragment target, View source) {
    this.target = target;

    target.bottomWrapper = Utils.findRequiredViewAsType(source, R.id.bottom_wrapper, "field 'bottomWrapper'", FrameLayout.class);
    target.clCanvas = Utils.findRequiredViewAsType(source, R.id.clCanvas, "field 'clCanvas'", CoordinatorLayout.class);
    target.cpvsPlayerLarge = Utils.findRequiredViewAsType(source, R.id.cpvsPlayerLarge, "field 'cpvsPlayerLarge'", CustomPlayerViewLarge.class);
    View view;
    // The same view instance becomes the cpvsPlayerSmall field and the click target, so tapping
    // the small player toggles the sheet.
    view = Utils.findRequiredView(source, R.id.cpvsPlayerSmall, "field 'cpvsPlayerSmall' and method 'toggleBottomSheet'");
    target.cpvsPlayerSmall = Utils.castView(view, R.id.cpvsPlayerSmall, "field 'cpvsPlayerSmall'", CustomPlayerViewSmall.class);
    viewPlayerSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleBottomSheet();
      }
    });
    target.ivTranslate = Utils.findRequiredViewAsType(source, R.id.ivTranslate, "field 'ivTranslate'", MazImageView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", RelativeLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnCLose, "field 'btnClose'", Button.class);
    // The collapse icon is bound only for its click, with no field on the fragment, so
    // viewCollapse is the only reference left for detaching the listener.
    view = Utils.findRequiredView(source, R.id.ivCollapse, "method 'toggleBottomSheet'");
    viewCollapse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleBottomSheet();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomWrapper = null;
    target.clCanvas = null;
    target.cpvsPlayerLarge = null;
    target.cpvsPlayerSmall = null;
    target.ivTranslate = null;
    target.bottomSheet = null;
    target.swipeLayout = null;
    target.btnClose = null;

    // Detaching both listeners releases the anonymous classes that hold the fragment.
    viewPlayerSmall.setOnClickListener(null);
    viewPlayerSmall = null;
    viewCollapse.setOnClickListener(null);
    viewCollapse = null;
  }
}

/*
 * Butter Knife binding for InterstitialActivity, made once the content view exists. Each lookup
 * throws an exception naming the field if the id is missing or the view is not of the expected
 * class. unbind must run once per binding: it drops the target first, so a second call fails the
 * null check.
 */
package core2.maz.com.core2.ui.themes.interstitial;

import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

/**
 * Binds the toolbar and back button of the activity and routes back-button taps to onClick.
 */
public class InterstitialActivity_ViewBinding implements Unbinder {
  private InterstitialActivity target;

  private View backArrowView;

  public InterstitialActivity_ViewBinding(InterstitialActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public InterstitialActivity_ViewBinding(final InterstitialActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.backArrow, "field 'backArrow' and method 'onClick'");
    target.backArrow = Utils.castView(view, R.id.backArrow, "field 'backArrow'", ImageButton.class);
    backArrowView = view;
    // DebouncingOnClickListener ignores a tap that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InterstitialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.backArrow = null;

    backArrowView.setOnClickListener(null);
    backArrowView = null;
  }
}

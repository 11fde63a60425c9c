/*
 * Connects CustomPodCastHeader's fields to its layout views and routes clicks on both the
 * subscribe and unsubscribe buttons to onClick. The clickable views are kept in their own fields
 * so unbind can detach their listeners after clearing the target's references.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.maz.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;

public class CustomPodCastHeader_ViewBinding implements Unbinder {
  private CustomPodCastHeader target;

  private View tvSubscribeView;

  private View tvUnsubscribeView;

  public CustomPodCastHeader_ViewBinding(CustomPodCastHeader target) {
    this(target, target);
  }

  /**
   * source is searched for each id, and a missing view or one of the wrong type fails here instead
   * of at first use.
   */
  public CustomPodCastHeader_ViewBinding(final CustomPodCastHeader target, View source) {
    this.target = target;

    View view;
    target.headerPodcast = Utils.findRequiredViewAsType(source, R.id.headerPodcast, "field 'headerPodcast'", ConstraintLayout.class);
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.ivHeader, "field 'ivHeader'", MazImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tvSubTitle, "field 'tvSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvSubscribe, "field 'tvSubscribe' and method 'onClick'");
    target.tvSubscribe = Utils.castView(view, R.id.tvSubscribe, "field 'tvSubscribe'", TextView.class);
    tvSubscribeView = view;
    // DebouncingOnClickListener drops extra taps that arrive in quick succession, so a fast double
    // tap does not toggle the subscription twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUnsubscribe, "field 'tvUnsubscribe' and method 'onClick'");
    target.tvUnsubscribe = Utils.castView(view, R.id.tvUnsubscribe, "field 'tvUnsubscribe'", TextView.class);
    tvUnsubscribeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomPodCastHeader target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerPodcast = null;
    target.ivHeader = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvSubscribe = null;
    target.tvUnsubscribe = null;

    // Detaching the listeners stops the views from holding the header after unbind.
    tvSubscribeView.setOnClickListener(null);
    tvSubscribeView = null;
    tvUnsubscribeView.setOnClickListener(null);
    tvUnsubscribeView = null;
  }
}

/*
 * Butter Knife binding for LoginBarrierActivity: the constructor looks up the toolbar and cancel
 * text view, stores them in the activity's fields and sends cancel taps to its onClick. unbind
 * clears the fields and the listener, and only one unbind is allowed.
 */
package core2.maz.com.core2.ui.login.barrier;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class LoginBarrierActivity_ViewBinding implements Unbinder {
  private LoginBarrierActivity target;

  private View cancelClickView;

  public LoginBarrierActivity_ViewBinding(LoginBarrierActivity target) {
    // Binds against the window's decor view, so the content view must already be set or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public LoginBarrierActivity_ViewBinding(final LoginBarrierActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.tv_cancel, "field 'cancel'", TextView.class);
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginBarrierActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cancel = null;

    // The listener refers to the activity, so it is removed here as well.
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
  }
}

/*
 * Fills CustomRadioButton's radioButton and tvHelpOption fields by id lookup under a root view and
 * releases them on unbind. A missing or wrongly typed view makes the constructor throw.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class CustomRadioButton_ViewBinding implements Unbinder {
  private CustomRadioButton target;

  public CustomRadioButton_ViewBinding(CustomRadioButton target) {
    this(target, target);
  }

  public CustomRadioButton_ViewBinding(CustomRadioButton target, View source) {
    this.target = target;

    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    target.tvHelpOption = Utils.findRequiredViewAsType(source, R.id.tvHelpOption, "field 'tvHelpOption'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomRadioButton target = this.target;
    // Turns a second unbind into an exception, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.tvHelpOption = null;
  }
}

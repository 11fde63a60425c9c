/*
 * Fills CustomRadioButtonEdit's radioButton and edtHelpOption fields by id lookup under a root
 * view and clears them on unbind. A missing or wrongly typed view makes the constructor throw, and
 * a second unbind throws IllegalStateException.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class CustomRadioButtonEdit_ViewBinding implements Unbinder {
  private CustomRadioButtonEdit target;

  public CustomRadioButtonEdit_ViewBinding(CustomRadioButtonEdit target) {
    // The row serves as its own search root, since its children are inflated directly into it.
    this(target, target);
  }

  public CustomRadioButtonEdit_ViewBinding(CustomRadioButtonEdit target, View source) {
    this.target = target;

    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    target.edtHelpOption = Utils.findRequiredViewAsType(source, R.id.edtHelpOption, "field 'edtHelpOption'", EditText.class);
  }

  @Override
  public void unbind() {
    CustomRadioButtonEdit target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.edtHelpOption = null;
  }
}

/*
 * Connects a SubscriptionHelpFragment to its inflated layout. The constructor looks up each
 * annotated view by id and assigns it to the matching field, and unbind later clears those fields.
 * The calls must come in that order, and unbind may run only once per instance. The stored target
 * is the only state, and the first unbind empties it.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class SubscriptionHelpFragment_ViewBinding implements Unbinder {
  private SubscriptionHelpFragment target;

  public SubscriptionHelpFragment_ViewBinding(SubscriptionHelpFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message built from the quoted field description if the
    // id is absent or the view is of another type, so a layout mismatch surfaces here at bind
    // time.
    target.crCannotAccessLocked = Utils.findRequiredViewAsType(source, R.id.crCannotAccessLocked, "field 'crCannotAccessLocked'", CustomRadioButton.class);
    target.crForgotCredentials = Utils.findRequiredViewAsType(source, R.id.crForgotCredentials, "field 'crForgotCredentials'", CustomRadioButton.class);
    target.crCancelSubscription = Utils.findRequiredViewAsType(source, R.id.crCancelSubscription, "field 'crCancelSubscription'", CustomRadioButton.class);
    target.crWebsite = Utils.findRequiredViewAsType(source, R.id.crWebsite, "field 'crWebsite'", CustomRadioButton.class);
    target.crApp = Utils.findRequiredViewAsType(source, R.id.crApp, "field 'crApp'", CustomRadioButton.class);
    target.crOther = Utils.findRequiredViewAsType(source, R.id.crOther, "field 'crOther'", CustomRadioButtonEdit.class);
    target.edtHelpOption = Utils.findRequiredViewAsType(source, R.id.edtHelpOption, "field 'edtHelpOption'", EditText.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edtMessage, "field 'edtMessage'", EditText.class);
    target.sendEmailButton = Utils.findRequiredViewAsType(source, R.id.sendEmailButton, "field 'sendEmailButton'", Button.class);
  }

  @Override
  public void unbind() {
    SubscriptionHelpFragment target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, which is why its radio-row getters check
    // each field before reading it.
    target.crCannotAccessLocked = null;
    target.crForgotCredentials = null;
    target.crCancelSubscription = null;
    target.crWebsite = null;
    target.crApp = null;
    target.crOther = null;
    target.edtHelpOption = null;
    target.edtMessage = null;
    target.sendEmailButton = null;
  }
}

/*
 * Finds the nine views of AppHelpFragment's layout under a given root view, assigns them to the
 * fragment's matching fields, and clears them again on unbind. Each lookup throws if its id is
 * absent or the view has a different type, so the layout must contain every one of these ids.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import core2.maz.com.core2.R;

public class AppHelpFragment_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind, where it is set to null so that a second unbind can be detected.
   */
  private AppHelpFragment target;

  public AppHelpFragment_ViewBinding(AppHelpFragment target, View source) {
    this.target = target;

    target.crInAppPurchases = Utils.findRequiredViewAsType(source, R.id.crInAppPurchases, "field 'crInAppPurchases'", CustomRadioButton.class);
    target.crkAppStore = Utils.findRequiredViewAsType(source, R.id.crkAppStore, "field 'crkAppStore'", CustomRadioButton.class);
    target.crSaveDownload = Utils.findRequiredViewAsType(source, R.id.crSaveDownload, "field 'crSaveDownload'", CustomRadioButton.class);
    target.crSharingContent = Utils.findRequiredViewAsType(source, R.id.crSharingContent, "field 'crSharingContent'", CustomRadioButton.class);
    target.crGeneralFeedback = Utils.findRequiredViewAsType(source, R.id.crGeneralFeedback, "field 'crGeneralFeedback'", CustomRadioButton.class);
    target.crOther = Utils.findRequiredViewAsType(source, R.id.crOther, "field 'crOther'", CustomRadioButtonEdit.class);
    target.edtHelpOption = Utils.findRequiredViewAsType(source, R.id.edtHelpOption, "field 'edtHelpOption'", EditText.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edtMessage, "field 'edtMessage'", EditText.class);
    target.sendEmailButton = Utils.findRequiredViewAsType(source, R.id.sendEmailButton, "field 'sendEmailButton'", Button.class);
  }

  @Override
  public void unbind() {
    AppHelpFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are cleared, the fragment no longer holds its views, and the null checks
    // in getWhatTroubleMessage fall through to the empty string.
    target.crInAppPurchases = null;
    target.crkAppStore = null;
    target.crSaveDownload = null;
    target.crSharingContent = null;
    target.crGeneralFeedback = null;
    target.crOther = null;
    target.edtHelpOption = null;
    target.edtMessage = null;
    target.sendEmailButton = null;
  }
}

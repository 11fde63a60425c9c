/*
 * Carries the app's configuration on top of MasterResponse: app identity strings, terms text,
 * environment and support contact, numeric server and header settings, feature flags, and nested
 * SubscriptionConfig and MobileConfig objects. Nearly every member just reads one field, and only
 * a few fields have setters, so most values can change only through whatever fills the object.
 * iskEnableMazReporting is the one accessor with logic, and it may overwrite its field while
 * reading it.
 */
package core2.maz.com.core2.data.model;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.responsemodel.MasterResponse;
import core2.maz.com.core2.utills.AppUtils;

public class ConfigurationObject extends MasterResponse {

  /**
   * Returned unchanged by getSubscriptionConfig and getMobileConfig; neither field has a setter
   * here, and both start null.
   */
  private SubscriptionConfig subscription;
  private MobileConfig mobile;

  private String kAppName;
  private String kAppId;
  private String kAndroidAppBundleId;
  private String kAndroidSubscriptionTermsText;
  private String kAmazonSubscriptionTermsText;
  private String kEnvironment;
  private String kSupportEmail;

  private int kStagingServer;
  private int kEpgHeaderTime;
  private boolean kEnableMazReporting;
  private boolean kEnableControlsLivePlayer;
  private boolean kEnableGAUserBeaconing;

  private boolean kAnalyticsLogs;
  private boolean kStaging;
  private boolean kHasMRSS;
  private boolean kHasStaticSavedSection;

  /**
   * A read can write. When AppUtils.isEmpty reports the flag as empty, the flag is replaced by the
   * inverse of AppConfig.IS_STAGING and stored in the field. For example, with IS_STAGING true the
   * field becomes false, and that stored value is what this call returns.
   */
  public boolean iskEnableMazReporting() {
    if (AppUtils.isEmpty(kEnableMazReporting)) {
      kEnableMazReporting = !AppConfig.IS_STAGING;
    }
    return kEnableMazReporting;
  }

  public void setkEnableMazReporting(boolean kEnableMazReporting) {
    this.kEnableMazReporting = kEnableMazReporting;
  }

  public boolean iskEnableControlsLivePlayer() {
    return kEnableControlsLivePlayer;
  }

  public void setkEnableControlsLivePlayer(boolean kEnableControlsLivePlayer) {
    this.kEnableControlsLivePlayer = kEnableControlsLivePlayer;
  }

  public int getkStagingServer() {
    return kStagingServer;
  }

  public String getkAppName() {
    return kAppName;
  }

  public String getkAppId() {
    return kAppId;
  }

  public String getkAndroidSubscriptionTermsText() {
    return kAndroidSubscriptionTermsText;
  }

  public void setkAndroidSubscriptionTermsText(String kAndroidSubscriptionTermsText) {
    this.kAndroidSubscriptionTermsText = kAndroidSubscriptionTermsText;
  }

  public String getkAmazonSubscriptionTermsText() {
    return kAmazonSubscriptionTermsText;
  }

  public void setkAmazonSubscriptionTermsText(String kAmazonSubscriptionTermsText) {
    this.kAmazonSubscriptionTermsText = kAmazonSubscriptionTermsText;
  }

  public String getkEnvironment() {
    return kEnvironment;
  }

  /**
   * Unlike its neighbours, the name drops the k. It reads kStaging, which is separate from both
   * kStagingServer and AppConfig.IS_STAGING.
   */
  public boolean isStaging() {
    return kStaging;
  }

  public boolean iskAnalyticsLogs() {
    return kAnalyticsLogs;
  }

  public boolean iskHasMRSS() {
    return kHasMRSS;
  }

  public String getkSupportEmail() {
    return kSupportEmail;
  }

  public MobileConfig getMobileConfig() {
    return mobile;
  }

  public SubscriptionConfig getSubscriptionConfig() {
    return subscription;
  }

  public boolean iskHasStaticSavedSection() {
    return kHasStaticSavedSection;
  }

  public String getkAndroidAppBundleId() {
    return kAndroidAppBundleId;
  }

  public int getkEpgHeaderTime() {
    return kEpgHeaderTime;
  }

  public boolean iskEnableGAUserBeaconing() {
    return kEnableGAUserBeaconing;
  }
}

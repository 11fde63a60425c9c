/*
 * Read-only app configuration loaded from a config payload. It has no setters and no constructor
 * logic, so every field has to be filled from outside its methods, for example by a JSON parser
 * that writes fields by name. Unset fields stay null, false or 0. Getter names keep the field
 * spelling, except getDfpAdsConfig, which returns kDFPAds.
 */
package core2.maz.com.core2.data.model;

public class MobileConfig {
    private String google_license_key;
    private String kAndroidGATrackingId;
    private String kMasterGATrackingId;
    private String kLocalyticsAppKey;
    private String versionName;
    private boolean kEnableFaceBookAnalytics;
    private boolean removePoweredByMaz;
    private boolean kHasSubscription;
    private DfpAdsConfig kDFPAds;
    /**
     * An int that defaults to 0 when absent. Nothing here checks its range.
     */
    private int kAutoCacheItemLimitCount;
    private boolean kEnableClippings;

    public String getVersionName() {
        return versionName;
    }

    public DfpAdsConfig getDfpAdsConfig() {
        return kDFPAds;
    }

    public String getkAndroidGATrackingId() {
        return kAndroidGATrackingId;
    }

    public String getkMasterGATrackingId() {
        return kMasterGATrackingId;
    }

    public String getkLocalyticsAppKey() {
        return kLocalyticsAppKey;
    }

    public String getGoogle_license_key() {
        return google_license_key;
    }

    public boolean iskEnableFaceBookAnalytics() {
        return kEnableFaceBookAnalytics;
    }

    public boolean isRemovePoweredByMaz() {
        return removePoweredByMaz;
    }

    public boolean iskHasSubscription() {
        return kHasSubscription;
    }

    public int getkAutoCacheItemLimitCount() {
        return kAutoCacheItemLimitCount;
    }

    public boolean iskEnableClippings() {
        return kEnableClippings;
    }
}

/*
 * Holds one purchase record: whether it is in-app, its SKU, provider, purchase and expiry
 * timestamps, and the active and all-access flags. It offers plain accessors and a toString that
 * lists every field.
 */
package core2.maz.com.core2.data.model;

public class PurchaseBean {

    /**
     * Defaults to false, as isActive does; allAccess, declared further down with no initializer,
     * is also false until set.
     */
    private boolean isIap=false;
    private String skuCode;
    /**
     * Starts as "android" until setProvider overwrites it with whatever is passed, null included.
     */
    private String provider="android";
    /**
     * Both timestamps are plain longs with no unit enforced here, and they stay 0 until their
     * setters are called.
     */
    private long purchaseDateTime;
    private long expiracyDateTime;
    private boolean isActive=false;

    public boolean isIap() {
        return isIap;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isAllAccess() {
        return allAccess;
    }

    public void setAllAccess(boolean allAccess) {
        this.allAccess = allAccess;
    }

    private boolean allAccess;




    public void setIap(boolean iap) {
        isIap = iap;
    }

    public String getProvider() {
        return provider;
    }

    public String getSkuCode() {
        return skuCode;
    }

    public void setSkuCode(String skuCode) {
        this.skuCode = skuCode;
    }

    public long getExpiracyDateTime() {
        return expiracyDateTime;
    }

    public void setExpiracyDateTime(long expiracyDateTime) {
        this.expiracyDateTime = expiracyDateTime;
    }

    public long getPurchaseDateTime() {
        return purchaseDateTime;
    }

    public void setPurchaseDateTime(long purchaseDateTime) {
        this.purchaseDateTime = purchaseDateTime;
    }

    @Override
    public String toString() {
        // Prints every field on one line, allAccess included, even though that field is declared
        // below the accessors.
        return "PurchaseBean{" +
                "isIap=" + isIap +
                ", skuCode='" + skuCode + '\'' +
                ", provider='" + provider + '\'' +
                ", allAccess=" + allAccess +
                ", purchaseDateTime=" + purchaseDateTime +
                ", expiracyDateTime=" + expiracyDateTime +
                ", isActive=" + isActive +
                '}';
    }
}

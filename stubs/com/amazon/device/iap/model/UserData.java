// Stand-in for the Amazon In-App Purchasing SDK (not served): the Appstore user. With no Appstore
// here the user id is empty unless a test set one (PurchasingService.grantPurchaseForTest).
package com.amazon.device.iap.model;

public final class UserData {
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

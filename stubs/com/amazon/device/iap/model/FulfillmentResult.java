// Stand-in for the Amazon In-App Purchasing SDK (not served): whether the app delivered a purchase.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}

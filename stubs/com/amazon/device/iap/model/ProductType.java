// Stand-in for the Amazon In-App Purchasing SDK (not served): kinds of in-app items.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}

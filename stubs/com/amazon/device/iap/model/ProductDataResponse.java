// Stand-in for the Amazon In-App Purchasing SDK (not served): answer to a product-data request.
package com.amazon.device.iap.model;

import java.util.Set;

/**
 * Unlike the SDK's class, this stub has no getProductData() or getRequestId().
 */
public final class ProductDataResponse {
    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus, Set<String> unavailableSkus) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.unavailableSkus = unavailableSkus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}

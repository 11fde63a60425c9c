/*
 * Read-only record of one subscription: it has no constructor or setters, so its fields keep Java
 * defaults unless something fills them by reflection.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * A subscription of a BConnect user.
 */
public class SubscriptionResponseModel {

    private String subscriptionId;
    private String provider;
    private String type;
    private boolean active;

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        // subscriptionId, provider and type have no getters, so this is the only way they leave
        // the object.
        return "SubscriptionResponseModel{" +
                "subscriptionId='" + subscriptionId + '\'' +
                ", provider='" + provider + '\'' +
                ", type='" + type + '\'' +
                ", active=" + active +
                '}';
    }
}

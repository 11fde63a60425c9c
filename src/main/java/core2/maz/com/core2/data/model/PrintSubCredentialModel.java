/*
 * Holds the credential details for a print subscription. The publisher-id accessors read and write
 * the brand_id field, and the subscriber-data accessors use subscriber_data. Field names keep the
 * underscore spelling, so a parser that matches fields by name reads these keys.
 */
package core2.maz.com.core2.data.model;

public class PrintSubCredentialModel {
    private boolean combo;
    private String brand_id;
    private SubscribeDataModel subscriber_data;

    public boolean isCombo() {
        return combo;
    }

    public SubscribeDataModel getSubscriberdata() {
        return subscriber_data;
    }

    public void setSubscriberdata(SubscribeDataModel subscriberdata) {
        subscriber_data = subscriberdata;
    }

    public void setCombo(boolean combo) {
        this.combo = combo;
    }

    public String getPublisherid() {
        return brand_id;
    }

    public void setPublisherid(String publisherid) {
        brand_id = publisherid;
    }
}

package core2.maz.com.core2.data.model;

/**
 * A print subscriber's order, posted after an in-app purchase.
 */
public class PrintSubscribeData {

    private boolean combo;
    private String brand_id;
    private SubscribeDataModel subscriber_data;

    /**
     * publisherId is stored as brand_id, the name the posted body uses.
     */
    public PrintSubscribeData(boolean combo, String publisherId, SubscribeDataModel subscriberData) {
        this.combo = combo;
        this.brand_id = publisherId;
        this.subscriber_data = subscriberData;
    }
}

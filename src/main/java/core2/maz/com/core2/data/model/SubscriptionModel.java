/*
 * Describes one subscription: whether it is active, its product id and provider, and a list of
 * DurationModel entries. It is Serializable and offers accessors plus a toString.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SubscriptionModel implements Serializable {
    /**
     * The accessors keep the snake_case name, so isIs_active reads this flag, which defaults to
     * false.
     */
    private boolean is_active;

    public boolean isIs_active() {
        return is_active;
    }

    public void setIs_active(boolean is_active) {
        this.is_active = is_active;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public ArrayList<DurationModel> getDurations() {
        return durations;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list also show
     * here.
     */
    public void setDurations(ArrayList<DurationModel> durations) {
        this.durations = durations;
    }

    private String product_id;
    private String provider;
    private ArrayList<DurationModel> durations;

    @Override
    public String toString() {
        return "SubscriptionModel{" +
                "is_active=" + is_active +
                ", product_id='" + product_id + '\'' +
                ", provider='" + provider + '\'' +
                ", durations=" + durations +
                '}';
    }
}

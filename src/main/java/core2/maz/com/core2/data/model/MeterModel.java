package core2.maz.com.core2.data.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The meter kept on the server: "app_views" counts the identifiers viewed since meter_start_date,
 * "feed_time" keeps the seconds of free time left per feed.
 */
public class MeterModel {

    private String key;
    private String meter_start_date;
    private ArrayList<String> views;
    /**
     * One map per feed; the seconds left are kept as strings.
     */
    private ArrayList<HashMap<String, String>> time;

    /**
     * Builds a feed_time meter: only time is set, and start date and views stay null.
     */
    public MeterModel(String key, ArrayList<HashMap<String, String>> time) {
        this.key = key;
        this.time = time;
    }

    /**
     * Builds an app_views meter: time stays null.
     */
    public MeterModel(String key, String meterStartDate, ArrayList<String> views) {
        this.key = key;
        this.meter_start_date = meterStartDate;
        this.views = views;
    }

    public String getKey() {
        return key;
    }

    public String getMeterStartDate() {
        return meter_start_date;
    }

    public ArrayList<String> getViews() {
        return views;
    }

    public ArrayList<HashMap<String, String>> getTime() {
        return time;
    }
}

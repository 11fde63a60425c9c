package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * One period of a subscription; all_access unlocks every issue, not just those of the period.
 */
public class DurationModel implements Serializable {

    /**
     * Dates stay as the strings the API sends; nothing here parses or checks them.
     */
    private String start_date;
    private String end_date;
    private boolean all_access;

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    /**
     * True unlocks every issue, not only those dated between start_date and end_date.
     */
    public boolean isAllAccess() {
        return all_access;
    }

    @Override
    public String toString() {
        return "DurationModel{" +
                "start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", all_access=" + all_access +
                '}';
    }
}

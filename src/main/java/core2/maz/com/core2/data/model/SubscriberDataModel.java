/*
 * Describes a subscriber's state: start and end dates kept as strings, the active and all-access
 * flags, and a user-facing message title and description. It is Serializable.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class SubscriberDataModel implements Serializable {

    /**
     * These fields are package-private and use snake_case names that differ from their accessors,
     * so getStartdate reads start_date and getUserMessageDescription reads description.
     */
    String start_date;
    String end_date;
    boolean all_access;
    boolean active;
    String description;
    String title;

    public String getStartdate() {
        return start_date;
    }

    public void setStartdate(String startdate) {
        this.start_date = startdate;
    }

    public String getEnddate() {
        return end_date;
    }

    public void setEnddate(String enddate) {
        this.end_date = enddate;
    }

    public boolean isAllAccess() {
        return all_access;
    }

    public void setAllAccess(boolean allAccess) {
        this.all_access = allAccess;
    }

    public String getUserMessageDescription() {
        return description;
    }

    public void setUserMessageDescription(String userMessageDescription) {
        this.description = userMessageDescription;
    }

    public String getUserMessageTitle() {
        return title;
    }

    public void setUserMessageTitle(String userMessageTitle) {
        this.title = userMessageTitle;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Returns true only when both flags are set. An active subscriber without all_access, or
     * all_access on an inactive one, gives false.
     */
    public boolean isAllAccessActive() {
        return active && all_access;
    }

    @Override
    public String toString() {
        return "SubscriberDataModel{" +
                "start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", all_access=" + all_access +
                ", active=" + active +
                ", description='" + description + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}

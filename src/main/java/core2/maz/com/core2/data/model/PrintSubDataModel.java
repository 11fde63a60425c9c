/*
 * Serializable holder for the status of a print subscription. It stores the user-facing message,
 * the dates and the access flags. The dates stay as raw strings and are never parsed or compared
 * here. The only derived value is isAllAccessActive, which needs both flags set. Accessor names
 * differ from the field names (for example getUserMessageTitle returns title), while the field
 * names keep the underscore spelling a by-name parser would match.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

public class PrintSubDataModel implements Serializable {

    private String cds_renewal_url;
    private String title, description;
    private String start_date, end_date;
    private boolean all_access, active;
    /**
     * Read-only through their getters; no setters exist for these two or for cds_renewal_url, so
     * they keep their parsed or default false/null values.
     */
    private boolean show_inapp, show_digital_sub;

    public boolean isShow_digital_sub() {
        return show_digital_sub;
    }

    public boolean isShow_inapp() {
        return show_inapp;
    }

    public String getCds_renewal_url() {
        return cds_renewal_url;
    }

    public String getUserMessageTitle() {
        return title;
    }

    public void setUserMessageTitle(String userMessageTitle) {
        title = userMessageTitle;
    }

    public String getUserMessageDescription() {
        return description;
    }

    public void setUserMessageDescription(String userMessageDescription) {
        description = userMessageDescription;
    }

    public String getStartdate() {
        return start_date;
    }

    public void setStartdate(String startdate) {
        start_date = startdate;
    }

    public String getEnddate() {
        return end_date;
    }

    public void setEnddate(String enddate) {
        end_date = enddate;
    }

    public boolean isAllAccess() {
        return all_access;
    }

    public void setAllAccess(boolean allAccess) {
        all_access = allAccess;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAllAccessActive() {
        // Both flags must be true: active alone, or all_access alone, gives false. With both unset
        // (false by default) the result is false.
        return active && all_access;
    }

    @Override
    public String toString() {
        return "PrintSubDataModel{" +
                "cds_renewal_url='" + cds_renewal_url + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", all_access=" + all_access +
                ", active=" + active +
                ", show_inapp=" + show_inapp +
                ", show_digital_sub=" + show_digital_sub +
                '}';
    }
}

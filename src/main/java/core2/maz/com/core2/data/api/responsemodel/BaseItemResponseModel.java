/*
 * Holds the five string fields shared by items: identifier, type, title, contentUrl and modified.
 * All are read-only, and modified stays text rather than being parsed into a date.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The fields every item the Maz API returns carries.
 */
public class BaseItemResponseModel {

    private String identifier;
    private String type;
    private String title;
    private String contentUrl;
    private String modified;

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getModified() {
        return modified;
    }
}

/*
 * Mutable carrier of a notification's target: five strings with unchecked getters and setters, so
 * any field may be null and the setters may run in any order. Because the class is Serializable,
 * renaming, removing or retyping its fields changes its serialized form and can make instances
 * written earlier unreadable.
 */
package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The item a push notification points at.
 */
public class ItemNotification implements Serializable {

    private String identifier;
    private String title;
    private String type;
    private String contentUrl;
    private String url;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

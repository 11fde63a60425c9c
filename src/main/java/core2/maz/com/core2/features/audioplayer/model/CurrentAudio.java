/*
 * Holds the metadata of one audio item (identifier, title, logo image URL, logo alt text and
 * published date) as plain mutable strings. The player views read the title, the logo URL, the alt
 * text and, in the large view, the date from it in setAudioModel.
 */
package core2.maz.com.core2.features.audioplayer.model;

public class CurrentAudio
{
    private String identifier;
    private String title;
    private String logoUrl;
    private String logoAltTag;
    private String publishedDate;

    /**
     * Stores each argument as given without any check, so any field may be null or empty.
     */
    public CurrentAudio(String identifier, String title, String logoUrl, String logoAltTag,String publishedDate) {
        this.identifier = identifier;
        this.title = title;
        this.logoUrl = logoUrl;
        this.logoAltTag = logoAltTag;
        this.publishedDate = publishedDate;
    }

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

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoAltTag() {
        return logoAltTag;
    }

    public void setLogoAltTag(String logoAltTag) {
        this.logoAltTag = logoAltTag;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }
}

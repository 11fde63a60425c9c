/*
 * Read-only settings of the sponsor screen: there is no constructor or setter, each getter returns
 * its field, and absent values stay null or 0.
 */
package core2.maz.com.core2.data.model;

/**
 * The sponsor screen shown at start for a number of seconds.
 */
public class Sponsor {

    private String name;
    private String header;
    private String image;
    private String imageAltTag;
    private String bgImageUrl;
    private String bgImageAltTag;
    private String bgColor;
    /**
     * SectionGradient is Serializable but Sponsor is not, so a Sponsor itself cannot be written
     * through Java serialization or put in an Intent as a Serializable.
     */
    private SectionGradient sponsorBGGradient;
    private String actionText;
    private String actionUrl;
    /**
     * Seconds the sponsor screen stays.
     */
    private int duration;

    public String getName() {
        return name;
    }

    public String getHeader() {
        return header;
    }

    public String getImage() {
        return image;
    }

    public String getImageAltTag() {
        return imageAltTag;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getBgImageAltTag() {
        return bgImageAltTag;
    }

    public String getBgColor() {
        return bgColor;
    }

    public SectionGradient getSponsorBGGradient() {
        return sponsorBGGradient;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    /**
     * Seconds, 0 when unset; as a millisecond delay it is duration times 1000, so 3 gives 3000.
     */
    public int getDuration() {
        return duration;
    }
}

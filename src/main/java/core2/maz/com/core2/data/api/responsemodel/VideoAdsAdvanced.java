package core2.maz.com.core2.data.api.responsemodel;

/**
 * Extra settings of third-party video ads: which key-value set to send, and how long a description
 * value may be (0 = no limit).
 */
public class VideoAdsAdvanced {

    private String kvpType;
    /**
     * An int, so an absent value reads as 0, which means no length limit.
     */
    private int descriptionLength;

    public String getKvpType() {
        return kvpType;
    }

    public int getDescriptionLength() {
        return descriptionLength;
    }
}

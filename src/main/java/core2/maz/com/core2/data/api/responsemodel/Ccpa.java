package core2.maz.com.core2.data.api.responsemodel;

/**
 * The California privacy notice: its text and where to write to opt out.
 */
public class Ccpa {

    private String ccpaMessage;
    /**
     * Either field is null when the configuration omits it.
     */
    private String ccpaMailId;

    public String getCcpaMessage() {
        return ccpaMessage;
    }

    public String getCcpaMailId() {
        return ccpaMailId;
    }
}

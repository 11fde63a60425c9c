/*
 * Wraps the store-specific GoogleModel of a subscription; toString prints it, or null when no
 * Google data has been set.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * Store-specific data of a BConnect subscription.
 */
public class AdditionalProviderData {

    private GoogleModel google;

    public GoogleModel getGoogle() {
        return google;
    }

    public void setGoogle(GoogleModel google) {
        this.google = google;
    }

    @Override
    public String toString() {
        return "AdditionalProviderData{google=" + google + "}";
    }
}

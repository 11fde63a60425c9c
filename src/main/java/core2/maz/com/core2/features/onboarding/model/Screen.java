package core2.maz.com.core2.features.onboarding.model;

/**
 * One page of the onboarding carousel, as the feed gives it; handed to the React screen as JSON.
 */
public class Screen {
    /**
     * Texts and the image reference stay as the feed gives them; nothing here checks them.
     */
    private String title;
    private String description;
    private String image;
}

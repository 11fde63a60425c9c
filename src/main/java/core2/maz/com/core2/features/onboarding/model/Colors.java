package core2.maz.com.core2.features.onboarding.model;

/**
 * Colours of the onboarding screens, as the feed gives them; handed to the React screen as JSON.
 */
public class Colors {
    /**
     * Colour values stay strings as the feed gives them; nothing here parses them.
     */
    private String backgroundColor;
    private String textColor;
    private String buttonColor;
    private String buttonTextColor;
}

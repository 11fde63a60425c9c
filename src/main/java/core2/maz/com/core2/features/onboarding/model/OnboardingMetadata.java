/*
 * Holds the onboarding settings read from the app feed: whether skipping is allowed, the button
 * text, the screens and their count, the primary and secondary actions, the colors and a wall
 * flag. Every field is a reference or wrapper type with no setter, so any of them may be null.
 * Boolean values need a null check before unboxing.
 */
package core2.maz.com.core2.features.onboarding.model;

import java.util.List;

public class OnboardingMetadata {

    private Boolean allowSkip;

    private String buttonTitle;
    private List<Screen> screens = null;
    private Integer numberOfScreens;
    private String action;
    private String secondaryAction;

    private Colors colors;

    private Boolean onboardingWall;

    public Boolean getAllowSkip() {
        return allowSkip;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public Integer getNumberOfScreens() {
        return numberOfScreens;
    }

    public String getAction() {
        return action;
    }

    public String getSecondaryAction() {
        return secondaryAction;
    }

    public Colors getColors() {
        return colors;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    public Boolean getOnboardingWall() {
        return onboardingWall;
    }
}

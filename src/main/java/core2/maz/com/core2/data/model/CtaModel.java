package core2.maz.com.core2.data.model;

import java.io.Serializable;

/**
 * The call-to-action bar of the feed: its colours, the texts shown while items are free, counted
 * or locked (the counted ones carry a delimiter for the count, see SplitterBean), its two
 * subscription buttons and the metering rules.
 */
public class CtaModel implements Serializable {

    private String bgColor;
    private String textColor;
    private String buttonColor;
    private String fullText;
    private String remainingText;
    private String completedText;
    private String lockedText;
    private String lockedSub1Text;
    private String sub1Text;
    private String sub2Text;
    /**
     * sub1 and sub2 fields form two parallel sets, one per subscription button.
     */
    private String sub1ButtonTitle;
    private String sub2ButtonTitle;
    /**
     * The store product type of the first button's subscription, paired with sub1Text and
     * sub1ButtonTitle.
     */
    private String androidSub1Type;
    private String androidSub2Type;
    /**
     * CtaModel is Serializable, so ViewModel must be too, or serializing the bar fails.
     */
    private ViewModel metering;

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getFullText() {
        return fullText;
    }

    public String getRemainingText() {
        return remainingText;
    }

    public String getCompletedText() {
        return completedText;
    }

    public String getLockedText() {
        return lockedText;
    }

    public String getLockedSub1Text() {
        return lockedSub1Text;
    }

    public String getSub1Text() {
        return sub1Text;
    }

    public String getSub2Text() {
        return sub2Text;
    }

    public String getSub1ButtonTitle() {
        return sub1ButtonTitle;
    }

    public String getSub2ButtonTitle() {
        return sub2ButtonTitle;
    }

    public String getAndroidSub1Type() {
        return androidSub1Type;
    }

    public String getAndroidSub2Type() {
        return androidSub2Type;
    }

    public ViewModel getMetering() {
        return metering;
    }
}

package core2.maz.com.core2.features.audioplayer.model;

import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.audioplayer.audioutils.DrawableGradient;

/**
 * What the player views need to draw and drive themselves: the playback controls, the feed's
 * colours, the background gradient and the music stream's volume range.
 */
public class PlayerConfig {
    private final PlayBack playBack;
    /**
     * Empty when the feed is null. Values from a feed are kept exactly as the feed gives them.
     */
    private String buttonColor = "";
    private String textColor = "";
    private String bgColor = "";
    private String borderColor = "";
    /**
     * Built once here. getGradient returns a fresh drawable each call, so the two are never the
     * same object.
     */
    public DrawableGradient gradient;
    /**
     * Both stay 0 until their setters run.
     */
    private int maxVolume;
    private int currentVolume;

    public PlayerConfig(PlayBack playBack, Feed feed) {
        this.playBack = playBack;
        if (feed != null) {
            buttonColor = feed.getButtonColor();
            textColor = feed.getTextColor();
            bgColor = feed.getBgColor();
            borderColor = feed.getBorderColor();
        }
        gradient = AudioUtil.getAudioGradient();
    }

    public PlayBack getPlayBack() {
        return playBack;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public DrawableGradient getGradient() {
        // A gradient of its own: one drawable shared with the full player's background would paint it at this view's size.
        return AudioUtil.getAudioGradient();
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }
}

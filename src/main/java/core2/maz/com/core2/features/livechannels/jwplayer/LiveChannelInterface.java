package core2.maz.com.core2.features.livechannels.jwplayer;

/**
 * Answers of the JW Player live channel polling (LiveChannelPresenter), delivered on the main
 * thread.
 */
public interface LiveChannelInterface {

    /**
     * The channel is broadcasting.
     *
     * @param channelId id of the current event stream; it replaces "channelId" in the item's
     *                  content URL.
     */
    void liveStreamActive(String channelId);

    /**
     * Nothing is broadcast on the channel now.
     */
    void liveStreamInActive();
}

package core2.maz.com.core2.features.audioplayer;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.audioplayer.model.CurrentAudio;

/**
 * Calls from AudioPlayerService back to the bound player UI (PlayerFragment), set through
 * AudioPlayerService.setCallbacks and cleared with null when the UI goes away.
 */
public interface AudioServiceCallbacks {

    /**
     * @param state true while playback is wanted (play icon shows pause), false when paused.
     */
    void getPlayerState(boolean state);

    /**
     * The playlist ended or was killed; the host removes the player.
     *
     * @param fromCross true when the user closed it with the cross.
     */
    void removePlayerView(boolean fromCross);

    /**
     * A new item is playing.
     */
    void setAudioModel(CurrentAudio currentAudio);

    /**
     * The item with this identifier was played to the end.
     */
    void completeItemProgress(String identifier);

    /**
     * Asks the bound UI to shrink its full player.
     */
    void collapseFullPlayerView();

    /**
     * The timed free listening of the item's feed expired.
     */
    void lockPlayer(Menu menu);

    /**
     * A metered view of this item was counted.
     */
    void updateViewMetering(Menu menu);
}

package core2.maz.com.core2.features.audioplayer.model;

/**
 * Playback controls the player views call; PlayerFragment implements them by sending commands to
 * AudioPlayerService.
 */
public interface PlayBack {

    void playNext(String audioRemotePath);

    boolean play(boolean state);

    boolean pause(boolean state);

    void speed(float speed);

    boolean setDataSource(String path);

    boolean isInitialized();

    boolean isPlaying();

    /**
     * @param skip milliseconds, negative to go back.
     */
    void forward(int skip);

    /**
     * Paired with seek, which takes a percentage: seek(25) on a duration of 240,000 targets
     * 60,000, in the same unit.
     */
    int duration();

    int position();

    /**
     * @param whereto percentage of the duration, 0 to 100.
     */
    void seek(int whereto);

    void stop();

    void release();

    boolean setAudioSessionId(int id);

    int getAudioSessionId();

    boolean setVolume(int volume);
}

package core2.maz.com.core2.features.feedrefresh;

/**
 * Told when a MazId feed (progress, history, saved) has been fetched again.
 */
public interface RefreshMazIdFeed {
    /**
     * Carries no data, so the screen reloads the MazId feed it shows.
     */
    void finishMazIdFeedRefresh();
}

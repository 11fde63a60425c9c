package core2.maz.com.core2.features.feedrefresh;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told by {@link PullToRefreshFeed} (and the new-items button) when the feed of a parent menu has
 * been fetched again, so the screen can reload its items.
 */
public interface RefreshFeed {
    /**
     * currentFeed is the parent menu whose feed was fetched again.
     */
    void finishRefresh(Menu currentFeed);
}

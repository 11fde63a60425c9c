package core2.maz.com.core2.features.audioplayer.model;

/**
 * Display states of the player views: full or small player, and locked or unlocked playback.
 */
public enum PlayerState {
    /**
     * Two independent pairs, size (FULL/SMALL) and lock (LOCKED/UNLOCKED); each value states one
     * of them.
     */
    FULL, SMALL, LOCKED, UNLOCKED
}

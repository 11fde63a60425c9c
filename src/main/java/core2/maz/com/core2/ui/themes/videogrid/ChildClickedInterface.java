package core2.maz.com.core2.ui.themes.videogrid;

import core2.maz.com.core2.data.model.Menu;

/**
 * Told which child of a video-grid row was opened, so the row can be scrolled to it.
 */
public interface ChildClickedInterface {
    /**
     * index is the opened child's position within parent's row.
     */
    void childPosition(Menu parent, int index);
}

package core2.maz.com.core2.features.defaultsection;

import core2.maz.com.core2.data.model.Menu;

/**
 * Implemented by the theme fragments that open the default section found by {@link DefaultSectionUtils}.
 */
public interface DefaultSectionCallback {
    /**
     * Called with the default section's menu and its position.
     */
    void openDefaultSection(Menu menu, int position);
}

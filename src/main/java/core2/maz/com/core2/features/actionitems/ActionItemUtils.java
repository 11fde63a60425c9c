package core2.maz.com.core2.features.actionitems;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.BaseActivity;

public class ActionItemUtils {

    /**
     * Check if the given menu Locked or not
     * P.S if the menu is other than type Menu, this method will decide it's visibility based on its parent menu
     *
     * @param context Activity
     * @param menu    ui object
     * @return true/false
     */
    public static boolean isLocked(BaseActivity context, Menu menu) {
        // The initial true is always overwritten by one of the two branches below.
        boolean isLocked = true;
        // The parent is looked up even for "menu" items, where it goes unused.
        Menu parentMenu = AppFeedManager.getParent(menu.getIdentifier());
        // Anything not of type "menu" takes its lock state from its parent menu.
        if (!"menu".equalsIgnoreCase(menu.getType())) {
            isLocked = context.isLocked(parentMenu);
        } else {
            isLocked = context.isLocked(menu);
        }
        return isLocked;
    }
}

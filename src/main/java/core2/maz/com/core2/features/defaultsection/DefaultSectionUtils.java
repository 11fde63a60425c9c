package core2.maz.com.core2.features.defaultsection;

import android.app.Activity;
import android.content.Context;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.ItemNAd;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.utills.AppUtils;

import java.util.ArrayList;

/**
 * Default section means that any section that is marked as "isDefault" (or "isTabletDefault" on tablets)
 * will be opened when launching the screen. A default section is opened only once per theme; after that
 * it is flagged in AppFeedManager and skipped.
 */
public class DefaultSectionUtils {


    /**
     * Scans items in list order and opens at most one section: the first non-ad item that is
     * default for this device type and not yet visited. Every non-ad item is cast to Menu.
     */
    public static void openDefaultSectionHandling(Context context,
                                                  ArrayList<ItemNAd> responses,
                                                  DefaultSectionCallback defaultSectionCallback) {


        // A null context, a null list or an empty list means nothing is opened and no flag is set.
        if (isDataMissing(context,responses)) {
            return;
        }
        for (int i = 0; i < responses.size(); i++) {

            // never treat a dfp ad as a default section
            if (responses.get(i).isDfpAd()) {
                continue;
            }

            // if default section is false, then move ahead and investigating
            // next one
            if (!isDefault((Menu) responses.get(i), AppUtils.isSmartPhone(context))) {
                continue;
            }

            // default section should be opened only once
            // and once the default section is visited once, do not let it open again
            if (AppFeedManager.isDefaultStateGetForSpecificTheme(((Menu) responses.get(i)).getIdentifier())) {
                continue;
            }

            Menu menu = (Menu) responses.get(i);
            if (defaultSectionCallback != null) {
                // The index passed is the item's position in the full list, with ads counted.
                defaultSectionCallback.openDefaultSection(menu,i);
            }

            // Default section of given theme is already set, we will use this flag to skip this section again
            AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
            break;
        }
    }

    /**
     * Same rules as the ItemNAd variant, but with no ad filtering because every entry is already a
     * Menu.
     */
    public static void openDefaultSectionHandlingMenu(Context context,
                                                  ArrayList<Menu> responses,
                                                  DefaultSectionCallback defaultSectionCallback) {


        if (context == null || responses == null || responses.size() == 0) {
            return;
        }
        for (int i = 0; i < responses.size(); i++) {

            // if default section is false, then move ahead and investigating
            // next one
            if (!isDefault(responses.get(i), AppUtils.isSmartPhone(context))) {
                continue;
            }

            // default section should be opened only once
            // and once the default section is visited once, do not let it open again
            if (AppFeedManager.isDefaultStateGetForSpecificTheme(responses.get(i).getIdentifier())) {
                continue;
            }

            Menu menu = responses.get(i);
            if (defaultSectionCallback != null) {
                defaultSectionCallback.openDefaultSection(menu,i);
            }

            // Default section of given theme is already set, we will use this flag to skip this section again
            AppFeedManager.setIsDefaultStateGetForSpecificTheme(menu.getIdentifier());
            break;
        }
    }

    /**
     * Search only on the pages which are not opened once, and only while the given section
     * is the current page of the main view pager.
     *
     * @param activity               the MainActivity hosting the view pager
     * @param menuList               menus to search for a default section
     * @param sectionIdentifier      view pager position the search applies to
     * @param defaultSectionCallback receives the default section found
     */
    public static void openDefaultSectionHandlingDetail(Activity activity,
                                                        ArrayList<Menu> menuList,
                                                        int sectionIdentifier,
                                                        DefaultSectionCallback defaultSectionCallback) {


        // This variant only reads the visited flag and never sets it. Calling it again can
        // therefore offer the same menu again.
        if (isDataMissing(activity,menuList)) {
            return;
        }
        for (int i = 0; i < menuList.size(); i++) {
            Menu menu = menuList.get(i);
            if (!isDefault(menu, AppUtils.isSmartPhone(activity))) {
                continue;
            }

            // The pager position is checked once per default menu. If another page is current, no
            // callback fires. The activity must be a MainActivity or the cast fails.
            if (((MainActivity) activity).viewPager.getCurrentItem() == sectionIdentifier) {
                // default section should be opened only once
                // and once the default section is visited once, do not let it open again
                if (AppFeedManager.isDefaultStateGetForSpecificTheme(menu.getIdentifier())) {
                    continue;
                }

                if (defaultSectionCallback != null) {
                    defaultSectionCallback.openDefaultSection( menu,i);
                }
                break;
            }
        }
    }

    /**
     * Phones use isDefault; anything else uses isTabletDefault.
     */
    private static boolean isDefault(Menu menu, boolean isSmartPhone) {
        return isSmartPhone ? menu.isDefault() : menu.isTabletDefault();
    }

    private static boolean isDataMissing(Activity activity, ArrayList<Menu> menuList) {
        return activity == null || menuList == null || menuList.size() == 0;
    }

    /**
     * Overload picked by parameter types. Empty or null input counts as missing.
     */
    private static boolean isDataMissing(Context context, ArrayList<ItemNAd> responses) {
        return context == null || responses == null || responses.size() == 0;
    }
}

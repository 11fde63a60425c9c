/*
 * Decides what happens when a menu item sits behind a wall. It checks whether a registration wall
 * is open for an authenticated user and whether registration alone locks the item, then opens
 * registration or shows a locked message on click. It also shows the item's local purchase price,
 * checks whether the purchase exists and was bought, and formats the reset date. No state of its
 * own is kept; everything is read from PersistentManager, AppFeedManager, CachingManager and
 * PurchaseHelper.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CtaUtils {
    /**
     * True only when the menu has a register wall and user authentication is done; the menu must
     * not be null.
     */
    public static boolean isRegisterWallUnLocked(Menu menu){
       return( (menu.isRegisterWall()) && (PersistentManager.isUserAuthenticationDone()));
    }
    public static boolean isOnlyRegistrationWall(Menu menu) {
        if (menu == null)
            return false;
        // Registration-only means no purchase is available, the menu is special, and it has a
        // register wall; a null menu gives false.
        return (!AppFeedManager.isIapAvail(menu) && (menu.isSpecial()) && menu.isRegisterWall());
    }

    /**
     * Method to launch appropriate message for locked items
     * This message will be based on its type , (login , purchase , locked by date and time )
     */
    public static void handleLockedItemClickMessage(Activity context, Menu menu) {
        if (isOnlyRegistrationWall(menu)) {
            // A registration-only item opens registration only when user sync is on; otherwise the
            // click does nothing.
            if (AppUtils.isUserSyncOn()) {
                AppUtils.launchRegisterActivity(context, true, false);
            }
        } else {
            String msg = UiUtil.getCustomLockedBasedMsg(context, menu, 331);
            UiUtil.showAlertDialog(context, msg, false);
        }
    }
    public static void displayLocalPrice(Menu menu, TextView textView) {
        if (!AppConstants.isAmazon) {
            // Skipped on Amazon builds. The text is left as it is when the access, the IAP or the
            // price list is missing, or when no price is cached for the IAP identifier.
            if (menu.getMenuAccess()!=null&&menu.getMenuAccess().getIap() != null && CachingManager.getPriceList() != null && CachingManager.getPriceList().size() > 0) {
                String price = CachingManager.getPriceList().get(menu.getMenuAccess().getIap().getIdentifier());
                if (price != null)
                    textView.setText(price);
            }
        }
    }

    public static boolean checkIAPExistAndPruchasedBoth(Menu menu) {
        // True when a purchase is available and the purchase database returns a non-empty value
        // for its identifier.
        return (AppFeedManager.isIapAvail(menu) && !(TextUtils.isEmpty(PurchaseHelper.getInstance().checkDatabase(menu.getMenuAccess().getIap().getIdentifier()))));
    }

    public static String getResetAfterDate() {
        long time = PersistentManager.getResetDate();
        Date addUserDate = new Date();
        // A stored value of 0 means no reset date, so today's date is formatted instead, as month
        // and day such as "Mar 05".
        if (time != 0) {
            addUserDate = new Date(time);
        }
        return new SimpleDateFormat("MMM dd").format(addUserDate.getTime());
    }
}

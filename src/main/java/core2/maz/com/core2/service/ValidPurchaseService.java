/*
 * Background job that, when online, refreshes the user's purchases from the server. It does so
 * only if a user exists, authentication is done and the AppConstants flag is not set.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

public class ValidPurchaseService extends JobIntentService {
    static final int JOB_ID = 1006;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ValidPurchaseService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        if (!AppUtils.isInternetAvailableOnDevice()) {
            return;
        }
        // Passes false to the purchase call, as MeterSynService does after creating a temporary
        // user.
        if (Utils.isAnyTypeUserExist() && PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
            PurchaseSynUtils.callGetPurchasesMadeByUser(false);
        }
    }

}

/*
 * Background job that, when the device is online, migrates the local database and then syncs the
 * current user's meter data, creating a temporary user when none exists. callTempUserApi registers
 * the device using its Android ID. On a successful response it stores the temporary token, user id
 * and display name through PersistentManager. It then starts the saved-article, MazId feed and
 * meter calls, plus purchase sync for authenticated users.
 */
package core2.maz.com.core2.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.database.DatabaseMigrationUtils;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.usersync.MeterSynUtils;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

public class MeterSynService extends JobIntentService {
    static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, MeterSynService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        if (!AppUtils.isInternetAvailableOnDevice()) {
            return;
        }
        // Migration runs on every online run, before any sync call or user creation, and is
        // skipped entirely when offline.
        DatabaseMigrationUtils.migrate(this);

        // Check for temp user
        if(Utils.isAnyTypeUserExist()){
            MeterSynUtils.callRequestForGetMeterSyn();
            // Purchase sync passes true here but false after temporary user creation. It is
            // skipped when the AppConstants flag checked here is set.
            if(PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
                PurchaseSynUtils.callGetPurchasesMadeByUser(true);
            }
            // A user of another type can exist without a temporary one, and in that case a
            // temporary user is still created.
            if(!Utils.isTempUserExist()){
                createTempUser();
            }
        }else {
            createTempUser();
        }

    }

    private void createTempUser() {
        sendRequestForCreateTempUser();
    }

    /*
     * Request body details
     * */
    private void sendRequestForCreateTempUser() {
        // The request body wraps a UserModel built only from the device's Android ID.
        RegisterUserModel registerUserModel = new RegisterUserModel();
        UserModel tempUserModel = new UserModel(Utils.getAndroidId(getBaseContext()));
        registerUserModel.setApp_user(tempUserModel);
        callTempUserApi(registerUserModel);

    }

    /*
     * Method for create temp user api call
     * */
    public static void callTempUserApi(final RegisterUserModel registerUserModel) {
        MazConnectAPIClient.getRequest().registerUser(registerUserModel).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel object) {
                // Only a non-empty response whose isSuccess() is true changes stored state; any
                // other response is ignored.
                if (!AppUtils.isEmpty(object) && object.isSuccess()) {
                    // The temporary credentials are stored before any of the follow-up calls below
                    // are started.
                    PersistentManager.setTempUserAuthToken(object.getAuth_token());
                    PersistentManager.setTempUserId(String.valueOf(object.getUser_id()));
                    PersistentManager.setDisplayName(object.getDisplay_name());
                    // Fetch saved articles from the server
                    ApiManager.getSaveArticlesFromServer(null, null);

                    // Get all maz id feed list from server
                    MazIdUtils.callMazIdFeedApis();
                    // Meter sync runs again here, now that the temporary user exists.
                    MeterSynUtils.callRequestForGetMeterSyn();
                    if (PersistentManager.isUserAuthenticationDone() && !AppConstants.isBloomberg()) {
                        PurchaseSynUtils.callGetPurchasesMadeByUser(false);
                    }
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }


}

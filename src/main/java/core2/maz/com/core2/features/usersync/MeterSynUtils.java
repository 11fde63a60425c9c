/*
 * Keeps the app's content meter in step with the server: callRequestForGetMeterSyn pulls the
 * stored meter and rebuilds local state from it, and the two send methods push local state back. A
 * server meter holds either a list of viewed item ids or a list of feed-id-to-seconds maps; the
 * view list wins when both are present. The server counts time in seconds and local storage in
 * milliseconds, so the private helpers convert between the two. Every network call is skipped when
 * the AppConstants check used at each entry point returns true.
 */
package core2.maz.com.core2.features.usersync;

import android.text.TextUtils;
import android.util.Log;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.BaseModel;
import core2.maz.com.core2.data.model.GetMeterResponseModel;
import core2.maz.com.core2.data.model.MeterModel;
import core2.maz.com.core2.data.model.SaveMeterRequestModel;
import core2.maz.com.core2.data.model.SaveMeterResponseModel;
import core2.maz.com.core2.managers.MeteringManager;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.DateUtils;
import core2.maz.com.core2.utills.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MeterSynUtils {


    /**
     * Asynchronous fetch; local meter state changes only inside onSuccess, and errors leave it
     * untouched.
     */
    private static void callGetSaveMeterStatusApi(BaseModel baseModel) {
        MazConnectAPIClient.getRequest().
                getMeterStatus(Utils.getUserId(), baseModel.getAuth_token(), baseModel.getToken(), baseModel.getPlatform())
                .enqueue(new MazConnectAPICallback<GetMeterResponseModel>() {
                    @Override
                    public void onSuccess(GetMeterResponseModel getMeterResponseModel) {
                        if (!AppUtils.isEmpty(getMeterResponseModel)) {
                            // The local CTA cache is cleared as soon as any non-empty response
                            // arrives, even if it holds neither views nor times.
                            MeteringManager.clearCtaCahceLocally(MyApplication.getAppContext());
                            MeterModel meterModel = getMeterResponseModel.getMeters();
                            if (meterModel != null && meterModel.getViews() != null && meterModel.getViews().size() > 0) {
                                if (!TextUtils.isEmpty(meterModel.getMeterStartDate())) {
                                    DateUtils.getAutoFormattedDate(meterModel.getMeterStartDate(), "dd/MM/yy", "dd/MMM/yyyy");
                                }
                                // Each viewed id is recorded with a count of 1, so ids repeated in
                                // the server list still give one entry.
                                HashMap<String, Integer> cta = new HashMap<>();
                                for (String uuId : meterModel.getViews()) {
                                    cta.put(uuId, 1);
                                }
                                MeteringManager.setViewCountObject(cta);
                            } else if (meterModel != null && meterModel.getTime() != null && meterModel.getTime().size() > 0) {
                                ArrayList<HashMap<String, String>> time = meterModel.getTime();
                                if (time != null && time.size() > 0) {
                                    for (HashMap<String, String> timeitem : time) {
                                        for (Map.Entry<String, String> entry : timeitem.entrySet()) {
                                            // Each feed's seconds are stored as milliseconds, e.g.
                                            // {"feedA":"120"} stores "120000"; a value of "0" is
                                            // stored as "Expired" instead.
                                            PersistentManager.setFeedUnLockedTime(entry.getKey(), "0".equalsIgnoreCase(entry.getValue()) ? "Expired" : convertSecondToMilliSecond(entry.getValue()), false);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
    }

    /**
     * The auth_token, token and platform sent with the request are read from a newly built
     * BaseModel.
     */
    public static void callRequestForGetMeterSyn() {
        if (AppConstants.isBloomberg()) {
            return;
        }
        BaseModel baseModel = new BaseModel();
        callGetSaveMeterStatusApi(baseModel);
    }

    /**
     * Fire-and-forget: both callbacks only log, so a failed save is neither retried nor reported.
     */
    private static void callSaveMeterStatusApi(SaveMeterRequestModel meterModel) {
        MazConnectAPIClient.getRequest().saveMeterStatus(Utils.getUserId(), meterModel)
                .enqueue(new MazConnectAPICallback<SaveMeterResponseModel>() {
                    @Override
                    public void onSuccess(SaveMeterResponseModel saveMeterResponseModel) {
                        Log.e("Result", "");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        Log.e("Result", "");
                    }
                });

    }

    /**
     * meterKey chooses the payload: "app_views" sends the full local viewed-id list and ignores
     * feedId and milliSec; "feed_time" sends one feed with its time in seconds, e.g. milliSec
     * "90000" becomes "90". Any other key leaves the meter null on the request.
     */
    public static void sendRequestForSaveMeter(String meterKey, String feedId, String milliSec) {
        MeterModel meterModel = null;
        if ("app_views".equalsIgnoreCase(meterKey)) {
            meterModel = new MeterModel(meterKey, "", MeteringManager.getViewedIdentifierList());
        } else if ("feed_time".equalsIgnoreCase(meterKey)) {
            HashMap<String, String> map = new HashMap<>();
            map.put(feedId, convertMilliSecondToSecond(milliSec));
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            list.add(map);
            meterModel = new MeterModel(meterKey, list);
        }

        SaveMeterRequestModel saveMeterModel = new SaveMeterRequestModel();
        saveMeterModel.setMeters(meterModel);
        if (!AppConstants.isBloomberg()) {
            callSaveMeterStatusApi(saveMeterModel);
        }
    }

    /**
     * Sends an "app_views" meter with an empty id list so the server's view count starts over.
     */
    public static void sendRequestForResetViewMeterOnServer() {
        ArrayList<String> viewIdentifier = new ArrayList<>();
        MeterModel meterModel = new MeterModel("app_views", "", new ArrayList<>(viewIdentifier));

        SaveMeterRequestModel saveMeterModel = new SaveMeterRequestModel();
        saveMeterModel.setMeters(meterModel);
        if (!AppConstants.isBloomberg()) {
            callSaveMeterStatusApi(saveMeterModel);
        }
    }


    /**
     * Truncates toward zero, so "1500" gives "1"; empty, "0" or unparsable input gives "0".
     */
    private static String convertMilliSecondToSecond(String milliSec) {
        return TextUtils.isEmpty(milliSec) || "0".equalsIgnoreCase(milliSec) ? "0" : String.valueOf(TimeUnit.MILLISECONDS.toSeconds(parsToLong(milliSec)));
    }

    /**
     * For example, "30" gives "30000". Empty or "0" input returns "0" without parsing.
     */
    private static String convertSecondToMilliSecond(String second) {
        return TextUtils.isEmpty(second) || "0".equalsIgnoreCase(second) ? "0" : String.valueOf(TimeUnit.SECONDS.toMillis(parsToLong(second)));
    }

    /**
     * Any parse failure, including null or non-numeric text, yields 0 instead of throwing.
     */
    private static long parsToLong(String value) {
        long s = 0;
        try {
            s = Long.parseLong(value);
        } catch (Exception e) {

        }
        return s;
    }

}

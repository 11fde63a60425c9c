package core2.maz.com.core2.data.api.mazapiclient;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the Maz API, built once at start by MyApplication with the base URL of the
 * setting kMazApiBaseUrl.
 */
public class MazConnectAPIClient {

    /**
     * This stays null until init runs, and getRequest returns null before then.
     */
    private static MazConnectAPIRequest request;

    public static void init(Class<MazConnectAPIRequest> requestClass) {
        // Reads may take 60 seconds here, twice the BConnect client's 30; connecting still times
        // out after 30.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit's builder throws unless the base URL in kMazApiBaseUrl ends in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getAppContext().getString(R.string.kMazApiBaseUrl))
                .client(okHttpClient)
                // answers reach the screens on the main thread (Retrofit does so by itself only on a Dalvik VM)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Each init replaces the request; callers that kept the earlier one go on using the old
        // client.
        request = retrofit.create(requestClass);
    }

    public static MazConnectAPIRequest getRequest() {
        return request;
    }
}

package core2.maz.com.core2.data.api.apiclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import core2.maz.com.core2.R;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the BConnect API, built once at start by MyApplication with the base URL
 * of the setting kBConnectApiBaseUrl.
 */
public class BConnectAPIClient {

    /**
     * This stays null until init runs, and getRequest returns null before then.
     */
    private static BConnectAPIRequest request;

    public static void init(Class<BConnectAPIRequest> requestClass, Context context) {
        // Connect and read each time out after 30 seconds; the Maz client allows 60 for reads.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Retrofit's builder throws unless the base URL in kBConnectApiBaseUrl ends in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.kBConnectApiBaseUrl))
                .client(okHttpClient)
                // answers reach the screens on the main thread (Retrofit does so by itself only on a Dalvik VM)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Each init replaces the request; callers that kept the earlier one go on using the old
        // client.
        request = retrofit.create(requestClass);
    }

    public static BConnectAPIRequest getRequest() {
        return request;
    }
}

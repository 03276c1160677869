package syvito.aircharge.networking;

import android.os.Handler;
import android.os.Looper;

import syvito.aircharge.AirchargeController;
import syvito.aircharge.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    /**
     * One Retrofit for the app. Its base address is the api_url setting, and its callbacks are
     * posted to the main thread.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AirchargeController.getInstance().getString(R.string.api_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}

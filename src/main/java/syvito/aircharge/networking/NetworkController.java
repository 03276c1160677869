package syvito.aircharge.networking;

import android.content.Context;

import com.android.volley.Request;

import org.json.JSONObject;

import java.util.HashMap;

import syvito.aircharge.R;

public class NetworkController {

    public interface onRequestComplete {
        void onTokenRequestComplete(JSONObject response);
    }

    /**
     * Asks the API server for an access token. A failed request hands on an empty reply, so the
     * caller's post goes out without a token and is refused.
     */
    public static void requestAccessToken(Context context, final onRequestComplete listener) {
        VolleyManager.getInstance(context).JSONObjectReturn(Request.Method.POST, context.getString(R.string.api_url) + "access_token",
                new HashMap<>(), new VolleyManager.VolleyListener<JSONObject, String>() {
                    @Override
                    public void onResult(JSONObject result) {
                        listener.onTokenRequestComplete(result);
                    }

                    @Override
                    public void onError(String error) {
                        listener.onTokenRequestComplete(new JSONObject());
                    }
                });
    }
}

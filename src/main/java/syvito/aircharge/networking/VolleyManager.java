package syvito.aircharge.networking;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One Volley queue for the app's form posts; replies arrive on the main thread.
 */
public class VolleyManager {

    private static VolleyManager instance;
    private final RequestQueue requestQueue;

    private VolleyManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    /**
     * Sends params as a form and hands the JSON reply to onResult, or the error text to onError.
     */
    public void JSONObjectReturn(int method, String url, final Map<String, String> params, final VolleyListener<JSONObject, String> listener) {
        StringRequest request = new StringRequest(method, url, response -> {
            try {
                listener.onResult(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(e.getMessage());
            }
        }, error -> listener.onError(error.networkResponse != null ? new String(error.networkResponse.data) : String.valueOf(error))) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        requestQueue.add(request);
    }

    public interface VolleyListener<T, E> {
        void onResult(T result);

        void onError(E error);
    }
}

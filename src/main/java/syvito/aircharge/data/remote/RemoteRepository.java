/*
 * Wraps the Retrofit API for locations, user registration, offers and analytics. Each method
 * enqueues an asynchronous call and turns the reply into the matching DataSource callback. A body
 * whose success flag is true delivers data, while a false flag, an absent body or a transport
 * failure ends in onFailed. getOffers differs: a server failure or missing body gives an empty
 * list instead. recordAnalytic takes no callback and only logs.
 */
package syvito.aircharge.data.remote;

import android.annotation.SuppressLint;
import android.util.Log;

import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.GenericResponse;
import syvito.aircharge.data.LocationsResponse;
import syvito.aircharge.data.Offer;
import syvito.aircharge.data.OfferDetailsResponse;
import syvito.aircharge.data.OffersResponse;
import syvito.aircharge.data.RegisterUserResponse;
import syvito.aircharge.networking.ApiClient;
import syvito.aircharge.networking.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("LogNotTimber")
public class RemoteRepository {

    /**
     * Sent with every request except the two offer requests, which take only an id.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Each RemoteRepository builds its own service from the Retrofit instance that
     * ApiClient.getClient returns.
     */
    private ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    public void getLocations(final DataSource.LocationCallback callback, String lastUpdated){

        Callback<LocationsResponse> locationCallback = new Callback<LocationsResponse>() {
            @Override
            public void onResponse(Call<LocationsResponse> call, Response<LocationsResponse> response) {
                handleLocationsSuccessResponse(response, callback);
            }

            @Override
            public void onFailure(Call<LocationsResponse> call, Throwable t) {
                // Throwable.getMessage can return null, so onFailed may receive null here.
                callback.onFailed(t.getMessage());
            }
        };

        // A non-empty lastUpdated asks only for locations changed since that value; null or ""
        // fetches the full list.
        if(lastUpdated != null && !lastUpdated.equals("")) {
            apiService.getLocationsSinceLastUpdated(API_KEY, lastUpdated).enqueue(locationCallback);
        }
        else{
            apiService.getAllLocations(API_KEY).enqueue(locationCallback);
        }
    }

    /**
     * Non-2xx replies also come here, with a null body, and are reported as "null response". A
     * body whose success flag is false passes the server's own message to onFailed.
     */
    private void handleLocationsSuccessResponse(Response<LocationsResponse> response, DataSource.LocationCallback callback){
        if(response != null && response.body() != null) {
            Log.d("REMOTE", response.body().getMessage());
            if(response.body().isSuccess()){
                callback.onLocationsRetrieved(response.body().getLocations());
            }
            else{
                callback.onFailed(response.body().getMessage());
            }
        }
        else{
            callback.onFailed("null response");
        }
    }

    public void registerGuestUser(final DataSource.RegisterCallback callback){
        apiService.registerGuestUser(API_KEY).enqueue(new Callback<RegisterUserResponse>() {
            @Override
            public void onResponse(Call<RegisterUserResponse> call, Response<RegisterUserResponse> response) {
                // Retrofit leaves the body null for non-2xx replies.
                if(response.body() == null){
                    callback.onFailed("null response");
                }
                else if(response.body().isSuccess()){
                    callback.onUserRegistered(response.body().getUser());
                }
                else{
                    callback.onFailed(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<RegisterUserResponse> call, Throwable t) {
                t.printStackTrace();
                // The stack trace is only printed; the caller gets a fixed generic message rather
                // than the exception text.
                callback.onFailed("There was a problem, please try again");
            }
        });
    }

    /**
     * Handles the reply exactly like registerGuestUser. The email, name and user id go to the
     * server, and the returned user comes back through onUserRegistered.
     */
    public void convertToFullUser(String email, String name, String userId, final DataSource.RegisterCallback callback){
        apiService.convertToFullUser(API_KEY, email, name, userId).enqueue(new Callback<RegisterUserResponse>() {
            @Override
            public void onResponse(Call<RegisterUserResponse> call, Response<RegisterUserResponse> response) {
                if(response.body() == null){
                    callback.onFailed("null response");
                }
                else if(response.body().isSuccess()){
                    callback.onUserRegistered(response.body().getUser());
                }
                else{
                    callback.onFailed(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<RegisterUserResponse> call, Throwable t) {
                t.printStackTrace();
                callback.onFailed("There was a problem, please try again");
            }
        });
    }

    /**
     * Reuses RegisterCallback. Success hands back the user the server returns for the id, and any
     * other outcome calls onFailed.
     */
    public void checkUserAuthorised(String id, final DataSource.RegisterCallback callback){
        apiService.checkUserAuthorised(API_KEY, id).enqueue(new Callback<RegisterUserResponse>() {
            @Override
            public void onResponse(Call<RegisterUserResponse> call, Response<RegisterUserResponse> response) {
                if(response.body() == null){
                    callback.onFailed("null response");
                }
                else if(response.body().isSuccess()){
                    callback.onUserRegistered(response.body().getUser());
                }
                else{
                    callback.onFailed(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<RegisterUserResponse> call, Throwable t) {
                t.printStackTrace();
                callback.onFailed("There was a problem, please try again");
            }
        });
    }

    public void getOffers(int locationId, final DataSource.OfferCallback callback){
        // No API key is sent with this request.
        apiService.getOffersForLocation(locationId).enqueue(new Callback<OffersResponse>() {
            @Override
            public void onResponse(Call<OffersResponse> call, Response<OffersResponse> response) {
                if(response.body() != null && response.body().isSuccess()){
                    callback.onOffersRetrieved(response.body().getOffers());
                }
                else{
                    // A server-reported failure, or a non-2xx reply with no body, yields an empty
                    // list rather than onFailed, so the screen just shows no offers. onFailed is
                    // kept for network errors.
                    callback.onOffersRetrieved(new ArrayList<Offer>());
                }
            }

            @Override
            public void onFailure(Call<OffersResponse> call, Throwable t) {
                t.printStackTrace();
                callback.onFailed("There was a problem, please try again");
            }
        });
    }

    public void getOfferDetails(int offerId, final DataSource.OfferDetailsCallback callback){
        apiService.getOfferDetails(offerId).enqueue(new Callback<OfferDetailsResponse>() {
            @Override
            public void onResponse(Call<OfferDetailsResponse> call, Response<OfferDetailsResponse> response) {
                if(response.body() == null){
                    callback.onFailed("null response");
                }
                else if(response.body().isSuccess()){
                    // Only the first entry of the details list is used. An empty list throws
                    // IndexOutOfBoundsException inside this callback.
                    callback.onOfferDetailsRetrieved(response.body().getOfferDetails().get(0));
                }
                else{
                    callback.onFailed(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<OfferDetailsResponse> call, Throwable t) {
                t.printStackTrace();
                callback.onFailed("There was a problem, please try again");
            }
        });
    }

    /**
     * Fire-and-forget, with no callback: outcomes are only logged, so the caller never learns
     * whether the analytic was recorded.
     */
    public void recordAnalytic(String identifier, String type, String extra){
        apiService.recordAnalytic(API_KEY, identifier, type, extra)
                .enqueue(new Callback<GenericResponse>() {
                    @Override
                    public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                        // Only a reply with a body is logged; non-2xx replies pass silently.
                        if(response.body() != null) {
                            Log.d("ANALYTICS RESPONSE", response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericResponse> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }
}

/*
 * Retrofit builds each server call from these declarations; each method returns a Call that has
 * not run yet and must be enqueued or executed. The location, user and analytics calls carry the
 * API key, as a query parameter on GETs and as a form field on POSTs. The two offer calls take
 * only an id in the path.
 */
package syvito.aircharge.networking;

import syvito.aircharge.data.GenericResponse;
import syvito.aircharge.data.LocationsResponse;
import syvito.aircharge.data.OfferDetailsResponse;
import syvito.aircharge.data.OffersResponse;
import syvito.aircharge.data.RegisterUserResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The API server's calls, relative to the base address that ApiClient reads from the settings.
 */
public interface ApiInterface {

    /**
     * Every location, with no date filter; getLocationsSinceLastUpdated is the form that takes a
     * date.
     */
    @GET("locations")
    Call<LocationsResponse> getAllLocations(@Query("api_key") String apiKey);

    /**
     * Only the locations changed on or after lastUpdated (yyyy-MM-dd).
     */
    @GET("locations/updated")
    Call<LocationsResponse> getLocationsSinceLastUpdated(@Query("api_key") String apiKey, @Query("since") String lastUpdated);

    @FormUrlEncoded
    @POST("users/guest")
    Call<RegisterUserResponse> registerGuestUser(@Field("api_key") String apiKey);

    @FormUrlEncoded
    @POST("users/convert")
    Call<RegisterUserResponse> convertToFullUser(@Field("api_key") String apiKey, @Field("email") String email,
                                                 @Field("name") String name, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("users/check")
    Call<RegisterUserResponse> checkUserAuthorised(@Field("api_key") String apiKey, @Field("user_id") String userId);

    @GET("locations/{id}/offers")
    Call<OffersResponse> getOffersForLocation(@Path("id") int locationId);

    @GET("offers/{id}")
    Call<OfferDetailsResponse> getOfferDetails(@Path("id") int offerId);

    @FormUrlEncoded
    @POST("analytics")
    Call<GenericResponse> recordAnalytic(@Field("api_key") String apiKey, @Field("identifier") String identifier,
                                         @Field("type") String type, @Field("extra") String extra);
}

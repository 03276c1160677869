/*
 * Gson fills this from a locations reply: the locations array, plus the inherited success and
 * message fields.
 */
package syvito.aircharge.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationsResponse extends GenericResponse {

    @SerializedName("locations")
    List<AirchargeLocation> locations;

    public List<AirchargeLocation> getLocations() {
        return locations;
    }
}

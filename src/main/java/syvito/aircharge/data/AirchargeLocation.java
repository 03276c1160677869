/*
 * Holds one location as both a Realm-stored object and a Gson-parsed API record. The
 * SerializedName annotations map the server's JSON keys onto the fields. locationId is the Realm
 * primary key, so when LocalRepository saves a location whose id is already stored, it replaces
 * the old row. Besides plain accessors, the class computes the straight-line distance from a
 * user's position.
 */
package syvito.aircharge.data;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AirchargeLocation extends RealmObject {

    /**
     * Primary key. LocalRepository queries it by the field name "locationId", so renaming the
     * field breaks that lookup.
     */
    @PrimaryKey
    @SerializedName("id")
    int locationId;

    @SerializedName("company_id")
    int companyId;

    @SerializedName("company_name")
    String companyName;

    @SerializedName("address")
    String address;

    /**
     * Boxed Double, so a latitude missing from the JSON stays null.
     */
    @SerializedName("latitude")
    Double latitude;

    @SerializedName("longitude")
    Double longitude;

    @SerializedName("has_offers")
    int hasOffers;

    @SerializedName("type")
    String type;

    @SerializedName("company_logo")
    String companyLogo;


    /**
     * Realm and Gson need this public no-argument constructor to create instances.
     */
    public AirchargeLocation() {
    }

    public AirchargeLocation(int locationId, int companyId, String companyName, String address,
                             Double latitude, Double longitude, int hasOffers, String type, String companyLogo) {
        this.locationId = locationId;
        this.companyId = companyId;
        this.companyName = companyName;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasOffers = hasOffers;
        this.type = type;
        this.companyLogo = companyLogo;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getHasOffers() {
        return hasOffers;
    }

    public void setHasOffers(int hasOffers) {
        this.hasOffers = hasOffers;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    /**
     * Builds a temporary Location with an empty provider name, copies this record's coordinates
     * into it and calls Location.distanceTo, which returns metres as a float. The cast truncates
     * toward zero, so 1234.9 m becomes 1234. A null latitude or longitude throws
     * NullPointerException when it is unboxed.
     */
    public int getDistanceFromUser(Location userLocation){
        Location thisLocation = new Location("");
        thisLocation.setLatitude(this.getLatitude());
        thisLocation.setLongitude(this.getLongitude());

        float distance = thisLocation.distanceTo(userLocation);
        return (int) distance;
    }
}

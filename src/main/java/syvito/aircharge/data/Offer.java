package syvito.aircharge.data;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * An offer in a location's list; Parceler wraps it for the offer cards.
 */
@Parcel
public class Offer {

    @SerializedName("id")
    int id;

    @SerializedName("company_name")
    String companyName;

    @SerializedName("title")
    String title;

    @SerializedName("image")
    String image;

    /**
     * 1 when the offer expires on the expiry date.
     */
    @SerializedName("expires")
    int expires;

    @SerializedName("expiry")
    String expiry;

    public int getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getExpires() {
        return expires;
    }

    public String getExpiry() {
        return expiry;
    }
}

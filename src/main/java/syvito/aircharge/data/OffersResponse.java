/*
 * Gson target for a location's offers reply: the offers list, plus success and message.
 */
package syvito.aircharge.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OffersResponse extends GenericResponse {

    @SerializedName("offers")
    List<Offer> offers;

    public List<Offer> getOffers() {
        return offers;
    }
}

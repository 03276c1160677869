/*
 * Gson target for an offer-details reply: the details arrive as a list under offer_details,
 * alongside success and message.
 */
package syvito.aircharge.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfferDetailsResponse extends GenericResponse {

    @SerializedName("offer_details")
    List<OfferDetails> offerDetails;

    public List<OfferDetails> getOfferDetails() {
        return offerDetails;
    }
}

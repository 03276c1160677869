/*
 * Gson target for one entry of an offer-details reply, holding what one offer's page needs: title,
 * image, the code and how it is shown, expiry and terms.
 */
package syvito.aircharge.data;

import com.google.gson.annotations.SerializedName;

public class OfferDetails {

    @SerializedName("id")
    int id;

    @SerializedName("title")
    String title;

    @SerializedName("image")
    String image;

    /**
     * 1 when the code is shown as a QR code.
     */
    @SerializedName("qr_code")
    int qrCode;

    @SerializedName("code_data")
    String codeData;

    /**
     * An int flag exactly as the server sends it; expiry below is kept as the server's text and is
     * not parsed here.
     */
    @SerializedName("expires")
    int expires;

    @SerializedName("expiry")
    String expiry;

    @SerializedName("terms")
    String terms;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getQrCode() {
        return qrCode;
    }

    public String getCodeData() {
        return codeData;
    }

    public int getExpires() {
        return expires;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getTerms() {
        return terms;
    }
}

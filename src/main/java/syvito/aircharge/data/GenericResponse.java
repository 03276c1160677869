package syvito.aircharge.data;

import com.google.gson.annotations.SerializedName;

/**
 * The success and message fields that every API reply carries.
 */
public class GenericResponse {

    @SerializedName("success")
    boolean success;

    @SerializedName("message")
    String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}

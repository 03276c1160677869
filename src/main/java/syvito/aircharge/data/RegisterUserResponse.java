/*
 * Gson target for the guest, convert and check user replies: one user object, plus success and
 * message.
 */
package syvito.aircharge.data;

import com.google.gson.annotations.SerializedName;

public class RegisterUserResponse extends GenericResponse {

    @SerializedName("user")
    User user;

    public User getUser() {
        return user;
    }
}

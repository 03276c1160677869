/*
 * The user object that Gson reads from the user replies; the id is kept as a string, as it is sent
 * under user_id.
 */
package syvito.aircharge.data;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("user_id")
    String userId;

    @SerializedName("email")
    String email;

    @SerializedName("name")
    String name;

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}

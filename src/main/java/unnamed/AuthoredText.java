/*
 * Holds a piece of text and the user who wrote it, read from the user and text keys. Caption
 * reuses it unchanged.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

@SuppressWarnings("unused")
public class AuthoredText implements Serializable {

    @SerializedName("user")
    private User user;

    @SerializedName("text")
    private String text;

    public User getUser() {
        return user;
    }

    public String getText() {
        return text;
    }
}

/*
 * TV guide reply. Its channels list is null when the reply has no channels key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class IgtvGuideResponse extends ApiResponse {
    @SerializedName("channels")
    private List<IgtvChannel> channels;

    public List<IgtvChannel> getChannels() {
        return channels;
    }
}

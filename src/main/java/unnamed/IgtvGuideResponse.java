package unnamed;

import java.util.List;

/**
 * Guide channels returned by IgtvGuideRequest.
 */
@SuppressWarnings("unused")
public class IgtvGuideResponse extends ApiResponse {
    @JsonKey("channels")
    private List<IgtvChannel> channels;

    public List<IgtvChannel> getChannels() {
        return channels;
    }
}

/*
 * Reports items as seen with a POST. Each constructor fills a map from mediaId_reelId keys to a
 * one-element list holding takenAt_now, where now is the local clock in seconds, and getBodyFields
 * adds session tokens and that map. The Reel constructor adds one entry per item; the other
 * constructor adds exactly one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSeenRequest extends SessionRequest<MediaSeenResponse> {
    /**
     * Keys are mediaId_reelId, so two items with the same pair of ids overwrite each other and
     * only the last one survives.
     */
    private Map<String, List<String>> reels = new HashMap<>();

    public MediaSeenRequest(SessionState session, String mediaId, String reelId, long takenAt) {
        super(session);
        reels.put(formatKey(mediaId, reelId), seenValue(takenAt));
    }

    public MediaSeenRequest(SessionState session, Reel reel) {
        super(session);
        List<MediaItem> items = reel.getItems();
        // A reel with no items list yields an empty reels map rather than an error.
        if (items != null) {
            for (MediaItem item : items) {
                reels.put(formatKey(item.getId(), reel.getId()), seenValue(item.getTakenAt()));
            }
        }
    }

    private static String formatKey(String mediaId, String reelId) {
        return String.format("%s_%s", mediaId, reelId);
    }

    /**
     * For example, takenAt 1500 with a clock reading of 1000000 ms gives "1500_1000". The time is
     * read when the request is constructed, not when it is sent.
     */
    private static List<String> seenValue(long takenAt) {
        List<String> list = new ArrayList<>();
        list.add(String.format("%s_%s", takenAt, System.currentTimeMillis() / 1000));
        return list;
    }

    @SuppressWarnings("unused")
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, Object> getBodyFields() {
        Map<String, Object> data = super.getBodyFields();
        // _uid is added only when the session has a user.
        data.put("_csrftoken", session.getCsrfToken());
        if (session.getUser() != null) {
            data.put("_uid", String.valueOf(session.getUser().getPk()));
        }
        data.put("_uuid", session.getUuid());
        data.put("nuxes", new Object());
        data.put("reels", reels);
        return data;
    }

    @Override
    public HttpResponseParser<MediaSeenResponse> getResponseParser() {
        return new JsonResponseParser<>(MediaSeenResponse.class);
    }

    @Override
    public String getPath() {
        return "/v2/media/seen/";
    }
}

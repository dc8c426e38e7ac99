/*
 * Builds a GET for one page of a saved collection's media, parsed as JSON into a
 * StoryFeedResponse.
 */
package unnamed;

import java.util.Map;

/**
 * Pages through one saved-media collection. A null maxId asks for the first page.
 */
public class FeedCollectionRequest extends SessionRequest<StoryFeedResponse> {
    private MediaCollection collection;
    private String maxId;

    public FeedCollectionRequest(SessionState session, MediaCollection collection, String maxId) {
        super(session);
        this.collection = collection;
        this.maxId = maxId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public Map<String, String> getBodyParams() {
        Map<String, String> data = super.getBodyParams();
        // Goes into the query; HttpRequest drops null values, so the first page sends no max_id.
        data.put("max_id", maxId);
        return data;
    }

    @Override
    public HttpResponseParser<StoryFeedResponse> getResponseParser() {
        return new JsonResponseParser<>(StoryFeedResponse.class);
    }

    @Override
    public String getPath() {
        // The collection's id fills the path; for example, id 17 gives /v1/feed/collection/17/.
        return String.format("/v1/feed/collection/%s/", collection.getCollectionId());
    }
}

/*
 * Loads one page of the home timeline with a POST. getHeaders adds ad and device headers from the
 * session, getBodyParams adds a fixed set of device and paging values, and the reply is parsed
 * into TimelineFeedResponse. A null maxId is the only case that adds the installed-apps header.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class TimelineFeedRequest extends SessionRequest<TimelineFeedResponse> {
    private String maxId;

    public TimelineFeedRequest(SessionState session, String maxId) {
        super(session);
        this.maxId = maxId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("X-Ads-Opt-Out", "0");
        headers.put("X-Google-AD-ID", session.getGoogleAdId());
        headers.put("X-DEVICE-ID", session.getGuid());
        // The installed-apps header goes only with a request that has no cursor; paged requests
        // omit it.
        if (maxId == null) {
            headers.put("X-IG-INSTALLED-APPS", "eyIxIjowLCIyIjowfQ==");
        }
        return headers;
    }

    @Override
    public Map<String, String> getBodyParams() {
        Map<String, String> data = super.getBodyParams();
        data.put("is_prefetch", "0");
        // These keys are sent with empty string values rather than left out.
        data.put("latest_story_pk", "");
        data.put("seen_posts", "");
        data.put("phone_id", session.getPhoneId());
        data.put("battery_level", "100");
        // Half a day in seconds: 86400 / 2 = 43200, sent as the string "43200".
        data.put("timezone_offset", String.valueOf(TimeUnit.DAYS.toSeconds(1) / 2));
        data.put("_csrftoken", session.getCsrfToken());
        data.put("_uuid", session.getUuid());
        data.put("is_pull_to_refresh", "0");
        data.put("unseen_posts", "");
        data.put("is_charging", "0");
        // The cursor is added only when present, so a request with a null maxId carries no max_id.
        if (maxId != null) {
            data.put("max_id", maxId);
        }
        return data;
    }

    @Override
    public HttpResponseParser<TimelineFeedResponse> getResponseParser() {
        return new JsonResponseParser<>(TimelineFeedResponse.class);
    }

    @Override
    public String getPath() {
        return "/v1/feed/timeline/";
    }
}

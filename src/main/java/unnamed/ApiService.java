/*
 * Retrofit interface declaring the config and embed-link GET endpoints relative to the base URL,
 * plus a streamed download from an absolute URL.
 */
package unnamed;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    @GET("v1/config")
    Call<ConfigResponse> getConfig();

    @GET("v1/addons/embedlink")
    Call<EmbedLinkResponse> getEmbedLink(@Query("instagram_username") String username);

    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);
}

package unnamed;

import retrofit2.Call;

public interface ApiService {

    /**
     * Paths have no leading slash, so they resolve under the base URL's path.
     */
    @amd(a = "v1/config")
    Call<ConfigResponse> getConfig();

    @amd(a = "v1/addons/embedlink")
    Call<EmbedLinkResponse> getEmbedLink(@amr(a = "instagram_username") String username);

    @amd
    @amu
    Call<air> postData(@amv String data);
}

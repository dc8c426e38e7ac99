/*
 * Search reply. Each result carries a type string alongside its user and channel fields.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.List;

@SuppressWarnings("unused")
public class IgtvSearchResponse extends ApiResponse {

    @SerializedName("results")
    private List<SearchResult> results;

    public List<SearchResult> getResults() {
        return results;
    }
}

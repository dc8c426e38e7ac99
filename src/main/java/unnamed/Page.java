/*
 * Generic page of API results with its page number, the last page number and its items; Gson takes
 * T from the declaring field, such as Page<App> in AppsResponse.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Page<T> implements Serializable {

    @SerializedName("current_page")
    private long currentPage;

    @SerializedName("last_page")
    private long lastPage;

    @SerializedName("data")
    private List<T> data;

    public long getCurrentPage() {
        return currentPage;
    }

    public long getLastPage() {
        return lastPage;
    }

    public List<T> getData() {
        return data;
    }
}

package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * One page of results. Comparing current_page with last_page tells whether more remain, for
 * example page 2 of 5.
 */
public class Page<T> implements Serializable {

    @pf(a = "current_page")
    private long currentPage;

    @pf(a = "last_page")
    private long lastPage;

    @pf(a = "data")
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

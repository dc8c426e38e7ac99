package unnamed;

import java.io.Serializable;

/**
 * A channel with only a title and a String id.
 */
public class IgtvChannel implements Serializable {

    @JsonKey("title")
    private String title;

    @JsonKey("id")
    private String id;

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}

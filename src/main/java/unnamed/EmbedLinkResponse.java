package unnamed;

/**
 * embedLink stays null unless the response carries embed_link. Check isOk first.
 */
public class EmbedLinkResponse extends BaseResponse {

    @pf(a = "embed_link")
    private String embedLink;

    public String getEmbedLink() {
        return embedLink;
    }
}

package unnamed;

/**
 * Only the status fields matter.
 */
public class MediaSeenResponse extends ApiResponse {
}

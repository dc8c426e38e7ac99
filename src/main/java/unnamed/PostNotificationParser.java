/*
 * Classifies a notification string as a photo post, a video post or unknown, and extracts the
 * posting username. Parsing runs once in the constructor, so the getters only return stored
 * results. An optional "[name]: " prefix is stripped first. The rest must match a whole pattern,
 * for example "[acct]: user_1 just posted a video." gives POSTED_VIDEO and "user_1".
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostNotificationParser {
    public enum PostType {
        UNKNOWN,
        POSTED_PHOTO,
        POSTED_VIDEO,
    }

    private static final Pattern PREFIX_PATTERN =
            Pattern.compile("(^\\[[a-zA-Z0-9._]+\\]\\:\\s)(.*)$");
    private static final Pattern PHOTO_PATTERN =
            Pattern.compile("(^[a-zA-Z0-9._]+) (just posted a photo.)$");
    private static final Pattern VIDEO_PATTERN =
            Pattern.compile("(^[a-zA-Z0-9._]+) (just posted a video.)$");

    /**
     * Stays UNKNOWN, with username null, when neither pattern matches.
     */
    private PostType type;
    private String raw;
    private String text;
    private String username;

    public PostNotificationParser(final String raw) {
        type = PostType.UNKNOWN;
        this.raw = raw;
        parse();
    }

    private void parse() {
        text = raw;

        // matches() needs the whole string to match; without a prefix, the text is checked
        // unchanged.
        Matcher prefixMatcher = PREFIX_PATTERN.matcher(text);
        if (prefixMatcher.matches()) {
            text = prefixMatcher.group(2);
        }

        Matcher photoMatcher = PHOTO_PATTERN.matcher(text);
        if (photoMatcher.matches()) {
            type = PostType.POSTED_PHOTO;
            username = photoMatcher.group(1);
        }

        Matcher videoMatcher = VIDEO_PATTERN.matcher(text);
        if (videoMatcher.matches()) {
            type = PostType.POSTED_VIDEO;
            username = videoMatcher.group(1);
        }
    }

    public PostType getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }
}

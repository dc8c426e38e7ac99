package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Which notification texts count as a user's new post (the listener downloads only those). */
public class PostNotificationParserTest {

    @Test
    public void readsTheUserOfAPhotoOrVideoPostAfterAnOptionalAccountPrefix() {
        PostNotificationParser photo = new PostNotificationParser("dave just posted a photo.");
        assertEquals(PostNotificationParser.PostType.POSTED_PHOTO, photo.getType());
        assertEquals("dave", photo.getUsername());
        PostNotificationParser video = new PostNotificationParser("[alice]: grace.h_2 just posted a video.");
        assertEquals(PostNotificationParser.PostType.POSTED_VIDEO, video.getType());
        assertEquals("grace.h_2", video.getUsername());

        for (String other : new String[] {"dave liked your photo.", "dave just posted a photo. Look!", "dave d just posted a photo."}) {
            PostNotificationParser parser = new PostNotificationParser(other);
            assertEquals(other, PostNotificationParser.PostType.UNKNOWN, parser.getType());
            assertNull(parser.getUsername());
        }
    }
}

/*
 * Sorts API objects parsed from JSON, and files with set modification times, with each comparator
 * the lists offer, and compares the resulting order of labels. Parsing goes through the app's own
 * Gson, so the snake_case fields fill the model objects as they would from API responses.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The sort orders the lists offer: live streams (name, newest, most viewers), reels (name,
 * newest, most unseen), stories (oldest or newest first) and saved files (newest first).
 */
@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static <T> List<T> parse(String json, TypeToken<List<T>> type) {
        return ApiClient.GSON.fromJson(json, type.getType());
    }

    /**
     * Sorts a copy so the same input list can be reused for each comparator, then maps each item
     * to its label for a readable comparison.
     */
    private static <T> List<String> sorted(List<T> items, Comparator<? super T> comparator, Label<T> label) {
        List<T> copy = new ArrayList<>(items);
        Collections.sort(copy, comparator);
        List<String> labels = new ArrayList<>();
        for (T item : copy) {
            labels.add(label.of(item));
        }
        return labels;
    }

    private interface Label<T> {
        String of(T item);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachListSortsInTheOrderItsMenuNames() throws Exception {
        // The data is bob published at 300 with 5 viewers, amy at 100 with 90, and cat at 200 with
        // 40.
        List<BroadcastInfo> broadcasts = parse("[{\"broadcast_owner\":{\"username\":\"bob\"},\"published_time\":300,\"viewer_count\":5},"
                + "{\"broadcast_owner\":{\"username\":\"amy\"},\"published_time\":100,\"viewer_count\":90},"
                + "{\"broadcast_owner\":{\"username\":\"cat\"},\"published_time\":200,\"viewer_count\":40}]",
                new TypeToken<List<BroadcastInfo>>() {});
        Label<BroadcastInfo> owner = b -> b.getBroadcastOwner().getUsername();
        assertEquals(Arrays.asList("amy", "bob", "cat"), sorted(broadcasts, OwnerNameComparator.newComparator(), owner));
        // Newest first by published time gives bob 300, cat 200, amy 100.
        assertEquals(Arrays.asList("bob", "cat", "amy"), sorted(broadcasts, BroadcastTimeComparator.descendingComparator(), owner));
        // Most viewers first gives amy 90, cat 40, bob 5.
        assertEquals(Arrays.asList("amy", "cat", "bob"), sorted(broadcasts, BroadcastViewerCountComparator.descendingComparator(), owner));

        // reels: by full name, else "@handle" (which sorts first); unseen = items taken after "seen"
        List<Reel> reels = parse("[{\"id\":\"zed\",\"user\":{\"username\":\"zed\"},\"latest_reel_media\":50,\"seen\":0,\"media_count\":1},"
                + "{\"id\":\"ann\",\"user\":{\"username\":\"ann\",\"full_name\":\"Ann\"},\"latest_reel_media\":70,\"seen\":20,"
                + "\"items\":[{\"taken_at\":10},{\"taken_at\":30},{\"taken_at\":70}]},"
                + "{\"id\":\"kim\",\"user\":{\"username\":\"kim\"},\"latest_reel_media\":90,\"seen\":90,\"items\":[{\"taken_at\":90}]}]",
                new TypeToken<List<Reel>>() {});
        Label<Reel> id = Reel::getId;
        // The keys are "@zed", "Ann" and "@kim"; "@" sorts before letters, giving "@kim", "@zed",
        // "Ann".
        assertEquals(Arrays.asList("kim", "zed", "ann"), sorted(reels, new FeedKeyComparator(), id));
        // Newest first by latest_reel_media gives kim 90, ann 70, zed 50.
        assertEquals(Arrays.asList("kim", "ann", "zed"), sorted(reels, new FeedTimeComparator(), id));
        // Reversed so the most unseen comes first: ann has two items taken after seen 20 (at 30
        // and 70), while kim has none, since 90 is not after 90.
        assertEquals(Arrays.asList("ann", "zed", "kim"), sorted(reels, Collections.reverseOrder(new FeedCountComparator()), id));

        List<MediaItem> stories = parse("[{\"taken_at\":20},{\"taken_at\":10},{\"taken_at\":30}]", new TypeToken<List<MediaItem>>() {});
        Label<MediaItem> taken = m -> String.valueOf(m.getTakenAt());
        assertEquals(Arrays.asList("10", "20", "30"), sorted(stories, PostTimeComparator.ascendingComparator(), taken));
        assertEquals(Arrays.asList("30", "20", "10"), sorted(stories, PostTimeComparator.descendingComparator(), taken));

        File older = folder.newFile("older.jpg"), newer = folder.newFile("newer.jpg");
        older.setLastModified(1000000000000L);
        newer.setLastModified(1500000000000L);
        // The file with the larger modification time comes first.
        assertEquals(Arrays.asList("newer.jpg", "older.jpg"),
                sorted(Arrays.asList(older, newer), FileModifiedComparator.descendingComparator(), File::getName));
    }
}

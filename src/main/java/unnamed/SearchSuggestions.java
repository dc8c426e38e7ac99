/*
 * Keeps two recent-search histories, channels and users, as string lists in preferences, each
 * capped at MAX_ENTRIES. Every add reads the stored list into a bounded FIFO buffer, moves the
 * entry to the newest end and writes the buffer back. The get methods read the same buffer and
 * reverse it so the newest entry comes first.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.commons.collections4.queue.CircularFifoQueue;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchSuggestions {
    private static final int MAX_ENTRIES = 5;

    /**
     * The stored list is kept oldest-first. It is rebuilt into a CircularFifoQueue sized MAX_ENTRIES
     * every time it is read.
     */
    private static CircularFifoQueue<String> getInstagramChannels() {
        CircularFifoQueue<String> buffer = new CircularFifoQueue<>(MAX_ENTRIES);
        // A stored list longer than the capacity keeps only its last five entries, because the
        // queue drops its head whenever it is full.
        buffer.addAll(AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_CHANNELS.getStringList());
        return buffer;
    }

    private static CircularFifoQueue<String> getInstagramUsers() {
        CircularFifoQueue<String> buffer = new CircularFifoQueue<>(MAX_ENTRIES);
        buffer.addAll(AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.getStringList());
        return buffer;
    }

    public static void addInstagramChannel(String channel) {
        CircularFifoQueue<String> buffer = getInstagramChannels();
        // Removing a repeat first moves it to the newest end instead of duplicating it. Example
        // with stored [a, b, c, d, e]: adding c gives [a, b, d, e, c], while adding f instead
        // evicts a and gives [b, c, d, e, f].
        if (buffer.contains(channel)) {
            buffer.remove(channel);
        }

        buffer.add(channel);

        List<String> bufferList = new ArrayList<>();
        bufferList.addAll(buffer);
        AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_CHANNELS.setValue(bufferList);
    }

    public static void addInstagramUser(String uniqueId) {
        CircularFifoQueue<String> buffer = getInstagramUsers();
        if (buffer.contains(uniqueId)) {
            buffer.remove(uniqueId);
        }

        buffer.add(uniqueId);

        List<String> bufferList = new ArrayList<>();
        bufferList.addAll(buffer);
        AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.setValue(bufferList);
    }

    public static List<SearchSuggestion> getChannelSearchItems() {
        CircularFifoQueue<String> channels = getInstagramChannels();
        List<SearchSuggestion> items = new ArrayList<>();
        for (String channel : channels) {
            items.add(new ParcelableString(channel));
        }

        // Reversing turns the oldest-first storage into newest-first display order.
        Collections.reverse(items);
        return items;
    }

    public static List<SearchSuggestion> getUserSearchItems() {
        CircularFifoQueue<String> users = getInstagramUsers();
        List<SearchSuggestion> items = new ArrayList<>();
        for (String user : users) {
            items.add(new ParcelableIdentifier(user));
        }

        Collections.reverse(items);
        return items;
    }

    public static void clearInstagramChannels() {
        AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_CHANNELS.remove();
    }

    public static void clearInstagramUsers() {
        AppPreference.SEARCH_SUGGESTIONS_INSTAGRAM_USERS.remove();
    }
}

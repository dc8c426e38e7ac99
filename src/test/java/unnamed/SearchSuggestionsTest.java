package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search screens' history: the last five searches, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {

    private static List<String> bodies(List<SearchSuggestion> items) {
        List<String> bodies = new ArrayList<>();
        for (SearchSuggestion item : items) {
            bodies.add(item.getBody());
        }
        return bodies;
    }

    @Test
    public void keepsTheFiveNewestSearchesNewestFirst() {
        for (String user : new String[] {"amy", "bob", "cat", "dan", "eve", "fay"}) {
            SearchSuggestions.addInstagramUser(user);
        }
        assertEquals(Arrays.asList("fay", "eve", "dan", "cat", "bob"), bodies(SearchSuggestions.getUserSearchItems()));

        // a repeated search moves to the front instead of being stored twice
        SearchSuggestions.addInstagramUser("cat");
        assertEquals(Arrays.asList("cat", "fay", "eve", "dan", "bob"), bodies(SearchSuggestions.getUserSearchItems()));

        SearchSuggestions.addInstagramChannel("news");
        assertEquals(Arrays.asList("news"), bodies(SearchSuggestions.getChannelSearchItems()));
        SearchSuggestions.clearInstagramUsers();
        assertTrue(SearchSuggestions.getUserSearchItems().isEmpty());
        assertEquals(1, SearchSuggestions.getChannelSearchItems().size());
    }
}

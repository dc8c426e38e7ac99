/*
 * Writes stored favourites to a JSON file with one background task and reads them back with
 * another, checking the file's fields and that an import merges into what is already stored. Each
 * task reports a boolean through its callback, and await collects it by idling the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The favourites screen's export to and import from a JSON file.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls up to 200 times 10 ms, about 2 seconds, running posted main-thread work so the
     * callback can fire; if no result arrived, get(0) throws.
     */
    private static boolean await(List<Boolean> results) throws InterruptedException {
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void exportedFavouritesImportBackAddingOnlyNewUsers() throws Exception {
        FavouriteInstagramUserDao dao = FavouriteInstagramUserDao.getInstance();
        dao.save(new FavouriteInstagramUser().setId(1004).setUsername("dave").setFullName("Dave D").setPinned(true));
        dao.save(new FavouriteInstagramUser().setId(1005).setUsername("erin").setPinned(false));
        File file = new File(folder.getRoot(), "jalravan_favourites.json");

        final List<Boolean> saved = new ArrayList<>();
        new SaveFavouritesToFileTask(file, saved::add).execute();
        assertTrue(await(saved));
        String json = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // The file stores pk, full_name and pinned under these names.
        assertTrue(json, json.contains("\"pk\":1004") && json.contains("\"full_name\":\"Dave D\"") && json.contains("\"pinned\":true"));

        dao.clear();
        // erin is re-added under a new name before the import, to show that an existing pk keeps
        // its stored row.
        dao.save(new FavouriteInstagramUser().setId(1005).setUsername("erin_renamed").setPinned(false));
        final List<Boolean> loaded = new ArrayList<>();
        new LoadFavouritesFromFileTask(file, loaded::add).execute();
        assertTrue(await(loaded));
        assertEquals("dave", dao.findById(1004).getUsername());
        assertTrue(dao.findById(1004).getPinned());
        assertEquals("erin_renamed", dao.findById(1005).getUsername());
        // dave comes back from the file and erin is not duplicated, so two rows remain.
        assertEquals(2, dao.getAll().size());
    }

    @Test
    public void anUnreadableFileImportsNothing() throws Exception {
        File file = folder.newFile("broken.json");
        Files.write(file.toPath(), "not json".getBytes("UTF-8"));
        final List<Boolean> loaded = new ArrayList<>();
        new LoadFavouritesFromFileTask(file, loaded::add).execute();
        // Text that is not JSON ends the task with false and adds no rows.
        assertEquals(false, await(loaded));
        assertTrue(FavouriteInstagramUserDao.getInstance().getAll().isEmpty());
    }
}

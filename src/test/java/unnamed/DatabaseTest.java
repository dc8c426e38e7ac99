/*
 * Exercises the account, favourite and auto-download DAOs through the same save, find and delete
 * calls the screens make. Each test builds its stored rows itself, then checks the queries that
 * split, look up or order them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void signInStoresTheAccountUnderTheUsersPkAndSigningInAgainUpdatesIt() {
        InstagramAccountDao dao = InstagramAccountDao.getInstance();
        // A pk beyond the int range checks that the id is kept as a long.
        long pk = 1234567890123L;
        for (String username : new String[] {"alice", "alice_2"}) {
            // As BaseActivity.saveAccount does.
            InstagramAccount account = dao.findById(pk);
            if (account == null) {
                account = new InstagramAccount();
            }
            account.setId(pk);
            account.setUsername(username);
            dao.save(account);
        }

        assertEquals(1, dao.getAll().size());
        InstagramAccount account = dao.findById(pk);
        assertEquals("alice_2", account.getUsername());
        // The id set by setId is what getPk returns.
        assertEquals(Long.valueOf(pk), account.getPk());

        dao.delete(account);
        assertNull(dao.findById(pk));
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void favouritesArePinnedActiveOrExpired() {
        FavouriteInstagramUserDao dao = FavouriteInstagramUserDao.getInstance();
        dao.save(new FavouriteInstagramUser().setId(1).setUsername("one"));
        dao.save(new FavouriteInstagramUser().setId(2).setUsername("two").setPinned(true));
        // Only the pinned user counts as active; the unpinned one is expired.
        assertEquals(Arrays.asList("two"), usernames(dao.getActive(), FavouriteInstagramUser::getUsername));
        assertEquals(Arrays.asList("one"), usernames(dao.getExpired(), FavouriteInstagramUser::getUsername));

        // The pin toggle of FavouriteInstagramUsersActivity.
        FavouriteInstagramUser one = dao.findById(1);
        one.setPinned(!one.getPinned());
        dao.save(one);
        // Toggling the pin on "one" and saving moves it from expired to active.
        assertEquals(Arrays.asList("one", "two"), usernames(dao.getActive(), FavouriteInstagramUser::getUsername));
        assertTrue(dao.getExpired().isEmpty());

        assertTrue(dao.exists(2));
        dao.deleteById(2);
        assertFalse(dao.exists(2));
        assertEquals(Arrays.asList("one"), usernames(dao.getAll(), FavouriteInstagramUser::getUsername));
        dao.clear();
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void autoDownloadUsersAreFoundByPkAndByName() {
        AutoDownloadInstagramUserDao dao = AutoDownloadInstagramUserDao.getInstance();
        // AutoDownloadDialogFragment sets only the pk, and looks the user up by it the next time.
        dao.save(new AutoDownloadInstagramUser().setPk(42L).setUsername("bob").setAutoDownloadPosts(true));
        // The row saved with setPk(42) is found by id 42, so the pk serves as the id.
        AutoDownloadInstagramUser bob = dao.findById(42);
        // Saving the loaded row keeps the posts flag from the first save alongside the new
        // live-streams flag.
        bob.setPk(42L).setAutoDownloadLiveStreams(true);
        dao.save(bob);
        dao.save(new AutoDownloadInstagramUser().setPk(7L).setUsername("carol"));

        // carol (pk 7) comes before bob (pk 42), so the order is not by username.
        assertEquals(Arrays.asList("carol", "bob"), usernames(dao.getAll(), AutoDownloadInstagramUser::getUsername));
        bob = dao.findByName("bob");
        assertEquals(42L, bob.getId());
        assertTrue(bob.getAutoDownloadLiveStreams());
        assertTrue(bob.getAutoDownloadPosts());
        // An unknown name yields null rather than throwing.
        assertNull(dao.findByName("nobody"));

        dao.deleteById(42);
        assertNull(dao.findById(42));
        dao.removeAll();
        assertTrue(dao.getAll().isEmpty());
    }

    /**
     * Maps users to their names, so lists compare as plain strings in order.
     */
    private static <T> List<String> usernames(List<T> users, Function<T, String> username) {
        List<String> names = new ArrayList<>();
        for (T user : users) {
            names.add(username.apply(user));
        }
        return names;
    }
}

/*
 * A stateless singleton over the database from DatabaseFactory, keyed by Instagram pk. Lookups by
 * pk or username, listing, saving and deleting all go straight through to that database.
 */
package unnamed;

import java.util.List;

/**
 * The users with auto-download settings. A user's row id is the user's pk.
 */
public class AutoDownloadInstagramUserDao {

    private static final AutoDownloadInstagramUserDao INSTANCE = new AutoDownloadInstagramUserDao();

    public static AutoDownloadInstagramUserDao getInstance() {
        return INSTANCE;
    }

    public AutoDownloadInstagramUser findById(long pk) {
        return DatabaseFactory.getDatabase().fetch(AutoDownloadInstagramUser.class, pk);
    }

    public AutoDownloadInstagramUser findByName(String username) {
        // Looks the user up with an equality test on the username column.
        return DatabaseFactory.getDatabase().fetchByCriterion(AutoDownloadInstagramUser.class, AutoDownloadInstagramUser.usernameColumn.eq(username));
    }

    public List<AutoDownloadInstagramUser> getAll() {
        return DatabaseFactory.getDatabase().fetchAll(AutoDownloadInstagramUser.class, null);
    }

    /** Callers set the user's pk as the row id or as pk: both get it, so a second save updates the row. */
    public void save(AutoDownloadInstagramUser user) {
        // For example, id 0 with pk 123 saves both as 123, and id 456 with pk 0 saves both as 456;
        // when both are set and differ, the id wins.
        long pk = user.getId() != 0 ? user.getId() : user.getPk();
        DatabaseFactory.getDatabase().persist(user.setId(pk).setPk(pk));
    }

    public void deleteById(long pk) {
        // Deletes by row id, which save keeps equal to the pk.
        DatabaseFactory.getDatabase().delete(AutoDownloadInstagramUser.class, pk);
    }

    public void removeAll() {
        DatabaseFactory.getDatabase().deleteAll(AutoDownloadInstagramUser.class);
    }
}

/*
 * Reads and writes InstagramAccount rows through one shared instance, getting the current database
 * from DatabaseFactory on every call.
 */
package unnamed;

import java.util.List;

/**
 * The signed-in Instagram accounts. An account's row id is the user's pk.
 */
public class InstagramAccountDao {

    private static final InstagramAccountDao INSTANCE = new InstagramAccountDao();

    public static InstagramAccountDao getInstance() {
        return INSTANCE;
    }

    public InstagramAccount findById(long pk) {
        return DatabaseFactory.getDatabase().fetch(InstagramAccount.class, pk);
    }

    public List<InstagramAccount> getAll() {
        return DatabaseFactory.getDatabase().fetchAll(InstagramAccount.class, null);
    }

    /** Callers set the user's pk as the row id or as pk: both get it, so a second save updates the row. */
    public void save(InstagramAccount account) {
        // For example, id 0 and pk 55 give both 55; a nonzero id wins over pk.
        long pk = account.getId() != 0 ? account.getId() : account.getPk();
        DatabaseFactory.getDatabase().persist(account.setId(pk).setPk(pk));
    }

    public void delete(InstagramAccount account) {
        // Deletes by row id, which save has set to the user's pk.
        DatabaseFactory.getDatabase().delete(InstagramAccount.class, account.getId());
    }
}

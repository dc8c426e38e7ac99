/*
 * Reads and writes FavouriteInstagramUser rows through one shared instance. Every call fetches the
 * current database from DatabaseFactory, so the DAO follows a database swap.
 */
package unnamed;

import java.util.List;

/**
 * The favourite users. A favourite's row id is the user's pk. Active ones are the pinned ones,
 * expired ones the rest.
 */
public class FavouriteInstagramUserDao {

    private static final FavouriteInstagramUserDao INSTANCE = new FavouriteInstagramUserDao();

    public static FavouriteInstagramUserDao getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no row has this id, which exists relies on.
     */
    public FavouriteInstagramUser findById(long pk) {
        return DatabaseFactory.getDatabase().fetch(FavouriteInstagramUser.class, pk);
    }

    public boolean exists(long pk) {
        return findById(pk) != null;
    }

    public List<FavouriteInstagramUser> getAll() {
        // A null criterion fetches every row, pinned or not.
        return DatabaseFactory.getDatabase().fetchAll(FavouriteInstagramUser.class, null);
    }

    public List<FavouriteInstagramUser> getActive() {
        return DatabaseFactory.getDatabase().fetchAll(FavouriteInstagramUser.class, FavouriteInstagramUser.pinnedColumn.eq(true));
    }

    public List<FavouriteInstagramUser> getExpired() {
        return DatabaseFactory.getDatabase().fetchAll(FavouriteInstagramUser.class, FavouriteInstagramUser.pinnedColumn.eq(false));
    }

    /** Callers set the user's pk as the row id or as pk: both get it, so a second save updates the row. */
    public void save(FavouriteInstagramUser user) {
        // For example, id 0 and pk 123 give both 123; id 7 and pk 123 give both 7, since a nonzero
        // id wins.
        long pk = user.getId() != 0 ? user.getId() : user.getPk();
        DatabaseFactory.getDatabase().persist(user.setId(pk).setPk(pk));
    }

    public void deleteById(long pk) {
        DatabaseFactory.getDatabase().delete(FavouriteInstagramUser.class, pk);
    }

    public void clear() {
        // Removes pinned and unpinned favourites alike.
        DatabaseFactory.getDatabase().deleteAll(FavouriteInstagramUser.class);
    }
}

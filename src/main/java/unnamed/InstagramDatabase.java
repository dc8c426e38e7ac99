/*
 * Declares the SquidDB database file, its version and its three tables, and delegates building the
 * SQLite open helper to the factory it was created with.
 */
package unnamed;

import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidDatabase;
import com.yahoo.squidb.sql.Table;

/**
 * The app's database: signed-in accounts, favourite users and auto-download users.
 */
public class InstagramDatabase extends SquidDatabase {

    /**
     * SquidDB creates these tables when the database file is first made.
     */
    private static final Table[] TABLES = {
            InstagramAccount.TABLE_INFO, FavouriteInstagramUser.TABLE_INFO, AutoDownloadInstagramUser.TABLE_INFO};

    private final DatabaseFactory factory;

    /**
     * Package-private: only code in this package can build one, as DatabaseFactory.getDatabase
     * does.
     */
    InstagramDatabase(DatabaseFactory factory) {
        this.factory = factory;
    }

    @Override
    public String getName() {
        return "jalravan.db";
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    @Override
    protected Table[] getTables() {
        return TABLES;
    }

    @Override
    protected ISQLiteOpenHelper createOpenHelper(String databaseName, OpenHelperDelegate delegate, int version) {
        return factory.createOpenHelper(databaseName, delegate, version);
    }
}

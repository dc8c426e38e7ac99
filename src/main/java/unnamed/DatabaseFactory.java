/*
 * Keeps one shared factory and one lazily built database in static fields, both guarded by the
 * class lock.
 */
package unnamed;

import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidDatabase;

/**
 * Opens the app's database: the application sets the instance, whose createOpenHelper supplies the open
 * helper, and the DAOs get the database from getDatabase. Setting a new instance closes the
 * database opened through the previous one.
 */
public abstract class DatabaseFactory {

    private static DatabaseFactory instance;
    private static InstagramDatabase database;

    /**
     * Nulling the field makes the next getDatabase build a database for the new factory.
     */
    public static synchronized void setInstance(DatabaseFactory factory) {
        if (database != null) {
            database.close();
            database = null;
        }
        instance = factory;
    }

    /**
     * setInstance must come first: the database keeps the factory it was built with and asks that
     * factory for its open helper.
     */
    static synchronized InstagramDatabase getDatabase() {
        if (database == null) {
            database = new InstagramDatabase(instance);
        }
        return database;
    }

    protected abstract ISQLiteOpenHelper createOpenHelper(String name, SquidDatabase.OpenHelperDelegate delegate, int version);
}

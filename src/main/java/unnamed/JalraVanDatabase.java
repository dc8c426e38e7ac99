/*
 * Passes the context, file name, SquiDB delegate and schema version straight to AndroidOpenHelper
 * and adds no behaviour of its own.
 */
package unnamed;

import android.content.Context;

import com.yahoo.squidb.android.AndroidOpenHelper;
import com.yahoo.squidb.data.SquidDatabase;

/**
 * The open helper JalraVanApplication gives the database: SQLite files in the app's database folder.
 */
public class JalraVanDatabase extends AndroidOpenHelper {

    public JalraVanDatabase(Context context, String name, SquidDatabase.OpenHelperDelegate delegate, int version) {
        super(context, name, delegate, version);
    }
}

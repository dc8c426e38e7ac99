// Stand-in for squidb-android's AndroidOpenHelper (SquiDB can't be had here): an SQLiteOpenHelper
// that lets the database's delegate create the tables.
package com.yahoo.squidb.android;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yahoo.squidb.data.ISQLiteOpenHelper;
import com.yahoo.squidb.data.SquidDatabase;

public class AndroidOpenHelper extends SQLiteOpenHelper implements ISQLiteOpenHelper {

    private final SquidDatabase.OpenHelperDelegate delegate;

    public AndroidOpenHelper(Context context, String name, SquidDatabase.OpenHelperDelegate delegate, int version) {
        super(context, name, null, version);
        this.delegate = delegate;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        delegate.onCreate(db);
    }

    /**
     * Does nothing on a version change, where SquiDB's helper hands the upgrade to the database.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one schema version exists so far.
    }

    @Override
    public SQLiteDatabase openForWriting() {
        return getWritableDatabase();
    }
}

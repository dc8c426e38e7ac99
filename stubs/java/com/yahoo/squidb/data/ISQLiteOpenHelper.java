// Stand-in for SquiDB 3's ISQLiteOpenHelper (SquiDB can't be had here).
package com.yahoo.squidb.data;

import android.database.sqlite.SQLiteDatabase;

public interface ISQLiteOpenHelper {

    SQLiteDatabase openForWriting();

    void close();
}

// Stand-in for SquiDB 3's TableModelName (SquiDB can't be had here): names a model class and its
// table; nothing reads them back, so neither is kept.
package com.yahoo.squidb.sql;

import com.yahoo.squidb.data.TableModel;

public class TableModelName {

    public TableModelName(Class<? extends TableModel> modelClass, String tableName) {
    }
}

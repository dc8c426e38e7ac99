// Stand-in for SquiDB 3's TableModelName (SquiDB can't be had here): a model class and its table.
package com.yahoo.squidb.sql;

import com.yahoo.squidb.data.TableModel;

public class TableModelName {

    public final Class<? extends TableModel> modelClass;
    public final String tableName;

    public TableModelName(Class<? extends TableModel> modelClass, String tableName) {
        this.modelClass = modelClass;
        this.tableName = tableName;
    }
}

// Stand-in for SquiDB 3's TableModel (SquiDB can't be had here): a model stored as a table row,
// whose row id is the value of its row id property (0 = none).
package com.yahoo.squidb.data;

import com.yahoo.squidb.sql.Property;

public abstract class TableModel extends AbstractModel {

    public abstract Property.LongProperty getRowIdProperty();

    public long getRowId() {
        Long id = get(getRowIdProperty());
        return id == null ? 0 : id;
    }

    public long getId() {
        return getRowId();
    }

    public TableModel setRowId(long rowid) {
        set(getRowIdProperty(), rowid == 0 ? null : rowid);
        return this;
    }
}

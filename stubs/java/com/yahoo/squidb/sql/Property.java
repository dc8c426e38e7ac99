// Stand-in for SquiDB 3's Property (SquiDB can't be had here): a table column with its SQL type
// and constraints.
package com.yahoo.squidb.sql;

public abstract class Property<TYPE> {

    private final String name;
    private final String sqlType;
    private final String columnDefinition;

    /**
     * The tableModelName argument is dropped here, while SquiDB keeps it as the table the property
     * belongs to.
     */
    Property(TableModelName tableModelName, String name, String sqlType, String columnDefinition) {
        this.name = name;
        this.sqlType = sqlType;
        this.columnDefinition = columnDefinition;
    }

    public String getName() {
        return name;
    }

    String getColumnSql() {
        return name + " " + sqlType + (columnDefinition == null ? "" : " " + columnDefinition);
    }

    /** Booleans compare as 1/0, the way they are stored. */
    public Criterion eq(Object value) {
        if (value instanceof Boolean) {
            value = (Boolean) value ? 1 : 0;
        }
        return new Criterion(name + " = ?", String.valueOf(value));
    }

    public static class LongProperty extends Property<Long> {
        public LongProperty(TableModelName tableModelName, String name, String columnDefinition) {
            super(tableModelName, name, "INTEGER", columnDefinition);
        }
    }

    public static class StringProperty extends Property<String> {
        public StringProperty(TableModelName tableModelName, String name, String columnDefinition) {
            super(tableModelName, name, "TEXT", columnDefinition);
        }
    }

    public static class BooleanProperty extends Property<Boolean> {
        public BooleanProperty(TableModelName tableModelName, String name, String columnDefinition) {
            super(tableModelName, name, "INTEGER", columnDefinition);
        }
    }
}

// Stand-in for SquiDB 3's SquidDatabase (SquiDB can't be had here): a subclass names the database
// and its tables and supplies the open helper; this class creates the tables and reads and writes
// model rows with SQL over android.database.sqlite.
package com.yahoo.squidb.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yahoo.squidb.sql.Criterion;
import com.yahoo.squidb.sql.Property;
import com.yahoo.squidb.sql.Table;

import java.util.ArrayList;
import java.util.List;

public abstract class SquidDatabase {

    private ISQLiteOpenHelper openHelper;
    private SQLiteDatabase database;

    public abstract String getName();

    protected abstract int getVersion();

    protected abstract Table[] getTables();

    protected abstract ISQLiteOpenHelper createOpenHelper(String databaseName, OpenHelperDelegate delegate, int version);

    /** Calls back from the open helper: creates the tables when the database file is new. */
    public class OpenHelperDelegate {
        /**
         * Runs only the tables' CREATE statements, where SquiDB's delegate also creates views and
         * indexes and then calls the database's onTablesCreated hook.
         */
        public void onCreate(SQLiteDatabase db) {
            for (Table table : getTables()) {
                db.execSQL(table.getCreateTableSql());
            }
        }
    }

    protected synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            openHelper = createOpenHelper(getName(), new OpenHelperDelegate(), getVersion());
            database = openHelper.openForWriting();
        }
        return database;
    }

    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        database = null;
    }

    public <T extends TableModel> T fetch(Class<T> modelClass, long id) {
        return fetchByCriterion(modelClass, getTable(modelClass).getRowIdProperty().eq(id));
    }

    public <T extends TableModel> T fetchByCriterion(Class<T> modelClass, Criterion criterion) {
        List<T> models = fetchAll(modelClass, criterion);
        return models.isEmpty() ? null : models.get(0);
    }

    /** Rows in row id order; a null criterion matches every row. */
    public <T extends TableModel> List<T> fetchAll(Class<T> modelClass, Criterion criterion) {
        Table table = getTable(modelClass);
        Property<?>[] properties = table.getProperties();
        String[] columns = new String[properties.length];
        for (int i = 0; i < properties.length; i++) {
            columns[i] = properties[i].getName();
        }
        List<T> models = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(table.getName(), columns,
                criterion == null ? null : criterion.getSelection(),
                criterion == null ? null : criterion.getSelectionArgs(),
                null, null, table.getRowIdProperty().getName())) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (int i = 0; i < properties.length; i++) {
                    model.values.put(columns[i], readColumn(properties[i], cursor, i));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    /** Updates the row with the model's row id, or inserts the model (with that row id, if set). */
    public boolean persist(TableModel item) {
        Table table = getTable(item.getClass());
        ContentValues contentValues = new ContentValues();
        // Writes every stored value, including those read from the row, where SquiDB writes only
        // the values set since the model was last saved.
        for (String key : item.values.keySet()) {
            putValue(contentValues, key, item.values.get(key));
        }
        String idColumn = table.getRowIdProperty().getName();
        if (item.getRowId() != 0 && getDatabase().update(table.getName(), contentValues, idColumn + " = ?",
                new String[] { String.valueOf(item.getRowId()) }) > 0) {
            return true;
        }
        long rowid = getDatabase().insert(table.getName(), null, contentValues);
        if (rowid == -1) {
            return false;
        }
        item.setRowId(rowid);
        return true;
    }

    public boolean delete(Class<? extends TableModel> modelClass, long id) {
        Table table = getTable(modelClass);
        return getDatabase().delete(table.getName(), table.getRowIdProperty().getName() + " = ?",
                new String[] { String.valueOf(id) }) > 0;
    }

    public int deleteAll(Class<? extends TableModel> modelClass) {
        return getDatabase().delete(getTable(modelClass).getName(), null, null);
    }

    private Table getTable(Class<?> modelClass) {
        for (Table table : getTables()) {
            if (table.getModelClass() == modelClass) {
                return table;
            }
        }
        throw new IllegalArgumentException("No table for " + modelClass);
    }

    private static Object readColumn(Property<?> property, Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        }
        if (property instanceof Property.LongProperty) {
            return cursor.getLong(index);
        }
        if (property instanceof Property.BooleanProperty) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    private static void putValue(ContentValues contentValues, String key, Object value) {
        if (value == null) {
            contentValues.putNull(key);
        } else if (value instanceof Boolean) {
            contentValues.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number) {
            contentValues.put(key, ((Number) value).longValue());
        } else {
            contentValues.put(key, value.toString());
        }
    }
}

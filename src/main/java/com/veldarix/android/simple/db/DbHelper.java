/*
 * Wraps SQLiteOpenHelper to create the configured tables on create, on upgrade and on each
 * writable open, then runs inserts, updates, deletes and queries on the writable database. Values
 * travel as DbColumn lists converted to ContentValues. Queries return a Vector of rows: either
 * DbColumn Vectors typed like the requested columns, or Maps of column name to text.
 */
package com.veldarix.android.simple.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * Opens a database and makes sure the given tables exist. Each table gets an "id INTEGER PRIMARY
 * KEY" column before its own "name type" column definitions. Several helpers may share one file,
 * so the tables are checked on every open.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Table names, created in list order; each name is also the key into tableColumns.
     */
    private final LinkedList tables;
    /**
     * Table name to a String[] of column definitions such as "code TEXT"; a missing entry gives a
     * table with only the id column.
     */
    private final Map tableColumns;

    public DbHelper(Context context, String dbName, int version, LinkedList tables, Map tableColumns) {
        super(context, dbName, null, version);
        this.tables = tables;
        this.tableColumns = tableColumns;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // A read-only database cannot run CREATE TABLE, so the check waits for a writable open.
        if (!db.isReadOnly())
            createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        for (Object t : tables) {
            // For quotes with {"code TEXT", "price INTEGER"} this builds CREATE TABLE IF NOT
            // EXISTS quotes (id INTEGER PRIMARY KEY, code TEXT, price INTEGER); an existing table
            // is left as it is, so new columns are not added to it.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t).append(" (id INTEGER PRIMARY KEY");
            String[] cols = (String[]) tableColumns.get(t);
            if (cols != null)
                for (String c : cols)
                    sql.append(", ").append(c);
            db.execSQL(sql.append(")").toString());
        }
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * The type code picks the put overload; a column with any other type code goes in as its text
     * value.
     */
    private static ContentValues toValues(LinkedList values) {
        ContentValues cv = new ContentValues();
        for (Object o : values) {
            DbColumn c = (DbColumn) o;
            if (c.type == DbColumn.INT)
                cv.put(c.name, c.intValue);
            else if (c.type == DbColumn.BLOB)
                cv.put(c.name, c.blobValue);
            else
                cv.put(c.name, c.textValue);
        }
        return cv;
    }

    public long insert(String table, LinkedList values) {
        return getDatabase().insert(table, null, toValues(values));
    }

    public int update(String table, LinkedList values, String where, String[] args) {
        return getDatabase().update(table, toValues(values), where, args);
    }

    public int delete(String table, String where, String[] args) {
        return getDatabase().delete(table, where, args);
    }

    /** Rows as Vector of DbColumn, typed like the requested columns. */
    public Vector query(String table, LinkedList columns, String where, String[] args, String groupBy, String orderBy) {
        // The cursor's column i is the i-th requested name, which lets each value be read with the
        // type of columns[i].
        String[] names = new String[columns.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((DbColumn) columns.get(i)).name;
        Vector rows = new Vector();
        Cursor cur = getDatabase().query(table, names, where, args, groupBy, null, orderBy);
        try {
            while (cur.moveToNext()) {
                Vector row = new Vector();
                for (int i = 0; i < names.length; i++) {
                    int type = ((DbColumn) columns.get(i)).type;
                    // The int is boxed to Integer so that DbColumn's Number cast accepts it.
                    Object v = type == DbColumn.INT ? (Object) cur.getInt(i) : type == DbColumn.BLOB ? cur.getBlob(i) : cur.getString(i);
                    row.add(new DbColumn(names[i], type, v));
                }
                rows.add(row);
            }
        } finally {
            // Closed in finally so that a failing read does not leave the cursor open.
            cur.close();
        }
        return rows;
    }

    /** Rows as Map of column name to text value. */
    public Vector query(String table, String[] columns, String where, String[] args, String groupBy, String orderBy) {
        return toMaps(getDatabase().query(table, columns, where, args, groupBy, null, orderBy), columns);
    }

    /** Rows of a raw select as Map of the given column names to text values, in result order. */
    public Vector rawQuery(String sql, String[] args, String[] columns) {
        // Names are matched to result columns by position, so columns must not outnumber the
        // select's result columns; extra result columns are dropped.
        return toMaps(getDatabase().rawQuery(sql, args), columns);
    }

    private static Vector toMaps(Cursor cur, String[] columns) {
        Vector rows = new Vector();
        try {
            while (cur.moveToNext()) {
                Map row = new HashMap();
                for (int i = 0; i < columns.length; i++)
                    row.put(columns[i], cur.getString(i));
                rows.add(row);
            }
        } finally {
            cur.close();
        }
        return rows;
    }
}

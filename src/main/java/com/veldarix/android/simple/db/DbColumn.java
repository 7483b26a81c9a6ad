/*
 * Carries a column name, type code and value for DbHelper; the constructor fills only the value
 * field that matches the type.
 */
package com.veldarix.android.simple.db;

/**
 * One named column value. Type 9 is text, 6 is int, 3 is blob.
 */
public class DbColumn {
    public static final int TEXT = 9;
    public static final int INT = 6;
    public static final int BLOB = 3;

    public String name;
    public int type;
    public int intValue;
    public String textValue;
    public byte[] blobValue;

    public DbColumn(String name, int type, Object value) {
        this.name = name;
        this.type = type;
        // Any type other than INT or BLOB is stored as text; an INT value must be a Number, and
        // null gives 0.
        if (type == INT) {
            intValue = value == null ? 0 : ((Number) value).intValue();
        } else if (type == BLOB) {
            blobValue = (byte[]) value;
        } else {
            textValue = value == null ? null : value.toString();
        }
    }
}

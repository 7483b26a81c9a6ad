/*
 * Identifies a symbol by code and kind and matches entries in Vector lists. Codes are stored
 * upper-cased, kinds below 4096 are stored as 0, and an entry whose kind is 0 or less matches any
 * kind with the same code.
 */
package com.veldarix.android.simple.app;

import java.util.Vector;

public class SymbolEntry {
    public String name = "";
    public String code = "";
    public String remark = "";
    public int kind = 0;

    public SymbolEntry() {
    }

    public SymbolEntry(String code, String kindStr) {
        // Upper-casing makes later equals checks independent of the input's case; a null code
        // throws here.
        this.code = code.toUpperCase();
        this.kind = AppUtils.toInt(kindStr);
        // Example: kind 100 becomes 0, while 4096 stays.
        if (this.kind < 4096) this.kind = 0;
    }

    public SymbolEntry(String code, int kind) {
        this.code = code.toUpperCase();
        this.kind = kind;
        if (this.kind < 4096) this.kind = 0;
    }

    public SymbolEntry(String name, String code, String kindStr) {
        this(code, kindStr);
        this.name = name;
    }

    public SymbolEntry(String name, String code, int kind) {
        this(code, kind);
        this.name = name;
    }

    public void removeFrom(Vector list) {
        if ((list == null) || (list.size() <= 0)) return;

        int j = list.size();
        for (int i = 0; i < j; i++) {
            SymbolEntry entry = (SymbolEntry) list.elementAt(i);
            // Only the first match is removed; returning at once keeps the loop from indexing past
            // the shortened list.
            if ((entry != null) && (entry.code.equals(this.code)) && ((entry.kind == this.kind) || (this.kind <= 0))) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Uses the same match rule as removeFrom.
     */
    public boolean containsIn(Vector list) {
        if ((list == null) || (list.size() <= 0)) return false;

        int j = list.size();
        for (int i = 0; i < j; i++) {
            SymbolEntry entry = (SymbolEntry) list.elementAt(i);
            if ((entry != null) && (entry.code.equals(this.code)) && ((entry.kind == this.kind) || (this.kind <= 0))) {
                return true;
            }
        }
        return false;
    }
}

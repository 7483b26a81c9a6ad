/*
 * Caches server responses per stock code and type through DbHelper, in two tables that share one
 * column layout; requestType picks which table this instance uses. saveRecord writes a request's
 * response as a row. loadRecords reads the rows for the stock in FormBase, rebuilds a LinkRequest
 * for each, and replays it to host through onResponse. Every query and write uses tableName, which
 * is set once in the constructor.
 */
package com.veldarix.android.simple.app;

import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.db.DbColumn;
import com.veldarix.android.simple.db.DbHelper;
import com.veldarix.android.simple.tool.LogUtil;

import net.prinono.KeyValueStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class RequestStore {
    private final String trendTable = "trendReq";
    private final String techTable = "techReq";
    private final String idField = "id";
    private final String stockCodeField = "StockCode";
    private final String stockTypeField = "StockType";
    private final String errorNoField = "errorNo";
    private final String endDateField = "endDate";
    private final String startPosField = "startPos";
    private final String recDataField = "RecData";
    private final String lastTimeField = "LastTime";
    /**
     * One column layout used for both tables.
     */
    private String[] columns = null;
    private Map tableMap = null;
    private int requestType;
    /**
     * Stays null for request types other than 1003 and 1004, and in the no-argument constructor.
     */
    private String tableName;
    private String dbName = "reqdata.db";
    DbHelper database = null;
    ActionTarget host;

    public RequestStore() {
        initTable();
    }

    public RequestStore(ActionTarget handler, int requestType) {
        this.host = handler;
        this.requestType = requestType;
        switch (this.requestType) {
            case 1003:
                this.tableName = trendTable;
                break;
            case 1004:
                this.tableName = techTable;
                break;
        }
        // initTable opens both tables whatever requestType is.
        initTable();
    }

    public Vector queryRecords(LinkedList columns, String where, String[] args) {
        // Returns null when there is no database; callers treat null as no rows.
        return (database != null) ? database.query(tableName, columns, where, args, "", "") : null;
    }

    public void deleteRecords(String where, String[] args) {
        if (database != null) {
            database.delete(tableName, where, args);
        }
    }

    public void saveRecords(String tableName, LinkedList valueList) {
        if (database != null) {
            database.insert(tableName, valueList);
        }
    }

    public void updateRecords(String tableName, LinkedList valueList, String where, String[] args) {
        // database is set by initTable in both constructors.
        database.update(tableName, valueList, where, args);
    }

    public String currentTime() {
        // Local time as year-month-day and hour:minute:second on a 24-hour clock, stored in
        // LastTime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Each stored row becomes a LinkRequest that is not quiet and is marked closed, with host as
     * callback. errorNo, startPos and endDate go into errorNo, resultCode2 and resultText2, and
     * RecData is loaded into a new KeyValueStore. Always returns true.
     */
    public boolean loadRecords() {
        LinkedList list = new LinkedList();
        list.add(new DbColumn("StockCode", 9, ""));
        list.add(new DbColumn("StockType", 6, 0));
        list.add(new DbColumn("errorNo", 6, 0));
        list.add(new DbColumn("startPos", 6, 0));
        list.add(new DbColumn("endDate", 9, ""));
        list.add(new DbColumn("RecData", 3, new byte[0]));
        String[] args = new String[2];
        args[0] = FormBase.stockCode;
        args[1] = String.valueOf(FormBase.stockType);

        Vector v = queryRecords(list, "StockCode=? and StockType=?", args);
        if ((v == null) || (v.size() <= 0))
            return true;

        for (int j = 0; j < v.size(); j++) {
            Vector v2 = (Vector) v.elementAt(j);
            if (v2 == null) {
                continue;
            }

            // Logs the total row count once per row.
            LogUtil.info("db", "query();size=" + v.size());
            LinkRequest req = new LinkRequest();
            req.quiet = false;
            req.closed = true;
            req.callback = host;
            for (int k = 0; k < v2.size(); k++) {
                DbColumn c = (DbColumn) v2.elementAt(k);
                // StockCode and StockType only repeat the query arguments, so they are skipped.
                if (!c.name.equals("StockCode")) {
                    if (!c.name.equals("StockType"))

                        if (c.name.equals("errorNo")) {
                            req.errorNo = c.intValue;
                        } else if (c.name.equals("startPos")) {
                            req.resultCode2 = c.intValue;
                        } else if (c.name.equals("endDate")) {
                            req.resultText2 = c.textValue;
                        } else if (c.name.equals("RecData")) {
                            req.response = new KeyValueStore();
                            req.response.load(c.blobValue);
                        }
                }
            }
            try {
                // Called with null; the stored data is in req.response, set above. A failure
                // affects only this row.
                req.onResponse(((KeyValueStore) null));
            } catch (Exception ex) {
                ;
            }
        }
        return true;
    }

    /**
     * Keeps one row per stock code and type: several matches are deleted and replaced by one row, a
     * single match is updated, no match inserts. req.response must not be null.
     */
    public boolean saveRecord(LinkRequest req, String stockCode, String stockType) {
        LinkedList valueList = new LinkedList();
        valueList.add(new DbColumn("id", 6, 0));
        String[] args = new String[2];
        args[0] = stockCode;
        args[1] = stockType;

        // Only the id column is queried, to count the existing rows for this stock.
        Vector v = queryRecords(valueList, "StockCode=? and StockType=?", args);
        // id is dropped so it is not written; the same list then carries the full row.
        valueList.remove(0);
        valueList.add(new DbColumn("StockCode", 9, stockCode));
        valueList.add(new DbColumn("StockType", 6, AppUtils.toInt(stockType)));
        valueList.add(new DbColumn("errorNo", 6, req.errorNo));
        valueList.add(new DbColumn("startPos", 6, req.resultCode2));

        // endDate comes from the EndDate entry of the response.
        valueList.add(new DbColumn("endDate", 9, req.response.getString("EndDate")));
        valueList.add(new DbColumn("LastTime", 9, currentTime()));

        valueList.add(new DbColumn("RecData", 3, req.response.serialize()));
        if ((v != null) && (v.size() > 0)) {
            if (v.size() > 1) {
                // Example: two matching rows are both deleted, then one fresh row is inserted.
                deleteRecords("StockCode=? and StockType=?", args);
                saveRecords(tableName, valueList);
            } else {
                updateRecords(tableName, valueList, "StockCode=? and StockType=?", args);
            }
        } else {
            saveRecords(tableName, valueList);
        }
        return true;
    }

    public void initTable() {
        columns = new String[]{"StockCode varchar", "StockType int", "errorNo int", "startPos int", "endDate varchar", "LastTime varchar", "RecData BLOB"};
        tableMap = new HashMap();
        tableMap.put(trendTable, columns);
        tableMap.put(techTable, columns);
        LinkedList tableList = new LinkedList();
        tableList.add(trendTable);
        tableList.add(techTable);
        // Both tables are created with the same columns, whatever requestType is.
        database = new DbHelper(AppContext.context, dbName, 3, tableList, tableMap);
    }
}

/*
 * Keeps a local SQLite stock list for code lookup. If reqdata.db neither opens nor exists in the
 * app's databases folder, the constructor first copies a bundled copy from the raw resources, then
 * creates a DbHelper over the tables userstocklocal and marketlist. queryStocks joins the two
 * tables and matches a typed fragment against stock codes or pinyin abbreviations. The updatedate
 * of row id 1 marks the stored list; syncStocksAsync fills the list in the background only when
 * that date is empty, while updateStocksAsync stamps a new date and then runs an update task. Both
 * also write the request text to a cache file.
 */
package com.veldarix.android.simple.trade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.base.CacheFile;
import com.veldarix.android.simple.db.DbHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StockCache {

    /**
     * Built from the package name as /data/data/<package>/databases/; both static helpers place
     * their files here.
     */
    public static final String DB_DIR;
    DbHelper dbHelper;
    private final String tableUserStock;
    private final String columnMarketType;
    private final String columnMarketId;
    private final String columnMarketStatus;
    private final String tableMarketList;
    protected AppContext appContext;
    private final String columnType;
    private final String columnCode;
    private final String columnName;
    private final String columnPinyin;
    private final String columnUpdateDate;
    /**
     * Holds the last updatedate read from row id 1. hasUpdateDate writes it, and getUpdateDate
     * clears it before reading.
     */
    private String updateDate;

    static {
        DB_DIR = (new StringBuilder("/data/data/")).append(AppUtils
                .getPackageName()).append("/databases/").toString();
    }

    public StockCache(AppContext appcontext) {
        columnType = "stocktype";
        columnCode = "stockcode";
        columnName = "stockname";
        columnPinyin = "stockpyjc";
        columnUpdateDate = "updatedate";
        tableUserStock = "userstocklocal";
        columnMarketType = "markettype";
        columnMarketId = "marketid";
        columnMarketStatus = "marketstatus";
        tableMarketList = "marketlist";
        updateDate = "";
        appContext = appcontext;
        // The copy happens before the helper is constructed, so the file is already in place by
        // then.
        if (!databaseExists("reqdata.db"))
            copyDatabaseFromRaw("reqdata.db");
        initDatabaseHelper();
    }

    /**
     * Returns true when the file opens with flag 1 (OPEN_READONLY). If opening throws
     * SQLException, it returns true when the file still exists. An empty name gives false.
     */
    public static boolean databaseExists(String s) {
        if (!AppUtils.isEmpty(s)) {
            String s1 = (new StringBuilder(String.valueOf(DB_DIR))).append(s)
                    .toString();
            SQLiteDatabase sqlitedatabase = null;
            try {
                sqlitedatabase = SQLiteDatabase.openDatabase(s1, null, 1);
            } catch (SQLException sqliteexception) {
                File file = new File(s1);
                if (file.exists())
                    return true;
                else
                    return false;
            }
            if (sqlitedatabase != null)
                sqlitedatabase.close();
            if (sqlitedatabase != null)
                return true;
        }
        return false;
    }

    /**
     * Copies the raw resource named by s up to its first dot (reqdata.db uses resource reqdata)
     * into DB_DIR in 8192-byte chunks. Returns false for an empty name, a resource id of 0, an
     * output that cannot be opened, or a read, write or close error. s must contain a dot, or
     * substring throws.
     */
    public static boolean copyDatabaseFromRaw(String s) {
        if (!AppUtils.isEmpty(s)) {
            String s1 = s.substring(0, s.indexOf("."));
            int i = AppUtils.getRawId(AppContext.context, s1);
            if (i != 0) {
                String s2 = (new StringBuilder(String.valueOf(DB_DIR))).append(
                        s).toString();
                File file = new File(DB_DIR);
                // mkdir creates only the last folder, so the parent must already exist.
                if (!file.exists())
                    file.mkdir();
                FileOutputStream fileoutputstream;
                try {
                    fileoutputstream = new FileOutputStream(s2);
                } catch (FileNotFoundException filenotfoundexception) {
                    filenotfoundexception.printStackTrace();
                    return false;
                }
                InputStream inputstream = AppContext.context.getResources()
                        .openRawResource(i);
                byte abyte0[] = new byte[8192];
                int j;
                try {
                    while ((j = inputstream.read(abyte0)) > 0) {
                        fileoutputstream.write(abyte0, 0, j);
                        fileoutputstream.flush();
                    }
                } catch (IOException ioexception) {
                    try {
                        inputstream.close();
                        fileoutputstream.close();
                    } catch (IOException ioexception2) {
                    }
                    // The half-written file is removed so that databaseExists does not later
                    // report it as present.
                    new File(s2).delete();
                    return false;
                }
                try {
                    inputstream.close();
                    fileoutputstream.close();
                } catch (IOException ioexception1) {
                    // A close failure returns false but keeps the copied file.
                    ioexception1.printStackTrace();
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    // Each entry: [0] stock code, [1] stock name, [2] market type
    public ArrayList queryStocks(String s, int i) {
        ArrayList arraylist;
        arraylist = new ArrayList();
        arraylist.clear();
        // Empty search text returns an empty list without touching the database.
        if (!AppUtils.isEmpty(s)) {
            if (dbHelper == null)
                initDatabaseHelper();
            long l = System.currentTimeMillis();
            // The read runs inside a transaction that is ended in finally, so an exception still
            // ends it.
            dbHelper.getDatabase().beginTransaction();
            Vector vector;
            try {
                // Matches on code or pinyin abbreviation, joins marketlist on stocktype =
                // markettype and sorts by marketid.
                String s1 = String
                        .format("select a.%s, a.%s, b.%s, b.%s from %s as a join %s as b on a.%s=b.%s where a.%s like ? or a.%s like ? order by b.%s asc limit ?",
                                new Object[]{"stockcode", "stockname",
                                    "markettype", "marketid", "userstocklocal",
                                    "marketlist", "stocktype", "markettype",
                                    "stockcode", "stockpyjc", "marketid"});
                String as[] = {"stockcode", "stockname", "markettype",
                    "marketid"};
                // Both LIKE patterns wrap s in %, and i becomes the LIMIT; e.g. s "60" and i 20
                // give "%60%", "%60%", "20".
                String as1[] = {"%" + s + "%", "%" + s + "%", (new
                        StringBuilder()).append(i).toString()};
                vector = dbHelper.rawQuery(s1, as1, as);
                dbHelper.getDatabase().setTransactionSuccessful();
            } finally {
                dbHelper.getDatabase().endTransaction();
            }
            if (vector != null) {
                // Logs how many milliseconds the query took.
                Log.e("Toum",
                        (new StringBuilder("QueryStock--NeedTime:"))
                                .append(System.currentTimeMillis() - l).toString());

                for (int j = 0; j < vector.size(); j++) {
                    Map map = (Map) vector.get(j);
                    // Null maps or empty fields become "", so each entry holds three non-null
                    // strings; marketid is read but not returned.
                    String as2[] = {
                        map == null || AppUtils.isEmpty((String) map.get("stockcode")) ? ""
                                : (String) map.get("stockcode"),
                        map == null || AppUtils.isEmpty((String) map.get("stockname")) ? ""
                                : (String) map.get("stockname"),
                        map == null || AppUtils.isEmpty((String) map.get("markettype")) ? ""
                                : (String) map.get("markettype")};
                    arraylist.add(as2);
                }

            }
        }
        return arraylist;
    }

    /**
     * Describes both tables as name-plus-SQL-type strings and passes them, together with the table
     * order, to DbHelper for reqdata.db at version 3.
     */
    public void initDatabaseHelper() {
        String strFeild1[] = {
            (new StringBuilder(String.valueOf("stocktype"))).append(" ")
                    .append("varchar").toString(),
            (new StringBuilder(String.valueOf("stockcode"))).append(" ")
                    .append("varchar").toString(),
            (new StringBuilder(String.valueOf("stockname"))).append(" ")
                    .append("varchar").toString(),
            (new StringBuilder(String.valueOf("stockpyjc"))).append(" ")
                    .append("varchar").toString(),
            (new StringBuilder(String.valueOf("updatedate"))).append(" ")
                    .append("varchar").toString()};

        String strFeild2[] = {
            (new StringBuilder(String.valueOf("markettype"))).append(" ")
                    .append("integer").toString(),
            (new StringBuilder(String.valueOf("marketid"))).append(" ")
                    .append("integer").toString(),
            (new StringBuilder(String.valueOf("marketstatus"))).append(" ")
                    .append("integer").toString()};


        HashMap hashmap = new HashMap();
        hashmap.put("userstocklocal", strFeild1);
        hashmap.put("marketlist", strFeild2);
        LinkedList linkedlist = new LinkedList();
        linkedlist.add("userstocklocal");
        linkedlist.add("marketlist");
        dbHelper = new DbHelper(AppContext.context, "reqdata.db", 3,
                linkedlist, hashmap);
    }

    /**
     * Writes s to a CacheFile; any write or close error is swallowed.
     */
    public void cacheRequest(String s) {
        if (!AppUtils.isEmpty(s)) {
            CacheFile cachefile = new CacheFile(40, true);
            try {
                if (cachefile != null && !AppUtils.isEmpty(s)) {
                    cachefile.write(s);
                }
            } catch (Exception exception) {
            } finally {
                try {
                    cachefile.close();
                } catch (Exception exception1) {
                }
            }
        }
    }

    /**
     * Runs only when no updatedate is stored and as has rows. The download-and-insert task runs on
     * a new single-thread executor, and shutdown lets it finish while refusing more work.
     * cacheRequest runs at once on the caller's thread and does not wait for the task.
     */
    public void syncStocksAsync(String as[][], String as1[][], String s) {
        if (!hasUpdateDate() && as != null && as.length > 0) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new StockDownloadInsertTask(this, as, s, as1));
            executor.shutdown();
            cacheRequest(s);
        }
    }

    public void updateStocksAsync(String as[][], String as1[][], String s) {
        if (as != null && as.length > 0) {
            String s1 = String.format("update %s set %s=? where %s=?",
                    new Object[]{"userstocklocal", "updatedate", "updatedate"});
            // Runs synchronously before the task: every row whose updatedate equals the stored one
            // gets the new date s. getUpdateDate re-reads row id 1 to supply the old value.
            dbHelper.getDatabase().execSQL(s1, new Object[]{s, getUpdateDate()});
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The arguments go in a different order here than in the sync task: as1 before as.
            executor.execute(new StockUpdateTask(this, as1, as, s));
            executor.shutdown();
            cacheRequest(s);
        }
    }

    /**
     * Reads updatedate from row id 1 into updateDate and returns true only when that value is
     * non-empty. If the row is missing, or its value is null, the field keeps what it held before.
     */
    public boolean hasUpdateDate() {
        String as[] = {"updatedate"};
        String as2[] = {"1"};
        Vector vector = dbHelper.query("userstocklocal", as, "id=?", as2, null, null);
        if (vector != null) {
            if (vector.size() > 0) {
                Map map = (Map) vector.get(0);
                if (map != null && map.get("updatedate") != null) {
                    updateDate = (String) ((Map) vector.get(0)).get("updatedate");
                }
            }
            
            
            if (AppUtils.isEmpty(updateDate)) {
                updateDate = "";
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public String getUpdateDate() {
        // Cleared so that a value from an earlier call cannot be returned when row id 1 is missing
        // or its date is null.
        updateDate = "";
        if (!hasUpdateDate()) {
            return "";
        } else {
            if (updateDate == null) {
                updateDate = "";
            }
            return updateDate;
        }
    }
}

/*
 * Holds DataRecords in one static list shared by all callers; loadRecords reads a CacheFile and
 * appends each parsed record.
 */
package com.veldarix.android.simple.app;

import com.veldarix.android.simple.base.CacheFile;

import java.util.LinkedList;

public class RecordCache {
    public static LinkedList records = new LinkedList();

    public static boolean addRecord(DataRecord record) {
        if (record == null) return false;

        records.add(record);
        return true;
    }

    public static void loadRecords() {
        try {
            CacheFile file = new CacheFile(6, false);
            byte[] bytes = file.read();
            file.close();
            int len = DataRecord.recordSize();
            // A file whose size isn't a whole number of records is ignored entirely.
            if ((bytes == null) || (bytes.length <= 0) || (bytes.length % len != 0))
                return;

            int j = bytes.length / len;
            int pos = 0;
            // Appends without clearing, so a second call adds the records again. Parsing stops at
            // the first bad record while earlier ones stay added, and any exception is swallowed.
            for (int i = 0; (i < j) && (pos < bytes.length); i++) {
                DataRecord record = new DataRecord();
                pos = DataRecord.parseRecord(record, bytes, pos);
                if (pos < 0)
                    return;

                addRecord(record);
            }
        } catch (Exception ignored) {
        }
    }
}

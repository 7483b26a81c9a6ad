/*
 * Parses one fixed-size binary record: a CodeField header, two 16-byte text fields and two 4-byte
 * ints, read in that order.
 */
package com.veldarix.android.simple.app;

import com.veldarix.android.simple.base.ByteUtil;

public class DataRecord {
    public CodeField header = new CodeField();
    public String firstText;
    public String secondText;
    public int valueA;
    public int valueB;

    public DataRecord() {
        this.firstText = "";
        this.secondText = "";
        this.valueA = 0;
        this.valueB = 0;
    }

    public static int recordSize() {
        // 8 + 16 + 16 + 4 + 4 = 48 bytes; RecordCache uses this to check and step through its
        // file.
        return CodeField.getSize() + 16 + 16 + 4 + 4;
    }

    /**
     * Returns the offset after the record; if the header fails, -1 is passed back and the other
     * fields keep their defaults.
     */
    public static int parseRecord(DataRecord record, byte[] data, int offset) {
        if (record == null) {
            return -1;
        }

        offset = CodeField.parseCode(record.header, data, offset);
        if (offset >= 0) {
            record.firstText = ByteUtil.readString(data, offset, 16);
            offset += 16;
            record.secondText = ByteUtil.readString(data, offset, 16);
            offset += 16;
            record.valueA = ByteUtil.readInt(data, offset);
            offset += 4;
            record.valueB = ByteUtil.readInt(data, offset);
            offset += 4;
        }
        return offset;
    }
}

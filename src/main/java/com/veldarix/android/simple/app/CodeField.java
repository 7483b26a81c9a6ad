/*
 * Reads a fixed 8-byte header from a byte array: a 2-byte short code followed by a 6-byte name
 * field.
 */
package com.veldarix.android.simple.app;

import com.veldarix.android.simple.base.ByteUtil;

public class CodeField {
    public short code;
    public String name;

    public CodeField() {
        this.code = 0;
        this.name = "";
    }

    /**
     * 2 bytes of code plus 6 of name; this must match the steps parseCode advances.
     */
    public static int getSize() {
        return 8;
    }

    /**
     * Returns the offset just past the field, or -1 when the holder is null or the name can't be
     * read.
     */
    public static int parseCode(CodeField codeField, byte[] data, int offset) {
        if (codeField == null) {
            return -1;
        }

        codeField.code = ByteUtil.readShort(data, offset);
        offset += 2;
        codeField.name = ByteUtil.readString(data, offset, 6);
        if (codeField.name != null) {
            // Cut the name at the first NUL byte.
            int end = codeField.name.indexOf(0);
            // A name starting with NUL becomes "".
            if(end >= 0) codeField.name = codeField.name.substring(0, end);
            offset += 6;
            return offset;
        }
        return -1;
    }

}

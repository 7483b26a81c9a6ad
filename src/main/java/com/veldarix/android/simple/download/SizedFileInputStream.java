/*
 * Reads a file while available() reports the caller-supplied length instead of the bytes actually
 * left.
 */
package com.veldarix.android.simple.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

class SizedFileInputStream extends FileInputStream {

    final HttpdBase owner;
    private final long length;

    SizedFileInputStream(HttpdBase owner, File file, long length) throws FileNotFoundException {
        super(file);
        this.owner = owner;
        this.length = length;
    }

    @Override
    public int available() {
        return (int) length;
    }
}

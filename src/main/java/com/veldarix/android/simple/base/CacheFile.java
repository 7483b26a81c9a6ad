/*
 * Wraps one named file in the app's files directory. Read mode opens an input stream only if the
 * file already exists. Write mode opens its output stream on the first write. close releases
 * whichever stream is open.
 */
package com.veldarix.android.simple.base;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.veldarix.android.simple.app.MainApplication;

//本地数据文件，按编号或名称保存在应用的files目录下
public class CacheFile {
	public File file;
	//读方式打开时的输入流，文件不存在时为null
	public InputStream stream;
	private OutputStream out;

	public CacheFile(int index, boolean write) {
		this("data" + index + ".dat", write);
	}

	public CacheFile(String name, boolean write) {
		file = new File(MainApplication.getContext().getFilesDir(), name);
		// In write mode no stream is opened, so read() on such an instance returns null even when
		// the file exists.
		if (!write && file.exists()) {
			try {
				stream = new FileInputStream(file);
			} catch (IOException e) {
				stream = null;
			}
		}
	}

	//读取全部内容，无文件时返回null
	public byte[] read() throws IOException {
		if (stream == null)
			return null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies the stream in 4096-byte chunks until read reports end of file.
		while ((n = stream.read(buf)) > 0)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	//首次写入时覆盖原文件
	public void write(byte[] data) throws IOException {
		// The stream is opened without append, so the first write truncates the file; later writes
		// on the same instance add to it.
		if (out == null) {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
		}
		out.write(data);
	}

	public void write(String text) throws IOException {
		write(text.getBytes("UTF-8"));
	}

	public void close() throws IOException {
		if (stream != null)
			stream.close();
		if (out != null)
			out.close();
		// Clearing both fields makes a second close do nothing, and a later write reopens and
		// truncates the file.
		stream = null;
		out = null;
	}
}

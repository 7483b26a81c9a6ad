/*
 * Static helpers read 2- and 4-byte integers and length-limited strings at an offset by passing
 * the buffer straight to SocketLink's readers.
 */
package com.veldarix.android.simple.base;

import net.prinono.SocketLink;

//小端字节读取，与通讯包使用同一套读取函数
public class ByteUtil {
	public static short readShort(byte[] data, int offset) {
		return (short) SocketLink.readInt(data, offset, 2);
	}

	public static int readInt(byte[] data, int offset) {
		return SocketLink.readInt(data, offset, 4);
	}

	//读取len字节，遇到0结束
	public static String readString(byte[] data, int offset, int len) {
		return SocketLink.readString(data, offset, len);
	}
}

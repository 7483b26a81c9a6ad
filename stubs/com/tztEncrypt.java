package com;

/**
 * Stand-in for the native coding library (no registry serves it). Plain and reversible:
 * a and b XOR the data with one fixed byte pattern (b undoes a), c XORs with another pattern
 * and is its own inverse. Null gives null.
 */
public final class tztEncrypt {
	private static final byte[] LINK_KEY = "tzt2013stand-in".getBytes();
	private static final byte[] FILE_KEY = "cache-file-key".getBytes();

	public static byte[] a(byte[] data) {
		return xor(data, LINK_KEY);
	}

	public static byte[] b(byte[] data) {
		return xor(data, LINK_KEY);
	}

	public static byte[] c(byte[] data) {
		return xor(data, FILE_KEY);
	}

	private static byte[] xor(byte[] data, byte[] key) {
		if (data == null)
			return null;
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			out[i] = (byte) (data[i] ^ key[i % key.length]);
		return out;
	}
}

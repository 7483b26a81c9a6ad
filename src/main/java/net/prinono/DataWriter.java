package net.prinono;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** * class for writing data */ 
public final class DataWriter extends ByteArrayOutputStream
{
  /** * Constructor for dataWriter */ 
	
	public DataWriter()
	{
		// Starts with a 512-byte buffer; ByteArrayOutputStream grows it when more is written.
		super(512);
	}

	/** * Counts the number of occurences of a character within a String. * * @param s The String to be inspected * @param c Occurences of this character * * @return The number of occurences of char c in String * s
	 */
	public static int countChar(String s, int c)
	{
		int i = 0;
		int cnt = 0;
		// Each match moves the search start past the found index, so the loop ends after the last
		// occurrence.
		i = s.indexOf(c, i);
		while(i >= 0)
		{
			cnt++;
			i++;
			i = s.indexOf(c, i);
		}

		return cnt;
	}

  /** * Packs an integer into a byte-array starting at position p * using s bytes. Lowest value is stored first. * Nothing is packed if s is greater than 4. * * @param i Value which is to be packed into the byte-array * @param buf Where to store the value * @param p Position of buf where to begin storing * * @param s Number of bytes which are used 
	 */
	public static void packInt(int i, byte[] buf, int p, int s)
	{
		// With s above 4, buf is left untouched. Bytes go lowest first: i = 258 with s = 2 gives
		// buf[p] = 2 and buf[p+1] = 1.
		if(s <= 4)
		{
			for(int j = 0; j < s; j++)
				buf[p + j] = (byte) (i >>> j * 8);

		}
	}

  /** * Write an int-value of size s (bytes) to the outputstream * * @param out OutputStream to receive the bytes of the integer * @param val Positive int value to write to the stream * @param s Number of bytes to write out to OutputStream for this integer * * @exception IOException If any I/O exception occures during the * process */ 
	public static void writeInt(OutputStream out, int val, int s) throws IOException
	{
		// Only the low s bytes of val are written, so s must be at most 4, the size of buf.
		byte buf[] = new byte[4];
		packInt(val, buf, 0, s);
		out.write(buf, 0, s);
	}

 	/** * Write a string representation to the outputstream, preceded by its * length in 2 bytes. If the specified string is null an empty string * is written. Does not write out the * terminating 0 byte at the end. * * @param out OutputStream to receive the string characters * @param txt String to be written to the outputstream * * @exception IOException If any I/O exception occures during the * process */ 
	public static void writeString(OutputStream out, String txt) throws IOException
	{
		if(txt == null)
			txt = "";
		// getBytes() uses the platform default charset, so the prefix counts bytes, not
		// characters.
		byte data[] = txt.getBytes();

		if(txt != null)
			writeInt(out, data.length, 2);
		writeByteArray(out, data);
	}

	/**
	 * write string and byte[]
	 * @param out
	 * @param text
	 * @param extraData
	 * @throws IOException
	 */
	public static void writeStringAndBytes(OutputStream out, String text,
			byte[] extraData) throws IOException {
		// Layout is a 2-byte-length string, then a 4-byte-length block. A null extraData is
		// written as length 0 with no payload.
		writeString(out, text);
		writeBlock(out, extraData);
	}

	/** * Write the bytes from the array to the outputstream * * @param out OutputStream to receive the bytes * @param data Byte array which holds the values which are to be * written * * @exception IOException If any I/O exception occures during the * process */ 
	public static void writeByteArray(OutputStream out, byte data[])
		throws IOException
	{
		int len = 0;
		if(data == null)
			len = 0;
		else
			len = data.length;
		// Null and empty arrays both write nothing.
		if(len > 0)
			out.write(data, 0, len);
	}

  /** * Counts the number of occurences of a character within a String * and splits it up into substrings. * * @param str The String to be split * @param ch Occurences of this character are used as deliminiters * * @return An array of Strings which don't contain that character * * @see #countChar 
	 */
	public static String[] split(String str, char ch)
	{
		int i = 0;
		int j = 0;
		// Text after the last ch is a piece too: "a,b,c" and "a,b,c," with ',' both give
		// {"a","b","c"}; an empty string gives an empty array.
		if(str.length() > 0 && str.charAt(str.length() - 1) != ch)
			str = str + ch;
		int splits = countChar(str, ch);
		String res[] = new String[splits];
		for(int pos = 0; pos < splits; pos++)
		{
			i = str.indexOf(ch, j);
			res[pos] = str.substring(j, i);
			j = i + 1;
		}

		return res;
	}

	/**
	 * 输出字节数组，前加4字节的长度
	 * @param os
	 * @param payload
	 * @throws IOException
	 */
	private static void writeBlock(OutputStream os, byte payload[])
		throws IOException
	{
		int l = 0;
		if(payload == null)
			l = 0;
		else l = payload.length;
		// The length is always written, so a null or empty payload still takes 4 bytes, all zero.
		writeInt(os, l, 4);
		if(l > 0)
			os.write(payload);
	}
}

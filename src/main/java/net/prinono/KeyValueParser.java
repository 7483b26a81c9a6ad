/*
 * Decodes a byte buffer of name/value records into a KeyValueStore. Each record is a 2-byte
 * little-endian name length and a UTF-8 name, then a 4-byte little-endian value length and the
 * value bytes. fill repeats readString and readBytes, which move the shared pos cursor, until the
 * buffer is used up or a name cannot be read.
 */
package net.prinono;

import android.util.Log;

import java.io.UnsupportedEncodingException;

final class KeyValueParser
{
    //定义变量
    private byte[] data;
    final KeyValueStore owner;
    private int pos;

    public KeyValueParser(KeyValueStore store, byte data[])
    {
        owner = store;
        pos = 0;
        this.data = data;
    }

    /**
     * Little-endian: byte i adds its low and high nibble starting at bit i*8, so {0x34, 0x12}
     * gives 0x1234. It reads from offssize but always advances pos by len, so callers pass pos as
     * the offset.
     */
    private int readInt(int offssize, int len )
    { //从偏移offsize开始读取len字节数
        int result = 0;
        for(int i = 0; i < len; i++)
        {
            byte b = data[i + offssize];
            result += ((b & 0xf) << i * 8) + (((b >> 4) & 0xf) << (i * 8 + 4)) ;
        }
        pos += len;
        return result;
    }

    /**
     * Returns null when fewer than 2 bytes remain or the length exceeds what is left, and pos has
     * then already moved past the length. A zero length gives an empty string.
     */
    private String readString() throws UnsupportedEncodingException
    { //读取字符串
        String s = null;
        byte[] bytes = null;
        if(data.length - pos >= 2)
        { //读取2字节的字符串长度
            int len = readInt(pos, 2);
            if( len > 0 && data.length - pos >= len )
            { //读取相应长度的字符串
                bytes = new byte[len];
                System.arraycopy(data, pos, bytes, 0, len);
                pos += len;
                s = new String( bytes, "UTF-8");
            } else if(len == 0 )
            {
                s = "" ;
            }
        }
        return s;
    }

    /**
     * With fewer than 4 bytes left, no length is read and the rest of the buffer becomes the
     * value. A length larger than what remains is cut to the remainder, and a zero or negative
     * length gives null.
     */
    private byte[] readBytes()
    { //读取字节数组
        int len = 0;
        byte[] result = null;
        byte[] bytes = null;
        if( data.length - pos >= 4)
        { //读取4字节数组长度
            len = readInt(pos, 4);
        }
        else
            len = data.length - pos;

        if( len > 0 )
        {
            if(data.length - pos >= len)
            {
                bytes = new byte[len];
                System.arraycopy(data, pos, bytes, 0, len);
                pos += len;
                result = bytes;
            }
            else
            {
                bytes = new byte[data.length - pos];
                System.arraycopy(data, pos, bytes, 0, bytes.length);
                pos = data.length;
                result = bytes;
            }
        }
        return result;
    }

    public void fill(KeyValueStore store)
    {
        String name;
        byte[] buf;
        int bFlag = data.length;
        try
        {
            while(pos < bFlag)
            {
                name = readString();
                if( name == null )
                {
                    break;
                }
                buf = readBytes();
                // A null value skips the record and leaves any existing entry for that name in
                // place.
                if( buf != null)
                {
                    store.putBytes(name, buf);
                }
            }
        }
        catch(Exception exception)
        {
            Log.i("HS2013", "GetData失败！" + exception.getMessage());
        }
        data = null;
        return;
    }
}

/*
 * Keeps named values as Entry objects in a map keyed by the lower-cased name, so lookups ignore
 * case while each Entry keeps the name as last written. Strings are stored as UTF-8 bytes and ints
 * as their decimal text. load fills the map through a KeyValueParser, and serialize writes every
 * entry through DataWriter in map iteration order.
 */
package net.prinono;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class KeyValueStore
{
    //成员变量
    public HashMap entries = new HashMap();

    //供外部统一调用的函数
    public final String getString(String name)
    {
        return getString(name, "");
    }

    public final void putInt(String name, int iVal)
    {
        putString(name, Integer.toString(iVal));
    }

    /**
     * A null value removes the key and a null name does nothing. If UTF-8 encoding throws, the
     * platform default charset is used instead.
     */
    public final void putString(String name, String value)
    {
        if(name != null)
        {
            if(value==null)
            { //删除键值
                entries.remove(name.toLowerCase(Locale.CHINA));
            }
            else
            {
                byte[] bValue;
                try {
                    bValue = value.getBytes("UTF-8");
                }
                catch (Exception e)
                {
                    Log.i("HS2013", "UTF-8编码失败,直接存入！");
                    bValue = value.getBytes();
                }
                Entry entry = new Entry(name, bValue);
                entries.put(name.toLowerCase(Locale.CHINA), entry);
            }
        }
    }

    /**
     * Stores the caller's array itself, not a copy. A null value removes the key.
     */
    public final void putBytes(String name, byte value[])
    {
        if ( name != null)
        {
            if ( value == null)
            { //删除键值
                entries.remove(name.toLowerCase(Locale.CHINA));
            }
            else
            {
                Entry entry = new Entry(name, value);
                entries.put(name.toLowerCase(Locale.CHINA), entry);
            }
        }
    }

    public final void load(byte data[])
    {
        (new KeyValueParser(this, data)).fill(this);
    }

    public final byte[] serialize()
    {
        DataWriter w = new DataWriter();
        try {
            Set entries = this.entries.entrySet();
            for (Iterator i = entries.iterator(); i.hasNext(); ) {
                // Each entry is written under the Entry's own key, so the name goes out in the
                // case last used to store it.
                Map.Entry n = (Map.Entry) i.next();
                Entry obj = (Entry) n.getValue();
                DataWriter.writeStringAndBytes(w, obj.key, obj.value);
            }
        } catch (Exception e) {
            // A failure is only logged, and whatever w.toByteArray() returns is still handed back.
            Log.i("HS2013", "GetBuffer失败！");
        }
        return w.toByteArray();
    }

    public final int getInt(String name)
    {
        return getInt(name, 0);
    }

    /**
     * A missing key makes getString return "", which parseInt rejects, so defValue comes back.
     * Stored "12" gives 12, and "abc" gives defValue.
     */
    public final int getInt(String name, int defValue)
    {
        if(name != null)
        {
            String value = getString(name);
            int result = defValue;
            try {
                result = Integer.parseInt(value);
            }  catch (Exception e) {
            }
            defValue = result;
        }
        return defValue;
    }

    /**
     * Decodes the stored bytes as UTF-8. defValue is returned for a null name, a missing key or a
     * decoding failure.
     */
    public final String getString(String name, String defValue)
    {
        if(name != null)
        {
            Entry entry = (Entry)entries.get(name.toLowerCase(Locale.CHINA));
            if(entry != null)
            {
                String text;
                try {
                    text = new String(entry.value, "UTF-8");
                }
                catch (Exception e)
                {
                    Log.i("HS2013", "UTF-8编码失败,返回默认值！");
                    text = defValue;
                }
                defValue = text;
            }
        }
        String result = defValue;
        return result;
    }

    public final byte[] getBytes(String name)
    {
        byte[] result;
        if(name == null)
        {
            result = null;
        } else
        {
            Entry entry = (Entry)entries.get(name.toLowerCase(Locale.CHINA));
            if(entry != null)
            {
                // Returns the stored array itself, so changes the caller makes alter the store.
                result = entry.value;
            } else
            {
                result = null;
            }
        }
        return result;
    }
}

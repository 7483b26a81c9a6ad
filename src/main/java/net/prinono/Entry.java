/*
 * Holds one named byte-array value as stored in a KeyValueStore.
 */
package net.prinono;

public final class Entry
{
    //实现类的功能是将String和byte[]一对一对保存
    //保存键名
    public String key;
    //保存字节数据
    public byte[] value;

    public Entry(String key, byte[] value)
    {
        this.key = key;
        this.value = value;
    }
}

/*
 * Carries one request's parameters and callback. send stamps the action and a fresh sequence
 * number into params and hands the request to SocketLink, which later calls onData with the reply
 * bytes or fail with an error text.
 */
package net.prinono;

public class Request
{
    //类的成员
    public int action = 0;
    public long startTime = 0L;
    /**
     * Read by SocketLink.checkTimeouts: when true, a timed-out request is queued once more and the
     * flag is cleared.
     */
    public boolean resent = false;
    public int reqNo;
    /**
     * Shared by all requests and incremented under the Request.class lock before use, so the first
     * reqNo is 2.
     */
    public static int sequence = 1;
    private ResultCallback callback = null;
    private SocketLink link = null;
    private KeyValueStore params = new KeyValueStore();

    public Request(SocketLink socketLink, int Action, ResultCallback resultCallBack )
    {
        action = Action;
        callback = resultCallBack;
        link = socketLink;
    }

    //供外部调用的公共函数发送请求
    public final void send() {
        // Only the low 16 bits are kept, matching the 2-byte action field that buildPacket writes.
        action = action & 0xffff;
        params.putInt("Action", action);
        //增加序列号
        synchronized (Request.class) {
            sequence++;
            reqNo = sequence;
        }
        //使用序列号
        params.putInt("ReqNo", reqNo);
        startTime = System.currentTimeMillis();
        link.sendRequest(this);
    }

    //发送错误消息，发送数据错误或者服务器应答出错
    public final void fail(String message)
    {
        if(callback != null)
        {
            callback.onError(this, params, message);
        }
    }

    public final void setParam(String name, String value)
    {
        params.putString(name, value);
    }

    //收到返回结果时调用的，执行返回结果的回调函数
    public final void onData(byte data[])
    {
        KeyValueStore result = new KeyValueStore();
        result.load(data);
        if(callback != null)
        { //这条指令在回调的时候传的值是这个指令发送的时候传进去的型参
            callback.onResult(this, params, result);
        }
    }

    public final byte[] toBytes()
    {
        return params.serialize(); //序列化
    }
}

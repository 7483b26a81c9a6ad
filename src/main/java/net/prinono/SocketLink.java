/*
 * Runs a background thread that sends queued requests over one TCP or SSL socket and matches each
 * binary reply to its request by reqNo. sendRequest adds a request to queue and wakes the thread.
 * run drains queue through buildPacket and sendWithRetry, which adds each written request to
 * sentRequests, then reads replies with receive, which passes them through parsePacket and
 * onReceived to Request.onData. checkTimeouts fails or resends requests left unanswered for 20
 * seconds. Both lists are touched only inside methods synchronized on this object, the same
 * monitor used by waitForWork and wakeUp.
 */
package net.prinono;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tztEncrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class SocketLink extends Thread
{
    /**
     * Static, so the service taken from the first link's context is shared by every link.
     */
    private static ConnectivityManager connectivity = null;
    private String addresses = "";
    private String currentHost = "";
    private int addressIndex = 0;
    private int port = 7778;
    private boolean useSsl = false;
    /**
     * When true, connections go to proxyHost and each packet is preceded by an HTTP POST header.
     */
    boolean useProxy = false;
    private String proxyHost = "10.0.0.172";
    /**
     * Set true once a full packet has been received. While it is false, each reconnect moves on to
     * the next host in addresses.
     */
    private boolean ready = false;
    private boolean addressChanged = false;
    Socket socket = null;
    private InputStream input = null;
    private OutputStream output = null;
    /**
     * Zero until the first packet arrives. It feeds the WAP fallback in sendWithRetry and the
     * 9-second proxy reconnect rule in connect.
     */
    long lastReceiveTime = 0L;
    private boolean running = true;
    /**
     * Overwritten by every parsed reply and written into each outgoing packet.
     */
    private String sessionId = "";
    private BroadcastReceiver networkReceiver;
    /**
     * Requests already written to the socket and awaiting a reply, while queue holds those not yet
     * written.
     */
    private ArrayList sentRequests = new ArrayList();
    private ArrayList queue = new ArrayList();

    /**
     * Registers a ConnectivityReceiver for connectivity-change broadcasts, then sets port, the SSL
     * flag and the address list before start() begins run. SSL is on only when sslFlag is 1.
     */
    public SocketLink(Context context, String addressList, int portNumber, int sslFlag)
    { //初始化
        if(connectivity == null)
        {
            connectivity = (ConnectivityManager)context.getSystemService("connectivity");
        }

        //注册网络状态变化监听
        if( networkReceiver == null )
        {
            networkReceiver = new ConnectivityReceiver(this);
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(networkReceiver, filter);
        }

        port = portNumber;
        useSsl = sslFlag == 1;
        addresses = addressList;
        start(); //启动run函数
        Log.i("Link", "StartLink!");
    }

    /**
     * Little-endian with unsigned bytes: {0x34, 0x12} with len 2 gives 0x1234. With len 4, a last
     * byte of 0x80 or more makes the result negative.
     */
    public static int readInt(byte[] buf, int offset, int len) {

        int result = 0;
        for(int i = 0; i < len; i++)
        {
            byte b = buf[i + offset];
            result += ((b & 0xf) << i * 8) + (((b >> 4) & 0xf) << (i * 8 + 4)) ;
        }
        return result;
    }

    /**
     * The header names the real server in both X-Online-Host and Host. Its Content-Length is the
     * size of the binary packet that follows it on the same stream.
     */
    private final String buildProxyHeader(int contentLength, String host, String portText)
    { //构造代理服务器数据包头
        return "POST / HTTP/1.1\r\n" +
                "Connection: Keep-Alive\r\n" +
                "Accept: application/octet-stream, */*\r\n" +
                "Content-Type: application/octet-stream\r\n" +
                "User-Agent: Nokia6610/1.0 (5.52) Profile/MIDP-1.0 Configuration/CLDC-1.0\r\n" +
                "X-Online-Host: " + host + ":" + portText + "\r\n" +
                "Host: " + host + ":" + portText + "\r\n" +
                "Content-Length: " + contentLength + "\r\n\r\n";
    }

    private synchronized void removeQueued(int i)
    { //删除需要发送的请求队列索引为i的请求
        if(i < queue.size())
        {
            queue.remove(i);
        }
    }

    /**
     * Retries for up to 9 seconds, measured from request.startTime. If the network is still up
     * after a failure, it closes the connection and clears ready so the next connect tries the
     * next host. On a WAP network it turns proxy mode on, but only while addressIndex is 0 and
     * nothing has ever been received. On other networks it turns proxy mode off. Then it retries
     * after 10 ms. With no network, or once the 9 seconds are gone, the request fails and the loop
     * ends.
     */
    private void sendWithRetry(Request request, byte[] buffer)
    {
        while (running)//做尝试重新发送
        {
            if(System.currentTimeMillis() - request.startTime < 9000L)
            { //9秒内尝试
                try
                {
                    if(!connect())
                    {
                        throw new Exception( "连接服务器失败，请检查网络通讯状态是否良好！");
                    }
                    if(useProxy)
                    { //如果使用代理服务器的话发送一段字段到代理服务器
                        String s = buildProxyHeader(buffer.length, currentHost, Integer.toString(port));
                        // The header is written ahead of every packet, not once per connection.
                        output.write(s.getBytes());
                    }
                    output.write(buffer); //发送数据
                    output.flush();
                    addSent(request);
                }
                catch(Exception e)
                {
                    closeConnection();
                    if(isNetworkAvailable())
                    {
                        if(isWapNetwork())
                        {
                            if(addressIndex == 0 && lastReceiveTime == 0L)
                            {
                                useProxy = true; //代理服务器置true
                                Log.i("Link", "SendTcpData: 尝试使用WAP方式连接！");
                            }
                        } else
                        {
                            useProxy = false;
                        }
                        ready = false;
                        try
                        {
                            Thread.sleep(10L);
                        }
                        catch (Exception e1)
                        {
                        }
                        continue;
                    }
                    request.fail("网络似乎是不通的！");
                }
                break;
            }
            if(request == null)
            {
                continue;
            }
            closeConnection();
            request.fail("发送数据失败，请检查网络通讯状态是否良好！");
            break;
        }
    }

    //对需要压缩的数据进行压缩
    public static byte[] compress(byte[] data)
    {
        byte[] output = null;
        Deflater compresser = new Deflater();
        compresser.setInput(data);
        compresser.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
        try {
            byte[] buf = new byte[512];
            while (!compresser.finished())
            {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            compresser.end();
            output = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            output = data;
        }
        return output;
    }

    //处理2013协议通讯
    private byte[] parsePacket(byte[] buf, StringBuffer outReqNo)
    {
        byte[] result = null;
        byte[] processedBodyData = null;
        try
        {
            int offset = 0;
            int fBag = readInt(buf, offset, 2);
            if(fBag != 2013)
                return null;
            offset += 2;

            int bLen = readInt(buf, offset, 4);
            if(bLen == 0 || bLen + 6 != buf.length)
                return null;
            offset += 4;

            int nAction = readInt(buf, offset, 2);
            if(nAction < 0 || nAction > 65535)
                return null; //非法Action
            offset += 2;

            int nVer = readInt(buf, offset, 2);
            if(nVer != 2)
                return null; //非法数据包版本
            offset += 2;

            // readIntSafe turns an out-of-range read into -1, which is rejected here. A length
            // past the end makes readString throw, and the catch below turns that into null.
            int nLen = readIntSafe(buf, offset, 2); //接收reqNo，字节长度不定，长度由nLen指定
            if( nLen < 0)
                return null;//非法长度
            offset += 2;

            String reqNo = readString(buf, offset, nLen);
            outReqNo.append(reqNo);//存储reqNo到外部StringBuffer
            offset += nLen;

            nLen = readIntSafe(buf, offset, 2); //接收sessionID号
            if( nLen < 0 )
                return null;//非法长度
            offset += 2;
            // Every parsed reply overwrites the session id, even one whose reqNo later matches no
            // request.
            sessionId = readString(buf, offset, nLen);
            offset += nLen;

            int compressFlag = readInt(buf, offset, 4); //接收压缩前的数据长度，0表示未压缩
            offset += 4;

            byte[] tmp = new byte[buf.length - offset];
            System.arraycopy(buf, offset, tmp, 0, tmp.length); //接收正文

            //1、首先对正文进行解密
            processedBodyData = tztEncrypt.b(tmp);

            //2、解密正文后按需解压缩
            if( compressFlag > 0 )
            {
                tmp = decompress(processedBodyData, 0, compressFlag);
                result = tmp;
            }
            else //无需压缩
                result = processedBodyData;
        }
        catch(Exception e)
        { //接收数据包时出现异常
            Log.i("Link", "CheckRecData2013: " + e.getMessage());
            result = null;
        }
        return result;
    }

    //字符串安全转数字
    public static int parseIntSafe(String s)
    {
        int result;
        try
        {
            result = Integer.parseInt(s);
        }
        catch(Exception e)
        {
            result = -1;
        }
        return result;
    }

    //安全读取，错误返回-1
    public static int readIntSafe(byte[] buf, int offset, int len)
    {
        //保证操作安全，读取错误不抛出异常
        int result;
        try
        {
            result = readInt(buf, offset, len);
        }
        catch(Exception e)
        {
            result = -1;
        }
        return result;
    }

    private synchronized Request getQueued(int i)
    {
        if(i < queue.size())
        {
            return (Request)queue.get(i);
        } else
        {
            return null;
        }
    }

    //添加到已发送请求队列
    private synchronized void addSent(Request request)
    {
        sentRequests.add(request);
    }

    //收到数据后调用
    private void onReceived(byte[] RecvBuf)
    {
        StringBuffer outReqNo = new StringBuffer();
        final byte[] bodyData = parsePacket(RecvBuf, outReqNo);
        if(bodyData == null)
        {
            Log.i("Link", "onDealReceiveData: 数据包解析错误！");
            return;
        }
        String strReqNo = outReqNo.toString();
        int reqNo = parseIntSafe(strReqNo);
        if(reqNo <= 0)
        {
            Log.i("Link", "onDealReceiveData: reqNo is empty!");
            return;
        }

        //寻找到发出去的数据包，调用它的回调函数
        int cnt = sentSize();
        for(int i = 0; i < cnt; i++)
        {
            Request request = getSent(i);
            if(request != null && request.reqNo == reqNo)
            {
                removeSent(i);
                request.onData(bodyData);
                break;
            }
        }
    }

    /**
     * Turns each byte into one char without a charset, so it suits ASCII text such as the reqNo
     * digits. A zero byte ends the string before len.
     */
    public static String readString(byte buf[], int offset, int len)
    { //从offset开始读取len字节的字符串
        StringBuffer stringbuffer = new StringBuffer();
        for(int i = 0; i < len; i++)
        {
            char c = (char)buf[i + offset];
            if(c == 0)
            {
                break;
            }
            stringbuffer.append(c);
        }
        return stringbuffer.toString();
    }

    private synchronized void removeSent(int pos)
    {
        if(pos < sentRequests.size())
            sentRequests.remove(pos);
    }

    //封包成二进制数据
    private final byte[] buildPacket(Request request) throws IOException
    {
        byte[] result;
        byte[] sendDate = null;
        byte[] wBodyDate = request.toBytes();
        int nCompressLen = 0; //压缩前数据长度
        int packLen;
        if(wBodyDate == null)
            return null;

        //当数据大于指定长度时压缩数据包
        if(wBodyDate.length > 512)
        {
            byte[] compressData;
            nCompressLen = wBodyDate.length;
            compressData = compress(wBodyDate);
            wBodyDate = compressData;
        }
        else nCompressLen = 0; //说明无需压缩

        sendDate = tztEncrypt.a(wBodyDate);

        //数据包长度，不含前6字节的包头标志和长度
        packLen = 2 /* action */ + 2 /* version */ + 2 + Integer.toString(request.reqNo).getBytes().length /* reqNo */ + 2 + sessionId.getBytes().length /* sessionid */ + 4 /* nCompressLen */+ sendDate.length;

        //首先封装包头
        DataWriter pack = new DataWriter();
        DataWriter.writeInt(pack, 2013, 2);
        DataWriter.writeInt(pack, packLen, 4);
        DataWriter.writeInt(pack, request.action, 2);
        DataWriter.writeInt(pack, 2, 2); //协议版本，目前为2

        //接着封装reqNo以及sessionID
        DataWriter.writeString(pack, Integer.toString(request.reqNo));

        DataWriter.writeString(pack, sessionId);

        //追加压缩前数据长度
        DataWriter.writeInt(pack, nCompressLen, 4);

        //组包
        //写入正文Request,转换为字节流
        byte[] HeadData = pack.toByteArray(); //包头
        byte[] buf = new byte[HeadData.length + sendDate.length];
        System.arraycopy(HeadData, 0, buf, 0, HeadData.length);
        System.arraycopy(sendDate, 0, buf, HeadData.length, sendDate.length);
        result = buf;

        return result;
    }

    private synchronized Request getSent(int i)
    {
        return (Request)sentRequests.get(i);
    }

    /**
     * Inflates until len bytes are produced or inflate returns 0, so a short stream yields fewer
     * than len bytes rather than an error. The Inflater is ended in every case.
     */
    public static byte[] decompress(byte data[], int offset, int len) throws DataFormatException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
        byte[] chunk = new byte[1024];
        int resultLen = 0;
        //解压缩
        Inflater dcompresser = new Inflater();
        dcompresser.setInput(data, offset, data.length - offset);
        try {
            while (resultLen < len) {
                int i = dcompresser.inflate(chunk, 0, Math.min(chunk.length, len - resultLen));
                if (i > 0) {
                    bos.write(chunk, 0, i);
                    resultLen += i;
                } else
                    break;
            }
        } finally {
            dcompresser.end();
        }
        return bos.toByteArray();
    }

    //更换主机
    private void nextAddress() {
        String hosts[] = DataWriter.split(addresses, '&');
        if (hosts.length > 0) {
            currentHost = hosts[addressIndex];
            addressIndex = (addressIndex + 1) % hosts.length;
        } else {
            currentHost = addresses;
        }
        Log.i("Link", "changeAddress: " + currentHost + ":" + port);
    }

    //发送数据
    private void sendQueued(int i)
    {
        Request request;
        request = getQueued(i);
        if(request != null)
        { //准备要发送的数据
            byte[] buffer = null;
            try {
                buffer = buildPacket(request);
            } catch (Exception e)
            {
                return;
            }
            sendWithRetry(request, buffer); //这里终于发送了
        }
    }

    private synchronized int queueSize()
    {
        return queue.size();
    }

    private synchronized int sentSize()
    {
        return sentRequests.size();
    }

    //检查已发送的数据，查看是否有超过一定时间没回应的
    private boolean checkTimeouts()
    {
        long nDelta = 0;
        long now = System.currentTimeMillis();
        boolean hasResent = false;
        for( int i = sentSize() - 1; i >= 0; i-- )
        {
            Request request = getSent(i);
            nDelta = now - request.startTime;
            if( nDelta > 20000L )
            {//如果等待之余20秒还未有回应，则从已发送请求队列删除
                Log.i("Link", "checkReSend: 通讯超时! Action=" + request.action + ",nDelta=" + nDelta);
                removeSent(i);

                //关闭连接
                closeConnection();
                if(request.resent)
                {//允许重发一次
                    request.resent = false;
                    // startTime is reset because sendWithRetry only tries within 9 seconds of it.
                    request.startTime = System.currentTimeMillis();
                    sendRequest(request);//重新发送
                    hasResent = true;
                }
                else
                { //不允许重发
                    request.fail("等待应答超时，请检查网络通讯状态是否良好！");
                }

            }
        }
        return hasResent;
    }

    //尝试连接
    private boolean connect()
    {
        try
        {
            if(socket == null || !socket.isConnected() || socket.isOutputShutdown() || socket.isInputShutdown()
                    || input == null || output == null || (useProxy && System.currentTimeMillis() - lastReceiveTime > 9000L))
            {
                //联接为空或者断开
                closeConnection();
                // After a reply has been received, ready stays true, so a reconnect reuses the
                // same host.
                if(!ready)
                {
                    nextAddress();
                }
                Log.i("Link", "connect: " + currentHost + ":" + port + ", IsProxy=" + useProxy + ", IsSSL=" + useSsl);
                if(!useSsl)
                {
                    socket = new Socket();
                }
                else
                {//设缺使用ssl
                    socket = new SslSocketCreator().create();
                }
                if(!useProxy)
                {
                    socket.connect(new InetSocketAddress(currentHost, port), 3000);
                }
                else
                {
                    socket.connect(new InetSocketAddress(proxyHost, useSsl ? 443 : 80), 3000);
                }
                if(useSsl)
                {
                    socket.setSoTimeout(20000);
                }
                input = socket.getInputStream();
                output = socket.getOutputStream();
            }
        } catch (IOException ex)
        {
            Log.i("Link", "connect: " + ex.getMessage());
            return false;
        }
        return true;
    }

    //接收数据包
    private void receive() throws Exception
    {
        int readCount = 0;
        int count = 0;
        int totalLen = 0;

        if(useProxy)
            skipHttpHeader();

        byte[] buf = new byte[6];
        do {
            try
            {
                count = input.read(buf, readCount, 6 - readCount);//阻塞
                if(count < 0)
                {
                    throw new Exception();
                }
            }
            catch (Exception e)
            {
                Log.i("Link", " OnRecievedData: " + e.getMessage());
                throw new Exception(e.getMessage());
            }
            readCount += count;
        } while(readCount < 6);

        int trueHead = readInt(buf, 0, 2);
        if(trueHead != 2013)
        {
            throw new Exception("数据包头校验错误！");
        }

        totalLen = readInt(buf, 2, 4) + 6;//总包长
        if(totalLen < 6)
        {
            throw new Exception("数据包长度错误！");
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream(512);
        packet.write(buf, 0, 6);//拷贝包头
        readCount = 6;
        byte[] chunk = new byte[1024];

        while(readCount < totalLen)//接收尾部
        {
            try
            {
                count = input.read(chunk, 0, Math.min(chunk.length, totalLen - readCount));//阻塞
                if(count <=0 )
                    throw new Exception();
                packet.write(chunk, 0, count);
                readCount += count;
            }
            catch(Exception ex)
            {
                throw new Exception(ex.getMessage());
            }
        }
        byte[] RecvBuf = packet.toByteArray();
        // Marks the current host as working so connect keeps it, and restarts the 9-second proxy
        // staleness check.
        ready = true;
        lastReceiveTime = System.currentTimeMillis();
        if(sentSize() > 0 )
            onReceived(RecvBuf);
    }

    /**
     * Writes a fixed 6-byte frame only when an output stream exists. A failed write closes the
     * connection, so the next send reconnects.
     */
    private void sendHeartbeat()
    {
        if(output != null)
        {
            byte[] buf = {-37, 7, 0, 0, 0, 0};
            try
            {
                output.write(buf);
                Log.i("Link", "SendHeartBeat: OK!");
                return;
            }
            catch(Exception e)
            {
                Log.i("Link", "SendHeartBeat: " + e.getMessage());
                closeConnection();
                return;
            }
        }
    }

    public String getHost()
    {
        return currentHost;
    }

    //发送数据包到服务器
    public synchronized void sendRequest(Request request) {
        if( this.queue.size() > 5 )
        {//队列溢出则关闭连接
            cancelQueued();
            cancelSent();
            closeConnection();
        }
        this.queue.add(request); //增加这个请求到需要发送的请求中
        wakeUp();
    }

    /**
     * Restarts from the first host and clears ready so the next connect picks from the new list.
     * addressChanged asks run to close an existing socket, which run checks only after an idle
     * wait.
     */
    public void setAddressList(String tmpAddr) {
        addresses = tmpAddr;
        addressIndex = 0;
        ready = false;
        if( socket != null)
            addressChanged = true; //socket有对象
        Log.i("Link", "SetAddrList: " + tmpAddr);
    }

    public int getPort()
    {
        return port;
    }

    /**
     * Fails every queued request with the timeout message, then empties the queue. The callbacks
     * run while this object's lock is held.
     */
    public synchronized void cancelQueued()
    {//删除
        int cnt = queue.size();
        for(int i = 0; i < cnt; i++)
        {
            ((Request)queue.get(i)).fail("等待应答超时，请检查网络通讯状态是否良好！");
        }
        queue.clear();
    }

    public synchronized void cancelSent()
    {//删除
        int cnt = sentRequests.size();
        for(int i = 0; i < cnt; i++)
        {
            ((Request)sentRequests.get(i)).fail("等待应答超时，请检查网络通讯状态是否良好！");
        }
        sentRequests.clear();
    }

    private synchronized void wakeUp()
    {
        notify(); //唤醒条线程
    }

    /**
     * Waits at most 59 seconds, and only when the queue is empty. wait releases the lock, so
     * sendRequest can add a request and call notify.
     */
    private synchronized void waitForWork() {
        try {
            if (queue.isEmpty())
                wait(59000L);
        } catch (Exception e) { }
    }

    /**
     * Closes input, output and socket in turn, ignoring close errors, and nulls each field so
     * connect sees the link as down.
     */
    final void closeConnection()
    {
        if(input != null)
        {
            try
            {
                input.close();
            }
            catch(Exception e)
            {
            }
            input = null;
        }
        if(output != null)
        {
            try
            {
                output.close();
            }
            catch(Exception e)
            {
            }
            output = null;
        }
        if(socket != null)
        {
            try
            {
                socket.close();
            }
            catch(Exception e)
            {
            }
            socket = null;
            Log.i("Link", "closeConnection: " + currentHost + ":" + port + " OK!");
        } else
        {
            Log.i("Link", "closeConnection: " + currentHost + ":" + port + " Closed!");
        }
    }

    /**
     * True only for a mobile network (type 0) whose extra info, lower-cased, ends in "wap". It
     * also sets proxyHost, choosing a different host when that text is exactly "ctwap".
     */
    final boolean isWapNetwork()
    {
        NetworkInfo networkinfo;
        boolean result = false ;
        networkinfo = connectivity.getActiveNetworkInfo();
        if( networkinfo != null && networkinfo.getType() == 0 )
        { //当前使用网络类型为移动运营商
            String extraInfo = networkinfo.getExtraInfo();
            String s = extraInfo != null ? extraInfo.toLowerCase(Locale.CHINA) : null;
            if( s != null && s.endsWith("wap"))
            { //移动使用的网络为WAP网络
                if(s.equals("ctwap"))
                    proxyHost = "10.0.0.200";
                else
                    proxyHost = "10.0.0.172";
                result = true;
            }
        }

        return result;
    }

    private boolean isNetworkAvailable()
    {
        NetworkInfo networkinfo;
        networkinfo = connectivity.getActiveNetworkInfo();
        return networkinfo != null && (networkinfo.isAvailable() || networkinfo.isConnectedOrConnecting());
    }

    /**
     * Consumes bytes until one round reads CR, LF, CR, LF in a row. The later reads in a round
     * happen only while the bytes so far match, and an end of stream on the first read of a round
     * throws.
     */
    private final void skipHttpHeader() throws Exception
    {//跳过代理返回的HTTP头，直到读到空行
        int i;
        do
        {
            i = input.read();
            if(i < 0)
            {
                throw new Exception();
            }
        } while(i != 13 || input.read() != 10 || input.read() != 13 || input.read() != 10);
    }

    /**
     * Each round first sends everything queued, one request at a time from index 0. With nothing
     * awaiting a reply, it waits for work, handles a pending address change, and sends a heartbeat
     * when no proxy is used and nothing is queued. Otherwise it reads a reply if one can be read,
     * or else checks timeouts. A receive failure closes the connection and checks timeouts, then
     * the loop sleeps 10 ms.
     */
    @Override
    public void run()
    {
        while (running) {//消息循环，主要用于消息发送处理
            try {
                while (this.queueSize() > 0) { //发送模块的缓冲区可能存放多个数据包
                    // sendQueued can spend up to 9 seconds in sendWithRetry, and the request is
                    // removed from the queue only after it returns.
                    this.sendQueued(0);//发送数据包到服务器
                    this.removeQueued(0);//从缓冲区删除
                }

                if (this.sentSize() <= 0)
                {//还未有数据发出
                    waitForWork();
                    if( addressChanged)
                    { //地址改变
                        addressChanged = false;
                        closeConnection();
                        continue;
                    }
                    if (!this.useProxy && this.queueSize() <= 0) { //不使用代理且队列中没有数据要发送，发送心跳保持连接
                        this.sendHeartbeat();
                    }
                    continue;
                }

                //有数据正常发出去了,等待对应答
                try {
                    // With the connection gone no reply can arrive, so all sent requests are
                    // failed at once.
                    if( this.input == null)
                    { //连接已关闭，已发送的请求全部作废
                        cancelSent();
                        continue;
                    }
                    int count = this.input.available();
                    //返回可以读取的长度
                    if (this.useSsl ? count >= 0 : count > 0) {
                        this.receive();
                        continue;
                    }
                    //检查是否存在超时未应答的情况
                    if (!this.checkTimeouts()) {
                        Thread.sleep(1);
                    }
                    continue;
                } catch (Exception e) {
                    Log.i("Link", "run1: 接收数据失败，请检查网络通讯状态是否良好！" + e.getMessage());
                    this.closeConnection();
                    this.checkTimeouts();
                }
            } catch (Exception e) {
                Log.i("Link", "run2: " + e.getMessage());
                continue;
            }

            try {
                Thread.sleep(10);
            } catch (Exception e) {
            }
        }

    }//run end
}

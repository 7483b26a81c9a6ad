/*
 * Builds a request as name=value lines, wraps it in a length-prefixed packet and exchanges it over
 * a TCP socket. The constructor gathers caller-frame pairs, which may also override address and
 * port, adds the fixed fields through addRequestFields and stores the encoded packet in
 * requestData. send writes that packet once and decodes a single reply packet. With no action,
 * requestData stays null and send returns null.
 */
package com.veldarix.android.simple.download;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.tool.LogUtil;
import com.tztEncrypt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class Connector {

    final String tag = "Connector";
    private final String networkHint = "可能是长时间未进行操作或无线网络信号意外中断引起的，请重试！如仍然有问题，请检查无线网络信号是否良好或重启设备";
    private final String connectErrorMessage = "连接服务器失败，" + networkHint;
    private final String sendErrorMessage = "发送数据失败，" + networkHint;
    private final String receiveErrorMessage = "接收数据失败，" + networkHint;

    public Socket socket = null;
    private DataInputStream input = null;
    private DataOutputStream output = null;

    int port;
    int timeout;
    int connectMode;
    int tokenType = 0;
    boolean plainMode;

    String address;
    byte[] requestData = null;
    byte[] responseData = null;

    final String protocolVersion = "3";

    /**
     * Starts at 2013 and becomes 2003 only once the constructor begins building a request for a
     * non-empty action.
     */
    int status = 2013;
    Map params = new HashMap();
    Map headers = new HashMap();
    ArrayList pairs = new ArrayList();
    JSONObject json = new JSONObject();

    public Connector(String addr, int portNum, String sActionID, String dPickFields, Properties dCmdHeaders, Properties dCallerFrame, Properties dCallerHeaders, boolean bPlainMode) {
        address = addr;
        port = portNum;
        LogUtil.log(tag, address + ":" + port);
        connectMode = AppContext.getInstance().connectMode;
        timeout = AppContext.getInstance().timeout;
        plainMode = (connectMode == 0 || connectMode == 3);

        boolean isIB = true;
        String action = "";

        // Keys are matched case-insensitively, but each stored pair keeps the caller's original
        // spelling of the name.
        Enumeration e = dCallerFrame.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            String value = dCallerFrame.getProperty(name);
            String sl = name.toLowerCase();
            if (sl.equals("action")) {
                action = value;
            } else if (sl.equals("tokentype")) {
                tokenType = AppUtils.toInt(value);
            } else if (sl.equals("address")) {
                address = value;
            } else if (sl.equals("defaultport")) {
                port = AppUtils.toInt(value);
            } else if (sl.equals("mobiletype") || sl.equals("cfrom") || sl.equals("tfrom") || sl.equals("token") || sl.equals("zlib")) {
                // addRequestFields supplies its own values for these fields, so any caller values
                // for them are dropped.
                continue;
            } else if (sl.equals("mobilecode")) {
                // a real mobile code is sent as given; empty or "($...)" placeholders are replaced by the stored one
                if (!AppUtils.isEmpty(value) && (value.indexOf("($") < 0 || value.indexOf(")") <= 0)) {
                    // Clearing isIB stops addRequestFields from adding the stored MobileCode, so
                    // that field is sent only once.
                    isIB = false;
                    pairs.add(new String[] { name, value });
                }
            } else {
                pairs.add(new String[] { name, value });
            }
        }
        // Without an action no packet is built, so send later returns null.
        if (action.length() > 0) {
            try {
                status = 2003;
                addRequestFields(action, tokenType, isIB, protocolVersion);
                String strData = "";
                // Caller-frame pairs come first, in the Properties enumeration order, and the
                // fixed fields follow. For example, a=1 followed by action=X gives
                // "a=1\r\naction=X\r\n" and so on.
                for (int i = 0; i < pairs.size(); i++) {
                    String[] pair = (String[]) pairs.get(i);
                    strData = strData + pair[0] + "=" + pair[1] + "\r\n";
                }
                requestData = strData.getBytes("UTF-8");
                requestData = encodePacket(requestData);
            } catch (Exception ex) {
                return;
            }
        }
    }

    /**
     * These fields go after any caller-frame pairs. The ZLib value is protocolVersion, which the
     * constructor always passes as "3".
     */
    public void addRequestFields(String action, int tokenType, boolean isIB, String protocolVersion) {
        pairs.add(new String[] { "action", action });
        if (isIB) pairs.add(new String[] { "MobileCode", AppContext.mobileCode });
        pairs.add(new String[] { "MobileType", "3" });
        pairs.add(new String[] { "cfrom", AppContext.getInstance().cfrom });
        pairs.add(new String[] { "tfrom", AppContext.config.tfrom });
        // tokenType 1 or 2 selects one of the alternative tokens; any other value, including the
        // default 0, sends LinkRequest.token.
        String tk = LinkRequest.token;
        if (tokenType == 1) tk = LinkRequest.tokenMode1;
        else if (tokenType == 2) tk = LinkRequest.tokenMode2;
        pairs.add(new String[] { "Token", tk });
        if (!AppUtils.isEmpty(protocolVersion))
            pairs.add(new String[] { "ZLib", "" + protocolVersion });
    }

    // Encrypts the data and prefixes it with the marker bytes 0xD3 0x07 and the little-endian length
    public byte[] encodePacket(byte[] requestData) {
        byte[] p = null;
        if (requestData != null) {
            byte[] rd = tztEncrypt.a(requestData);
            // The length written is that of the transformed bytes, not of the input. For example,
            // n = 300 puts 44, 1, 0, 0 into p[2..5].
            int n = rd.length;
            p = new byte[n + 6];
            p[0] = -45;
            p[1] = 7;
            p[2] = (byte) n;
            p[3] = (byte) (n >> 8);
            p[4] = (byte) (n >> 16);
            p[5] = (byte) (n >> 24);
            System.arraycopy(rd, 0, p, 6, n);
        }
        return p;
    }

    // Sends the packet to address:port and returns the decrypted reply body (null when there is no packet).
    // The reply has the same layout: 2 marker bytes, the little-endian body length, the encrypted body.
    public byte[] send() throws IOException {
        // Returns null when the constructor built no packet, and no socket is opened in that case.
        if (requestData == null) return null;
        // A fresh socket is made on every call and closed in the finally block, so each exchange
        // uses its own connection.
        socket = new Socket();
        try {
            try {
                socket.connect(new InetSocketAddress(address, port), timeout);
                socket.setSoTimeout(timeout);
                input = new DataInputStream(socket.getInputStream());
                output = new DataOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                throw new IOException(connectErrorMessage, e);
            }
            try {
                output.write(requestData);
                output.flush();
            } catch (IOException e) {
                throw new IOException(sendErrorMessage, e);
            }
            try {
                byte[] head = new byte[6];
                input.readFully(head);
                // Masking with 0xff stops negative bytes from sign-extending. For example,
                // head[2]=0x2C and head[3]=0x01 give a 300-byte body.
                byte[] body = new byte[(head[2] & 0xff) | (head[3] & 0xff) << 8 | (head[4] & 0xff) << 16 | (head[5] & 0xff) << 24];
                // readFully blocks until the whole body arrives and throws EOFException if the
                // peer closes early, which then surfaces as the receive error.
                input.readFully(body);
                responseData = tztEncrypt.b(body);
            } catch (IOException e) {
                throw new IOException(receiveErrorMessage, e);
            }
            return responseData;
        } finally {
            socket.close();
        }
    }
}

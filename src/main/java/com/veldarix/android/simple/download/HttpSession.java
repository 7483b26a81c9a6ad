/*
 * Serves one HTTP exchange per socket on a daemon thread started by the constructor. run parses
 * the request line, query string, headers and any POST form body into Properties, then calls
 * server.serve. A returned HttpResponse is written at once; a null return leaves the socket open
 * for a later sendResponse, which writes the headers and body and then closes both the body stream
 * and the socket. Exceptions while parsing or serving become a 500 reply.
 */
package com.veldarix.android.simple.download;

import com.veldarix.android.simple.tool.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * One client connection: reads the request on its own thread and hands it to server.serve. The
 * connection is closed after the single response; when serve returns null it stays open until
 * sendResponse is called.
 */
public class HttpSession implements Runnable {
    private final HttpdBase server;
    private final Socket socket;

    public HttpSession(HttpdBase server, Socket socket) {
        this.server = server;
        this.socket = socket;
        Thread t = new Thread(this, "HttpSession");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void run() {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String line = readLine(in);
            // A null line means the client closed before sending anything, so no reply is written.
            if (line == null) {
                socket.close();
                return;
            }
            StringTokenizer st = new StringTokenizer(line);
            if (st.countTokens() < 2) {
                sendError("400 Bad Request", "Bad request line");
                return;
            }
            String method = st.nextToken().toUpperCase();
            String uri = st.nextToken();
            Properties parms = new Properties();
            int q = uri.indexOf('?');
            // The query is split off before the path is percent-decoded, so "/a%3Fb?x=1" gives the
            // path "/a?b" and x=1.
            if (q >= 0) {
                decodeParms(uri.substring(q + 1), parms);
                uri = uri.substring(0, q);
            }
            uri = decode(uri);

            Properties header = new Properties();
            // Headers end at a blank line or at end of stream; names are trimmed and lower-cased,
            // a repeated name keeps its last value, and lines with no name before a colon are
            // skipped.
            while ((line = readLine(in)) != null && line.length() > 0) {
                int p = line.indexOf(':');
                if (p > 0)
                    header.put(line.substring(0, p).trim().toLowerCase(), line.substring(p + 1).trim());
            }

            Properties files = new Properties();
            if (method.equals("POST")) {
                int size = 0;
                try {
                    // A missing or non-numeric Content-Length reads no body.
                    size = Integer.parseInt(header.getProperty("content-length", "0"));
                } catch (NumberFormatException e) {
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                // Reads at most Content-Length bytes and stops early if the client closes.
                while (size > 0 && (n = in.read(buf, 0, Math.min(buf.length, size))) > 0) {
                    body.write(buf, 0, n);
                    size -= n;
                }
                // Multipart bodies are read but not decoded, so files reaches serve empty.
                if (!header.getProperty("content-type", "").toLowerCase().startsWith("multipart/"))
                    decodeParms(body.toString("UTF-8"), parms);
            }

            HttpResponse r = server.serve(this, uri, method, header, parms, files);
            if (r != null)
                sendResponse(r.status, r.mimeType, r.header, r.data);
        } catch (Exception e) {
            LogUtil.log("HttpSession", LogUtil.stackTrace(e));
            sendError("500 Internal Server Error", "Server error");
        }
    }

    private static String readLine(InputStream in) throws IOException {
        // Bytes are collected up to '\n' and decoded together as UTF-8, so multi-byte characters
        // survive; one trailing '\r' is dropped, and a last line without '\n' is still returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n')
            bos.write(c);
        if (c < 0 && bos.size() == 0)
            return null;
        String s = bos.toString("UTF-8");
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    private static String decode(String s) {
        try {
            // URLDecoder also turns '+' into a space; a malformed escape such as "%zz" throws, and
            // the raw text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // "a=1&b=2" into parms, percent-decoded
    private static void decodeParms(String query, Properties parms) {
        // Empty pieces from "&&" are skipped, names are trimmed but values are not, and a repeated
        // name keeps its last value.
        StringTokenizer st = new StringTokenizer(query, "&");
        while (st.hasMoreTokens()) {
            String e = st.nextToken();
            int p = e.indexOf('=');
            if (p >= 0)
                parms.put(decode(e.substring(0, p)).trim(), decode(e.substring(p + 1)));
            else
                parms.put(decode(e).trim(), "");
        }
    }

    private void sendError(String status, String msg) {
        sendResponse(status, "text/plain", null, new java.io.ByteArrayInputStream(msg.getBytes()));
    }

    /** Writes status line, headers and body, then closes the connection. */
    public void sendResponse(String status, String mime, Properties header, InputStream data) {
        try {
            OutputStream out = socket.getOutputStream();
            // No Content-Length is added here, so unless the caller's header has one, the client
            // reads the body until the socket closes.
            StringBuilder sb = new StringBuilder("HTTP/1.0 ").append(status).append("\r\n");
            if (mime != null)
                sb.append("Content-Type: ").append(mime).append("\r\n");
            // The lookup uses the exact key "Date", so a caller header spelled any other way still
            // gets this Date line as well.
            if (header == null || header.getProperty("Date") == null)
                sb.append("Date: ").append(HttpdBase.getDateFormat().format(new Date())).append("\r\n");
            if (header != null)
                for (Enumeration e = header.keys(); e.hasMoreElements(); ) {
                    String key = (String) e.nextElement();
                    sb.append(key).append(": ").append(header.getProperty(key)).append("\r\n");
                }
            sb.append("\r\n");
            out.write(sb.toString().getBytes("UTF-8"));
            if (data != null) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = data.read(buf)) > 0)
                    out.write(buf, 0, n);
                data.close();
            }
            out.flush();
        } catch (IOException e) {
            LogUtil.log("HttpSession", "sendResponse: " + e.getMessage());
        } finally {
            // The finally block runs on success and on failure, so the body stream and the socket
            // are closed after each response.
            if (data != null) {
                try {
                    data.close();
                } catch (IOException e) {
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}

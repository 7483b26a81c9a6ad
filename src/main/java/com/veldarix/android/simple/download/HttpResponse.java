/*
 * Holds what HttpSession.sendResponse writes back: status line text, Content-Type, extra headers
 * and a body stream, which sendResponse reads to its end and closes.
 */
package com.veldarix.android.simple.download;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * One HTTP answer: status line text (e.g. "200 OK"), mime type, extra headers and body.
 */
public class HttpResponse {
    public String status;
    public String mimeType;
    /**
     * Extra headers, written after Content-Type and the Date line in the order the Properties
     * enumerate them.
     */
    public Properties header = new Properties();
    public InputStream data;

    public HttpResponse(HttpdBase server, String status, String mimeType, InputStream data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }

    public HttpResponse(HttpdBase server, String status, String mimeType, String text) {
        this(server, status, mimeType, (InputStream) null);
        try {
            // Text is sent as UTF-8 bytes; the platform default charset is only a fallback.
            data = new ByteArrayInputStream(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            data = new ByteArrayInputStream(text.getBytes());
        }
    }

    public void addHeader(String name, String value) {
        header.put(name, value);
    }
}

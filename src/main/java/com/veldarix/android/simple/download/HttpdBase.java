package com.veldarix.android.simple.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Small HTTP server on the loopback address. Each accepted connection becomes an HttpSession that
 * parses the request and passes it to serve(). By default files under root are served.
 */
public class HttpdBase {
    final ServerSocket serverSocket;
    protected final File root;

    public HttpdBase(int port, File root) throws IOException {
        this.root = root;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new SocketAcceptor(this), "Httpd-" + port);
        t.setDaemon(true);
        t.start();
    }

    /** Closes the server socket: the acceptor thread ends (SocketAcceptor) and the port is free again. */
    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
        }
    }

    /** HTTP date format, e.g. "Tue, 3 Jun 2008 11:05:30 GMT". */
    public static SimpleDateFormat getDateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    /**
     * Answers one request. uri has no query; parms holds query and form parameters, header has
     * lower-case names. A null result means the answer is sent later through session.sendResponse.
     */
    public HttpResponse serve(HttpSession session, String uri, String method, Properties header, Properties parms, Properties files) {
        File f = new File(root, uri);
        if (uri.contains("..") || !f.isFile())
            return new HttpResponse(this, "404 Not Found", "text/plain", "");
        try {
            String mime = URLConnection.guessContentTypeFromName(f.getName());
            HttpResponse r = new HttpResponse(this, "200 OK", mime != null ? mime : "application/octet-stream", new SizedFileInputStream(this, f, f.length()));
            r.addHeader("Content-Length", String.valueOf(f.length()));
            return r;
        } catch (FileNotFoundException e) {
            return new HttpResponse(this, "404 Not Found", "text/plain", "");
        }
    }
}

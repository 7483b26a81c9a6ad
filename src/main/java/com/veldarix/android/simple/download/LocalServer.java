package com.veldarix.android.simple.download;

import android.content.Context;

import com.veldarix.android.simple.tool.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Makes sure a local HTTP server answers on host:port for the embedded web pages. Normally the
 * page's HttpServer already listens there; otherwise a plain file server over the web cache is
 * started.
 */
public class LocalServer {
    private static HttpdBase server;

    public static synchronized void start(Context context, String host, int port) {
        if (server != null)
            return;
        Socket probe = new Socket();
        try {
            probe.connect(new InetSocketAddress(host, port), 500);
            probe.close();
            return; // already listening
        } catch (IOException e) {
        }
        try {
            server = new HttpdBase(port, new File(CacheFile.baseDir, "download"));
        } catch (IOException e) {
            LogUtil.log("LocalServer", "start: " + e.getMessage());
        }
    }
}

/*
 * Loops accepting connections on the server's socket and gives each one to a new HttpSession.
 */
package com.veldarix.android.simple.download;

import com.veldarix.android.simple.tool.LogUtil;

import java.net.Socket;

class SocketAcceptor implements Runnable {

    final HttpdBase server;

    SocketAcceptor(HttpdBase server) {
        this.server = server;
    }

    @Override
    public void run() {
        try {
            while (true) {
                Socket socket = server.serverSocket.accept();

                new HttpSession(server, socket);
            }
        } catch (Exception e) {
            LogUtil.log("ServerSocket", "ServerSocket.accept().Exception");
        }
    }
}

/*
 * Each call gets a new socket from the platform's default SSLSocketFactory, so TLS settings follow
 * the default SSL context.
 */
package net.prinono;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

//创建未连接的SSL套接字，由SocketLink调用connect
final class SslSocketCreator
{
    Socket create() throws IOException
    {
        return SSLSocketFactory.getDefault().createSocket();
    }
}

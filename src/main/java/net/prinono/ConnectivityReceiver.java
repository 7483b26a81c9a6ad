/*
 * Reacts to each network-change broadcast by dropping the shared SocketLink's open socket, zeroing
 * its receive time and choosing again whether later connections go through a proxy.
 */
package net.prinono;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//网络状态变化时关闭当前连接，下次发送时按新网络重新连接
final class ConnectivityReceiver extends BroadcastReceiver
{
    private final SocketLink link;

    ConnectivityReceiver(SocketLink socketLink)
    {
        link = socketLink;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(link.socket != null)
        {
            link.closeConnection();
        }
        link.lastReceiveTime = 0L;
        link.useProxy = link.isWapNetwork(); //WAP网络走代理服务器
    }
}

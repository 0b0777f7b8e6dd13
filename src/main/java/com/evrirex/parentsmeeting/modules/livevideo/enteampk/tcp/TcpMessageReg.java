/*
 * Declares the long-connection contract for group interaction: sending typed messages, adding and
 * removing message handlers, and hooking connect and disconnect callbacks.
 */
package com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp;

/**
 * 小组互动的长连接（直播间在 ProxUtil 里以它提供）：发消息，登记收消息的业务，连上和断开的通知
 */
public interface TcpMessageReg {

    void send(short type, int operation, String body);

    void registTcpMessageAction(TcpMessageAction tcpMessageAction);

    /**
     * Takes the handler instance that was earlier passed to registTcpMessageAction.
     */
    void unregistTcpMessageAction(TcpMessageAction tcpMessageAction);

    void onConnect(OnTcpConnect onTcpConnect);

    void onTcpDisconnect(OnTcpDisconnect onTcpDisconnect);

    interface OnTcpConnect {
        void onTcpConnect();
    }

    interface OnTcpDisconnect {
        void onTcpDisconnect();
    }
}

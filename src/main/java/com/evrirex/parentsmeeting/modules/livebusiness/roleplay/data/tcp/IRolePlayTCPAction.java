package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp;

public interface IRolePlayTCPAction {
    /**
     * TCP发送消息
     *
     * @param type    type
     * @param action  action
     * @param message message
     */
    public void sendTCPMessage(short type, int action, String message);

    /**
     * 设置监听
     *
     * @param tcpCallBack 监听
     */
    public void getGroupDataAsync(TCPCallBack tcpCallBack);

    /**
     * 设置监听
     *
     * @param tcpCallBack 监听
     */
    public void setTCPReadOverListener(TCPCallBack tcpCallBack);

    /**
     * 设置监听
     *
     * @param callback 监听
     */
    public void setTCPMP3Listener(TCPCallBack callback);

    /**
     * Sets the like-notification listener, which receives the liker's uid.
     */
    public void setTCPDZListener(TCPCallBack callback);

    void onDestroy();

    /**
     * 监听
     */
    public interface TCPCallBack<T> {
        /**
         * Receives the parsed payload. Its type depends on the setter that registered the
         * callback, so each listener casts T to the type it expects.
         */
        void getDataSuccess(T data);
    }
}

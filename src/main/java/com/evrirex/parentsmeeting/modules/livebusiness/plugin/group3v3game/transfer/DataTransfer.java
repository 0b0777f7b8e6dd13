package com.evrirex.parentsmeeting.modules.livebusiness.plugin.group3v3game.transfer;

import org.json.JSONObject;

/**
 * 消息分发器 T1 为 要分发的目标，T2为需要bind给的对象对象
 */
public interface DataTransfer<T1, T2> {

    /**
     * 发送数据
     * @param data
     */
    public void sendData(JSONObject data);

    /**
     * 接收数据
     * @param obj
     * @param nickName
     * @param errmsg
     * @param priority
     */
    public void onReceiveData(JSONObject obj, String nickName, String errmsg, int priority);

    /**
     * Supplies the channel that carries outgoing data and the view that incoming data is delivered
     * to.
     */
    public void bind(T1 t, T2 t2);

    /**
     * Drops both bound objects; in both implementations, deliveries that arrive afterwards are
     * discarded.
     */
    public void release();
}

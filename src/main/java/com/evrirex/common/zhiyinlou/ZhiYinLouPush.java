package com.evrirex.common.zhiyinlou;

import com.evrirex.lib.log.XesLog;

/**
 * 调试包里把接口失败信息推给开发群。这里没有群机器人可连，信息记入本地日志（上传日志时一并带上）
 */
public class ZhiYinLouPush {
    private static final String TAG = "ZhiYinLouPush";

    /**
     * @param text 消息正文
     * @param type 消息类型，1 为接口失败
     */
    public void sendMessages(String text, int type) {
        XesLog.et(TAG, "type=" + type + "\n" + text);
    }
}

package com.evrirex.parentsmeeting.modules.livevideo.business;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 直播间在线人数：聊天连接收到用户列表、进出时增减，聊天区读出显示
 */
public class XesAtomicInteger extends AtomicInteger {
}

/*
 * An AtomicInteger with no added behaviour; only the constructor is declared.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 直播间里共享的计数（在线人数），聊天区和人数显示拿到同一个对象
 */
public class XesAtomicInteger extends AtomicInteger {

    public XesAtomicInteger(int initialValue) {
        super(initialValue);
    }
}

/*
 * Holds a fixed set of four message type codes (6, 17, 20, 1000), filled once by a static
 * initializer, and support() reports whether a code is in it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import java.util.HashSet;

/**
 * 支持的业务消息类型
 */
public class BusinessSupportActions {

    private static final HashSet<Integer> supportMessageTypes;

    static {
        supportMessageTypes = new HashSet<>();
        supportMessageTypes.add(6);
        supportMessageTypes.add(17);
        supportMessageTypes.add(20);
        supportMessageTypes.add(1000);
    }

    public static boolean support(int messageType) {
        return supportMessageTypes.contains(messageType);
    }
}

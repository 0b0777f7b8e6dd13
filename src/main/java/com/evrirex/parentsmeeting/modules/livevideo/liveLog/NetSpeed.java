package com.evrirex.parentsmeeting.modules.livevideo.liveLog;

/**
 * 网速测试
 */

public class NetSpeed {
    /**
     * 上行网速
     */
    String up;
    /**
     * 下行网速
     */
    String down;
}

package com.evrirex.parentsmeeting.modules.livevideo.utils;

/**
 * 直播间的埋点（曝光 show、点击 click，按埋点字符串资源），同 common 的 BuryUtil
 */
public class BuryUtil extends com.evrirex.common.util.BuryUtil {
}

package com.evrirex.parentsmeeting.modules.livebusiness.util;

/**
 * 回放播放器的工具，同公开课的 LiveBackVideoPlayerUtils（在线地址取其片段路径作为记录播放进度的 key）
 */
public class LiveBackVideoPlayerUtils extends com.evrirex.parentsmeeting.modules.livepublic.utils.LiveBackVideoPlayerUtils {
}

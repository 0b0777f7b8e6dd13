package com.evrirex.parentsmeeting.modules.livebusiness.util;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.correct.bll.CorrectBll;

/**
 * 聊天消息里的连对标签：按连对模块（140）的配置取连对数对应的本地图标和图标高度
 */
public class CorrectUtils {

    /**
     * 连对数 evenNum 对应的已下载图标路径，没有时为空串
     */
    public static String getPsRightLabel(String moduleJson, int evenNum) {
        return CorrectBll.getCorrectBll(moduleJson).getPsRightLabel(evenNum);
    }

    public static int getIconHeightInfo(String moduleJson) {
        return CorrectBll.getCorrectBll(moduleJson).getIconHeightInfo();
    }
}

/*
 * Sends the two tutoring queue requests, raise hand and update queue, as JSON posts. Each method
 * reads its URL from the module config JSON under its own key, reportApply or getReportRecord. The
 * params object is passed to sendJsonPost as is, so LiveHttpAction builds the body. Replies go to
 * the caller's callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.RaiseHandParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.UpdateQueueParams;

/**
 * 辅导及陪学对接的 http 请求管理类，接口地址取自插件的初始化模块配置
 **/
public class TutorAccompanyHttpManager {

    /**
     * Both fields are set once in the constructor, so every request resolves its URL from the same
     * config string.
     */
    private final LiveHttpAction mLiveHttpManager;
    private final String mInitModuleJsonStr;

    public TutorAccompanyHttpManager(LiveHttpAction liveHttpManager, String initModuleJsonStr) {
        mLiveHttpManager = liveHttpManager;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    public void raiseHand(RaiseHandParams params, HttpCallBack callBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "reportApply");
        mLiveHttpManager.sendJsonPost(url, params, callBack);
    }

    public void updateQueue(UpdateQueueParams params, HttpCallBack callBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getReportRecord");
        mLiveHttpManager.sendJsonPost(url, params, callBack);
    }
}

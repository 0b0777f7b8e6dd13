/*
 * Sends this plugin's group-class requests as JSON POST bodies through one shared LiveHttpAction
 * and hands each caller's HttpCallBack straight through. reportInfo posts to a path the caller
 * supplies. forceGroup and getGroupHonor instead resolve their URL at call time from the init
 * module JSON string given to the constructor, each under its own fixed key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.ReportStudentInfoParmas;

public class DivideGroupHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    /**
     * Module config JSON kept from construction. It is read again on every forceGroup and
     * getGroupHonor call, so replacing it redirects later requests.
     */
    protected String mInitModuleJsonStr;

    public DivideGroupHttpManager(LiveHttpAction httpManager, String initModuleJsonStr) {
        mLiveHttpManager = httpManager;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * 上报 学生信息
     *
     * @param path
     * @param parmas
     * @param httpCallBack
     */
    public void reportInfo(String path, ReportStudentInfoParmas parmas, HttpCallBack httpCallBack) {
        mLiveHttpManager.sendJsonPost(path, parmas, httpCallBack);
    }

    /**
     * 强制分组
     *
     * @param parmas
     * @param httpCallBack
     */
    public void forceGroup(ReportStudentInfoParmas parmas, HttpCallBack httpCallBack) {
        String path = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"getGroupV2");
        mLiveHttpManager.sendJsonPost(path, parmas, httpCallBack);
    }

    /**
     * 获取  能量层的信息
     *
     * @param param
     * @param httpCallBack
     */
    public void getGroupHonor(GetGroupHonorParams param, HttpCallBack httpCallBack) {
        String path = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"getGroupAchievement");
        mLiveHttpManager.sendJsonPost(path, param, httpCallBack);
    }
}

/*
 * Sends the divide-group requests of a live class as JSON POSTs through the shared LiveHttpAction,
 * and each result goes to the caller's HttpCallBack. Some requests use fixed addresses from
 * GroupClassConfig. Others read their address from the LiveGetInfo properties at call time, so
 * that LiveGetInfo must already hold those properties. The class keeps no state of its own beyond
 * the two references set in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.ReportStudentInfoParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.pkresult.GetPkResultParam;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class DivideGroupHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    /**
     * Neither argument is checked here, so a null value only fails later, inside one of the
     * request methods.
     */
    public DivideGroupHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpManager;
        mGetInfo = getInfo;
    }

    //上报学生信息
    public void reportInfo(ReportStudentInfoParmas params, HttpCallBack httpCallBack) {
        mLiveHttpManager.sendJsonPost(GroupClassConfig.GROUP_3V3_REPORT_STUDENT_INFO_URL, params, httpCallBack);
    }

    //强制分组
    public void forceGroup(ReportStudentInfoParmas params, HttpCallBack httpCallBack) {
        // 3v3 与其他模式使用不同的配置项
        int pattern = LiveVideoConfig.is3v3(mGetInfo.getPattern()) ? 101 :
                218;
        // The properties section depends on the live pattern: 101 when LiveVideoConfig.is3v3
        // accepts the pattern, 218 otherwise. The request address is the "getGroupV2" entry of
        // that section.
        String groupV2 = mGetInfo.getProperties(pattern, "getGroupV2");
        mLiveHttpManager.sendJsonPost(groupV2, params, httpCallBack);
    }

    //保持分组
    public void keepGrouping(ReportStudentInfoParmas params, HttpCallBack httpCallBack) {
        mLiveHttpManager.sendJsonPost(GroupClassConfig.GROUP_3V3_KEEP_GROUP_URL, params, httpCallBack);
    }

    //获取PK结果
    public void getPKResult(GetPkResultParam params, HttpCallBack httpCallBack) {
        mGetInfo.getProperties(100, "getPKResult");
        mLiveHttpManager.sendJsonPost(GroupClassConfig.GROUP_3V3_GET_PK_RESULT, params, httpCallBack);
    }

    //贡献之星
    public void getContributeStar(ContributeStarParmas params, HttpCallBack httpCallBack) {
        // The address is read from section 100 under "getContributeStar" on every call, not taken
        // from GroupClassConfig.
        String pkResult = mGetInfo.getProperties(100, "getContributeStar");
        mLiveHttpManager.sendJsonPost(pkResult, params, httpCallBack);
    }
}

/*
 * Builds the experiment login, result and info requests and posts each one as a JSON body through
 * the supplied LiveHttpManager, handing the caller's callback straight through. Login assembles
 * its parameter object from loose arguments, while submit and info post a parameter object the
 * caller has already filled. The manager keeps no state besides the http helper, so every URL
 * comes from the caller.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbLoginParams;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbResultSubmitParams;

/**
 * Builds the experiment requests and posts them as JSON through the plugin room's LiveHttpManager.
 */
public  class NbHttpManager
{

    /**
     * Set once in the constructor and used by every request, so a null helper makes each call
     * throw NullPointerException.
     */
    private LiveHttpManager mLiveHttpAction;

    public NbHttpManager(LiveHttpManager mLiveHttpAction)
    {
        this.mLiveHttpAction = mLiveHttpAction;
    }

    /**
     * 登录
     */
    public void nbLogin(String url, int bizId, int planId, int stuId, String nickName, int type, HttpCallBack callBack)
    {
        // Every login field is always set, so an id the caller leaves at 0 is sent as 0.
        NbLoginParams nbLoginParams = new NbLoginParams();
        nbLoginParams.setBizId(bizId);
        nbLoginParams.setPlanId(planId);
        nbLoginParams.setStuId(stuId);
        nbLoginParams.setNickName(nickName);
        nbLoginParams.setType(type);
        mLiveHttpAction.sendJsonPost(url, nbLoginParams, callBack);
    }

    /**
     * 提交数据
     */
    public void submitResult(String url, NbResultSubmitParams nbResultSubmitParams, HttpCallBack callBack)
    {
        // Posted unchanged, so the caller is responsible for filling every result field before
        // calling.
        mLiveHttpAction.sendJsonPost(url, nbResultSubmitParams, callBack);
    }

    /**
     * 免费实验课，获取试验信息
     */
    public void nbTestInfoGet(String url, NbExperimentInfoParams nbExperimentInfoParams, HttpCallBack callBack)
    {
        mLiveHttpAction.sendJsonPost(url, nbExperimentInfoParams, callBack);
    }


}

/*
 * Requests the home-screen pop-up advertisement and turns the answer into a queued pop-up or a
 * campaign display. getAlertAdvertisement opens a PopupMgr transaction and asks PopupHttpManager
 * for position "7". It stores the reply in advertmanagerEntity and hands it to
 * checAdvertisementEntity, then commits the transaction on success and on failure alike. The
 * caller's callback receives false whenever there is nothing to show. getStartAdvertisement and
 * getMsgCount only forward to other modules.
 */
package com.evrirex.parentsmeeting.module.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertmanagerBusiness;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.ClientEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.InfoEntity;
import com.evrirex.parentsmeeting.module.advertmanager.task.TTPriorityTask;
import com.evrirex.parentsmeeting.module.manager.PopupHttpManager;

public class HomeBll extends BaseBll {
    AdvertmanagerBusiness mAdvertmanagerBusiness;

    private static final int WIDTH = 300;
    private static final int HEIGHT = 300;

    /**
     * Last alert advertisement received; the request callback writes it and
     * checAdvertisementEntity reads it right after.
     */
    AdvertEntity advertmanagerEntity;


    public HomeBll(Context context) {
        super(context);
        mAdvertmanagerBusiness = new AdvertmanagerBusiness(mContext);
    }

    public void getStartAdvertisement() {
        mAdvertmanagerBusiness.getStartAdvertisement();
    }

    /**
     * 请求首页弹窗广告，请求结束后提交弹窗事务
     *
     * @param activity
     * @param isFirstLogin
     * @param advertisementCallBack
     */
    public void getAlertAdvertisement(Activity activity, int isFirstLogin, AbstractBusinessDataCallBack advertisementCallBack) {
        // The transaction argument is 2 for a logged-in user and 1 otherwise. It is opened before
        // the request and closed by the commit in afterRequestDone.
        PopupMgr.getInstance().beginTransaction(AppBll.getInstance().isAlreadyLogin() ? 2 : 1);
        ClientEntity clientEntity = new ClientEntity();
        clientEntity.setIs_first_login(isFirstLogin);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "request_advertisement_ums", "home_request_advertisement_ums");
        PopupHttpManager httpManager = new PopupHttpManager(mContext);
        httpManager.getAdvert("7", new InfoEntity(), clientEntity, new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... objData) {
                // A null or empty result reports false. Either way the transaction is committed
                // only after handling, so a task queued by checAdvertisementEntity is added before
                // the commit.
                if (!(objData == null || objData.length <= 0)) {
                    advertmanagerEntity = (AdvertEntity) objData[0];
                    checAdvertisementEntity(activity, advertisementCallBack);
                } else {
                    advertisementCallBack.onDataSucess(false);
                }
                afterRequestDone();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // Failures reach the caller as onDataSucess(false), so the caller handles both
                // outcomes in one method.
                advertisementCallBack.onDataSucess(false);
                afterRequestDone();
            }

            private void afterRequestDone() {
                PopupMgr.getInstance().commit();
            }
        });
    }

    /**
     * 类型为"7"的广告加入弹窗任务队列，其它交给showAutumnCampaign处理；无广告时回调false
     *
     * @param activity
     * @param advertisementCallBack
     */
    private void checAdvertisementEntity(Activity activity, AbstractBusinessDataCallBack advertisementCallBack) {
        // A missing entity or an empty detail list means no advertisement, and the caller gets
        // false.
        if (isEmpty(advertmanagerEntity) || advertmanagerEntity.getDetailList() == null
                || advertmanagerEntity.getDetailList().size() <= 0) {
            advertisementCallBack.onDataSucess(false);
        } else {
            // Only the first detail entry's type is checked. Type "7" queues a TTPriorityTask and
            // does not invoke the caller's callback. Any other type goes to showAutumnCampaign
            // along with the callback.
            if (TextUtils.equals(advertmanagerEntity.getDetailList().get(0).getType(), "7")) {
                PopupMgr.getInstance().addLazyPriorityTask(new TTPriorityTask(activity, advertmanagerEntity, 0));
            } else {
                mAdvertmanagerBusiness.showAutumnCampaign(activity, advertmanagerEntity, advertisementCallBack);
            }
        }
    }

    public void getMsgCount(AbstractBusinessDataCallBack advertisementCallBack) {
        // Calls PersonalsEnter.getMsgCount by class and method name. The parameter types listed
        // here must match that method's signature for the reflective lookup to succeed.
        ReflexCenter.invokeMethodWithParams(
                "com.evrirex.parentsmeeting.modules.personals.PersonalsEnter",
                "getMsgCount",
                new Class[]{Context.class,AbstractBusinessDataCallBack.class},
                new Object[]{mContext,advertisementCallBack});
    }
}

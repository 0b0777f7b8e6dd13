/*
 * Switches the signed-in account's role through the account SDK in two steps. changeRole first
 * asks the identity-change API for a notice, then either stops so the view can show a device-limit
 * dialog or goes straight on to changeRoleSilence, which performs the switch. Both paths post
 * loading events on the default EventBus: loading begins in changeRole and is ended by whichever
 * callback finishes the flow. Results and errors go to the hosting Activity, used as the
 * ChangeRoleView when it implements that interface.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl;

import android.app.Activity;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.ITalAccIdentityChangeApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.ChangeRolePersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.view.ChangeRoleView;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

public class ChangeRolePersenterImpl implements ChangeRolePersenter {
    private Activity mContext;
    private ChangeRoleView changeRoleView;
    /**
     * Shared by both requests, so the loading begun in changeRole can be ended from
     * changeRoleSilence's callbacks.
     */
    private DataLoadEntity dataLoadEntity;
    private ITalAccIdentityChangeApi mRequestApi;

    public ChangeRolePersenterImpl(Activity context) {
        mContext = context;
        dataLoadEntity = new DataLoadEntity(mContext);
        mRequestApi = TalAccApiFactory.getTalAccIdentityChangeApi();
        // Only an Activity implementing ChangeRoleView receives results; otherwise this field
        // stays null.
        if (context instanceof ChangeRoleView) {
            changeRoleView = (ChangeRoleView) context;
        }
    }

    @Override
    public void changeRole(int role) {
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
        // changeRoleSilence repeats this initialisation because it is also a public entry point
        // that can be called without going through changeRole.
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.ChangeIdentityReq changeIdentityReq = new TalAccReq.ChangeIdentityReq(role, UserBll.getInstance().getTalToken());
        mRequestApi.switchIdentityNotice(mContext, changeIdentityReq, new TalAccApiCallBack<TalAccResp.ChangeIdentityResp>() {
            @Override
            public void onSuccess(TalAccResp.ChangeIdentityResp changeIdentityResp) {
                // A notice with a nonzero code means the switch needs confirmation, so loading
                // ends here and the view shows the dialog for the requested role. A missing notice
                // or code 0 goes straight to the real switch, and the loading indicator keeps
                // running until that second request answers.
                if (changeIdentityResp.getNotice() != null && changeIdentityResp.getNotice().getCode() != 0) {
                    EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                    changeRoleView.showMaxDeviceDialog(role);
                } else {
                    changeRoleSilence(role);
                }
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                super.onError(error);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                changeRoleView.changeRoleError(error.getMsg());
            }
        });
    }

    @Override
    public void changeRoleSilence(final int role) {
        LoginTalAccUtils.initTalAccSDK();
        final TalAccReq.ChangeIdentityReq changeIdentityReq = new TalAccReq.ChangeIdentityReq(role, UserBll.getInstance().getTalToken());
        mRequestApi.switchIdentity(mContext, changeIdentityReq, new TalAccApiCallBack<TalAccResp.ChangeIdentityResp>() {
            @Override
            public void onSuccess(TalAccResp.ChangeIdentityResp changeIdentityResp) {
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                int errCode = changeIdentityResp.getErrCode();
                // errCode 0 stores the token that was sent as the backup token and hands the
                // response's mode to the view; any other code passes the server's error message
                // instead.
                if (errCode == 0) {
                    BackUpTokenUtil.setToken(changeIdentityReq.tal_token);
                    changeRoleView.changeRole(changeIdentityResp.getTalMode());
                } else {
                    changeRoleView.changeRoleError(changeIdentityResp.getErrorMessage());
                }
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                super.onError(error);
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                changeRoleView.changeRoleError(error.getMsg());
            }
        });
    }
}

/*
 * Drives password login in three asynchronous steps, each started from the previous callback: the
 * account SDK's loginByPwd, then LoginProcessBll.realLogin with the returned code, then
 * getDisplayRule, whose result starts LoginProcessController. Loading is shown at the start, and
 * each branch that ends the flow dismisses it. XrsBury records a failure of either of the first
 * two steps with "0" and a realLogin success with "1", all under the same click string. The shared
 * finishCallback lets the controller close the view through finishPage.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.ITalAccRequestApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.PwdLoginPersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.view.PasswordLoginView;

/**
 * Presenter for account and password login: log in to the account SDK, run the real login with
 * the returned code, then fetch the display rule that drives the later pages.
 */
public class PwdLoginPersenterImpl implements PwdLoginPersenter {
    private Context mContext;
    private PasswordLoginView mLoginView;
    /**
     * Fetched once from the factory; login still calls initTalAccSDK before each use.
     */
    private ITalAccRequestApi mRequestApi;
    /**
     * Runs the login and display-rule requests over this presenter's own LoginHttpManager.
     */
    private LoginProcessBll mLoginProcessBll;

    public PwdLoginPersenterImpl(Context context, PasswordLoginView loginView) {
        mContext = context;
        mLoginView = loginView;
        mRequestApi = TalAccApiFactory.getTalAccRequestApi();
        mLoginProcessBll = new LoginProcessBll(new LoginHttpManager(mContext));
    }

    @Override
    public void login(final String userName, final String password, final String sourceUrl) {
        LoginTalAccUtils.initTalAccSDK();
        // The SDK call takes an Activity; when the presenter was built with another Context, the
        // top activity is used instead.
        Activity activity = mContext instanceof Activity ? (Activity) mContext : ActivityUtils.getTopActivity();
        mLoginView.showLoading();
        mRequestApi.loginByPwd(activity, new TalAccReq.LoginByPwdReq(userName, password), new TalAccApiCallBack<TalAccResp.TokenResp>() {
            @Override
            public void onSuccess(TalAccResp.TokenResp tokenResp) {
                TalAccResp.TokenResp.NoticeBean notice = tokenResp.notice;
                // A notice with a message stops here; the view's dialog continues with loginWx.
                if (notice != null && !TextUtils.isEmpty(notice.msg)) {
                    mLoginView.dismissLoading();
                    // Loading stops before the dialog. The token code, user name and password
                    // travel with it, so loginWx can later be called with the same arguments.
                    mLoginView.loginErrorOrWaring(notice.code, notice.msg, tokenResp.code, userName, password);
                } else {
                    // With no notice, the flow goes straight to the real login and leaves loading
                    // shown; getProcessData or a realLogin failure dismisses it.
                    loginWx(tokenResp.code, userName, password, sourceUrl);
                }
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                mLoginView.dismissLoading();
                // A null error still dismisses loading and records the failure, but shows no
                // message.
                if (error != null) {
                    mLoginView.loginErrorOrWaring(error.getCode(), error.getMsg());
                }
                // Records the failed attempt: result "0", an empty code type, the login entrance
                // and the tourist login value as a string.
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "0", "", AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    /**
     * Exchanges the account code for the app login through realLogin, with null as its third
     * argument; on success the returned code type selects the display rule.
     */
    @Override
    public void loginWx(String code, final String mobile, String password, final String sourceUrl) {
        mLoginProcessBll.realLogin(code, sourceUrl, null, new LoginProcessCallback<String, String>() {
            @Override
            public void onSuccess(String codeType) {
                // Success record: result "1" plus the code type returned by realLogin.
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "1", codeType, AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
                // 2: the login page opens with password login next time.
                AppBll.getInstance().saveLoginType(2);
                // Loading stays shown here; getProcessData dismisses it.
                getProcessData(codeType, sourceUrl);
            }

            @Override
            public void onFailure(String failureMsg) {
                // A failure ends the flow here: loading is dismissed, the message is toasted and a
                // "0" record is sent.
                mLoginView.dismissLoading();
                mLoginView.showToast(failureMsg);
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "0", "", AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    /**
     * Asks for the display rule for the code type and starts the controller in both branches, so a
     * failed rule request still moves on to the next page.
     */
    private void getProcessData(final String codeType, String sourceUrl) {
        mLoginProcessBll.getDisplayRule(codeType, sourceUrl, new LoginProcessCallback<ProcessEntity, String>() {
            @Override
            public void onSuccess(ProcessEntity processEntity) {
                mLoginView.dismissLoading();
                // init receives the rule and the code type, and the controller it returns gets the
                // finish callback before next() moves on.
                LoginProcessController.getInstance().init(processEntity, codeType).addPageFinishCallback(finishCallback).next();
            }

            @Override
            public void onFailure(String failureMsg) {
                mLoginView.dismissLoading();
                // Without a rule, init is skipped and next() runs on the controller as it already
                // stands.
                LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
            }
        });
    }

    /**
     * One instance is shared by both branches of getProcessData; finishPage closes the password
     * login view.
     */
    private final LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {
        @Override
        public void finishPage() {
            mLoginView.finish();
        }
    };
}

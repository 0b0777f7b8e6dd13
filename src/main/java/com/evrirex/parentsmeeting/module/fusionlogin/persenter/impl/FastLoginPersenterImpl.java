/*
 * Drives phone-number login: sending an SMS code, trading that code for an account token through
 * the account SDK, exchanging the token for the app's own login, then fetching the pages to show
 * after login. Control runs loginByCode, then loginBywx, then getProcessData, each step starting
 * the next from its success callback. Every outcome is reported to the FastLoginView and most are
 * recorded as XrsBury click events. The LoginProcessController singleton receives the fetched page
 * rules and finishCallback, through which it closes the login view.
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
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.ActivityUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.FastLoginPersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.view.FastLoginView;

public class FastLoginPersenterImpl implements FastLoginPersenter {
    private Context mContext;
    private FastLoginView mLoginView;
    private ITalAccRequestApi mRequestApi;
    private LoginHttpManager mHttpManager;
    private LoginProcessBll mLoginProcessBll;

    public FastLoginPersenterImpl(Context context, FastLoginView loginView) {
        mContext = context;
        mLoginView = loginView;
        mHttpManager = new LoginHttpManager(mContext);
        mRequestApi = TalAccApiFactory.getTalAccRequestApi();
        // The business helper wraps the same LoginHttpManager, so app-side login and display-rule
        // requests share one HTTP helper.
        mLoginProcessBll = new LoginProcessBll(mHttpManager);
    }

    @Override
    public void getAutoCode(String phoneNumber, String areaCode) {
        // The SMS request needs an Activity: the presenter's own context is used when it is one,
        // otherwise the top activity. If neither exists the method returns without any view
        // callback.
        Activity context;
        if (mContext instanceof Activity) {
            context = (Activity) mContext;
        } else {
            context = ActivityUtils.getTopActivity();
        }
        if (context == null) {
            return;
        }
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.SendSmsCodeReq sendSmsCodeReq = new TalAccReq.SendSmsCodeReq(phoneNumber, areaCode, "0");
        sendSmsCodeReq.normalBackgroundColorValue = "#E02727";
        sendSmsCodeReq.refreshBackgroundColorValue = "#E02727";
        sendSmsCodeReq.confirmBackgroundColorValue = "#E02727";
        mRequestApi.sendSmsCode(context, sendSmsCodeReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                // The click event records "1" on success, or "0" plus the error message on
                // failure; a null error falls back to an empty message.
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_002), "1", "");
                mLoginView.sendSmsSuccess();
                mLoginView.showToast(mContext.getString(R.string.text_auto_code_send_success));
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_002), "0", error == null ? "" : error.getMsg());
                mLoginView.showToast(error != null ? error.getMsg() : "");
                mLoginView.sendSmsFailure();
            }
        });
    }

    @Override
    public void loginByCode(final String phoneCode, String phone, final String phoneNumber, String tokenClean, final String tag) {
        LoginTalAccUtils.initTalAccSDK();
        // Unlike getAutoCode, this casts mContext straight to Activity, so the presenter must have
        // been built with an Activity or the cast throws.
        int color = mContext.getResources().getColor(R.color.COLOR_EB002A);
        int size = XesDensityUtils.dp2px(23.0F);
        final TalAccReq.LoginByCodeReq loginByCodeReq = new TalAccReq.LoginByCodeReq(phone, phoneNumber, tokenClean);
        mRequestApi.loginByCode((Activity) mContext, loginByCodeReq, color, size, new TalAccApiCallBack<TalAccResp.TokenResp>() {
            @Override
            public void onSuccess(TalAccResp.TokenResp tokenResp) {
                TalAccResp.TokenResp.NoticeBean notice = tokenResp.notice;
                // A non-empty notice message stops the flow and hands the notice code, message and
                // token code to the view so it can decide how to go on. Otherwise the token code
                // goes straight into loginBywx, where phoneNumber, not phone, becomes the saved
                // phone number.
                if (notice != null && !TextUtils.isEmpty(notice.msg)) {
                    mLoginView.loginErrorOrWarning(notice.code, notice.msg, tokenResp.code, phoneCode, phoneNumber);
                } else {
                    loginBywx(tokenResp.code, phoneCode, tag, phoneNumber);
                }
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                // A null error skips the view update, but the failure click event below is still
                // recorded.
                if (error != null) {
                    mLoginView.loginErrorOrWarning(error.getCode(), error.getMsg());
                }
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "0", "", AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    @Override
    public void getProcessData(final String code, String tag) {
        // Both outcomes call next() on the controller so the post-login flow always advances. Only
        // success first initialises it with the fetched entity and code. Success also calls
        // loginSuccess a second time, after loginBywx already did.
        mLoginProcessBll.getDisplayRule(code, tag, new LoginProcessCallback<ProcessEntity, String>() {
            @Override
            public void onSuccess(ProcessEntity processEntity) {
                LoginProcessController.getInstance().init(processEntity,code).addPageFinishCallback(finishCallback).next();
                mLoginView.loginSuccess(code);
            }

            @Override
            public void onFailure(String failureMsg) {
                LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
                mLoginView.loginFailure("");
            }
        });
    }



    @Override
    public void loginBywx(String code, String phoneCode, final String tag, final String phone) {
        // On success the returned code is logged, reported to the view and saved with login type 1
        // and the phone details in AppBll, and only then used to fetch the display rules. On
        // failure the view receives the failure message and a "0" click event is recorded.
        mLoginProcessBll.realLogin(code, tag, null, new LoginProcessCallback<String, String>() {
            @Override
            public void onSuccess(String codeSuccess) {
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "1", codeSuccess,AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
                mLoginView.loginSuccess(codeSuccess);
                AppBll appBll = AppBll.getInstance();
                appBll.saveLoginType(1);
                appBll.savePhoneCode(phoneCode);
                appBll.savePhoneNumber(phone);
                getProcessData(codeSuccess, tag);
            }

            @Override
            public void onFailure(String failureMsg) {
                mLoginView.loginFailure(failureMsg);
                XrsBury.clickBury(mContext.getResources().getString(R.string.fusionlogin_click_01_07_004), "0", "",AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    /**
     * 回调处理，登录页面退出
     */
    private final LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {

        // Registered with the controller in both getProcessData branches; the controller calls
        // finishPage to close the login view.
        @Override
        public void finishPage() {
            mLoginView.finish();
        }
    };
}

/*
 * Drives one-click login through an external quick-login API. openQuickLogin builds style configs
 * and opens the login screen; its listener records analytics and either passes the received code
 * to loginWx or posts LoginEvents on EventBus so the UI shows a continue prompt or error dialog.
 * loginWx exchanges the code through LoginProcessBll, then getProcessData fetches a display rule
 * and starts LoginProcessController, opening home if that fetch fails. The API handle and
 * LoginProcessBll are created once in the constructor and shared by every callback.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.garrora.user.fusion.config.TalAccOpAuthLoginConfig;
import com.garrora.user.fusion.config.TalAccShareLoginConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.listener.TalAccQuickLoginListener;
import com.garrora.user.fusion.manager.ITalAccQuickLogInApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginEvent;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TalAccQuickLoginMethods {
    /**
     * Opens the login screen and closes it via quitQuickLogin; some callbacks fetch the API from
     * the factory again instead of using this field.
     */
    private final ITalAccQuickLogInApi talAccQuickLoginApi;
    /**
     * Built on the application context rather than mContext; serves both realLogin and
     * getDisplayRule.
     */
    private final LoginProcessBll loginProcessBll;
    private final Context mContext;

    /**
     * The context must be an Activity for openQuickLogin to do anything, otherwise that call is a
     * no-op.
     */
    public TalAccQuickLoginMethods(Context context) {
        mContext = context;
        talAccQuickLoginApi = TalAccApiFactory.getTalAccQuickLoginApi();
        loginProcessBll = new LoginProcessBll(new LoginHttpManager(ContextManager.getContext()));
    }

    /**
     * Returns silently unless the context is non-null, quick login is initialised and the context
     * is an Activity; entrance is carried through loginWx into getProcessData.
     */
    public void openQuickLogin(final String entrance) {
        if (mContext == null) {
            return;
        }
        //快登系统未初始化时不处理
        if (!LoginTalAccUtils.loginIsInit()) {
            return;
        }
        if (!(mContext instanceof Activity)) {
            return;
        }
        //第三方分享登录配置
        int btnLoginColor = ContextManager.getContext().getResources().getColor(R.color.COLOR_EB002A);

        // 分享登录设置自定义按钮样式
        TalAccShareLoginConfig talAccShareLoginConfig = new TalAccShareLoginConfig()
                .setBtnLoginColor(btnLoginColor)
                .setBtnLoginRadius(XesDensityUtils.dp2px(23.0F))
                .setPrivacyProtocolUrl(AppBaseInfo.getPrivacyHtml(false))
                .setUserProtocolUrl(AppBaseInfo.getUserAgreement(false));

        //一键登陆配置参数
        TalAccOpAuthLoginConfig talAccOpAuthLoginConfig = new TalAccOpAuthLoginConfig()
                .setLogBtnBackgroundPath("login_bt_background")  // 一键登陆按钮drawable名字
                .setIconPath("ic_app_evrirex_desktop")  //一键登陆logo名称
                .setPrivacyColor(btnLoginColor)
                .setFullScreen(true)
                .setUserProtocolUrl(AppBaseInfo.getUserAgreement(false))
                .setPrivacyProtocolUrl(AppBaseInfo.getPrivacyHtml(false));

        //开启三方分享登录回调自处理方式
        talAccQuickLoginApi.openQuickLoginManualClose((Activity) mContext, talAccShareLoginConfig, talAccOpAuthLoginConfig,
                new TalAccQuickLoginListener() {


                    @Override
                    public void onLoginSuccess(TalAccResp.TokenResp resp) {
                        // onLoginFail records the same click id, so this event counts both
                        // outcomes.
                        BuryUtil.click4("click_01_16_004", new HashMap<>());
                        // A response without a code is ignored. With a code and no notice message,
                        // login goes ahead directly; with a notice message, the screen closes and
                        // SHOW_CONTINUE carries the whole response so the receiver can resume from
                        // it.
                        if (resp != null && !TextUtils.isEmpty(resp.code)) {
                            if (resp.notice == null || TextUtils.isEmpty(resp.notice.msg)) {
                                loginWx(resp.code, entrance);
                            } else {
                                talAccQuickLoginApi.quitQuickLogin();
                                LoginEvent event = new LoginEvent(LoginEvent.SHOW_CONTINUE);
                                event.tokenResp = resp;
                                EventBus.getDefault().post(event);
                            }
                        }
                    }

                    @Override
                    public void onOpenLogin() {
                        super.onOpenLogin();
                        BuryUtil.show(R.string.pv_01_20);
                        // A user who is already logged in gets the screen closed right after it
                        // opens.
                        if (AppBll.getInstance().isAlreadyLogin()) {
                            talAccQuickLoginApi.quitQuickLogin();
                        }
                        // Hides the soft keyboard of the hosting Activity when the login screen
                        // opens.
                        if (mContext instanceof Activity) {
                            InputMethodUtil.hideKeyboard((Activity) mContext);
                        }
                    }

                    @Override
                    public void onOpenLoginFail(TalAccErrorMsg errorMsg) {
                        super.onOpenLoginFail(errorMsg);

                    }


                    @Override
                    public void onClickOtherLogin() {
                        super.onClickOtherLogin();
                        BuryUtil.click4("click_01_16_005", new HashMap<>());
                    }

                    @Override
                    public void onClickClose() {
                        super.onClickClose();
                        BuryUtil.click4("click_01_16_003", new HashMap<>());
                    }

                    @Override
                    public void onLoginFail(TalAccErrorMsg resp) {
                        BuryUtil.click4("click_01_16_004", new HashMap<>());
                        // Only a failure with message text closes the screen and posts
                        // SHOW_DIALOG; an empty message leaves the screen open and records only
                        // the click.
                        if (resp != null && !TextUtils.isEmpty(resp.getMsg())) {
                            LoginEvent event = new LoginEvent(LoginEvent.SHOW_DIALOG);

                            // The error code travels in event.type so the dialog receiver can tell
                            // failures apart.
                            event.type = resp.getCode();

                            event.msg = resp.getMsg();
                            EventBus.getDefault().post(event);

                            TalAccApiFactory.getTalAccQuickLoginApi().quitQuickLogin();
                        }
                    }
                });
    }

    /**
     * On success, FINISH is posted first, then the display rule is fetched, then the click is
     * recorded as "1" with the returned string. On failure, the screen closes, a non-empty error
     * is toasted, and the click is recorded as "0" with an empty payload.
     */
    private void loginWx(String codeType, String entrance) {
        loginProcessBll.realLogin(codeType, entrance, null, new LoginProcessCallback<String, String>() {
            @Override
            public void onSuccess(String bean) {
                EventBus.getDefault().post(new LoginEvent(LoginEvent.FINISH));

                // The string returned by realLogin, not the original SDK code, becomes the
                // codeType for the display-rule request.
                getProcessData(bean, entrance);

                XrsBury.clickBury(
                        ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_16_001),
                        "1",
                        bean,
                        AppBll.getInstance().getLoginEntrance(),
                        String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }

            @Override
            public void onFailure(String error) {
                // Closing here matters because the quick-login screen is still showing after a
                // failed exchange.
                TalAccApiFactory.getTalAccQuickLoginApi().quitQuickLogin();
                if (!TextUtils.isEmpty(error)) {
                    XesToastUtils.showToast(error);
                }
                XrsBury.clickBury(
                        ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_16_001),
                        "0",
                        "",
                        AppBll.getInstance().getLoginEntrance(),
                        String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    /**
     * On success the controller is initialised with the rule and this same codeType, then advanced
     * with next(); the two calls must stay in that order.
     */
    private void getProcessData(final String codeType, String entrance) {
        loginProcessBll.getDisplayRule(codeType, entrance, new LoginProcessCallback<ProcessEntity, String>() {
            @Override
            public void onSuccess(ProcessEntity bean) {
                LoginProcessController.getInstance().init(bean, codeType).next();
            }

            @Override
            public void onFailure(String error) {
                // Without a display rule the step sequence cannot start, so the user goes straight
                // to home.
                MainEnter.openHome(ContextManager.getContext());
            }
        });
    }
}

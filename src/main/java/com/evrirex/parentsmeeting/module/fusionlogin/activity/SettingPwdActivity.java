/*
 * Screen in a multi-step login flow where the user sets a login password and, for one code type,
 * may also enter an inviter's phone number. On creation it reads intent extras and the shared
 * process entity, then builds the views, keeping the submit button disabled until the password
 * view reports a usable password. Submitting calls the account SDK's set-password API, then sends
 * any invite binding right away without waiting for the result. On success it caches the password,
 * asks whether a shared-account reminder is needed, and advances the process controller, which
 * closes this page through a registered callback.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.dialog.SharedAccountDialog;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginAccountShareEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.InviteReferrerHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.SettingPwdView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/fusionlogin/setpassword")
public class SettingPwdActivity extends LoginBaseActivity implements SettingPwdView.OnPwdStatusChangeListener, PhoneInputEdit.PhoneInputValidCallback, View.OnClickListener {

    private SettingPwdView spvPwdView;
    private LogInTextView tvPwdBtn;
    private PhoneInputEdit etInvite;

    /**
     * Chooses the button label: the final step shows the flow's own text, while a middle step
     * shows a fixed next-step label.
     */
    private boolean isLastPage;
    /**
     * Optional hint shown under the invite input; when empty, the hint view is hidden.
     */
    private String showTrips;
    private LoginTitleBar ltbTitle;

    private DataLoadEntity dataLoadEntity;
    /**
     * Button text for the final step, taken from the shared process entity; null when no entity
     * exists.
     */
    private String mShowInfo;
    private TextView ivInviteDes;
    private ConstraintLayout clInvite;
    /**
     * Only the value "2" shows the invite section and triggers the invite binding on submit.
     */
    private String mCodeType;
    /**
     * Created lazily on the first submit that has a valid invite phone, then reused.
     */
    private InviteReferrerHttpManager inviteReferrerHttpManager;

    /**
     * Registered with the controller in next() so the controller can close this page once it moves
     * on.
     */
    private LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {
        @Override
        public void finishPage() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        // Must run before initViews, which reads isLastPage, mShowInfo and mCodeType to choose
        // labels and visibility.
        getIntents();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens page timing with the same string resource that onPause uses to close it.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.fusionlogin_pv_080));
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.fusionlogin_pv_080));
    }

    private void initViews() {
        etInvite = findViewById(R.id.pie_invite_person);
        ivInviteDes = findViewById(R.id.tv_invite_sub);
        clInvite = findViewById(R.id.cl_invite);
        ltbTitle = findViewById(R.id.ltb_setting_pwd_title);
        ltbTitle.setLoginTitle(getString(R.string.text_setting_pwd));
        spvPwdView = findViewById(R.id.spv_setting_pwd);
        spvPwdView.setPwdStatusChangeListener(this);
        // Caps the password at 16 characters.
        spvPwdView.setMaxLength(16);
        spvPwdView.setHintText(getString(R.string.text_input_login_pwd_hint));
        tvPwdBtn = findViewById(R.id.tv_setting_pwd_btn);
        tvPwdBtn.setOnClickListener(this);
        // Starts disabled; only onPwdStatus enables it.
        tvPwdBtn.setEnabled(false);
        if (isLastPage) {
            // An empty or null mShowInfo falls back to the default confirm text.
            tvPwdBtn.setText(!TextUtils.isEmpty(mShowInfo) ? mShowInfo : getResources().getString(R.string.text_sure_fusion));
        } else {
            tvPwdBtn.setText("下一步");
        }
        // For login type 1, the invite input is prefilled with the app's stored country code, but
        // only when that code is non-empty.
        if (AppBll.getInstance().getLoginType() == 1) {
            String countries_code = AppBll.getInstance().getPhoneCode();
            if (!TextUtils.isEmpty(countries_code)) {
                etInvite.setCountriesCode(countries_code);
            }
        }
        etInvite.setValidCallback(this);
        etInvite.setPopuShowCallback(new PhoneInputEdit.PopuShowCallback() {
            @Override
            public void onShow(boolean isShow) {
                // Hides the soft keyboard whenever the input reports that its popup is shown.
                if (isShow) {
                    InputMethodUtil.hideKeyboard(SettingPwdActivity.this);
                }
            }
        });
        fillInviteData();
    }

    private void fillInviteData() {
        if (TextUtils.equals("2", mCodeType)) {
            clInvite.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(showTrips)) {
                ivInviteDes.setVisibility(View.GONE);
            } else {
                ivInviteDes.setVisibility(View.VISIBLE);
                ivInviteDes.setText(showTrips);
            }
            // The show event is recorded each time the invite section is made visible.
            XrsBury.showBury(getResources().getString(R.string.fusionlogin_show_01_09_003));
        } else {
            clInvite.setVisibility(View.GONE);
        }
    }

    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            isLastPage = intent.getBooleanExtra("isLastPage", false);
            showTrips = intent.getStringExtra("inviteTrip");
            mCodeType = intent.getStringExtra("codeType");
        }
        // Read even when there is no intent; a null entity leaves mShowInfo null, so the button
        // uses its fallback text.
        ProcessEntity entity = LoginProcessController.getInstance().getmProcessEntity();
        if (entity != null) {
            mShowInfo = entity.showInfo;
        }
    }

    @Override
    public void onPwdStatus(boolean status) {
        // Button state simply follows the reported status. The click event fires whenever the
        // password is exactly one character long, e.g. on the first keystroke or after deleting
        // back to one character.
        tvPwdBtn.setEnabled(status);
        String psw = spvPwdView.getPassword();
        if (psw != null && psw.length() == 1) {
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_09_001));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_setting_pwd_btn) {
            setPassword();
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_09_002));
        }
        // Tracking runs for every click, whatever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getAccountDataInfo() {
        // Outcome of the shared-account lookup: a non-zero shouldRemind with a process entity
        // present shows the dialog, and the flow advances only from the dialog's button. Every
        // other case advances at once, including failure, which shows the message first so a
        // failed lookup never blocks the flow.
        LoginProcessBll.getAccountSharedData("1", null, null, new LoginProcessCallback<LoginAccountShareEntity, String>() {
            @Override
            public void onSuccess(LoginAccountShareEntity bean) {
                if (bean != null && bean.shouldRemind != 0) {
                    SharedAccountDialog dialog = new SharedAccountDialog(mContext, BaseApplication.getInstance(), false);
                    ProcessEntity entity = LoginProcessController.getInstance().getmProcessEntity();
                    if (entity != null) {
                        // The dialog button reuses the process entity's createButton text.
                        dialog.setBtnText(entity.createButton);
                        dialog.setDataEntity(bean)
                                .setBtnClickListenre(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        dialog.cancelDialog();
                                        next();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                })
                                .showDialog();
                    } else {
                        next();
                    }
                } else {
                    next();
                }
            }

            @Override
            public void onFailure(String msg) {
                XesToastUtils.showToast(msg);
                next();
            }
        });
    }

    private void next() {
        // The callback is added before next() so the controller can finish this page during the
        // transition.
        LoginProcessController.getInstance()
                .addPageFinishCallback(finishCallback)
                .next();
    }

    private void setPassword() {
        if (dataLoadEntity != null) {
            // Starts the loading state; both the success and error callbacks post webDataSuccess
            // to end it.
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.SetPasswordReq setPasswordReq = new TalAccReq.SetPasswordReq();
        setPasswordReq.pwd = spvPwdView.getPassword();
        setPasswordReq.type = "2";
        TalAccApiFactory.getTalAccRequestApi().setPassword(setPasswordReq
                , new TalAccApiCallBack<TalAccResp.StringResp>() {
                    @Override
                    public void onSuccess(TalAccResp.StringResp resp) {
                        // The password is cached before the shared-account lookup, while the view
                        // still holds the entered text.
                        setPwdToSp();
                        if (dataLoadEntity != null) {
                            postDataLoadEvent(dataLoadEntity.webDataSuccess());
                        }
                        getAccountDataInfo();
                    }

                    @Override
                    public void onError(TalAccErrorMsg errorMsg) {
                        // On error the page stays open with the same input, so the user can submit
                        // again.
                        super.onError(errorMsg);
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getMsg())) {
                            XesToastUtils.showToast(mContext, errorMsg.getMsg());
                        }
                        if (dataLoadEntity != null) {
                            postDataLoadEvent(dataLoadEntity.webDataSuccess());
                        }
                    }
                });
        // The invite binding is sent as soon as the password request is issued, not after it
        // succeeds, and only when code type is "2" and the phone input reports valid; no result
        // callback is passed.
        if (TextUtils.equals("2", mCodeType)) {
            if (etInvite != null && etInvite.isValid()) {
                if (inviteReferrerHttpManager == null) {
                    inviteReferrerHttpManager = new InviteReferrerHttpManager(mContext);
                }
                inviteReferrerHttpManager.getInviteAppBindNew(etInvite.getPhoneNumber(), "", null);
            }
        }
    }

    private void setPwdToSp() {
        AppBll appBll = AppBll.getInstance();
        // Nothing is cached for login type 1, or when the password view is missing or empty.
        if (appBll.getLoginType() == 1) {
            return;
        }
        if (spvPwdView == null) {
            return;
        }
        String pwd = spvPwdView.getPassword();
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        String loginAccountName;
        // Uses the login user name unless it is blank or whitespace, in which case the plain user
        // name is used. The chosen name is passed as both name arguments.
        if (XesStringUtils.isSpace(AppBll.getInstance().getAppInfoEntity().getLoginUserName())) {
            loginAccountName = AppBll.getInstance().getAppInfoEntity().getUserName();
        } else {
            loginAccountName = AppBll.getInstance().getAppInfoEntity().getLoginUserName();
        }
        if (!TextUtils.isEmpty(loginAccountName)) {
            appBll.saveUserLoginInfo(loginAccountName, loginAccountName, pwd);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back-key event, both down and up, so back cannot leave this step.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onValid(boolean isValid) {
        // Records the click event when the invite phone number is exactly one character long, e.g.
        // on its first digit.
        String phone = etInvite.getPhoneNumber();
        if (phone != null && phone.length() == 1) {
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_09_003));
        }
    }

}

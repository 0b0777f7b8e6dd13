/*
 * Runs the parental-supervision password screen, whose behaviour is picked by the PWD_STATUS
 * intent extra (default 1): set a password, change it, verify it to toggle the mode, or verify it
 * to open the time setting. Each finished entry from the PsdInputView reaches inputFinished, which
 * dispatches on mHandleModel. Some entries go to a local two-entry check, where the first entry is
 * kept in prePWD and the second is compared to it. Others go to a GuardianBll check or set
 * request. Three callbacks handle the results: one toggles the stored mode flag or opens the time
 * screen, one moves to new-password entry, and one finishes after a change. The static
 * AntiaddictionConfig.IS_RESET_PWD marks that the current password was already verified.
 */
package com.evrirex.common.antiaddiction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.antiaddiction.config.AntiaddictionConfig;
import com.evrirex.common.antiaddiction.view.PsdInputView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 密码输入activity
 */
public class PasswordActivity extends XesBaseActivity {

    /**
     * Type codes sent to GuardianBll. The set call uses PWD_NEW_SET or PWD_CHANGE, and the check
     * call uses SWITCH_GUARDIAN_MODE or CHANGE_PASSWORD, plus the literal "3" for the time check.
     * Equal strings are kept under separate names per call site.
     */
    private static final String PWD_CHANGE = "2";
    private static final String SWITCH_GUARDIAN_MODE = "2";//切换开启关闭
    private static final String PWD_NEW_SET = "1";
    private static final String CHANGE_PASSWORD = "1";
    protected AppTitleBar mTitleBar;
    private TextView tvTitle, tvTitleBarContent, tvTitle2;
    private PsdInputView pivPassword;
    private TextView tvForgetPassword;
    /**
     * Active mode 1 to 5. initData re-reads it from the intent each time, so values written by
     * newSetPwd or changePwd only last until the delayed refresh.
     */
    private int mHandleModel;
    /**
     * First of the two matching entries. Null or empty means the first entry is still expected. It
     * is never cleared here, so after a mismatch only the confirmation is asked for again.
     */
    private String prePWD = null;
    private GuardianBll guardianBll;
    private int time;
    private boolean isLock;
    /**
     * Set only after the server accepts the current password, so onDestroy clears the shared
     * IS_RESET_PWD only when this screen set it.
     */
    private boolean verifiedCurrentPwd;
    /**
     * Static, so it is shared by every instance. It holds the category of the latest GuardianBll
     * request and is rewritten just before each call.
     */
    private static int STYLE;// 服务器接口分类 1:新设置密码  2:重置密码（修改密码）  3：验证密码后开启或关闭  4：重置密码——验证密码 5：设置触发时间

    /**
     * Shared by new-password setting (mode 1), the mode toggle (mode 3) and the time check (mode
     * 5). Success is routed by mHandleModel.
     */
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            if (mHandleModel == 5) {
                setGuardianTime();
            } else {
                onGuardianMode();

            }

        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int status) {
            super.onDataFail(errStatus, failMsg, status);
            // Empties the input so the user can retype after a rejected request.
            pivPassword.cleanPsd();
        }
    };
    /**
     * Result of the change-password request: clears the verified marker so the next change asks
     * for the current password again, then closes.
     */
    AbstractBusinessDataCallBack abstractBusinessDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {

            AntiaddictionConfig.IS_RESET_PWD = false;
            finish();
            XesToastUtils.showToast("密码修改成功");
        }
    };

    public void init() {
        initView();
        initData();
        // Must run after initData, because setUmsShow only reports when mHandleModel is 5.
        setUmsShow("show_05_145_003");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        guardianBll = new GuardianBll(this);
        init();
    }

    @Override
    protected void onDestroy() {
        // Without this, a later mode-2 launch would find IS_RESET_PWD still true and skip
        // verifying the current password.
        if (verifiedCurrentPwd) {
            AntiaddictionConfig.IS_RESET_PWD = false;
        }
        super.onDestroy();
    }


    private void initView() {
        mTitleBar = new AppTitleBar(this, "家长监督模式");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                setUms("click_05_145_004");
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleBarContent = (TextView) findViewById(R.id.tv_title_bar_content);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        pivPassword = (PsdInputView) findViewById(R.id.piv_password);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        forgetPassword();
        pivPassword.setComparePassword(new PsdInputView.onPasswordListener() {
            @Override
            public void onDifference(String oldPsd, String newPsd) {

            }

            @Override
            public void inputFinished(String password) {
                // Modes outside 1 to 5 ignore the entry.
                switch (mHandleModel) {
                    case 1:
                        newSetPwd(password);
                        break;
                    case 2:
                        resetPwd(password);
                        break;
                    case 3:
                        verifyPwd2SwitchMode(password);
                        break;
                    case 4:
                        changePwd(password);
                        break;
                    case 5:
                        verifyPwdSetTime(password);
                        break;
                }
            }

            @Override
            public void onEqual(String psd) {

            }
        });
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
        config.setEnableStatusBar(true);
    }

    /**
     * @description 重置密码
     */
    private void resetPwd(String password) {
        // Mode 2 is a two-stage flow. The first entry is checked against the server, and only once
        // that succeeds (IS_RESET_PWD true) are entries treated as the new password.
        if (!AntiaddictionConfig.IS_RESET_PWD) {
            verifyPwd2ChangePwd(password);
        } else {
            changePwd(password);
        }
    }

    private void changePwd(String password) {
        // First entry: remember it and redraw the screen as the confirmation step.
        if (TextUtils.isEmpty(this.prePWD)) {
            this.prePWD = password;
            // initData overwrites this with the intent value after the delay. With intent mode 4
            // the next entry still reaches changePwd through case 4, and with mode 2 it arrives
            // through resetPwd.
            mHandleModel = 2;
            setNewPwd();
        } else {
            if (TextUtils.equals(password, this.prePWD)) {
                resetPwdSuccess();
            } else {
                // The stored first entry is kept; only the confirmation has to be retyped.
                pivPassword.cleanPsd();
                XesToastUtils.showToast("两次密码不一致，请重新输入");
            }
        }
    }

    /**
     * @description 新设置密码
     */
    private void newSetPwd(String password) {
        if (TextUtils.isEmpty(this.prePWD)) {
            this.prePWD = password;
            mHandleModel = 1;
            setNewPwd();
        } else {
            if (TextUtils.equals(password, this.prePWD)) {
                setPwdSuccess();
            } else {
                pivPassword.cleanPsd();
                XesToastUtils.showToast("两次密码不一致，请重新输入");
            }
        }
    }

    /**
     * @description 忘记密码
     */
    private void forgetPassword() {
        // The click goes to the verification-code screen and closes this one, so the password flow
        // restarts there.
        tvForgetPassword.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                setUms("click_05_145_005");
                Intent intent = new Intent(PasswordActivity.this, VerificationCodeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void resetPwdSuccess() {
        STYLE = 2;
        // Sends prePWD, the confirmed new password, and not the last typed value. The two are
        // equal here anyway.
        guardianBll.apiGuardianReportSetPassword(prePWD, PWD_CHANGE, abstractBusinessDataCallBack, STYLE);
    }

    private void setNewPwd() {
        // Defers the redraw by 300 ms on the main handler. initData then shows the confirmation
        // prompt, because prePWD is now set.
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 300);
    }

    /*
     * 切换家长监督模式的开启与关闭
     * */

    private void onGuardianMode() {
        // Defaults: flag 1 and first-set marker 0. On a fresh install the first success stores
        // flag 1 ("已开启"). After that the marker is 1, so each success flips the flag: 1 becomes 0
        // ("已关闭"), and 0 becomes 1.
        int flag = mShareDataManager.getInt("xes_common_antiaddiction_flag", 1, 1);
        int flagSetPassFirst = mShareDataManager.getInt("xes_common_antiaddiction_flag_set_pass_first", 0, 1);
        if (flag == 1 && flagSetPassFirst == 1) {
            mShareDataManager.put("xes_common_antiaddiction_flag", 0, 1);
            XesToastUtils.showToast("家长监督模式已关闭");
        } else {
            mShareDataManager.put("xes_common_antiaddiction_flag", 1, 1);
            XesToastUtils.showToast("家长监督模式已开启");
        }
        // From now on a stored flag of 1 is read as "currently on", so the next success turns the
        // mode off.
        mShareDataManager.put("xes_common_antiaddiction_flag_set_pass_first", 1, 1);
        finish();
    }

    private void setGuardianTime() {
        Intent intent = new Intent(this, SettingTimeActivity.class);
        // Forwards the caller's "time" and "isLock" extras unchanged under the keys
        // SettingTimeActivity reads; they default to 0 and false.
        intent.putExtra("HAD_SELECTED", getIntent().getIntExtra("time", 0));
        intent.putExtra("IS_LOCK", getIntent().getBooleanExtra("isLock", false));//熄屏锁界面
        startActivity(intent);
        BuryUtil.click(R.string.click_05_133_002);
        finish();
    }

    /**
     * @desciption 接口。设置新密码 style = 1
     */
    private void setPwdSuccess() {
        // Reached only after both entries match, so prePWD is the confirmed password.
        STYLE = 1;
        guardianBll.apiGuardianReportSetPassword(prePWD, PWD_NEW_SET, callBack, STYLE);
    }

    private void verifyPwd2SwitchMode(String password) {
        STYLE = 3;
        guardianBll.apiGuardianReportCheckPassword(password, SWITCH_GUARDIAN_MODE, callBack, STYLE);
    }

    private void verifyPwdSetTime(String psd) {
        STYLE = 5;
        // Uses the literal type "3" for the time-setting check. Success goes to setGuardianTime
        // because mHandleModel is 5.
        guardianBll.apiGuardianReportCheckPassword(psd, "3", callBack, STYLE);
    }

    /**
     * Retry dialog. "重试" re-sends the request chosen by type (1 set, 2 change, 3 toggle, 4 verify
     * current), and types 3 and 4 resend prePWD. "知道了" only clears the input.
     */
    private void showDialog(final int type, String info) {
        VerifyCancelAlertDialog cancelAlertDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        cancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (type) {
                    case 1:
                        setPwdSuccess();
                        break;
                    case 2:
                        resetPwdSuccess();
                        break;
                    case 3:
                        verifyPwd2SwitchMode(prePWD);
                        break;
                    case 4:
                        verifyPwd2ChangePwd(prePWD);
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cancelAlertDialog.setCancelBtnListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                pivPassword.cleanPsd();
            }
        });

        cancelAlertDialog.setCancelShowText("知道了")
                .setVerifyShowText("重试")
                .initInfo(info)
                .showDialog();
    }

    private void verifyPwd2ChangePwd(String password) {
        STYLE = 4;
        // Uses its own callback, so success starts new-password entry rather than toggling or
        // finishing.
        guardianBll.apiGuardianReportCheckPassword(password, CHANGE_PASSWORD, verifyPwd2ChangePwdCallBack, STYLE);
    }

    /**
     * @description 重置密码——验证密码
     */
    AbstractBusinessDataCallBack verifyPwd2ChangePwdCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // Marks the current password as verified, so resetUI and resetPwd switch to
            // new-password entry. initData then redraws with prePWD still empty, which shows
            // "请输入新密码".
            AntiaddictionConfig.IS_RESET_PWD = true;
            verifiedCurrentPwd = true;
            initData();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg, int status) {
            super.onDataFail(errStatus, failMsg, status);
            pivPassword.cleanPsd();
        }
    };


    public void initData() {
        // Defaults to 1, so a launch without the extra behaves as first-time password setup.
        mHandleModel = getIntent().getIntExtra("PWD_STATUS", 1);

        /**
         * 1，进行密码设置
         * 2，进行密码重置----新密码设置
         * 3，进行密码验证，原先为关闭，时为开启，原先为开启时为关闭
         * 4，进行密码重置——原先密码验证
         * 5，验证密码后设置触发时间
         */
        refreshUI();


    }

    /*
     * UI切换
     * */
    private void refreshUI() {
        // Each UI method also chooses between first-entry and confirmation prompts from prePWD. An
        // unknown mode leaves the layout unchanged.
        switch (mHandleModel) {
            case 1:
                newSetUI();
                break;
            case 2:
                resetUI();
                break;
            case 3:
                verifyUI();
                break;
            case 4:
                verifyChangeUI();
                break;
            case 5:
                verifyUITime();
        }
    }

    private void verifyUI() {
        tvTitleBarContent.setText("验证密码");
        int flag = mShareDataManager.getInt("xes_common_antiaddiction_flag", 1, 1);
        // Reads the same flag and default as onGuardianMode. A stored 1 is shown as "关闭" because a
        // successful check is expected to turn the mode off.
        if (flag == 1) {
            tvTitle.setText("关闭家长监督模式");
        } else {
            tvTitle.setText("开启家长监督模式");
        }
        tvTitle2.setText("请输入密码确认");
        tvTitle2.setVisibility(View.VISIBLE);
        tvForgetPassword.setVisibility(View.VISIBLE);
    }

    private void verifyUITime() {
        tvTitleBarContent.setText("验证密码");
        tvTitle.setText("设置触发时间");
        tvTitle2.setText("请输入密码确认");
        tvTitle2.setVisibility(View.VISIBLE);
        tvForgetPassword.setVisibility(View.VISIBLE);
    }

    private void verifyChangeUI() {
        // An empty prePWD means the new password has not been entered yet; otherwise the screen
        // asks for it again. Both branches clear the input first.
        if (TextUtils.isEmpty(prePWD)) {
            pivPassword.cleanPsd();
            tvTitleBarContent.setText("修改密码");
            tvTitle.setText("请输入新密码");
            tvTitle2.setVisibility(View.GONE);
        } else {
            pivPassword.cleanPsd();
            tvTitleBarContent.setText("修改密码");
            tvTitle.setText("再次输入密码");
            tvTitle2.setVisibility(View.GONE);
        }
        tvForgetPassword.setVisibility(View.GONE);
    }

    private void resetUI() {
        // Before verification the screen asks for the current password. After verification it
        // shares the new-password prompts of mode 4.
        if (!AntiaddictionConfig.IS_RESET_PWD) {
            pivPassword.cleanPsd();
            tvTitleBarContent.setText("修改密码");
            tvTitle.setText("请输入当前密码");
            tvTitle2.setVisibility(View.GONE);
        } else {
            verifyChangeUI();
        }
    }

    private void newSetUI() {
        // Same layout for both steps; only the prompt text depends on whether the first entry
        // exists.
        if (TextUtils.isEmpty(this.prePWD)) {
            pivPassword.setText("");
            tvTitleBarContent.setText("设置密码");
            tvTitle.setText("输入密码");
            tvTitle2.setText("开启家长监督模式，请先设置4位数密码");
            tvForgetPassword.setVisibility(View.GONE);
        } else {
            pivPassword.setText("");
            tvTitleBarContent.setText("设置密码");
            tvTitle.setText("确认密码");
            tvTitle2.setText("请再次输入密码");
            tvForgetPassword.setVisibility(View.GONE);
        }
    }

    private void setUms(String id) {
        // Analytics are sent only in mode 5, tagged with the signed-in user's grade code from
        // UserBll.
        if (5 == mHandleModel) {
            Map<String, String> map = new HashMap<>();
            map.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
            BuryUtil.click4(id, map);
        }
    }

    private void setUmsShow(String id) {
        if (5 == mHandleModel) {
            Map<String, String> map = new HashMap<>();
            map.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
            BuryUtil.show4(id, map);
        }
    }

}

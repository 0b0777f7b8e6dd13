/*
 * Shows the account's phone number and lets the user request and type a six-digit verification
 * code before moving on to PasswordActivity. On create it builds the title bar and views, wires
 * the customer-service links and the code widget, and then loads the phone number through the
 * account SDK. Tapping the send view disables it and asks GuardianBll to send a code; the callBack
 * field then starts the countdown or re-enables sending. Each change to the typed code toggles the
 * next button and rebinds its click to verify the code through GuardianBll, whose success callback
 * opens PasswordActivity and closes this screen.
 */
package com.evrirex.common.antiaddiction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.antiaddiction.widget.AuthCodeLayout;
import com.evrirex.common.antiaddiction.widget.LogInTextView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

public class VerificationCodeActivity extends XesBaseActivity {

    protected AppTitleBar mTitleBar;
    private EditText etPhoneNum;
    private AuthCodeLayout mAuthCodeLayout;
    private LogInTextView mLogInTextView;
    private TextView tvContactCustomerService;
    private ImageView ivContactCustomerService;

    /**
     * Performs both the send and the verify requests; it is created in onCreate after initData.
     */
    private GuardianBll guardianBll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        initView();
        initData();
        // The listeners set up in initData read guardianBll only when the user taps, which happens
        // after onCreate returns, so it is assigned in time.
        guardianBll = new GuardianBll(this);
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "修改密码");

        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                finish();
            }
        });

        etPhoneNum = findViewById(R.id.phone_input);
        mAuthCodeLayout = findViewById(R.id.auto_code);
        mLogInTextView = findViewById(R.id.next_btn);
        tvContactCustomerService = findViewById(R.id.tv_contact_customer_service);
        ivContactCustomerService = findViewById(R.id.iv_contact_customer_service);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
        statusBarConfig.setEnableStatusBar(true);
    }

    private void initData() {
        contactCustomerService();
        // The phone field only displays the number loaded by getSafeInfo, so the user cannot edit
        // it.
        etPhoneNum.setFocusable(false);
        etPhoneNum.setFocusableInTouchMode(false);

        // Sending is enabled only if the network is up when the screen opens; otherwise it stays
        // in the widget's initial state.
        if (NetWorkHelper.isNetworkAvailable(mContext)) {
            mAuthCodeLayout.enableAuthCodeView();
        }

        mAuthCodeLayout.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            public void onClick(View view) {
                mAuthCodeLayout.requestInputFocuse();
                // The send view is disabled before the request goes out, so repeated taps cannot
                // fire overlapping sends; callBack re-enables it on failure.
                mAuthCodeLayout.disAbleAuthCodeView();
                guardianBll.apiGuardianReportSendAutoCode(callBack);
            }

            @Override
            public void onInputCodeChange(boolean enableAuthCodeView) {
                getAutoLength2Verify();
            }
        });

        getSafeInfo();
    }

    private void getSafeInfo() {
        // The account SDK is initialised before its request API is used.
        LoginTalAccUtils.initTalAccSDK();
        TalAccApiFactory.getTalAccRequestApi().getUserSafeInfo(new TalAccApiCallBack<TalAccResp.SafeInfoResp>() {
            @Override
            public void onSuccess(TalAccResp.SafeInfoResp safeInfoResp) {
                if (safeInfoResp != null) {
                    String phone = safeInfoResp.phone;
                    // A null or empty phone number, or the value "0", leaves the field unchanged;
                    // only onSuccess is handled here.
                    if (!TextUtils.isEmpty(phone) && !"0".equals(phone)) {
                        etPhoneNum.setText(removePhoneCode(phone));
                    }
                }
            }
        });
    }

    /**
     * Strips everything up to and including the first ')', e.g. "(86)1234" has ')' at index 3 and
     * returns "1234"; input that is empty, has no ')', or starts with ')' returns "".
     */
    private String removePhoneCode(String markedPhone) {
        if (!TextUtils.isEmpty(markedPhone)) {
            int index = markedPhone.indexOf(")");
            if (index > 0) {
                return markedPhone.substring(index + 1);
            }
        }
        return "";
    }

    private void getAutoLength2Verify() {
        // The next button is enabled only at exactly six characters, so five or seven characters
        // both disable it.
        if (mAuthCodeLayout.getAuthCode().length() == 6) {
            mLogInTextView.setEnabled(true);
        } else {
            mLogInTextView.setEnabled(false);
        }
        // Runs on every input change, replacing the next button's click listener each time.
        verifyAutoCode();
    }

    private void jump2PasswordActivity() {
        Intent intent = new Intent(mContext, PasswordActivity.class);
        // Passes the status code 4 under "PWD_STATUS" for PasswordActivity to read.
        intent.putExtra("PWD_STATUS", 4);
        startActivity(intent);
    }

    private void verifyAutoCode() {
        mLogInTextView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The code is read when the button is clicked, not when the listener is bound, so
                // it reflects the latest input.
                String authCode = mAuthCodeLayout.getAuthCode();
                guardianBll.apiGuardianReportVerifyAutoCode(authCode, abstractBusinessDataCallBack);
            }
        });
    }

    /**
     * Handles the send-code result: success shows a toast and starts the widget's countdown.
     */
    AbstractBusinessDataCallBack callBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            XesToastUtils.showToast("验证码已发送");
            mAuthCodeLayout.startCountDow();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // After the base failure handling, sending is re-enabled so the user can retry.
            mAuthCodeLayout.enableAuthCodeView();
        }
    };

    /**
     * Handles the verify result: success moves on to PasswordActivity, and failure does only the
     * base handling.
     */
    AbstractBusinessDataCallBack abstractBusinessDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            jump2PasswordActivity();
            // This screen is closed after the new one starts, so going back from PasswordActivity
            // skips it.
            finish();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
        }
    };

    private void contactCustomerService() {
        tvContactCustomerService.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The text and the icon open the same customer-service entry, with the same
                // argument.
                CustomServiceProvider.openCustomService(mContext, "13");
            }
        });
        ivContactCustomerService.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                CustomServiceProvider.openCustomService(mContext, "13");
            }
        });
    }

    private void showDialog(String failMsg) {
        VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        verifyCancelAlertDialog.setCancelShowText("知道了")
                .setVerifyShowText("重试")
                .initInfo(failMsg).showDialog();
    }
}

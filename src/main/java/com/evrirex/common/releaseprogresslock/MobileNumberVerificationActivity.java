/*
 * Screen on which the user confirms a progress-lock change with an SMS code sent to the account's
 * phone number. onCreate builds a ProgressLockBll, then runs initView, initData and initListener
 * in that order, because the later steps use the views found first. The send-code control asks the
 * Bll for a code. Any typed input enables the submit view, which posts the code with the operate
 * value from the launching intent and closes the screen on success. The number shown is the stored
 * mobile of the current user and cannot be edited.
 */
package com.evrirex.common.releaseprogresslock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.releaseprogresslock.view.MobileNumberAuthCodeLayout;
import com.evrirex.common.releaseprogresslock.view.MobileNumberNameView;
import com.evrirex.common.releaseprogresslock.view.MobileNumberTextView;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * 验证手机号页面
 */

public class MobileNumberVerificationActivity extends XesBaseActivity {
    protected AppTitleBar mTitleBar;
    private ProgressLockBll progressLockBll;
    private MobileNumberNameView mnnvPhoneNumber;
    private MobileNumberAuthCodeLayout mnaclUpdateLockStatusSendCode;
    private MobileNumberTextView mntvUpdateLockStatus;
    private String operate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_number_verification);
        progressLockBll = new ProgressLockBll(this);
        init();
    }

    public void init() {
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "手机号验证");
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                MobileNumberVerificationActivity.this.finish();
            }
        });
        mnnvPhoneNumber = findViewById(R.id.mnnv_phone_number);
        mnaclUpdateLockStatusSendCode = findViewById(R.id.mnacl_update_lock_status_send_code);
        mntvUpdateLockStatus = findViewById(R.id.mntv_update_lock_status);
        //设置号码不可编辑
        mnnvPhoneNumber.setEnable(false);
    }

    /**
     * 设置状态栏的样式
     *
     * @param config
     */
    @Override
    public void onStatusBarConfig(StatusBarConfig config) {
        super.onStatusBarConfig(config);
        config.setStatusBarColor(R.color.COLOR_FFFFFF);
        config.setEnableStatusBar(true);
    }


    public void initData() {
        // Taken from the intent extra "operate" and passed unchanged to the update request; it is
        // null if the extra is absent.
        operate  = getIntent().getStringExtra("operate");
        mnaclUpdateLockStatusSendCode.enableAuthCodeView();
        // The submit view starts disabled and is enabled only while the code field holds input.
        mntvUpdateLockStatus.setEnabled(false);
        getSafeInfo();
    }

    private void initListener() {
        mnaclUpdateLockStatusSendCode.setAuthCodeViewListener(new MobileNumberAuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                try {
                    // The student id is parsed from the stored user info. A non-numeric id throws
                    // NumberFormatException, which is caught, so no code is requested, though the
                    // click is still tracked. Business id 3 is used here and in the update call.
                    int stdu_id = Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                  progressLockBll.apiProgressLockSendCode(3,stdu_id,sendCodeCallBack);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }


            @Override
            public void onInputCodeChange(boolean hasInputSthing) {
                if (hasInputSthing){
                    mntvUpdateLockStatus.setEnabled(true);
                }else {
                    mntvUpdateLockStatus.setEnabled(false);
                }
            }
        });

        mntvUpdateLockStatus.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                try {
                    // Sends the typed code with the same business id and student id;
                    // updateLockStatusCallBack closes the screen on success.
                    int stdu_id = Integer.parseInt(UserBll.getInstance().getMyUserInfoEntity().getStuId());
                    String authCode = mnaclUpdateLockStatusSendCode.getAuthCode();
                    progressLockBll.apiProgressLockUpdateLockStatus(3,stdu_id,authCode,operate,updateLockStatusCallBack);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getSafeInfo() {
        String mobile = UserBll.getInstance().getMyUserInfoEntity().getMobile();
        mnnvPhoneNumber.setText(mobile);
    }


    /**
     * 去除号码前的区号
     * @param phone
     */
    private String removePhoneCode(String phone) {
        // Returns the text after the first ")"; for example, "(86)123" gives "123". An empty
        // input, no ")", or a ")" at index 0 gives an empty string.
        if (!TextUtils.isEmpty(phone)){
            int i = phone.indexOf(")");
            if (i>0){
              return phone.substring(i+1);
            }
        }
        return "";
    }

    private AbstractBusinessDataCallBack sendCodeCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // Starts the resend countdown only after the server accepts the send request.
            mnaclUpdateLockStatusSendCode.startCountDow();
            XesToastUtils.showToast("验证码已发送");
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
        }
    };


     private AbstractBusinessDataCallBack updateLockStatusCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
           finish();
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
        }
    };

}

/*
 * Full-screen page that shows the updated privacy agreement and handles the user's answer.
 * initPrivacy formats the agreement text and turns up to three document titles into coloured,
 * clickable spans that open the matching document. It also wires the disagree and agree areas.
 * Disagreeing logs the current privacy config value and closes every tracked activity. Agreeing
 * opens a minors dialog, whose listener shows a second minors dialog, exits the app, or records
 * acceptance and finishes. The back key sends the task to the background instead of leaving this
 * page.
 */
package com.evrirex.common.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.tinker.loader.shareutil.ShareUserPrivacyStateUtils;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.listener.LinkMovementClickMethod;
import com.evrirex.parentsmeeting.base.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 隐私协议页面
 */
@Route(path = "/xescommon/privacy")
public class PrivacyActivity extends XesBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        XesBusinessUtils.setSteep(PrivacyActivity.this, true);
        initPrivacy();
        // The show event is logged only after the layout and spans are ready.
        XrsBury.showBury4id("show_01_18_003", "");
    }

    private void initPrivacy() {
        // 获取控件
        final TextView contentView = this.findViewById(R.id.tv_xes_common_privacy_title);
        // This title text is set in code, replacing whatever the layout gives the view.
        contentView.setText("用户隐私协议更新");
        View verifyContentView = this.findViewById(R.id.rl_splash_privacy_verify);
        View cancelContentView = this.findViewById(R.id.rl_splash_privacy_cancel);
        TextView protocolContentView = this.findViewById(R.id.tv_spash_privacy_message);
        // 标题可滚动
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The string resource must hold two format specifiers; both are filled with the app name.
        final String format = String.format(getResources().getString(R.string.string_privacy_content),
                SDKInfo.appName, SDKInfo.appName);
        SpannableString spannableString = new SpannableString(format);
        // 用户协议添加 span
        String serverPrivacy = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        // indexOf returns -1 when the title is absent, and the check needs a positive index. So a
        // span is added only when the title appears after the first character. For example, a
        // title found at index 30 with length 6 gets a span over characters 30 to 35, because the
        // end index 36 is exclusive.
        int privacyServiceIndex = format.indexOf(serverPrivacy);
        if (privacyServiceIndex > 0) {
            // The span's click passes the user agreement address from AppBaseInfo and this
            // activity to XesPrivacyUtils.checkUserPrivacyFile.
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {  // 打开user_agreeement
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), PrivacyActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, getResources().getColor(R.color.COLOR_E02727)), privacyServiceIndex, privacyServiceIndex + serverPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // This literal must match the text in the formatted resource exactly. If it does not, the
        // title stays plain and cannot be clicked.
        String mainPrivacy0 = "《用户个人信息保护政策》";
        int privacy0Index = format.indexOf(mainPrivacy0);
        if (privacy0Index > 0) {
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {  // 打开privacy
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), PrivacyActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, getResources().getColor(R.color.COLOR_E02727)), privacy0Index, privacy0Index + mainPrivacy0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Third span, same pattern: a click hands the children's agreement address to
        // checkUserPrivacyFile.
        String mainPrivacy1 = "《儿童个人信息保护规则》";
        int privacy1Index = format.indexOf(mainPrivacy1);
        if (privacy1Index > 0) {
            spannableString.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), PrivacyActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, getResources().getColor(R.color.COLOR_E02727)), privacy1Index, privacy1Index + mainPrivacy1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 设置内容
        protocolContentView.setText(spannableString);
        // 点击有效
        protocolContentView.setMovementMethod(LinkMovementClickMethod.getInstance());
        // A tap on a span draws its highlight background in white.
        protocolContentView.setHighlightColor(Color.parseColor("#ffffff"));
        // 不同意 退出应用
        cancelContentView.setOnClickListener(new View.OnClickListener() {
            // The TextView hands taps to the spans' onClick only through the link movement method
            // set just above. Without it the coloured titles would not react.
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Disagree path. The privacy config value stored under the privacy key is logged
                // as "vernum". A JSONException skips only the log, and exitApp still runs after
                // it.
                try {
                    String configure = PzcenterBll.getInstance().getConfigure(AppBaseInfo.getPrivacyKey());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("vernum", configure);
                    XrsBury.clickBury4id("click_01_18_002", jsonObject.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                exitApp();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 同意 显示未成年人弹框
        verifyContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Agreeing stores nothing yet. Acceptance is saved only when a minors dialog
                // confirms and initPrivacyData runs.
                showYoungDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Records acceptance in several stores before the page closes: a click flag, the current
     * privacy config value as the alert flag, the tray preference, and Tinker's privacy state.
     */
    private void initPrivacyData() {
        // SP
        mShareDataManager.put("sp_has_privacy_show_click_2", 2, 2);
        // 存储通用版本
        String configure = PzcenterBll.getInstance().getConfigure(AppBaseInfo.getPrivacyKey());
        // Storing the config value that was accepted lets a later run compare it with the current
        // one.
        mShareDataManager.put("xes_app_common_privacy_alert_flag", configure, 2);
        // 存储确认成功版本
        UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_PRIVACY_OK, true);
        ShareUserPrivacyStateUtils.setPrivacyState(mBaseApplication.getApplication(), "privacy_state", true);
        // 选择确认 上报并关闭当前页面
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vernum", configure);
            // The accepted config value is logged once the stores are written; finish then closes
            // this page.
            XrsBury.clickBury4id("click_01_18_001", jsonObject.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }


        finish();
    }
    /**
     * Holds the most recently shown minors dialog; each show method replaces it with a new
     * instance.
     */
    PrivacyYoungerAlertDialog youngDialog;
    /**
     * 显示未成年人弹框
     * 由隐私弹框点击未成年人
     */
    private void showYoungDialog(){
        XrsBury.showBury4id("show_01_18_004","");
        youngDialog = new PrivacyYoungerAlertDialog(PrivacyActivity.this,
                mBaseApplication.getApplication(),
                false,
                mShareDataManager);
        youngDialog.setListener(youngerListener);
        // Flag 0 marks the first minors dialog. youngerListener compares the flag with 0 to choose
        // its next step.
        youngDialog.setFlag(0);
        youngDialog.showDialog();

    }
    /**
     * 显示未成年人弹框2
     * 由未成年人点击成年人
     */
    private void showYoungDialogSecond(){
        youngDialog = new PrivacyYoungerAlertDialog(PrivacyActivity.this,
                mBaseApplication.getApplication(),
                false,
                mShareDataManager);
        // Flag 1 marks the second dialog, so cancelling it exits the app instead of showing a
        // third one.
        youngDialog.setFlag(1);
        youngDialog.setListener(youngerListener);
        youngDialog.showDialog();
    }

    /**
     * Shared by both minors dialogs. A cancel with flag 0 opens the second dialog, and any other
     * flag exits the app. A confirm ignores the flag and saves acceptance through initPrivacyData.
     */
    public PrivacyDialogClickListener youngerListener = new PrivacyDialogClickListener() {
        @Override
        public void onCancel(int flag) {
            if(flag==0){
                showYoungDialogSecond();
            }else {
                exitApp();
            }

        }

        @Override
        public void onConfirm(int flag) {
            initPrivacyData();
        }
    };



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event is consumed, so the user cannot leave this page by going back. If
        // moving the task to the background throws, the process is ended.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  // 按下返回键
            try {
                moveTaskToBack(true);
            } catch (Exception e) {
                // 出错时直接结束进程
                System.exit(0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void showSecondView() {
        PrivacySecondAlertDialog privacySecondAlertDialog = new PrivacySecondAlertDialog(mContext, BaseApplication.getInstance(), false);
        privacySecondAlertDialog.setonDialogClickListener(listener);
        privacySecondAlertDialog.showDialog();
    }

    public PrivacyDialogClickListener listener=new PrivacyDialogClickListener() {
        @Override
        public void onCancel(int flag) { // 不同意 关闭应用
            exitApp();
        }

        @Override
        public void onConfirm(int flag) {
        }
    };

    // 退出应用
    private void exitApp() {
        // Finishes each non-null activity in the application's list, then this one. Any exception
        // along the way falls back to ending the process with System.exit(0).
        try {
            List<Activity> activities = BaseApplication.getInstance().getListActivity();
            if (activities != null) {
                for (int i = 0; i < activities.size(); i++) {
                    Activity activity = activities.get(i);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Lets a user set or reset the password for a phone number. One of the two static launchers passes
 * the phone code, phone number, tag and a `from` value; `onCreate` reads them and an optional JSON
 * extra, and `initViews` picks the title and tracking events from `from`. `SettingPwdView` reports
 * whether the input is valid through `onPwdStatus`, which enables the submit button. A click first
 * looks up shared-account information, which may ask for confirmation in a dialog, and only then
 * calls `setPassword`. Success stores the password locally, shows the server message, sets result
 * 9 and finishes. EventBus registration lasts from `onCreate` to `onDestroy`.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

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
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.dialog.SharedAccountDialog;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginAccountShareEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.IntentUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.SettingPwdView;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 设置/重置密码activity
 * <p>
 * from: 6 重置密码（请求 type 1）；7、8 设置密码（请求 type 2）
 */
@Route(path = "/fusionlogin/resetpassword/xrsmodule")
public class ResetPwdActivity extends LoginBaseActivity implements SettingPwdView.OnPwdStatusChangeListener, View.OnClickListener {

    /**
     * Submit button; it stays disabled until `onPwdStatus(true)` arrives from the password view.
     */
    private LogInTextView tvPwdBtn;

    private SettingPwdView spvPwdView;

    /**
     * Drives the loading state: `beginLoading` is posted before the request, and `webDataSuccess`
     * is posted after both success and error so the indicator is cleared either way.
     */
    private DataLoadEntity dataLoadEntity;

    private LoginTitleBar ltbTitle;
    /**
     * `tag`, `phoneNumber` and `phoneCode` are copied unchanged into both the sharing lookup and
     * `SetPasswordReq`; `from` selects the titles, the tracking events and both request types.
     */
    private String tag;
    private String phoneNumber;
    private String phoneCode;
    private int from;
    private TextView tvResetText;
    /**
     * Stays empty unless the JSON extra supplies it; it is sent as a page-view parameter and
     * decides "customer" versus "default" in the submit click tracking.
     */
    private String helpCenterSource = "";

    /**
     * Started without a result request, so the result set in `toFinish` has no receiver in this
     * case.
     */
    public static void openResetPwdActivity(Context context, String phoneCode, String phone, String tag, int from) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("keyTag", tag);
        intent.putExtra("phoneCode", phoneCode);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * 请求码为 9
     */
    public static void openResetPwdActivityForResult(Activity activity, String phoneCode, String phone, String tag, int from) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        intent.putExtra("keyTag", tag);
        intent.putExtra("phoneCode", phoneCode);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("from", from);
        // The caller's `onActivityResult` sees request code 9 together with the result code 9 set
        // in `toFinish`.
        activity.startActivityForResult(intent, 9);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        Intent intent = getIntent();
        if (intent != null) {
            tag = intent.getStringExtra("keyTag");
            phoneNumber = intent.getStringExtra("phoneNumber");
            phoneCode = intent.getStringExtra("phoneCode");
            // A missing extra defaults to 6, the reset flow. If the intent is null, `from` keeps
            // 0, which matches no title, tracking or request-type branch.
            from = intent.getIntExtra("from", 6);
        }
        parserJsonParams();
        initViews();
    }


    /**
     * Malformed JSON is caught and only printed, leaving `helpCenterSource` empty. `optString`
     * returns an empty string when the key is absent.
     */
    private void parserJsonParams() {
        Intent intent = getIntent();
        try {
            if (intent.hasExtra("extrakey_jsonparam")) {
                String jsonstr = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(jsonstr)) {
                    return;
                }
                JSONObject object = new JSONObject(jsonstr);
                helpCenterSource = object.optString("helpCenterStatistics");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object getPvBuryParams() {
        Map<String, String> map = new HashMap<>();
        map.put("helpCenterSource", helpCenterSource);
        return map;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end tracking run only for `from` 6, and `onPause` mirrors this check so
        // each start is paired with an end.
        if (from == 6) {
            XrsBury.pageStartBury(getResources().getString(R.string.fusionlogin_pv_086));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (from == 6) {
            XrsBury.pageEndBury(getResources().getString(R.string.fusionlogin_pv_086));
        }
    }

    /**
     * 初始化视图，需要根据from区分不同的title,use_action
     */

    private void initViews() {

        tvResetText = findViewById(R.id.tv_reset_tips);
        ltbTitle = findViewById(R.id.ltb_reset_pwd_title);
        View vCalView = findViewById(R.id.ll_verify_customer_service);
        // Shows the password-rule tip in its default color; `setPassword` turns it red on error
        // code 10010.
        tvResetText.setText(getResources().getString(R.string.text_input_set_pwd_rule));

        // Each of 7, 6 and 8 hides the customer-service entry. Any other `from` keeps that entry
        // visible and the layout's default title.
        if (7 == from) {
            ltbTitle.setCenterTitle(getString(R.string.text_setting_pwd));
            vCalView.setVisibility(View.GONE);
        } else if (from == 6) {
            ltbTitle.setCenterTitle(getString(R.string.text__title_setting_new_pwd));
            vCalView.setVisibility(View.GONE);
        } else if (from == 8) {
            ltbTitle.setCenterTitle(getString(R.string.text__title_setting_new_pwd));
            vCalView.setVisibility(View.GONE);
        }

        spvPwdView = (SettingPwdView) findViewById(R.id.spv_reset_pwd);
        spvPwdView.setPwdStatusChangeListener(this);

        tvPwdBtn = (LogInTextView) findViewById(R.id.tv_reset_pwd_btn);
        tvPwdBtn.setOnClickListener(this);
        tvPwdBtn.setEnabled(false);
        TextView tvHelp = findViewById(R.id.tv_update_help_center);
        SpannableString ss = new SpannableString(getString(R.string.text_no_update_help));
        // 末尾 4 个字符单独着色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.COLOR_333333));
        // For example, a 10-character string gets the color on indices 6 to 10, which are the last
        // four characters.
        ss.setSpan(colorSpan, ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHelp.setText(ss);
        vCalView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                IntentUtils.intentToHelpCenter(mContext);
                // Opening the help center happens for every `from`, but click tracking is recorded
                // only for 7 and 6.
                if (from == 7) {
                    XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_023));
                } else if (from == 6) {
                    XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_02_02_002));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Caps input at 16 characters.
        spvPwdView.setMaxLength(16);
        spvPwdView.setHintText(getString(R.string.text_input_login_pwd_hint));

    }

    @Override
    public void onPwdStatus(boolean status) {
        // Called on every status change, so for `from` 6 the show event is recorded each time
        // validity flips, not once.
        tvPwdBtn.setEnabled(status);
        if (from == 6) {
            XrsBury.showBury(getResources().getString(R.string.fusionlogin_show_02_02_001));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reset_pwd_btn) {
            // Only starts the sharing lookup; the password is submitted later from that lookup's
            // callback.
            getAccountDataInfo(phoneNumber, phoneCode);
            if (7 == from || 8 == from) {
                // Example: `helpCenterSource` "2" reports "customer", while an empty source
                // reports "default".
                XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_022),
                        "1".equals(helpCenterSource) || "2".equals(helpCenterSource) ?
                                "customer" : "default");
            } else if (from == 6) {
                XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_02_02_001));
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 提交新密码，请求参数 phone phoneCode tag pwd type
     */
    protected void setPassword() {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // The SDK is initialised before every request.
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.SetPasswordReq req = new TalAccReq.SetPasswordReq();
        req.phone = phoneNumber;
        req.phoneCode = phoneCode;
        req.tag = tag;
        req.pwd = spvPwdView.getPassword();
        // Maps 7 or 8 to type "2" and 6 to type "1". Any other `from` leaves `req.type`
        // unassigned.
        if (7 == from || 8 == from) {
            req.type = "2";
        } else if (from == 6) {
            req.type = "1";
        }
        TalAccApiFactory.getTalAccRequestApi().setPassword(req,
                new TalAccApiCallBack<TalAccResp.StringResp>() {
                    @Override
                    public void onSuccess(TalAccResp.StringResp response) {
                        // Runs before `finish`, while `spvPwdView` still holds the entered
                        // password.
                        setPwdToSp();
                        if (response != null) {
                            XesToastUtils.showToast(mContext, response.result);
                        }
                        if (dataLoadEntity != null) {
                            XesBaseActivity.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                        }
                        toFinish();
                    }

                    @Override
                    public void onError(TalAccErrorMsg errorMsg) {
                        // The base callback's handling runs before the local error handling.
                        super.onError(errorMsg);
                        if (errorMsg != null) {
                            if (errorMsg.getCode() == 10010) {
                                // 错误码 10010 时将规则提示标红
                                tvResetText.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
                            }
                            showFailedToast(errorMsg);
                        }

                        // On error the activity stays open with the loading state cleared, so the
                        // user can edit the password and submit again.
                        if (dataLoadEntity != null) {
                            XesBaseActivity.postDataLoadEvent(dataLoadEntity.webDataSuccess());
                        }
                    }
                });
    }

    /**
     * Stores the new password with the user's saved login info. It returns early when the login
     * type is 1, the view is null or the password is empty. It uses the login user name, falling
     * back to the plain user name when that is blank, and passes that name for both name
     * arguments.
     */
    private void setPwdToSp() {
        AppBll appBll = AppBll.getInstance();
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
        String userName;
        if (XesStringUtils.isSpace(AppBll.getInstance().getAppInfoEntity().getLoginUserName())) {
            userName = AppBll.getInstance().getAppInfoEntity().getUserName();
        } else {
            userName = AppBll.getInstance().getAppInfoEntity().getLoginUserName();
        }
        if (!TextUtils.isEmpty(userName)) {
            appBll.saveUserLoginInfo(userName, userName, pwd);
        }
    }

    /**
     * 获取账号共享信息
     */
    private void getAccountDataInfo(String phoneNumber, String phoneCode) {
        // The lookup type is the inverse of `setPassword`'s: `from` 7 or 8 sends "1", and
        // everything else, including 6, sends "2".
        String type = "2";
        if (7 == from
                || 8 == from) {
            type = "1";
        }
        LoginProcessBll.getAccountSharedData(type, phoneNumber, phoneCode, new LoginProcessCallback<LoginAccountShareEntity, String>() {
            @Override
            public void onSuccess(LoginAccountShareEntity accountEntity) {
                // A non-zero `shouldRemind` shows the dialog: the left button only closes it and
                // submits nothing, while the right button closes it and submits. Zero submits
                // straight away.
                if (accountEntity.shouldRemind != 0) {
                    final SharedAccountDialog accountDialog = new SharedAccountDialog(mContext,
                            BaseApplication.getInstance(), false, 1);
                    accountDialog.setBtnText(getString(R.string.text_change_all));
                    accountDialog.setDataEntity(accountEntity).setBtnClickListeners(new SharedAccountDialog.OnButtonClickListener() {
                        @Override
                        public void onLeftClick(View view) {
                            accountDialog.cancelDialog();
                        }

                        @Override
                        public void onRightClick(View view) {
                            accountDialog.cancelDialog();
                            setPassword();
                        }
                    }).showDialog();
                } else {
                    setPassword();
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                XesToastUtils.showToast(errorInfo);
                // A failed sharing lookup skips the reminder and goes on to setPassword.
                setPassword();
            }
        });
    }

    private void toFinish() {
        // The result carries an empty intent, so callers get only the result code.
        Intent intent = new Intent();
        // The result code 9 is set once the password is set; setPassword's success is the only
        // caller.
        setResult(9, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onCreate`, so the subscriber is not kept after the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

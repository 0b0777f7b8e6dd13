/*
 * Shows an identity-verification screen that checks a phone number with an SMS code before the
 * user moves on to change the bound phone or set a new login password. The integer `from` chosen
 * at launch, read from plain extras or a JSON extra, selects the title, whether the phone field is
 * shown, the action code sent with each request and which XrsBury events fire. Validity callbacks
 * from the phone field and the code layout update two flags, and setBtnEnable recomputes the
 * button and code-input state from them. The verify button requires the agreement toggle to be
 * selected, then checkPhone sends phone and code and, on success, opens the next screen with the
 * returned tag.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccApiMethods;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.AuthCodeLayout;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.IntentUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描述：验证身份页面
 */
@Route(path = "/fusionlogin/verifyIdentity")
public class VerifyIdentityActivity extends LoginBaseActivity implements PhoneInputEdit.PhoneInputValidCallback, AuthCodeLayout.AuthCodeViewStateListener {

    /**
     * Flow selector: 2, 5 and 6 each get their own handling below, while any other value falls
     * through to defaults and sends a null action.
     */
    private int from;
    private String phoneNum;
    /**
     * Masked phone for display; when non-empty in flows 2 and 5 it is shown directly instead of
     * fetching the account's safe info.
     */
    private String hidePhone;
    private PhoneInputEdit phoneInputEdit;
    private AuthCodeLayout authCodeLayout;
    private LoginTitleBar ltbTitle;
    private TextView tvVerifyPhoneText;
    private LogInTextView ltvBtn;
    /**
     * Phone prefix; only setPhoneCodeNum assigns it, and only when from is 6, so in flows 2 and 5
     * it stays null when passed to the requests.
     */
    private String phoneCode;
    /**
     * True when the phone part is acceptable; forced true in flows 2 and 5 where the input is
     * hidden, otherwise driven by onValid.
     */
    private boolean phoneIsValid;
    /**
     * True when the entered code is acceptable, set by onInputCodeChange; it starts false, so the
     * verify button begins disabled.
     */
    private boolean verifyCode;
    /**
     * Builds the loading-state events that checkPhone posts before and after its request.
     */
    private DataLoadEntity dataLoadEntity;

    private ImageView mAgreementBtn;
    private TextView mUserAgumentTv;
    /**
     * Collects each clickable span that setPrivacy attaches to the agreement text.
     */
    private final List<PrivacyCustomSpan> spanCache = new ArrayList<>();

    /**
     * Default entry opens the flow with from 6 and an empty phone number, so the user types the
     * number.
     */
    public static void openVerifyIdActivity(Context context) {
        openVerifyIdActivity(context, "", 6);
    }

    public static void openVerifyIdActivity(Context context, String phoneNum, int from) {
        Intent intent = new Intent(context, VerifyIdentityActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_identity);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        // Must run before initViews, which reads from, hidePhone and phoneNum to choose the title
        // and which views to show.
        getIntents();
        initViews();
        // Runs after initViews because it touches ltvBtn and authCodeLayout; with verifyCode still
        // false the button starts disabled, while in flows 2 and 5 the code input starts enabled.
        setBtnEnable();
        // Assigns mAgreementBtn, which the verify button's listener reads at click time.
        setPrivacy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is recorded only in flow 6, starting here and ending in onPause.
        if (from == 6) {
            XrsBury.pageStartBury(mContext.getResources().getString(R.string.fusionlogin_pv_085));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (from == 6) {
            XrsBury.pageEndBury(mContext.getResources().getString(R.string.fusionlogin_pv_085));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when request code 9 returns with a non-null Intent; any other
        // result leaves it open.
        if (requestCode == 9 && data != null) {
            finish();
        }
    }

    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "from" defaults to 6; phoneNum and hidePhone may be null here.
            from = intent.getIntExtra("from", 6);
            phoneNum = intent.getStringExtra("phoneNum");
            hidePhone = intent.getStringExtra("hidePhone");
        }
        // Runs after the plain extras so that a JSON payload overrides them.
        parserJsonParams();

    }

    private void parserJsonParams() {
        Intent intent = getIntent();
        try {
            // When the JSON extra is present and non-empty it replaces all three values; optInt
            // yields 0 and optString yields "" for missing keys, so a payload without "from" sets
            // from to 0.
            if (intent.hasExtra("extrakey_jsonparam")) {
                String jsonParams = intent.getStringExtra("extrakey_jsonparam");
                if (TextUtils.isEmpty(jsonParams)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(jsonParams);
                from = jsonObject.optInt("from");
                hidePhone = jsonObject.optString("hidePhone");
                phoneNum = jsonObject.optString("phoneNum");
            }
        } catch (Exception e) {
            // Any parse failure is only logged, keeping whatever values were read before the
            // exception.
            e.printStackTrace();
        }
    }

    private void setTitle() {
        // Only flow 2 gets the change-phone title; every other value, including 5 and 6, uses the
        // same password title.
        if (from == 2) {
            ltbTitle.setCenterTitle(getString(R.string.text_title_change_phone));
        } else if (from == 6) {
            ltbTitle.setCenterTitle(getString(R.string.text_title_change_pwd));
        } else if (from == 5) {
            ltbTitle.setCenterTitle(getString(R.string.text_title_change_pwd));
        } else {
            ltbTitle.setCenterTitle(getString(R.string.text_title_change_pwd));
        }
    }

    private void initViews() {
        ltbTitle = findViewById(R.id.ltb_verify_title);

        setTitle();

        tvVerifyPhoneText = findViewById(R.id.rv_verify_phone_text);
        phoneInputEdit = findViewById(R.id.pie_verify_phone_num);
        phoneInputEdit.setValidCallback(this);
        phoneInputEdit.setPopuShowCallback(new PhoneInputEdit.PopuShowCallback() {
            @Override
            public void onShow(boolean b) {
                // A true flag means the popup is showing, so the keyboard is hidden first; the
                // flow-6 events fire whether the flag is true or false.
                if (b) {
                    InputMethodUtil.hideKeyboard(VerifyIdentityActivity.this);
                }
                if (from == 6) {
                    XrsBury.clickBury(VerifyIdentityActivity.this.getResources().getString(R.string.fusionlogin_click_02_01_001));
                    XrsBury.showBury(VerifyIdentityActivity.this.getResources().getString(R.string.fusionlogin_show_02_01_001));
                }
            }
        });
        phoneInputEdit.setEtFocusChangeCallback(new PhoneInputEdit.EtFocusChangeCallback() {
            @Override
            public void onFocusChange(boolean b) {
                if (from == 6) {
                    if (b) {
                        XrsBury.clickBury(VerifyIdentityActivity.this.getResources().getString(R.string.fusionlogin_click_02_01_002));
                    }
                }
            }
        });


        authCodeLayout = findViewById(R.id.acl_verify_phone_code);
        authCodeLayout.setAuthCodeViewListener(this);
        authCodeLayout.setEtFocusChangeCallback(new AuthCodeLayout.EtFocusChangeCallback() {
            @Override
            public void onFocusChange(boolean b) {
                if (from == 6) {
                    if (b) {
                        XrsBury.clickBury(VerifyIdentityActivity.this.getResources().getString(R.string.fusionlogin_click_02_01_004));
                    }
                }
            }
        });
        ltvBtn = findViewById(R.id.tv_verify_btn);
        ltvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtil.hideKeyboard(VerifyIdentityActivity.this);
                // Verification is blocked until the agreement toggle is selected; a toast asks the
                // user to check it and no request is sent.
                if (!mAgreementBtn.isSelected()) {
                    XesToastUtils.showToast(getString(R.string.text_checked_agreement));
                    return;
                }
                checkPhone();
            }
        });

        TextView tvHelpCenter = findViewById(R.id.tv_update_help_center);
        SpannableString tvHelpCenterS = new SpannableString(getString(R.string.text_no_update_help));
        // Colors only the last four characters of the help text, so the string needs at least four
        // characters or setSpan throws.
        tvHelpCenterS.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.COLOR_333333)), tvHelpCenterS.length() - 4, tvHelpCenterS.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHelpCenter.setText(tvHelpCenterS);
        findViewById(R.id.ll_verify_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intentToHelpCenter(mContext);
                if (from == 5) {
                    XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_020));
                } else if (from == 2) {
                    XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_013));
                } else if (from == 6) {
                    XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_02_01_006));
                }
            }
        });
        // In flows 2 and 5 the phone being verified comes from the account or the launch extras,
        // not from user input.
        if (from == 2 || from == 5) {
            if (TextUtils.isEmpty(hidePhone)) {
                tvVerifyPhoneText.setText(getString(R.string.text_tips_check_phone));
                // The SDK is initialised before asking for safe info. A reply with a phone that is
                // non-empty and not "0" has its part after the first ")" appended to the tip;
                // otherwise the plain tip stays.
                LoginTalAccUtils.initTalAccSDK();
                TalAccApiFactory.getTalAccRequestApi().getUserSafeInfo(new TalAccApiCallBack<TalAccResp.SafeInfoResp>() {
                    @Override
                    public void onSuccess(TalAccResp.SafeInfoResp result) {
                        //绑定手机号
                        if (result != null && !TextUtils.isEmpty(result.phone) && !"0".equals(result.phone)) {
                            tvVerifyPhoneText.append(removePhoneCode(result.phone));
                        }
                    }
                });
            } else {
                tvVerifyPhoneText.setText(getString(R.string.text_send_sms_to_phone, TextUtils.isEmpty(hidePhone) ? "" : hidePhone));
            }
            phoneInputEdit.setVisibility(View.GONE);
            //因为隐藏了输入框，直接把手机号输入合法标志位设true
            phoneIsValid = true;
        } else {
            tvVerifyPhoneText.setText(getString(R.string.text_tips_check_phone));
            phoneInputEdit.setVisibility(View.VISIBLE);
            //因为显示了输入框，直接把手机号校验合法标记设false
            phoneIsValid = false;
            // In other flows a number passed at launch prefills the editable field, whose own
            // validation then reports through onValid.
            if (!TextUtils.isEmpty(phoneNum)) {
                phoneInputEdit.setPhoneNumber(phoneNum);
            }


        }

    }

    private void setPrivacy() {
        mAgreementBtn = findViewById(R.id.fast_login_agreement_btn);
        mUserAgumentTv = findViewById(R.id.fast_login_user_agreement);

        mAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the selected state, which serves as the consent flag read by the verify
                // button.
                if (mAgreementBtn.isSelected()) {
                    mAgreementBtn.setSelected(false);
                } else {
                    mAgreementBtn.setSelected(true);
                }
            }
        });

        SpannableString privacySpannable;
        String texts = OtherUtils.getPrivacyText();
        privacySpannable = new SpannableString(texts);
        String target = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        // indexOf returns -1 when the target is absent; the > 0 test also skips a match at index
        // 0, so only a target after the first character becomes a link.
        int start = texts.indexOf(target);
        if (start > 0) {
            int end = start + target.length();
            PrivacyCustomSpan span = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //单独条款 用户协议链接
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), mContext);
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_006));
                }
            }, this.getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spanCache.add(span);
            privacySpannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The second and third links cover exactly twelve characters from where their literal
        // target is found, instead of the computed target length used for the first link.
        String targetTwo = "\u300a\u7528\u6237\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u653f\u7b56\u300b";
        int startTwo = texts.indexOf(targetTwo);
        if (startTwo > 0) {
            int endTwo = startTwo + 12;
            PrivacyCustomSpan span = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //单独协议 隐私政策链接
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), mContext);
                }
            }, this.getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spanCache.add(span);
            privacySpannable.setSpan(span, startTwo, endTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String targetThere = "\u300a\u513f\u7ae5\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u89c4\u5219\u300b";
        int startThere = texts.indexOf(targetThere);
        if (startThere > 0) {
            int endThere = startThere + 12;
            PrivacyCustomSpan span = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //单独协议 儿童隐私保护条款链接
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), mContext);
                }
            }, this.getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spanCache.add(span);
            privacySpannable.setSpan(span, startThere, endThere, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mUserAgumentTv.setText(privacySpannable);
        // LinkMovementMethod lets the clickable spans receive taps; without it the links in the
        // text do not respond.
        mUserAgumentTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Strips everything up to and including the first ")": "(86)1234" becomes "1234". Returns ""
     * for empty input or when ")" is missing or at index 0, so a phone without a bracketed prefix
     * appends nothing.
     */
    private String removePhoneCode(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            int end = phone.indexOf(")");
            if (end > 0) {
                return phone.substring(end + 1);
            }
        }
        return "";
    }

    private void checkPhone() {
        if (dataLoadEntity != null) {
            // Starts the loading state; both callbacks below post webDataSuccess, so loading also
            // ends after an error.
            XesBaseActivity.postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        // In flow 6 this refreshes phoneCode and phoneNum from the field before sending; other
        // flows keep the launch values.
        setPhoneCodeNum();

        String action = null;
        // Action codes: from 6 sends "4", 2 sends "5", 5 sends "6", any other value sends null.
        // onClick uses the same mapping for the SMS request.
        if (from == 6) {
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_02_01_005));
            action = "4";
        } else if (from == 2) {
            XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_014));
            action = "5";
        } else if (from == 5) {
            XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_019));
            action = "6";
        }

        TalAccApiMethods.checkPhone(phoneCode, phoneNum, authCodeLayout.getAuthCode(), action, new RespTagCallback() {
            @Override
            public void onSuccess(String tag) {
                // The tag returned by the check is handed to the next screen; flows 5 and 6 both
                // open the reset screen, with request codes 8 and 6.
                if (from == 2) {
                    //更换手机号
                    BindingPhoneNumActivity.openBindingPhoneNumActivityForResult(VerifyIdentityActivity.this, tag, 2);
                } else if (from == 5) {
                    //修改登录密码
                    ResetPwdActivity.openResetPwdActivityForResult(VerifyIdentityActivity.this, phoneCode, phoneNum, tag, 8);
                } else if (from == 6) {
                    //重置登录密码
                    ResetPwdActivity.openResetPwdActivityForResult(VerifyIdentityActivity.this, phoneCode, phoneNum, tag, 6);
                }
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }

            }

            @Override
            public void onError(String error) {
                // Keeps the callback's base error handling, then ends the loading state without
                // opening any screen.
                super.onError(error);
                if (dataLoadEntity != null) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
            }
        });
    }

    /**
     * 设置按钮是否可用
     */
    private void setBtnEnable() {
        // The button is enabled only when both flags are true; in flow 6 a show event fires each
        // time this recomputes to enabled.
        if (verifyCode && phoneIsValid) {
            ltvBtn.setEnabled(true);
            if (from == 6) {
                XrsBury.showBury(getResources().getString(R.string.fusionlogin_show_02_01_004));
            }
        } else {
            ltvBtn.setEnabled(false);
        }

        // Code entry is usable only once the phone is acceptable, so a code cannot be requested
        // for a rejected number.
        if (phoneIsValid) {
            authCodeLayout.enableAuthCodeView();
            if (from == 6) {
                XrsBury.showBury(getResources().getString(R.string.fusionlogin_show_02_01_002));
            }
        } else {
            authCodeLayout.disAbleAuthCodeView();
        }
    }

    private void setPhoneCodeNum() {
        // Flow 6 is the only one with a visible, editable phone field; other flows keep the phone
        // from the launch extras.
        if (from == 6) { //只有忘记密码的时候才需要手机号码编辑等功能
            phoneCode = phoneInputEdit.getPhonePrefix();
            phoneNum = phoneInputEdit.getPhoneNumber();
        }

    }

    @Override
    public void onValid(boolean isValid) {
        // Called by PhoneInputEdit when validity changes; the flag is stored before setBtnEnable
        // so the recompute sees the new value.
        phoneIsValid = isValid;
        setBtnEnable();
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reads current field values in flow 6 so the SMS goes to the number as typed now.
        setPhoneCodeNum();
        String action = null;
        if (from == 2) {
            XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_012));
            action = "5";
        } else if (from == 5) {
            XrsBury.clickBury(getResources().getString(R.string.mefusion_click_05_02_018));
            action = "6";
        } else if (from == 6) {
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_02_01_003));
            action = "4";
        }


        // On success the code layout starts its countdown and flow 6 logs a show event; on error
        // only the base handling runs and no countdown starts.
        TalAccApiMethods.sendSmsCodeForCheck(this, phoneCode, phoneNum, action, new RespTagCallback() {

            @Override
            public void onSuccess(String tag) {
                authCodeLayout.startCountDow();
                if (from == 6) {
                    XrsBury.showBury(getResources().getString(R.string.fusionlogin_show_02_01_003));
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
            }

        });
        // Reports the click to the Sensors Data auto-track helper, matching the annotation on this
        // method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onInputCodeChange(boolean valid) {
        // Stored before setBtnEnable so the recompute uses the code's new validity.
        this.verifyCode = valid;
        setBtnEnable();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the activity is no longer registered with the
        // default EventBus after destruction.
        EventBus.getDefault().unregister(this);
    }
}

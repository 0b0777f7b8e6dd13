/*
 * Lets a user bind a new phone number after the old one has passed a check that yields a tag. The
 * page reads the tag from its intent. The phone input reports validity through onValid, which
 * turns the code view on or off, and the code view reports typed codes through onInputCodeChange
 * and send taps through onClick. The submit button is enabled only when both flags hold, and a
 * successful bind returns the new number to the caller.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccApiMethods;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.AuthCodeLayout;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;

/**
 * 更换手机号：原手机号校验通过（tag）后，验证新手机号并绑定
 */
public class BindingPhoneNumActivity extends LoginBaseActivity implements PhoneInputEdit.PhoneInputValidCallback, AuthCodeLayout.AuthCodeViewStateListener {
    private PhoneInputEdit phoneInputEdit;
    private AuthCodeLayout authCodeLayout;
    private LogInTextView ltvBtn;
    /**
     * Tag from the earlier check, read once in onCreate and sent with the bind request; it is null
     * if the caller passed none.
     */
    private String tag;
    private boolean phoneIsValid;
    private boolean hasCode;

    /**
     * The caller gets the result in onActivityResult under requestCode. On success the bound
     * number is in the "phone" extra.
     */
    public static void openBindingPhoneNumActivityForResult(Activity activity, String tag, int requestCode) {
        Intent intent = new Intent(activity, BindingPhoneNumActivity.class);
        intent.putExtra("keyTag", tag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone_num);
        tag = getIntent().getStringExtra("keyTag");
        LoginTitleBar titleBar = findViewById(R.id.ltb_binding_phone_title);
        titleBar.setLoginTitle(getString(R.string.text_title_change_phone));
        phoneInputEdit = findViewById(R.id.pie_binding_phone);
        phoneInputEdit.setValidCallback(this);
        authCodeLayout = findViewById(R.id.acl_binding_phone_code);
        authCodeLayout.setAuthCodeViewListener(this);
        // The code view and the button both start disabled, so nothing can be sent before a valid
        // number is entered.
        authCodeLayout.disAbleAuthCodeView();
        ltvBtn = findViewById(R.id.ltv_binding_phone_btn);
        ltvBtn.setEnabled(false);
        ltvBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                bindPhone();
            }
        });
    }

    private void bindPhone() {
        LoginTalAccUtils.initTalAccSDK();
        // Captured before the call, so the result carries the number that was submitted, not what
        // the field holds when the reply arrives.
        final String phone = phoneInputEdit.getPhoneNumber();
        TalAccReq.BindPhoneReq req = new TalAccReq.BindPhoneReq(tag, phoneInputEdit.getPhonePrefix(), phone, authCodeLayout.getAuthCode());
        TalAccApiFactory.getTalAccRequestApi().bindPhone(req, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp resp) {
                // A null response still counts as success: the page returns RESULT_OK and closes,
                // and only the toast is skipped.
                if (resp != null) {
                    XesToastUtils.showToast(mContext, resp.result);
                }
                Intent data = new Intent();
                data.putExtra("phone", phone);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                // On error the page stays open, so the user can correct the code and submit again.
                if (error != null) {
                    XesToastUtils.showToast(mContext, error.getMsg());
                }
            }
        });
    }

    @Override
    public void onValid(boolean isValid) {
        phoneIsValid = isValid;
        if (isValid) {
            authCodeLayout.enableAuthCodeView();
        } else {
            authCodeLayout.disAbleAuthCodeView();
        }
        // Example: a valid number plus a typed code enables the button. Editing the number to an
        // invalid one then disables the code view and the button, even though hasCode is still
        // true.
        ltvBtn.setEnabled(phoneIsValid && hasCode);
    }

    @Override
    public void onInputCodeChange(boolean hasInputCode) {
        hasCode = hasInputCode;
        ltvBtn.setEnabled(phoneIsValid && hasCode);
    }

    @Override
    public void onClick(View v) {
        // Action "3" marks the code as sent for a phone change.
        TalAccApiMethods.sendSmsCodeForCheck(this, phoneInputEdit.getPhonePrefix(), phoneInputEdit.getPhoneNumber(), "3", new RespTagCallback() {
            @Override
            public void onSuccess(String result) {
                authCodeLayout.startCountDow();
            }
        });
    }
}

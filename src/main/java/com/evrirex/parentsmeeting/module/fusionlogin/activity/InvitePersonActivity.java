/*
 * Login-flow page where the user may enter an inviter's phone number, or skip it. On start it
 * reads whether this is the flow's last page and the label text held by LoginProcessController,
 * then asks InviteReferrerBll for a referrer offer whose group id is later sent with the bind
 * request. The main button stays disabled until the phone input reports a valid number. Skipping,
 * and a successful bind, both advance the flow through the controller, which is given a callback
 * that closes this page. The back key is swallowed, so one of these two actions is the only way
 * forward.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.InviteReferrerBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;
import com.evrirex.ui.dataload.DataLoadEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 填写邀请人页面
 */
@Route(path = "/fusionlogin/setinvite")
public class InvitePersonActivity extends LoginBaseActivity implements View.OnClickListener, PhoneInputEdit.PhoneInputValidCallback {
    private TextView tvSkip;//跳过
    private LoginTitleBar ltbTitle;//标题
    private PhoneInputEdit phoneInputEdit;// 电话输入框
    private LogInTextView ltvBtn;//下一步
    private TextView tvDiscountText;
    /**
     * Set from the intent; decides whether the button reads as a final step or as next.
     */
    private boolean isLastPage;
    private InviteReferrerBll inviteReferrerBll;
    private DataLoadEntity dataLoadEntity;

    //最后一页标题/过程中标题
    private String mShowInfo;
    /**
     * Group id from the referrer offer; stays null if that request never succeeds, and is then
     * sent as null.
     */
    private String sGroupId;

    //登录流程控制类，页面结束回调
    private LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {
        @Override
        public void finishPage() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_person);
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        getIntents();
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end use the same string id, so each visible period is logged as a
        // pair.
        XrsBury.pageStartBury(mContext.getResources().getString(R.string.fusionlogin_pv_089));
    }

    @Override
    protected void onPause() {
        super.onPause();
        XrsBury.pageEndBury(mContext.getResources().getString(R.string.fusionlogin_pv_089));
    }

    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            isLastPage = intent.getBooleanExtra("isLastPage", false);
        }
        // The button label for the last page comes from the shared process entity, if the
        // controller holds one.
        ProcessEntity processEntity = LoginProcessController.getInstance().getmProcessEntity();
        if (processEntity != null) {
            mShowInfo = processEntity.showInfo;
        }
    }

    private void initDatas() {


        // The discount text stays hidden unless the referrer request succeeds.
        tvDiscountText.setVisibility(View.GONE);
        inviteReferrerBll = new InviteReferrerBll(mContext);
        inviteReferrerBll.getRegReferrer(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Success returns the offer text first and the group id second.
                String message = (String) objects[0];
                sGroupId = (String) objects[1];
                tvDiscountText.setVisibility(View.VISIBLE);
                tvDiscountText.setText(message);
            }
        });
    }

    private void initViews() {
        ltbTitle = findViewById(R.id.ltb_invite_person_title);
        ltbTitle.setLoginTitle(getString(R.string.text_invite_person));
        tvDiscountText = findViewById(R.id.tv_invite_discount_text);

        phoneInputEdit = findViewById(R.id.pie_invite_person);
        phoneInputEdit.setValidCallback(this);
        // Hides the soft keyboard whenever the input's popup opens, so the two do not overlap.
        phoneInputEdit.setPopuShowCallback(new PhoneInputEdit.PopuShowCallback() {
            @Override
            public void onShow(boolean isShow) {
                if (isShow) {
                    InputMethodUtil.hideKeyboard(InvitePersonActivity.this);
                }
            }
        });
        int loginType = AppBll.getInstance().getLoginType();
        // For login type 1, the input is preset with the stored country code when one exists.
        if (loginType == 1) {
            String phoneCode = AppBll.getInstance().getPhoneCode();
            if (!TextUtils.isEmpty(phoneCode)) {
                phoneInputEdit.setCountriesCode(phoneCode);
            }
        }
        ltvBtn = findViewById(R.id.tv_invite_person_btn);
        ltvBtn.setOnClickListener(this);
        // Disabled until onValid reports a valid number.
        ltvBtn.setEnabled(false);
        // Last page shows the flow's label or a finish label; otherwise it shows next.
        if (isLastPage) {
            if (!TextUtils.isEmpty(mShowInfo)) {
                ltvBtn.setText(mShowInfo);
            } else {
                ltvBtn.setText("完成");
            }

        } else {
            ltvBtn.setText("下一步");
        }
        tvSkip = findViewById(R.id.tv_invite_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNext();
            }
        });
    }

    /**
     * 执行下一步跳转
     */
    public void onNext() {
        // Registers the close callback and then moves the login flow on; skipping sends no bind
        // request.
        LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
        XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_08_003));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_invite_person_btn) {//点击下一步按钮
            if (dataLoadEntity != null) {
                // Shows a loading state that both callbacks below end.
                postDataLoadEvent(dataLoadEntity.beginLoading());
            }
            // Binds the typed number as inviter, together with the group id from the referrer
            // offer.
            inviteReferrerBll.getInviteAppBind(phoneInputEdit.getPhoneNumber(), sGroupId, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    Object message = objects[0];
                    // The flow advances only after the bind succeeds.
                    LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
                    if (dataLoadEntity != null) {
                        postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    }
                    XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_08_002));
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    if (dataLoadEntity != null) {
                        // The same end-of-loading call as on success clears the loading state; the
                        // page stays open and shows any failure text.
                        postDataLoadEvent(dataLoadEntity.webDataSuccess());
                    }
                    if (!TextUtils.isEmpty(failMsg))
                        XesToastUtils.showToast(failMsg);
                }
            });
        }
    }

    @Override
    public void onValid(boolean isValid) {
        // The button follows validity on each callback from the phone input.
        ltvBtn.setEnabled(isValid);
        String phone = phoneInputEdit.getPhoneNumber();
        // Logs an input event whenever a callback arrives with exactly one character entered, as
        // when typing starts.
        if (phone != null && phone.length() == 1) {
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_08_001));
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every back key event, both press and release, so the page cannot be left with
        // back.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

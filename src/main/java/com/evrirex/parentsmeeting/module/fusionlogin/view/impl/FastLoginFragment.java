/*
 * Runs the phone-number plus SMS-code login screen: onCreateView inflates the layout and init
 * wires the views, the host LoginView and a FastLoginPersenterImpl that is given this fragment as
 * its view. A valid phone number enables the get-code button; the code request goes to the
 * presenter, whose sendSmsSuccess callback starts the countdown. Login requires the agreement
 * toggle to be selected, shows the host's loading state, and passes phone data, code and sourceUrl
 * to the presenter, whose result callbacks dismiss loading and show a toast or status dialog.
 * Agreement, tourist and source values may be set before the views exist and are applied during
 * init.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view.impl;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseFragment;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginStatusCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.FastLoginPersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl.FastLoginPersenterImpl;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.view.FastLoginView;
import com.evrirex.parentsmeeting.module.fusionlogin.view.LoginView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.AuthCodeLayout;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput.PhoneInputEdit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快速登录
 */
public class FastLoginFragment extends XesBaseFragment implements FastLoginView, PhoneInputEdit.PhoneInputValidCallback {

    /**
     * Read by onCreateView; this layout must contain every view id that findViews looks up.
     */
    public int getLayoutId() {
        return R.layout.layout_fast_login;
    }

    private View mContentView;

    private LoginTitleBar mTitleBar;

    private PhoneInputEdit mPhoneInputEdit;

    private TextView mUserAgumentTv;

    private LogInTextView mLoginBtn;

    private AuthCodeLayout mAutoCodeLayout;

    private ScrollView mScroll;

    private ImageView mAgreementBtn;

    private FastLoginPersenter mFastLoginPersenter;

    private LoginView mLoginView;

    private View mZanweiView;

    /**
     * Keeps the value from setCheckedAgreement when it is called before the views exist, so init
     * can apply it to the toggle later.
     */
    private boolean checkedAgreement;

    /**
     * Only the value 1 selects the close icon in setBackBtnDrawable; any other value, including
     * the default 0, selects the back icon.
     */
    private int isTourist;

    /**
     * 记录登录来源
     */
    private String sourceUrl;

    /**
     * Holds every span placed on the agreement text so that onDestroy can release each one.
     */
    private final List<PrivacyCustomSpan> spanCache = new ArrayList<>();

    /**
     * The host may be left null; every callback in this class that reaches it checks for null
     * first, except the retry inside the status dialog callback.
     */
    public void setLoginView(LoginView loginView) {
        mLoginView = loginView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run after this line because findViews looks every view up through
        // mContentView.
        mContentView = inflater.inflate(getLayoutId(), null);
        init();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the same string resource that onPause uses to end it, so the
        // two calls pair up.
        XrsBury.pageStartBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_pv_088));
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_pv_088));
    }

    /**
     * Order matters: findViews must run first because every later step uses the views and the
     * presenter. setBackBtnDrawable and setCheckedAgreement then apply values that were stored
     * before the views existed.
     */
    public void init() {
        findViews();
        setBackBtnDrawable();
        initListener();
        initInputEdit();
        settingUserAgument();
        setCachePhoneCodeAndNumber();
        setCheckedAgreement(checkedAgreement);
    }

    private void setCachePhoneCodeAndNumber() {
    }

    private void initInputEdit() {
        mPhoneInputEdit.setValidCallback(this);
        // When the phone input's popup is shown, the host hides the soft keyboard so the two do
        // not overlap.
        mPhoneInputEdit.setPopuShowCallback(new PhoneInputEdit.PopuShowCallback() {
            @Override
            public void onShow(boolean isShow) {
                if (isShow) {
                    if (mLoginView != null) {
                        mLoginView.hildKeyboard();
                    }
                }
            }
        });
    }

    //    设置用户协议文本
    private void settingUserAgument() {
        setPrivacy();
    }

    /**
     * Builds the agreement text and turns each of three document titles into a colored clickable
     * span at its first occurrence. Each click opens the matching document, and every span is
     * cached for release.
     */
    private void setPrivacy() {
        String text = OtherUtils.getPrivacyText();
        SpannableString spannableString = new SpannableString(text);
        String userAgreementName = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        int index = text.indexOf(userAgreementName);
        // A result of -1 means the title is absent, and the span is skipped. A title at index 0 is
        // also skipped. For example, with the title found at index 3, the span covers 3 up to 3
        // plus the title's length.
        if (index > 0) {
            int end = index + userAgreementName.length();
            PrivacyCustomSpan privacyCustomSpan = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), mContext);
                    // Of the three links, only the user agreement link also records a click
                    // tracking event.
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_006));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spanCache.add(privacyCustomSpan);
            spannableString.setSpan(privacyCustomSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String privacyName = "《用户个人信息保护政策》";
        int privacyIndex = text.indexOf(privacyName);
        if (privacyIndex > 0) {
            PrivacyCustomSpan privacyCustomSpan = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spanCache.add(privacyCustomSpan);
            spannableString.setSpan(privacyCustomSpan, privacyIndex, privacyIndex + privacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String childPrivacyName = "《儿童个人信息保护规则》";
        int childIndex = text.indexOf(childPrivacyName);
        if (childIndex > 0) {
            PrivacyCustomSpan privacyCustomSpan = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spanCache.add(privacyCustomSpan);
            spannableString.setSpan(privacyCustomSpan, childIndex, childIndex + childPrivacyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mUserAgumentTv.setText(spannableString);
        // LinkMovementMethod delivers taps to clickable spans in a TextView. Without it the
        // document links would not respond.
        mUserAgumentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListener() {
        //切换到密码登录
        mTitleBar.setRightClickListener(new LoginTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (mLoginView != null) {
                    mLoginView.showPasswordLogin(mPhoneInputEdit.getPhoneNumber(), mAgreementBtn.isSelected());
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_005));
                }
            }
        });
        //点击登录
        mLoginBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // An unselected agreement toggle stops the login. The user sees a toast, an
                // exposure event is recorded, and no request is sent.
                if (!mAgreementBtn.isSelected()) {
                    XesToastUtils.showToast(getString(R.string.text_checked_agreement));
                    XrsBury.showBury4id("show_01_07_011", new HashMap<String, String>());
                    return;
                }
                if (mLoginView != null) {
                    // Loading is shown before the request starts. It is dismissed by loginSuccess,
                    // loginFailure or either loginErrorOrWarning.
                    mLoginView.showLoading();
                }
                // Sends the country code, prefix, number and typed code, plus sourceUrl, which is
                // null unless setSourceUrl was called.
                mFastLoginPersenter.loginByCode(mPhoneInputEdit.getPhoneCode(), mPhoneInputEdit.getPhonePrefix(),
                        mPhoneInputEdit.getPhoneNumber(), mAutoCodeLayout.getAuthCode(), sourceUrl);
            }
        });
        //获取验证码的回调
        mAutoCodeLayout.setAuthCodeViewListener(new AuthCodeLayout.AuthCodeViewStateListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Requests an SMS code for the current prefix and number. Only a success reply,
                // through sendSmsSuccess, starts the countdown.
                mFastLoginPersenter.getAutoCode(mPhoneInputEdit.getPhonePrefix(), mPhoneInputEdit.getPhoneNumber());

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            @Override
            public void onInputCodeChange(boolean hasInputCode) {
                // The button is enabled only when a code is typed and the phone number is valid.
                // Clearing the code always disables it. Typing a code while the number is invalid
                // leaves the button's state unchanged.
                if (hasInputCode) {
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_003));
                    if (mPhoneInputEdit.isValid()) {
                        mLoginBtn.setEnabled(true);
                    }
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        // The button starts disabled and stays so until the code-input callback enables it.
        mLoginBtn.setEnabled(false);

        mScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mLoginView != null) {
                    mLoginView.hildKeyboard();
                }
                // Returning false leaves the touch to the ScrollView, so scrolling still works
                // after the keyboard is hidden.
                return false;
            }
        });
        mAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The toggle's selected state is the agreement flag that the login click and the
                // password-login switch both read.
                if (mAgreementBtn.isSelected()) {
                    mAgreementBtn.setSelected(false);
                } else {
                    mAgreementBtn.setSelected(true);
                }
                HashMap<String, String> map = new HashMap<>();
                // Records the new state: "1" for agreed, "0" for not agreed.
                map.put("agree", mAgreementBtn.isSelected() ? "1" : "0");
                XrsBury.clickBury4id("click_01_07_010", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    private void findViews() {
        // The presenter is created here, before initListener attaches the listeners that call it.
        mFastLoginPersenter = new FastLoginPersenterImpl(mContext, this);
        mTitleBar = (LoginTitleBar) mContentView.findViewById(R.id.fast_login_title_bar);
        mTitleBar.setLoginTitle(getString(R.string.text_fash_login_title));
        mTitleBar.setRightText(getString(R.string.text_fast_login_password));
        mPhoneInputEdit = (PhoneInputEdit) mContentView.findViewById(R.id.fast_login_phone_input);
        mUserAgumentTv = (TextView) mContentView.findViewById(R.id.fast_login_user_agreement);
        mLoginBtn = (LogInTextView) mContentView.findViewById(R.id.fast_login_btn);
        mAutoCodeLayout = (AuthCodeLayout) mContentView.findViewById(R.id.fast_login_auto_code);
        mScroll = (ScrollView) mContentView.findViewById(R.id.fast_login_scroll);
        mAgreementBtn = (ImageView) mContentView.findViewById(R.id.fast_login_agreement_btn);
        mZanweiView = mContentView.findViewById(R.id.fast_login_zhanwei_view);
    }

    private void setBackBtnDrawable() {
        if (mTitleBar == null) {
            return;
        }
        if (isTourist == 1) {
            mTitleBar.setBtnBackDrawable(R.drawable.fusion_close_login_x);
        } else {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
        }
    }

    /**
     * Enables the get-code button only while the phone number has a valid format. Each edit also
     * records a tracking click when the number is exactly one character long, which happens on the
     * first digit typed.
     */
    @Override
    public void onValid(boolean isFormatPhoneNumer) {
        if (isFormatPhoneNumer) {
            mAutoCodeLayout.enableAuthCodeView();
        } else {
            mAutoCodeLayout.disAbleAuthCodeView();
        }
        String number = mPhoneInputEdit.getPhoneNumber();
        if (number != null) {
            if (number.length() == 1) {
                XrsBury.clickBury(ContextManager.getApplication().getResources().getString(R.string.fusionlogin_click_01_07_001));
            }
        }
    }

    @Override
    public void showToast(String toast) {
        XesToastUtils.showToast(toast);
    }

    @Override
    public void sendSmsSuccess() {
        // The countdown starts only on success; sendSmsFailure does nothing, so the button stays
        // available.
        mAutoCodeLayout.startCountDow();
    }

    @Override
    public void sendSmsFailure() {

    }

    @Override
    public void loginSuccess(String response) {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
        }
    }

    @Override
    public void loginFailure(String message) {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
        }
        // A null or empty message only dismisses loading and shows no toast.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
    }

    @Override
    public void loginErrorOrWarning(int errorCode, String errorMessage, final String loginCode, final String phoneCode, final String phoneNumber) {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
            mLoginView.showLoginStatusDialog(errorCode, errorMessage, new LoginStatusCallback() {
                @Override
                public void onFinish() {
                    mLoginView.showLoading();
                    mFastLoginPersenter.loginBywx(loginCode, phoneCode, sourceUrl, phoneNumber);
                }
            });
        }
    }

    @Override
    public void loginErrorOrWarning(int code, String errorMessage) {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
            mLoginView.showLoginStatusDialog(code, errorMessage, null);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the text detaches the spans from the TextView before each one is released. Null
        // entries are skipped, and the list is cleared afterwards.
        mUserAgumentTv.setText("");
        if (XesEmptyUtils.isNotEmpty(spanCache)) {
            for (PrivacyCustomSpan span : spanCache) {
                if (span != null) {
                    span.release();
                }
            }
            spanCache.clear();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (mLoginView != null) {
            mLoginView.loginFinish();
        }
    }

    /**
     * Usable before or after the views exist; init re-applies the stored value.
     */
    public void setCheckedAgreement(boolean isChecked) {
        checkedAgreement = isChecked;
        if (mAgreementBtn != null) {
            mAgreementBtn.setSelected(isChecked);
        }
    }

    /**
     * Updates the icon at once if the title bar exists; otherwise init applies the value through
     * setBackBtnDrawable.
     */
    public void setIsTourist(int isTourist) {
        this.isTourist = isTourist;
        setBackBtnDrawable();
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void fullScroll() {
        if (mScroll == null) {
            return;
        }
        // The 100 ms delay lets layout settle before measurement. The scroll target is the child's
        // measured height minus the ScrollView's height, clamped at 0. For example, 1200 minus 800
        // scrolls to 400, while 600 minus 800 gives -200 and scrolls to 0.
        mScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                View child = mScroll.getChildAt(0);
                if (mScroll != null && child != null) {
                    int scrollY = child.getMeasuredHeight() - mScroll.getHeight();
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                    mScroll.smoothScrollTo(0, scrollY);
                }
            }
        }, 100);
    }

    public void keyBardShowOrHide(boolean isShow) {
        // The placeholder view is hidden while the keyboard is shown and visible again when it
        // hides. Nothing happens before the views exist.
        if (mZanweiView != null) {
            if (isShow) {
                mZanweiView.setVisibility(View.GONE);
            } else {
                mZanweiView.setVisibility(View.VISIBLE);
            }
        }
    }
}

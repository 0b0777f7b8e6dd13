/*
 * Runs the password login screen. Edits in the name and password widgets are cached into fields
 * and decide whether the login button is enabled. A click on that button checks the agreement
 * toggle and passes the trimmed credentials to a PwdLoginPersenter. The presenter answers through
 * the PasswordLoginView methods, which forward dialogs, loading and finish to the LoginView host
 * given by setLoginView and do nothing while no host is set. Values the host sets before the view
 * exists (tourist mode, agreement state) are stored and applied again by init. Privacy link spans
 * built here are cached and released in onDestroy.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view.impl;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.activity.VerifyIdentityActivity;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginStatusCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.PwdLoginPersenter;
import com.evrirex.parentsmeeting.module.fusionlogin.persenter.impl.PwdLoginPersenterImpl;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.view.LoginView;
import com.evrirex.parentsmeeting.module.fusionlogin.view.PasswordLoginView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginNameView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.SettingPwdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the title bar's left-click listener and as the plain click listener, which handles
 * only the forget-password button.
 */
public class PasswordLoginFragment extends XesBaseFragment implements PasswordLoginView, LoginTitleBar.OnLeftClickListener, View.OnClickListener {
    protected View mContentView;
    //标题栏
    private LoginTitleBar ltbTitle;
    //滚动视图
    private ScrollView mScroll;
    //用户账号
    private LoginNameView userNameView;
    //用户账号密码
    private SettingPwdView userPwdView;
    //同意用户服务协议按钮
    private ImageView mAgreementBtn;
    //登录
    private LogInTextView loginBtn;
    //占位View
    private View mZanweiView;
    //用户账号
    private String userNameText;
    //用户密码
    private String userPwdText;
    //隐私协议文本
    TextView mUserAgumentTv;
    private PwdLoginPersenter pwdLoginPersenter;
    /**
     * A value of 1 selects the close icon for the back button; any other value, including the
     * default 0, selects the back arrow.
     */
    private int isTourist; //是否可返回跳过登录
    //登录接口实现类
    private LoginView mLoginView;
    /**
     * Stays null unless setSourceUrl is called, and is passed unchanged to both login and loginWx.
     */
    private String sourceUrl;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so container does not resolve the root's layout
        // attributes; init must run after this because every lookup in it goes through
        // mContentView.
        mContentView = inflater.inflate(getLayoutId(), null);
        init();
        return mContentView;
    }

    public int getLayoutId() {
        return R.layout.layout_password_login;
    }

    public void init() {
        // The presenter is built first because the login click listener added below calls it.
        pwdLoginPersenter = new PwdLoginPersenterImpl(mContext, this);
        ltbTitle = mContentView.findViewById(R.id.ltb_title);
        ltbTitle.setLoginTitle(getString(R.string.text_pwd_login));
        ltbTitle.setRightText(getString(R.string.text_fash_login_title));

        mScroll = mContentView.findViewById(R.id.sv_password_scroll);
        userNameView = mContentView.findViewById(R.id.spw_user_name);
        userPwdView = mContentView.findViewById(R.id.spw_user_pwd);
        // setLoginBtnStatus enforces only the 6-character minimum from this hint, not the
        // 16-character maximum.
        userPwdView.setHintText("请输入6-16位密码");
        userPwdView.hideIvShowPwd();
        mContentView.findViewById(R.id.tv_forget_pwd_btn).setOnClickListener(this);
        loginBtn = mContentView.findViewById(R.id.tv_login_btn);
        mAgreementBtn = mContentView.findViewById(R.id.pwd_login_agreement_brn);
        mZanweiView = mContentView.findViewById(R.id.pwd_login_zhanwei_view);

        // Applies an isTourist value that setIsTourist may have stored before the view existed.
        setBackBtnDrawable();


        addListener();
        // Both cached texts are still null at this point, so this first call leaves the login
        // button disabled.
        setLoginBtnStatus();
        spanUserAgumentTv();
        setFastLoginPhoneNumber(fastLoginPhoneNum);
        setPasswordLogin();
        // Re-applies an agreement state that setCheckedAgreement may have stored before
        // mAgreementBtn was found.
        setCheckedAgreement(isCheckedAgreement);
    }

    /**
     * 标题左边按钮的图片更新
     */
    private void setBackBtnDrawable() {
        // setIsTourist can call this before init has found the title bar.
        if (ltbTitle == null) {
            return;
        }
        if (isTourist == 1) {
            ltbTitle.setBtnBackDrawable(R.drawable.fusion_close_login_x);
        } else {
            ltbTitle.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ssb != null) {
            ssb.clearSpans();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking with the same resource key that onPause uses to end it, so each
        // resume and pause form a pair.
        XrsBury.pageStartBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_pv_083));
    }

    @Override
    public void onPause() {
        super.onPause();
        XrsBury.pageEndBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_pv_083));
    }

    private final List<PrivacyCustomSpan> spanCache = new ArrayList<>();
    private SpannableStringBuilder ssb = null;

    /**
     * 设置隐私协议文本
     */
    private void spanUserAgumentTv() {
        mUserAgumentTv = mContentView.findViewById(R.id.fast_login_user_agreement);
        setPrivacy();
    }

    private void setPrivacy() {
        String content = OtherUtils.getPrivacyText();

        SpannableString spannableString = new SpannableString(content);
        // 用户协议
        String protocolText = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        // indexOf returns -1 when the title is absent, and the > 0 test also skips a title at
        // offset 0, so only a title after some leading text gets a span; only the first occurrence
        // is linked.
        int index = content.indexOf(protocolText);
        if (index > 0) {
            // A title of length 6 found at index 5 gives end 11, so the span covers characters 5
            // to 10.
            int end = index + protocolText.length();
            PrivacyCustomSpan privacyCustomSpan = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getUserAgreement(false), mContext);
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_006));
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            // With EXCLUSIVE_EXCLUSIVE, text typed at either edge of the title is not added to the
            // link.
            spannableString.setSpan(privacyCustomSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The span is kept so that onDestroy can call release on it.
            spanCache.add(privacyCustomSpan);
        }

        //用户个人信息保护政策设置
        protocolText = "《用户个人信息保护政策》";
        index = content.indexOf(protocolText);
        if (index > 0) {
            PrivacyCustomSpan privacyCustomSpan = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getPrivacyHtml(false), mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spannableString.setSpan(privacyCustomSpan, index, index + protocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The span is cached for release in onDestroy, like the first one.
            spanCache.add(privacyCustomSpan);
        }

        //儿童个人信息保护规则设置
        protocolText = "《儿童个人信息保护规则》";
        index = content.indexOf(protocolText);
        if (index > 0) {
            int end = index + protocolText.length();
            PrivacyCustomSpan privacyCustomSpan = new PrivacyCustomSpan(mContext, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    XesPrivacyUtils.checkUserPrivacyFile(AppBaseInfo.getChildrenAgreement(false), mContext);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727));
            spannableString.setSpan(privacyCustomSpan, index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The span is cached for release in onDestroy, like the other two.
            spanCache.add(privacyCustomSpan);
        }
        mUserAgumentTv.setText(spannableString);
        // Without LinkMovementMethod, the TextView does not pass taps to the clickable spans.
        mUserAgumentTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 添加监听
     */
    private void addListener() {
        userNameView.setLoginStatusChangeListener(new LoginNameView.OnLoginStatusChangeListener() {
            @Override
            public void onLoginNameStatus(boolean status) {
                //获取用户名
                userNameText = userNameView.getUserName();
                //设置登录按钮状态
                setLoginBtnStatus();
                // The tracking event fires each time the name becomes exactly one character long,
                // for example on the first keystroke or after deleting back to one character.
                if (userNameText != null && userNameText.length() == 1) {
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_12_001));
                }
            }

            @Override
            public void onClearLoginName() {
                // Clearing the name also clears the password, but only when AppConfig.isPulish is
                // true.
                if (AppConfig.isPulish) {
                    userPwdView.setText("");
                }
            }
        });

        userPwdView.setPwdStatusChangeListener(new SettingPwdView.OnPwdStatusChangeListener() {
            @Override
            public void onPwdStatus(boolean status) {
                //获取密码
                userPwdText = userPwdView.getPassword();
                //设置登录按钮状态
                setLoginBtnStatus();
                // The password tracking event fires each time the password becomes exactly one
                // character long, like the one for the name.
                if (userPwdText != null && userPwdText.length() == 1) {
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_12_002));
                }

            }
        });

        loginBtn.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // An enabled button implies a name, but a cleared field can leave the cache empty.
                if (TextUtils.isEmpty(userNameText)) {
                    return;
                }
                //判断是否勾选协议
                if (!mAgreementBtn.isSelected()) {
                    XesToastUtils.showToast(getString(R.string.text_checked_agreement));
                    XrsBury.showBury4id("show_01_12_009", new HashMap<String, String>());
                    return;
                }

                // The suffix is removed before trimming. So "abcd.2" becomes "abcd", while "abcd.1
                // " fails endsWith because of the trailing space and is only trimmed, to "abcd.1".
                if (userNameText.endsWith(".1") || userNameText.endsWith(".2")) {
                    userNameText = userNameText.substring(0, userNameText.length() - 2);
                }
                userNameText = userNameText.trim();
                // No null check is made here; the enabled button only guarantees that userPwdText
                // had at least 6 characters.
                userPwdText = userPwdText.trim();

                pwdLoginPersenter.login(userNameText, userPwdText, sourceUrl);

            }
        });

        ltbTitle.setRightClickListener(new LoginTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (mLoginView != null) {
                    // Hands the current name, or "" when none, and the agreement state to the
                    // host, so both survive the switch to fast login.
                    mLoginView.showFastLogin(TextUtils.isEmpty(userNameText) ? "" : userNameText, mAgreementBtn.isSelected());
                    XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_12_005));
                }
            }
        });

        mScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //隐藏软键盘
                if (mLoginView != null) {
                    // Returns false afterwards so the ScrollView still receives the touch and can
                    // scroll.
                    mLoginView.hildKeyboard();
                }
                return false;
            }
        });

        mAgreementBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mAgreementBtn.isSelected()) {
                    mAgreementBtn.setSelected(false);
                } else {
                    mAgreementBtn.setSelected(true);
                }

                HashMap<String, String> event_id = new HashMap<>();
                // The agreement state after the toggle is reported as "1" or "0".
                event_id.put("agree", mAgreementBtn.isSelected() ? "1" : "0");
                XrsBury.clickBury4id("click_01_12_008", event_id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 根据账号密码设置按钮的状态
     */
    private void setLoginBtnStatus() {
        // Lengths are measured before trimming and before any suffix is removed. Example: "abc"
        // with any password stays disabled; "abcd" with "12345" stays disabled; "abcd" with
        // "123456" enables the button.
        boolean enable = !TextUtils.isEmpty(userNameText) && userNameText.length() >= 4 && !TextUtils.isEmpty(userPwdText) && (userPwdText.length() >= 6);
        loginBtn.setEnabled(enable);
    }

    @Override
    public void onLeftClick() {
        //返回到验证码登录
        if (mLoginView != null) {
            // Does the same as the title bar's right button, but sends no tracking event.
            mLoginView.showFastLogin(TextUtils.isEmpty(userNameText) ? "" : userNameText, mAgreementBtn.isSelected());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();

        if (R.id.tv_forget_pwd_btn == id) {
            //忘记密码按钮
            if (OtherUtils.isPhoneNumber(userNameText)) {
                VerifyIdentityActivity.openVerifyIdActivity(mContext, userNameText, 6);
            } else {
                VerifyIdentityActivity.openVerifyIdActivity(mContext);
            }
            XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_12_004));
        }
        // Runs for every click routed here, not only for the forget-password button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setLoginView(LoginView loginView) {
        mLoginView = loginView;
    }

    private String fastLoginPhoneNum;
    private boolean isCheckedAgreement;

    public void setFastLoginPhoneNumber(String mobile) {
    }

    private void setPasswordLogin() {
    }

    public void setCheckedAgreement(boolean checkedAgreement) {
        // The value is stored so that init can apply it if the view does not exist yet.
        this.isCheckedAgreement = checkedAgreement;
        if (mAgreementBtn != null) {
            mAgreementBtn.setSelected(checkedAgreement);
        }
    }

    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped without showing a toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        XesToastUtils.showToast(mContext, msg);
    }

    @Override
    public void loginErrorOrWaring(int status, String msg, final String loginCode, final String mobile, final String password) {
        if (mLoginView != null) {
            // The dialog's finish callback shows loading and retries through loginWx with the code
            // and credentials it was given, plus the current sourceUrl.
            mLoginView.showLoginStatusDialog(status, msg, new LoginStatusCallback() {
                @Override
                public void onFinish() {
                    mLoginView.showLoading();
                    pwdLoginPersenter.loginWx(loginCode, mobile, password, sourceUrl);
                }
            });
        }
    }

    @Override
    public void loginErrorOrWaring(int status, String msg) {
        if (mLoginView != null) {
            // Passing a null callback means this dialog triggers no follow-up login.
            mLoginView.showLoginStatusDialog(status, msg, null);
        }
    }

    @Override
    public void onDestroy() {

        //隐私协议
        mUserAgumentTv.setText("");
        // Each cached span is released and the cache is emptied before super.onDestroy.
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

    @Override
    public void showLoading() {
        if (mLoginView != null) {
            mLoginView.showLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if (mLoginView != null) {
            mLoginView.dismissLoading();
        }
    }

    public void setIsTourist(int isTourist) {
        this.isTourist = isTourist;
        // Updates the icon at once if the title bar already exists; otherwise init applies it
        // later.
        setBackBtnDrawable();
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void fullScroll() {
        if (mScroll == null) {
            return;
        }
        // The 100 ms delay gives layout time to finish, so the measured heights read below are
        // current.
        mScroll.postDelayed(new Runnable() {
            @Override
            public void run() {

                View contentView = mScroll.getChildAt(0);
                if (mScroll == null || contentView == null) {
                    return;
                }
                // Example: content 1200 px tall in an 800 px scroll view gives 400; content 600 px
                // tall gives -200, which is clamped to 0.
                int maxDistance = contentView.getMeasuredHeight() - mScroll.getHeight();
                if (maxDistance < 0) {
                    //说明滚动视图的高带消息内容的高大，就不需要滚动
                    maxDistance = 0;
                }

                mScroll.smoothScrollTo(0, maxDistance);

            }
        }, 100);
    }

    /**
     * 键盘的显示和隐藏监听
     *
     * @param show 键盘是否显示
     */
    public void keyBardShowOrHide(boolean show) {
        if (mZanweiView != null) {
            if (show) {
                // Hiding the placeholder while the keyboard is shown frees vertical space; it is
                // shown again when the keyboard hides.
                mZanweiView.setVisibility(View.GONE);
            } else {
                mZanweiView.setVisibility(View.VISIBLE);
            }
        }
    }

}

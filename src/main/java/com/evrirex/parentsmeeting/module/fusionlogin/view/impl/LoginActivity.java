/*
 * Runs the login screen: it shows either a fast-login or a password-login fragment, moves user
 * input state between them, passes keyboard visibility to whichever one is showing, and shows
 * delayed logout or account-status prompts. The loginBywx flow chains LoginProcessBll.realLogin,
 * then getDisplayRule, then LoginProcessController.next(); the controller later calls
 * finishCallback, which reaches loginFinish and closes the activity. One lazily created Handler is
 * shared by the delayed dialogs and the delayed finish, and onDestroy clears it. Intent extras
 * must be read before the first fragment is built, because each fragment is created with sourceUrl
 * and isTourist.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.view.impl;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LogOutBroadcast;
import com.evrirex.common.toast.XesToast;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardStateHelper;
import com.evrirex.lib.frameutils.os.keyboard.SoftKeyBoardUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginStatusCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginEvent;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.http.LoginHttpManager;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.InputMethodUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.view.LoginView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：登录
 */
@Route(path = "/login/Login")
public class LoginActivity extends XrsBaseFragmentActivity implements LoginView, SoftKeyBoardStateHelper.OnSoftKeyBoardStateListener {
    /**
     * The two type constants are the keys of mFragmentMap and, through String.valueOf, the
     * fragment tags "0" and "1" used in switchFragment.
     */
    public static final int TYPE_FASH = 0;
    public static final int TYPE_PASSWORD = 1;

    /**
     * Created lazily in loginBywx. getProcessData dereferences it without a check, so it only
     * works after loginBywx has run.
     */
    private LoginProcessBll mLoginProcessBll;
    private String sourceUrl;
    private int isTourist;
    private String fastLoginPhoneNum;
    /**
     * Kept in the activity so the agreement state chosen in one fragment is handed to the other on
     * each switch.
     */
    private boolean checkedAgreement;
    private boolean openHome;
    private DataLoadEntity dataLoadEntity;
    /**
     * Updated by the soft-keyboard listener and pushed again to the visible fragment on every
     * switch, so a newly shown fragment starts with the current keyboard state.
     */
    private boolean keyBoardIsShow;
    /**
     * Shared by showLoginOutTipsDialog and loginFinish. onDestroy removes its pending runnables
     * and nulls it, so a later call creates a new one.
     */
    private Handler handler;
    /**
     * Caches at most one fragment per type, so switching back reuses the same instance and the
     * input it holds.
     */
    private Map<Integer, Fragment> mFragmentMap = new HashMap<>();
    private int mCurrentType = TYPE_FASH;//当先界面是哪个Fragment，比如：免密登录

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected void initData(Bundle intentData) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered here and unregistered in onDestroy. LoginEvent posts reach onEvent on the
        // main thread only while the activity is alive.
        EventBus.getDefault().register(this);
        dataLoadEntity = new DataLoadEntity(mContext);
        // Must run before initViews, because switchFragment copies sourceUrl and isTourist into
        // the fragment it creates.
        getIntents();
        //初始化View
        initViews();
        LoginProcessBll.openQuickLogin(mContext, sourceUrl);
        // The intent values are stored on the controller singleton so later steps can read them;
        // for example, loginBywx reads getTouristLogin for its tracking calls.
        LoginProcessController.getInstance().setOpenHome(openHome);
        LoginProcessController.getInstance().setTouristLogin(isTourist);
        LoginProcessController.getInstance().setSourceUrl(sourceUrl);
    }

    @Override
    public void setTheme(int resid) {
        // Sets the window background before the theme is applied. Both setTheme overloads do this,
        // so it happens whichever one is called.
        getWindow().setBackgroundDrawableResource(R.drawable.shape_fusion_login_fff);
        super.setTheme(resid);
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        getWindow().setBackgroundDrawableResource(R.drawable.shape_fusion_login_fff);
        super.setTheme(theme);
    }

    private void getIntents() {
        Intent intent = getIntent();
        sourceUrl = intent.getStringExtra("source_url");
        // A missing extra gives isTourist 1 and openHome true; openHome later picks the finish
        // delay and the exit animation.
        isTourist = intent.getIntExtra("isTourist", 1);
        openHome = intent.getBooleanExtra("openHome", true);
        int type = intent.getIntExtra("logoutType", LogOutBroadcast.TYPE_USER_EXIT);
        String logOutMsg = intent.getStringExtra("msg");
        // A prompt appears only for a real logout reason that has text. A missing extra falls back
        // to TYPE_USER_EXIT, and that, -1 or an empty message all show nothing.
        if (type != -1 && type != LogOutBroadcast.TYPE_USER_EXIT && !TextUtils.isEmpty(logOutMsg)) {
            // Uses from = 1, so any code outside the special ones gets the acknowledge dialog
            // rather than a toast.
            showLoginOutTipsDialog(1, type, logOutMsg, null);
        }
    }

    private void initViews() {
        View rootView = findViewById(android.R.id.content);
        SoftKeyBoardUtils.assistActivity(this);
        SoftKeyBoardUtils.clickOtherHideKeyboard(this, (ViewGroup) rootView);
        SoftKeyBoardStateHelper.setListener(rootView, this);
        // When the status bar is supported, icons are made dark and the container is padded down
        // by the bar height so content does not sit under it.
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setLightStatusBar(this, true);
            findViewById(R.id.rl_login_main_bg).setPadding(0, XesBarUtils.getStatusBarHeight(this), 0, 0);
        }
        // Login type 2 allows only password login; any other value opens fast login first.
        if (AppBll.getInstance().getLoginType() == 2) {//只支持密码登录
            switchFragment(TYPE_PASSWORD);
        } else {
            switchFragment(TYPE_FASH);
        }
    }

    private void switchFragment(int type) {
        Fragment fragment = mFragmentMap.get(type);
        // Only the first request for a type builds a fragment and gives it this activity as its
        // LoginView, plus the source URL and tourist flag.
        if (fragment == null) {
            if (type == TYPE_FASH) {
                fragment = new FastLoginFragment();
                ((FastLoginFragment) fragment).setLoginView(this);
                ((FastLoginFragment) fragment).setSourceUrl(sourceUrl);
                ((FastLoginFragment) fragment).setIsTourist(isTourist);
            } else if (type == TYPE_PASSWORD) {
                fragment = new PasswordLoginFragment();
                ((PasswordLoginFragment) fragment).setLoginView(this);
                ((PasswordLoginFragment) fragment).setSourceUrl(sourceUrl);
                ((PasswordLoginFragment) fragment).setIsTourist(isTourist);
            }
        }
        mFragmentMap.put(type, fragment);
        mCurrentType = type;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Flushes earlier commits so isAdded and findFragmentByTag reflect them. Without this, a
        // quick second switch could add the same fragment twice, which FragmentManager rejects
        // with an IllegalStateException.
        fm.executePendingTransactions();
        if (!fragment.isAdded() && (fm.findFragmentByTag(String.valueOf(type)) == null)) {
            transaction.add(R.id.rl_login_main_bg, fragment, String.valueOf(type));
        }

        // Every cached fragment, the target included, is hidden first; the show call later in the
        // same transaction leaves only the target visible.
        Collection<Fragment> collection = mFragmentMap.values();
        if (collection != null && !collection.isEmpty()) {
            for (Fragment fm2 : collection) {
                transaction.hide(fm2);
            }
        }
        // State is passed just before showing. Only the password fragment gets the phone number
        // entered on the fast-login screen.
        if (fragment instanceof PasswordLoginFragment) {
            ((PasswordLoginFragment) fragment).setFastLoginPhoneNumber(fastLoginPhoneNum);
            ((PasswordLoginFragment) fragment).setCheckedAgreement(checkedAgreement);
        } else if (fragment instanceof FastLoginFragment) {
            ((FastLoginFragment) fragment).setCheckedAgreement(checkedAgreement);
        }
        transaction.show(fragment);
        // commitAllowingStateLoss lets a switch go through even after state has been saved, at the
        // cost of that change possibly not being restored.
        transaction.commitAllowingStateLoss();
        // Applies the current keyboard state and scrolls the newly visible fragment to the bottom.
        keyBoardShowOrHide();
        scrollToBottom();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // 清除app中登录过的activity记录
        LoginEnter.getTaskList().clear();
        if (null != handler) {
            // Drops the delayed finish and any pending dialog so they cannot run against a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void showPasswordLogin(String fastLoginPhoneNumber, boolean checkedAgreement) {
        this.fastLoginPhoneNum = fastLoginPhoneNumber;
        this.checkedAgreement = checkedAgreement;
        switchFragment(TYPE_PASSWORD);
    }

    @Override
    public void showFastLogin(String fastLoginPhoneNumber, boolean checkedAgreement) {
        // The phone number argument is ignored here; only the agreement state goes back to the
        // fast-login fragment.
        this.checkedAgreement = checkedAgreement;
        switchFragment(TYPE_FASH);
    }

    @Override
    public void showKeyboard() {
        InputMethodUtil.showKeyboard(this);
    }

    @Override
    public void hildKeyboard() {
        InputMethodUtil.hideKeyboard(this);
    }

    @Override
    public void loginFinish() {
        // A 2000 ms delay when openHome is true, otherwise 0 so the activity finishes on the next
        // loop.
        int timer = openHome ? 2000 : 0;
        if (null == handler) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginActivity.this.finish();
                try {//解决快登sdk残留数据
                    // Ends the quick-login session, then uses reflection to clear the API object's
                    // private shareLoginDialog field. Any failure, such as the field not existing,
                    // is caught and printed, and the activity has already finished by then.
                    TalAccApiFactory.getTalAccQuickLoginApi().quitQuickLogin();
                    Field field = TalAccApiFactory.getTalAccQuickLoginApi().getClass().getDeclaredField("shareLoginDialog");
                    field.setAccessible(true);
                    field.set(TalAccApiFactory.getTalAccQuickLoginApi(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, timer);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-to-bottom exit animation is used only when not opening home; otherwise the
        // default transition applies.
        if (!openHome) {
            overridePendingTransition(-1, R.anim.anim_slide_to_bottom_login);
        }
    }

    @Override
    public void showLoading() {
        if (dataLoadEntity != null) {
            // Posts the loading-start state of the entity created in onCreate; dismissLoading
            // posts its success state to end it.
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
    }

    @Override
    public void dismissLoading() {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.webDataSuccess());
        }
    }

    @Override
    public void showLoginStatusDialog(int type, String loginOutMsg, LoginStatusCallback callback) {
        // from = 2 marks a status prompt, so codes with no special dialog show as a toast.
        showLoginOutTipsDialog(2, type, loginOutMsg, callback);
    }

    /**
     * 延迟显示登出或账号状态提示
     *
     * @param from        1：注销进入 2：登录状态提示
     * @param type        错误类型
     * @param loginOutMsg 提示内容
     * @param callback    点击确认后的回调
     */
    private void showLoginOutTipsDialog(int from, int type, String loginOutMsg, LoginStatusCallback callback) {
        if (null == handler) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 这些错误码引导用户联系客服
                if (type == 11042 || type == 11034 || (type >= 11130 && type <= 11159)) {
                    final ConfirmAlertDialog halfConnerDialog = new ConfirmAlertDialog(LoginActivity.this, ContextManager.getApplication(), false, 6);
                    halfConnerDialog.initInfo("", loginOutMsg)
                            .setContentTextColor(getResources().getColor(R.color.COLOR_333333))
                            .setVerifyShowText("联系客服")
                            .setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomServiceProvider.openCustomService(mContext, "14", "29");
                                }
                            });
                    halfConnerDialog.showDialog();
                } else if (type == 21108) {
                    final ConfirmAlertDialog halfConnerDialog1 = new ConfirmAlertDialog(LoginActivity.this, ContextManager.getApplication(), false, 6);
                    halfConnerDialog1.initInfo("", loginOutMsg)
                            .setContentTextColor(getResources().getColor(R.color.COLOR_333333))
                            .setVerifyShowText("继续登录")
                            .setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (callback != null) {
                                        callback.onFinish();
                                    }
                                }
                            });
                    halfConnerDialog1.showDialog();
                } else if (from == 2) {
                    new XesToast(LoginActivity.this).show(loginOutMsg);
                } else {
                    // Fallback for logout prompts (from = 1). The message goes in the first
                    // initInfo argument here, but in the second argument in the other dialogs.
                    final ConfirmAlertDialog halfConnerDialog3 = new ConfirmAlertDialog(LoginActivity.this, ContextManager.getApplication(), false, 3);
                    halfConnerDialog3.setVerifyShowText("我知道了");
                    halfConnerDialog3.setContentTextColor(getResources().getColor(R.color.COLOR_333333))
                            .setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (callback != null) {
                                        callback.onFinish();
                                    }
                                }
                            });
                    halfConnerDialog3.initInfo(loginOutMsg, "").showDialog();
                }
            }
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (event.what == LoginEvent.SHOW_DIALOG) {
            // Status prompts raised through the event bus get no callback, so a 21108 dialog from
            // here has nothing to continue.
            showLoginStatusDialog(event.type, event.msg, null);
        } else if (event.what == LoginEvent.SHOW_CONTINUE) {
            // Shows the notice from the token response. Confirming turns on loading and resumes
            // login with the response's code through loginBywx.
            final ConfirmAlertDialog halfConnerDialog2 = new ConfirmAlertDialog(this, ContextManager.getApplication(), false, 6);
            halfConnerDialog2.initInfo("", event.tokenResp.notice.msg)
                    .setContentTextColor(getResources().getColor(R.color.COLOR_333333))
                    .setVerifyShowText("继续登录")
                    .setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading();
                            loginBywx(event.tokenResp.code);
                        }
                    });
            halfConnerDialog2.showDialog();
        } else if (event.what == LoginEvent.FINISH) {
            loginFinish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish(int type) {
        // Requests with type 8500 are ignored, so the login screen stays open; every other type
        // goes to the base class.
        if (type == 8500) {
            return;
        }
        super.finish(type);
    }

    /**
     * 微信登录
     */
    public void loginBywx(String code) {
        if (null == mLoginProcessBll) {
            mLoginProcessBll = new LoginProcessBll(new LoginHttpManager(this));
        }
        // Loading stays on after success because getProcessData dismisses it. Both callbacks send
        // the same tracking event, with "1" and the code type on success and "0" with an empty
        // type on failure.
        mLoginProcessBll.realLogin(code, sourceUrl, null, new LoginProcessCallback<String, String>() {
            @Override
            public void onSuccess(String codeType) {
                XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_004), "1", codeType, AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
                getProcessData(codeType, sourceUrl);
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                XesToastUtils.showToast(msg);
                XrsBury.clickBury(ContextManager.getContext().getResources().getString(R.string.fusionlogin_click_01_07_004), "0", "", AppBll.getInstance().getLoginEntrance(), String.valueOf(LoginProcessController.getInstance().getTouristLogin()));
            }
        });
    }

    /**
     * Held as one field so the same callback instance is handed to the controller on each login
     * attempt. The controller calls finishPage when the process ends, and that leads to the
     * delayed finish in loginFinish.
     */
    private final LoginProcessController.PageFinishCallback finishCallback = new LoginProcessController.PageFinishCallback() {

        @Override
        public void finishPage() {
            loginFinish();
        }
    };

    public void getProcessData(String type, String sourceUrl) {
        mLoginProcessBll.getDisplayRule(type, sourceUrl, new LoginProcessCallback<ProcessEntity, String>() {
            @Override
            public void onSuccess(ProcessEntity entity) {
                // On success the controller is re-initialised with the returned rules and the code
                // type before next(). On failure it advances with whatever state it already has.
                // Loading is dismissed after next() in both cases.
                LoginProcessController.getInstance().init(entity, type).addPageFinishCallback(finishCallback).next();
                dismissLoading();
            }

            @Override
            public void onFailure(String msg) {
                LoginProcessController.getInstance().addPageFinishCallback(finishCallback).next();
                dismissLoading();
            }
        });
    }

    private void scrollToBottom() {
        if (mFragmentMap == null) {
            return;
        }
        // Acts only on the fragment currently marked visible by mCurrentType. A type with no
        // cached fragment is skipped.
        Fragment fragment = mFragmentMap.get(mCurrentType);
        if (fragment != null) {
            if (fragment instanceof FastLoginFragment) {
                ((FastLoginFragment) fragment).fullScroll();
            } else if (fragment instanceof PasswordLoginFragment) {
                ((PasswordLoginFragment) fragment).fullScroll();
            }
        }
    }

    private void keyBoardShowOrHide() {
        if (mFragmentMap == null) {
            return;
        }
        Fragment fragment = mFragmentMap.get(mCurrentType);
        if (fragment != null) {
            if (fragment instanceof FastLoginFragment) {
                ((FastLoginFragment) fragment).keyBardShowOrHide(keyBoardIsShow);
            } else if (fragment instanceof PasswordLoginFragment) {
                ((PasswordLoginFragment) fragment).keyBardShowOrHide(keyBoardIsShow);
            }
        }
    }

    @Override
    public void keyBoardShow(int height) {
        // Showing the keyboard also scrolls to the bottom so the lower fields stay visible. Hiding
        // it only updates the fragment and does not scroll.
        keyBoardIsShow = true;
        keyBoardShowOrHide();
        scrollToBottom();
    }

    @Override
    public void keyBoardHide(int height) {
        keyBoardIsShow = false;
        keyBoardShowOrHide();
    }
}

/*
 * Shows the personalised-recommendation privacy switch, a settings list, a description link and a
 * rollback link. The switch's initial state comes from UserPrivacyBll, online first with the
 * cached value as fallback, and that first value is kept in oldStatusToPending. Each tap sends the
 * opposite status to the server and records it in newStatusToPending; the switch is redrawn only
 * from the status the success callback returns. When the activity is finishing, onStop compares
 * the two fields and posts a UserPrivacyChangedEvent if they differ. The rollback link opens a
 * dialog with clickable policy links whose exit button signs the user out and closes the app.
 */
package com.evrirex.parentsmeeting.modules.personals.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.UserPrivacyBll;
import com.evrirex.common.event.UserPrivacyChangedEvent;
import com.evrirex.common.privacy.PrivacyCustomSpan;
import com.evrirex.common.privacy.XesPrivacyConfig;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.page.PrivacySettingPager;
import com.evrirex.parentsmeeting.modules.personals.settings.factory.ItemActionFactory;
import com.evrirex.parentsmeeting.modules.personals.settings.factory.ItemDataFactory;
import com.evrirex.parentsmeeting.modules.personals.settings.item.OnItemActionClickListener;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingGapItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingGapLineItem;
import com.evrirex.parentsmeeting.modules.personals.settings.item.RSettingLeftTextArrowItem;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PrivacySettingActivity extends XesActivity {

    /**
     * Selected means status "1", set only through updateSwitcher; the click handler reads this
     * state to choose the status to request.
     */
    ImageView ivAgreePrivacySetting;
    private RecyclerView rvList;
    private TextView tvPrivacyTip, tvContent, tvRollbackTip;
    /*
     * 页面退出时触发返回
     *  1. 此处判断开关前后状态是否一致
     *  2. 不一致时发送event广播
     */
    private String oldStatusToPending = null;
    /**
     * Holds the last status sent to the server, not the last one confirmed, so it stays null until
     * the first tap.
     */
    private String newStatusToPending = null;
    private UserPrivacyBll privacyBll;
    private DataLoadDialog progressDialog;

    @Deprecated
    String SP_AGREE_SETTING = "sp_about_privacy_setting_status";

    String SP_AGREE_SETTING_NEW = "sp_about_privacy_setting_status_new";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run after these findViewById calls, because it writes text and click
        // listeners into these views.
        setContentView(R.layout.activity_privacy_setting);
        privacyBll = new UserPrivacyBll(this);
        mTitleBar = new AppTitleBar(PrivacySettingActivity.this, "隐私设置");
        ivAgreePrivacySetting = (ImageView) findViewById(R.id.iv_agree_privacy_setting);
        tvPrivacyTip = (TextView) findViewById(R.id.tv_privacy_setting_tip);
        tvContent = (TextView) findViewById(R.id.tv_privacy_content);
        tvRollbackTip = (TextView) findViewById(R.id.tv_rollback);
        initData();

        rvList = findViewById(R.id.rv_privacy_settings_list);
        initList();


        // Each of the two callbacks below dismisses this dialog, so the loading state always ends
        // whatever the fetch outcome.
        showProgressDialog();
        privacyBll.getPrivacyStatusOnline(new UserPrivacyBll.PrivacyStatusCallback() {
            @Override
            public void onSuccess(String status) {
                // Refreshing the cache here means a later failed fetch falls back to this value
                // rather than an older one.
                privacyBll.updatePrivacyStatusCache(status);
                updateSwitcher(status);
                oldStatusToPending = status;
                dismissProgressDialog();
            }

            @Override
            public void onFailure() {
                // With no network result, the cached status becomes both the displayed state and
                // the baseline for the change check in pendingToNotify.
                oldStatusToPending = privacyBll.getPrivacyStatusCache();
                updateSwitcher(oldStatusToPending);
                dismissProgressDialog();
            }
        });

        ivAgreePrivacySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Requests the opposite of the current state: selected ("1") sends "0", unselected
                // sends "1". The switch itself is not flipped here, so a failed request leaves it
                // unchanged.
                String status;
                if (ivAgreePrivacySetting.isSelected()) {
                    status = "0";
                } else {
                    status = "1";
                }
                showProgressDialog();
                updateStatusOnline(status);
                // Reports the requested status, before the server has answered.
                clickBury(status);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void initList() {
        //初始化列表
        List list = ItemDataFactory.getSettingsByType(5, null, false);
        OnItemActionClickListener listenerBySettingType = ItemActionFactory.getActionListenerBySettingType(this, 5, null);
        RCommonAdapter mAdapter = new RCommonAdapter<>(this, list);
        mAdapter.isItemSingleBury(true);
        // One delegate per row kind; the adapter draws each list entry with the delegate that
        // matches it, and only the text-and-arrow rows get the click listener.
        mAdapter.addItemViewDelegate(new RSettingLeftTextArrowItem().setOnItemActionClickListener(listenerBySettingType));
        mAdapter.addItemViewDelegate(new RSettingGapLineItem());
        mAdapter.addItemViewDelegate(new RSettingGapItem());
        rvList.setAdapter(mAdapter);
        rvList.setLayoutManager(new LinearLayoutManager(this));
    }
    private void clickBury(String status) {
        // Nothing is reported when there is no user info entity; otherwise all three user fields
        // come from that same entity.
        if (UserBll.getInstance().getMyUserInfoEntity() != null) {
            Map<String, String> mapBury = new HashMap<>();
            mapBury.put("user_type", UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt());
            mapBury.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
            mapBury.put("province_id", UserBll.getInstance().getMyUserInfoEntity().getAreaCode());
            mapBury.put("action", status);
            XrsBury.clickBury4id("click_05_02_053", mapBury);
        }
    }

    void initData() {
        tvPrivacyTip.setText("个性化推荐");
        // Two font spans give a grey description followed by red link text, but the listener is on
        // the whole TextView, so a tap anywhere opens the explanation pager.
        tvContent.setText(Html.fromHtml("<font color='#9EA1AC'>用于向您推荐相关度较高且对您有帮助、更适合您的学习内容。</font><font color='#E02727'>个性化推荐说明</font>"));
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                PrivacySettingPager settingPager = new PrivacySettingPager(mContext);
                settingPager.setCourseTitle("个性化推荐说明");
                settingPager.show(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Tapping the rollback tip opens the confirmation dialog built in showTourDialog.
        tvRollbackTip.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showTourDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }


    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }

    private void updateSwitcher(String status) {
        // Only the exact string "1" selects the switch; null, "0" or any other value leaves it
        // unselected.
        ivAgreePrivacySetting.setSelected(TextUtils.equals("1", status));
    }

    private void updateStatusOnline(String status) {
        // Recorded before the request is sent, so a failed update still counts as a change when
        // the page closes.
        newStatusToPending = status;
        privacyBll.updatePrivacyStatusOnline(status, new UserPrivacyBll.PrivacyStatusCallback() {
            @Override
            public void onSuccess(String status) {
                dismissProgressDialog();
                // Uses the status passed to the callback, so the switch shows the server's answer
                // rather than the value that was requested.
                updateSwitcher(status);
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                XesToastUtils.showToast("修改失败，请检查网络后重试");
            }
        });
    }

    private void showProgressDialog() {
        try {
            // Each call creates a new dialog and overwrites the field, so dismissProgressDialog
            // only acts on the most recent one.
            progressDialog = new DataLoadDialog(mContext, "请稍候");
            progressDialog.show();

        } catch (Exception e) {
            // Errors while showing the dialog are reported instead of ending the screen.
            XrsCrashReport.postCatchedException(e);
        }
    }

    private void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }


    ConfirmAlertDialog verifyAlertDialog = null;

    private void showTourDialog() {
        // The dialog object is reused, but its text, spans and listeners are set again on every
        // call.
        if (verifyAlertDialog == null) {
            verifyAlertDialog = new ConfirmAlertDialog(mContext, null, false, 2);
        }

        //隐私条款点击
        SpannableString tourSpan = new SpannableString(XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE);
        String style = XesPrivacyConfig.XES_PRIVACY_USER_NAME;
        // indexOf gives -1 when the text is absent, and the "> 0" test also skips a match at index
        // 0. For example, a name found at index 10 with length 6 links characters 10 to 15, since
        // the end index 16 is exclusive.
        int stylePosition = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(style);
        if (stylePosition > 0) {
            tourSpan.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Each link opens its own agreement URL through the same checkUserPrivacyFile
                    // helper, with this activity passed in.
                    String privacyUrl = AppBaseInfo.getUserAgreement(false);
                    XesPrivacyUtils.checkUserPrivacyFile(privacyUrl, PrivacySettingActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), stylePosition, stylePosition + style.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The same two variables are reused for the second link. This title is 12 characters, so a
        // match at index 20 spans 20 to 32.
        style = "《用户个人信息保护政策》";
        stylePosition = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(style);
        if (stylePosition > 0) {
            tourSpan.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    String privacyUrl = AppBaseInfo.getPrivacyHtml(false);
                    XesPrivacyUtils.checkUserPrivacyFile(privacyUrl, PrivacySettingActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), stylePosition, stylePosition + style.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Third link, same pattern; this title is also 12 characters long.
        style = "《儿童个人信息保护规则》";
        stylePosition = XesPrivacyConfig.XES_PRIVACY_TOUR_MESSAGE.indexOf(style);
        if (stylePosition > 0) {
            tourSpan.setSpan(new PrivacyCustomSpan(this, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    String privacyUrl = AppBaseInfo.getChildrenAgreement(false);
                    XesPrivacyUtils.checkUserPrivacyFile(privacyUrl, PrivacySettingActivity.this);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            }, getResources().getColor(com.evrirex.parentsmeeting.base.R.color.COLOR_E02727)), stylePosition, stylePosition + style.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // White highlight, so a tapped link gets no coloured press background.
        verifyAlertDialog.setHighlightColor(Color.parseColor("#ffffff"));
        verifyAlertDialog.initInfo("温馨提示", tourSpan);
        // The confirm button only closes the dialog, while the cancel button leaves the app.
        verifyAlertDialog.setVerifyShowText("返回");
        verifyAlertDialog.setCancelShowText("退出APP");
        //返回，关闭弹窗
        verifyAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                verifyAlertDialog.cancelDialog();

                JSONObject jsonObject = new JSONObject();
                try {
                    // The value is stored as returned here, while the exit handler below prepends
                    // "" and so always stores it as a string.
                    jsonObject.put("vernum", AppBaseInfo.getPrivacyVer());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                XrsBury.clickBury4id("click_01_18_008", jsonObject.toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //退出，触发登出并退出程序
        verifyAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                verifyAlertDialog.cancelDialog();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vernum", "" + AppBaseInfo.getPrivacyVer());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrsBury.clickBury4id("click_01_18_009", jsonObject.toString());
                //清除隐私弹窗标志位，允许弹窗
                mShareDataManager.put("sp_has_privacy_show_click_2",
                        0, 2);
                //清除隐私标志位
                UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_PRIVACY_OK, false);
                // Signing out and clearing user data run before exitApp, so they are issued while
                // the activities are still open.
                AppBll.getInstance().loginOut(0);//加一个登出
                ItemActionFactory.logoutAndClear(getApplicationContext());
                //退出程序
                ActivityManager.getInstance().exitApp();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        verifyAlertDialog.showDialog(true, false);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // onStop also runs when the app goes to the background or another screen covers this one;
        // the isFinishing check limits the notice to the page actually closing.
        if (isFinishing()) {
            pendingToNotify();
        }
    }

    private void pendingToNotify() {
        // Cases: old "0" and new "1" posts the event; old "1", toggled twice back to "1", posts
        // nothing; no tap leaves new null and posts nothing; if the initial fetch never finished,
        // old is null and any tap posts. The event carries no status, so receivers must read it
        // again.
        if (!TextUtils.isEmpty(newStatusToPending)
                && !TextUtils.equals(oldStatusToPending, newStatusToPending)) {
            EventBus.getDefault().post(new UserPrivacyChangedEvent());
        }
    }
}

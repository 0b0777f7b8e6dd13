/*
 * Turns taps on settings-screen rows into actions, through one click listener for each of four
 * setting pages. A caller asks getActionListenerBySettingType for a page's listener, and each tap
 * is routed by the tapped ItemEntity's action type. An action either opens a screen or module, or
 * shows a confirm dialog whose confirm button does the work. Actions that change a switch or a
 * label edit the ItemEntity in place, persist the new value, and then call
 * DataObservable.notifyDataChanged with the row position so the list redraws. The main page
 * reaches the other three pages by relaunching SettingActivity with a different "setting_type"
 * extra.
 */
package com.evrirex.parentsmeeting.modules.personals.settings.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CompoundButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.EyeProtect;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.dialog.SelectDownPathAlertDialog;
import com.evrirex.common.entity.AppInfoEntity;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.file.XesSDCardUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.floatpermission.FloatPermissionRomUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.xesrouter.route.ReflexCenter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.AboutActivity;
import com.evrirex.parentsmeeting.modules.personals.activity.PrivacySettingActivity;
import com.evrirex.parentsmeeting.modules.personals.business.SettingBll;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.set.MsgSettingActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.SettingActivity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextDescSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightSwitchEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightTextArrowEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.entity.ItemLeftTextRightTextEntity;
import com.evrirex.parentsmeeting.modules.personals.settings.item.OnItemActionClickListener;
import com.evrirex.parentsmeeting.modules.personals.utils.RelaunchAppUtils;
import com.evrirex.parentsmeeting.modules.personals.widget.ScreenOrientationDialog;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static listener builders; every listener keeps the Activity and
 * DataObservable it was built with for as long as it lives.
 */
public class ItemActionFactory {


    /**
     * 根据设置类型,处理点击事件
     */
    public static OnItemActionClickListener getActionListenerBySettingType(
            final Activity activity, int type, final SettingActivity.DataObservable dataObservable) {

        // Page codes match the "setting_type" extras that the main-page listener puts on its
        // SettingActivity intents: 1 main, 4 account, 2 network, 3 common.
        if (type == 1) {
            //主界面
            return action(activity, dataObservable);
        } else if (type == 4) {
            //账号设置
            return actionAccount(activity, dataObservable);
        } else if (type == 2) {
            //网络设置
            return actionNet(activity, dataObservable);
        } else if (type == 3) {
            //通用设置
            return actionCommon(activity, dataObservable);
        }
        // Any other page code, such as 0 or 7, falls back to the main-page listener rather than
        // returning null.
        return action(activity, dataObservable);
    }

    /**
     * 处理设置主界面的点击事件
     */
    public static OnItemActionClickListener action(final Activity activity, final SettingActivity
            .DataObservable dataObserverObservable) {
        // Dispatches on getActionType(); a code with no matching case, such as 7 or 10, does
        // nothing on this page.
        return new OnItemActionClickListener() {
            @Override
            public void onItemActionClick(int position, final ItemEntity itemEntity) {
                // Codes 1, 4 and 5 reopen SettingActivity as the account, common or network page,
                // whose listeners are then chosen by getActionListenerBySettingType from the
                // extra.
                switch (itemEntity.getActionType()) {
                    case 1:
                        Intent accountIntent = new Intent(activity, SettingActivity.class);
                        accountIntent.putExtra("setting_type", 4);
                        activity.startActivity(accountIntent);
                        break;
                    // Address manager opens with an empty "addressID" and a "from" code of 88 in
                    // its bundle.
                    case 2:
                        XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_001));
                        Bundle addressBundle = new Bundle();
                        addressBundle.putString("addressID", "");
                        addressBundle.putInt("from", 88);
                        EvriRexRouter.startModule(activity, "/addressmanager/Manager/xrsmodule", addressBundle);
                        break;
                    case 3:
                        MsgSettingActivity.start(activity);
                        BuryUtil.click(R.string.me_click_05_36_003);
                        break;
                    case 4:
                        Intent commonIntent = new Intent(activity, SettingActivity.class);
                        commonIntent.putExtra("setting_type", 3);
                        activity.startActivity(commonIntent);
                        break;
                    case 5:
                        Intent netIntent = new Intent(activity, SettingActivity.class);
                        netIntent.putExtra("setting_type", 2);
                        activity.startActivity(netIntent);
                        break;
                    case 6:
                        activity.startActivity(new Intent(activity, PrivacySettingActivity.class));
                        break;
                    case 8:
                        XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_010));
                        activity.startActivity(new Intent(activity, AboutActivity.class));
                        break;
                    case 9:
                        handleLogout(activity);
                        break;
                    // Case 11 casts without a type check, so the row for this code has to be an
                    // ItemLeftTextDescSwitchEntity or the tap throws ClassCastException.
                    case 11:
                        // 护眼模式开关
                        ItemLeftTextDescSwitchEntity entity = (ItemLeftTextDescSwitchEntity) itemEntity;
                        final ItemLeftTextDescSwitchEntity finalEntity = entity;
                        // The entity's own state is flipped first, and that flipped value is what
                        // gets saved, redrawn, broadcast and tracked below; e.g. off becomes on,
                        // then true is stored and "switch" is "1".
                        entity.setSwStatus(!entity.isSwStatus());
                        AppBll.getInstance().saveEyeProtectEnable(entity.isSwStatus());
                        if (dataObserverObservable != null) {
                            dataObserverObservable.notifyDataChanged(position, itemEntity);
                        }
                        // 通知所有进程的护眼模式状态改变了
                        EyeProtect.getInstance().notifySetChangedCrossProcess(finalEntity.isSwStatus());

                        // Tracking runs only when the entity carries a params map; the "switch"
                        // key is written into that same map, so later taps overwrite it ("1" on,
                        // "2" off).
                        Map<String, String> params = entity.getBuryClickParams();
                        if (params != null) {
                            params.put("switch", entity.isSwStatus() ? "1" : "2");
                            BuryUtil.click4(entity.getBuryId(), params);
                        }
                        break;
                    // Tracks the user's type and grade name before opening the role-change module.
                    case 12:
                        Map<String, String> params1 = new HashMap<>();
                        params1.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
                        params1.put("hp_grade", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getGradeName()));
                        XrsBury.clickBury4id("click_05_02_040", params1);
                        EvriRexRouter.startModule(activity, "/fusionlogin/changerole");
                        break;
                    // Codes 14/601 and 15/602 open the same two article pages in the browser
                    // module; unlike most routes here, these calls pass no Activity.
                    case 14:
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://article.portal.example/touch-article?articleId=2008");
                        EvriRexRouter.startModule("/module/Browser", bundle);
                        break;
                    case 15:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("url", "https://article.portal.example/touch-article?articleId=2009");
                        EvriRexRouter.startModule("/module/Browser", bundle2);
                        break;
                    // Unlike case 11, this case checks the type and quietly ignores the tap when
                    // the row is not a switch entity.
                    case 13:
                        if (!(itemEntity instanceof ItemLeftTextRightSwitchEntity)) {
                            return;
                        }
                        handleSwitchOrientation(activity, (ItemLeftTextRightSwitchEntity) itemEntity);
                        break;
                    case 601:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("url", "https://article.portal.example/touch-article?articleId=2008");
                        EvriRexRouter.startModule("/module/Browser", bundle1);
                        break;
                    case 602:
                        Bundle bundle22 = new Bundle();
                        bundle22.putString("url", "https://article.portal.example/touch-article?articleId=2009");
                        EvriRexRouter.startModule("/module/Browser", bundle22);
                        break;
                    case 603:
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("url", "https://article.portal.example/touch-article?articleId=1002012");
                        EvriRexRouter.startModule("/module/Browser", bundle3);
                        break;
                    case 604:
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("url", "https://article.portal.example/touch-article?articleId=1002015");
                        EvriRexRouter.startModule("/module/Browser", bundle4);
                        break;
                    case 605:
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("url", "https://article.portal.example/touch-article?articleId=1002017");
                        EvriRexRouter.startModule("/module/Browser", bundle5);
                        break;
                }
            }
        };
    }

    /**
     * 退出登录
     */
    private static void handleLogout(final Activity activity) {
        VerifyCancelAlertDialog alertDialog = new VerifyCancelAlertDialog(activity,
                activity.getApplication(), false, 1);
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The application context is passed so that the cleanup does not depend on this
                // Activity, which is finished right after.
                logoutAndClear(activity.getApplicationContext());
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_011));
        alertDialog.initInfo("退出登录", "确定要退出登录吗？", 200).showDialog();
    }

    /**
     * 清除cookie和缓存信息并登出
     */
    public static void logoutAndClear(Context context) {
        // The legacy sync manager has to be created before getInstance() is used at the end of
        // this method to flush the cookie changes.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeSessionCookie();
        // Writing an empty value for the app's web host replaces the stored cookie for that host
        // after the session cookies are dropped.
        CookieManager.getInstance()
                .setCookie(AppConfig.HTTP_TOUCH_HOST, "");
        CookieSyncManager.getInstance().sync();
        XesMobAgent.chatServiceStatistical(2);
        //移除缓存的红点信息
        DigitRedPointMsgManager.getInstance().clear();
        //登出操作
        AppBll.getInstance().loginOut(0);
    }

    /**
     * 通知的设置
     */
    public static OnItemActionClickListener actionNet(final Activity activity,
                                                      final SettingActivity.DataObservable
                                                              dataObservable) {
        // The app-info object is fetched once when the listener is built, and each tap below
        // decides on and from its flags rather than from the row's switch state.
        final AppInfoEntity mAppInfo = AppBll.getInstance().getAppInfoEntity();
        return new OnItemActionClickListener() {
            @Override
            public void onItemActionClick(final int position, final ItemEntity itemEntity) {
                // Code 501 is the Wi-Fi-only switch: turning it off happens at once, but turning
                // it on needs the user to confirm in a dialog.
                if (itemEntity.getActionType() == 501) {
                    final ItemLeftTextRightSwitchEntity itemEntity1 = (ItemLeftTextRightSwitchEntity) itemEntity;
                    XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_004), mAppInfo.isNotificationOnlyWIFI() ? "0" : "1");
                    // 开关状态是打开的 ; 则关闭,直接关闭,不需要弹窗
                    if (mAppInfo.isNotificationOnlyWIFI()) {
                        // Here the flag is on, so the new state is its negation, false, which is
                        // then saved and redrawn.
                        itemEntity1.setSwStatus(!mAppInfo.isNotificationOnlyWIFI());
                        AppBll.getInstance().saveNotificationOnlyWIFI(itemEntity1.isSwStatus());
                        if (dataObservable != null) {
                            dataObservable.notifyDataChanged(position, itemEntity);
                        }
                    } else {
                        // 开关状态是关闭状态,去打开开关,需要弹窗提示
                        final Application application = activity.getApplication();
                        VerifyCancelAlertDialog cancelAlertDialog = new VerifyCancelAlertDialog(activity, application,
                                false, 1);
                        cancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Confirmation sets the switch and the saved flag to true;
                                // cancelling the dialog leaves both unchanged.
                                itemEntity1.setSwStatus(true);
                                AppBll.getInstance().saveNotificationOnlyWIFI(true);
                                if (dataObservable != null) {
                                    dataObservable.notifyDataChanged(position, itemEntity);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        cancelAlertDialog.setVerifyShowText("开启");
                        cancelAlertDialog.initInfo("开启后您将只能在WI-FI环境下看课或者下载，是否开启？", 200).showDialog();
                    }
                } else if (itemEntity.getActionType() == 502) {
                    // The tracked value is "0" when the alert is on before the tap and "1" when it
                    // is off, i.e. it describes the state the tap aims for.
                    XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_005), mAppInfo.isNotificationMobileAlert() ? "0" : "1");
                    final ItemLeftTextRightSwitchEntity itemEntity1 = (ItemLeftTextRightSwitchEntity) itemEntity;
                    if (mAppInfo.isNotificationMobileAlert()) {
                        // 关闭4G/3G提示
                        final Application application = activity.getApplication();
                        VerifyCancelAlertDialog cancelAlertDialog = new VerifyCancelAlertDialog(activity, application,
                                false, 1);
                        cancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // Confirmation turns the alert off in both the row and the saved
                                // setting.
                                itemEntity1.setSwStatus(false);
                                AppBll.getInstance().saveNotificationMobileAlert(false);
                                if (dataObservable != null) {
                                    dataObservable.notifyDataChanged(position, itemEntity);
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        cancelAlertDialog.setVerifyShowText("关闭提醒");
                        cancelAlertDialog.initInfo("在3G/4G环境下看课可能会产生巨额的数据流量费用，建议您开启提醒。", 200).showDialog();
                    } else {
                        // 打开4G/3G提示
                        itemEntity1.setSwStatus(!mAppInfo.isNotificationMobileAlert());
                        AppBll.getInstance().saveNotificationMobileAlert(itemEntity1.isSwStatus());
                        if (dataObservable != null) {
                            dataObservable.notifyDataChanged(position, itemEntity);
                        }
                    }
                }
            }
        };
    }

    /**
     * 通用设置 ; 清理缓存,选择下载位置,上传错误日志,学习模式,解除进度锁
     */
    public static OnItemActionClickListener actionCommon(final Activity activity,
                                                         final SettingActivity.DataObservable
                                                                 dataObservable) {
        // Handles codes 401, 402, 403, 7 and 16; other codes do nothing on this page.
        return new OnItemActionClickListener() {
            @Override
            public void onItemActionClick(final int position, final ItemEntity itemEntity) {
                // Code 401 must be an ItemLeftTextRightTextArrowEntity, because its right-hand
                // text is reset after a clear.
                if (itemEntity.getActionType() == 401) {
                    // 清理缓存
                    final ItemLeftTextRightTextArrowEntity itemLeftTextRightTextEntity =
                            (ItemLeftTextRightTextArrowEntity) itemEntity;
                    final Application application = activity.getApplication();
                    VerifyCancelAlertDialog clearDialog = new VerifyCancelAlertDialog(activity, application, false, 2);
                    // 使用handler设置事件传递
                    final Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            switch (msg.what) {
                                case 1:
                                    XesToastUtils.showToast("图片语音清理成功！文字占用空间极小，不用担心哦~");
                                    break;
                                case 2:
                                    XesToastUtils.showToast("竟然清理失败了，请再试试");
                                    break;
                            }

                            super.handleMessage(msg);
                        }
                    };
                    clearDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The clear task is posted to the main handler with this result
                            // handler, and the row's size text is set to "0.0M" at once, without
                            // waiting for the success or failure message.
                            AppMainHandler.post(new SettingBll.ClearRunnable(handler));
                            itemLeftTextRightTextEntity.setRightText("0.0M");
                            if (dataObservable != null) {
                                dataObservable.notifyDataChanged(position, itemEntity);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    clearDialog.initInfo("清理聊天存储空间", "聊天记录中的全部图片和语音将被清除，不可恢复，是否继续？", 200).showDialog();
                } else if (itemEntity.getActionType() == 402) {
                    // 下载地址选择
                    BaseApplication baseApplication = BaseApplication.getInstance();
                    final ItemLeftTextRightTextEntity itemLeftTextRightTextEntity = (ItemLeftTextRightTextEntity) itemEntity;
                    final SelectDownPathAlertDialog alertDialog = new SelectDownPathAlertDialog(activity, baseApplication, false
                    );
                    final ShareDataManager shareDataManager = ShareDataManager.getInstance();
                    alertDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            CompoundButton compoundButton;
                            // The confirm view's tag holds the checked CompoundButton, whose own
                            // tag holds the StorageInfo; a null first tag means no option was
                            // picked.
                            Object tag = v.getTag();
                            if (tag != null) {
                                compoundButton = (CompoundButton) tag;
                                XesSDCardUtils.StorageInfo storageInfo = (XesSDCardUtils.StorageInfo) compoundButton.getTag();
                                String path = storageInfo.path;
                                // The saved choice defaults to the external storage root, so on a
                                // first run choosing the phone storage matches it and nothing
                                // changes.
                                String select_path = shareDataManager.getString("download_select",
                                        Environment.getExternalStorageDirectory().getPath(), 1);
                                if (!select_path.equals(path)) {
                                    // The download module is reached by reflection; only when it
                                    // reports true is the new path saved and the label changed.
                                    boolean success = (boolean) ReflexCenter.invokeMethodWithParams(
                                            "com.evrirex.parentsmeeting.modules.downLoad.DownLoadEnter",
                                            "selectSDCardSavePath", new
                                                    Class<?>[]{String.class}, new Object[]{path});
                                    if (success) {
                                        shareDataManager.put("download_select", path, 1);
                                        // A path equal to the external storage root is shown as
                                        // phone storage and anything else as the SD card; the
                                        // statistic gets 1 for phone and 2 for card.
                                        boolean isPhone = Environment.getExternalStorageDirectory().getPath().equals(storageInfo.path);
                                        XesMobAgent.xesDownSelect(1, isPhone ? 1 : 2);
                                        itemLeftTextRightTextEntity.setRightText(isPhone ? "手机存储" : "SD卡");
                                        if (dataObservable != null) {
                                            dataObservable.notifyDataChanged(position, itemEntity);
                                        }
                                    } else {
                                        // Statistic code 3 marks a path the download module
                                        // refused; the saved path and label stay as they were.
                                        XesMobAgent.xesDownSelect(1, 3);
                                        XesToastUtils.showToast("您的手机不支持写入外置SD卡");
                                    }
                                } else {
                                    // Statistic code 4 marks a pick equal to the saved path, with
                                    // no other effect.
                                    XesMobAgent.xesDownSelect(1, 4);
                                }
                            } else {
                                // Statistic code 5 marks confirming with nothing selected; the
                                // saved path stays as it was.
                                XesMobAgent.xesDownSelect(1, 5);
                                XesToastUtils.showToast("没有选择，使用默认存储");
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    alertDialog.showDialog();
                } else if (itemEntity.getActionType() == 403) {
                    // 上传错误日志
                    XrsBury.clickBury(activity.getResources().getString(R.string.me_click_05_02_009));
                    final Application application = activity.getApplication();
                    VerifyCancelAlertDialog clearDialog = new VerifyCancelAlertDialog(activity, application, false, 2);
                    clearDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // 上传错误日志
                            SettingBll settingBll = new SettingBll(activity);
                            settingBll.uploadErrorFile();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    clearDialog.initInfo("上传错误日志","您确认要上传错误日志吗？",200).showDialog();
                } else if (itemEntity.getActionType() == 7) {
                    Bundle bd = new Bundle();
                    bd.putString("url", PersonalsConfig.URL_STUDY_MODE);
                    bd.putBoolean("fromoutside", true);
                    EvriRexRouter.startModule(activity, "/module/Browser", bd);
                    BuryUtil.click4("click_01_26_02_01");
                } else if (itemEntity.getActionType() == 16) {
                    MyUserInfoEntity userEntity = UserBll.getInstance().getMyUserInfoEntity();
                    String stuId = userEntity.getStuId();
                    String gradeCode = userEntity.getGradeCode();
                    HashMap<String, String> beforData = new HashMap<>();
                    beforData.put("student_id", stuId);
                    beforData.put("grade_id", gradeCode);
                    BuryUtil.click4("click_05_02_061", beforData);
                    EvriRexRouter.startModule(activity, "/contentbase/releaseProgressLock/settings/xrsmodule");
                }
            }
        };
    }

    /**
     * 账户设置
     */
    public static OnItemActionClickListener actionAccount(final Activity activity, final SettingActivity
            .DataObservable dataObservable) {
        // Handles codes 101, 102 and 103; for 101 and 102 the row's mode chooses the login-module
        // route and its "from" code.
        return new OnItemActionClickListener() {
            @Override
            public void onItemActionClick(final int position, final ItemEntity itemEntity) {
                // Code 101 reads the masked number from the row's right text, so that row must be
                // an ItemLeftTextRightTextArrowEntity.
                if (itemEntity.getActionType() == 101) {
                    // 更换手机号或者绑定手机号
                    int mode = itemEntity.getMode();
                    String hidePhone = ((ItemLeftTextRightTextArrowEntity) itemEntity).getRightText();
                    // Mode 1 verifies identity with the masked number (from 2) before a change;
                    // any other mode goes straight to setting a number (from 3).
                    if (mode == 1) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("from", 2);
                        bundle2.putString("hidePhone", hidePhone);
                        EvriRexRouter.startModule(activity, "/fusionlogin/verifyIdentity", bundle2);
                    } else {
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("from", 3);
                        EvriRexRouter.startModule(activity, "/fusionlogin/setphonenumber", bundle2);
                    }
                } else if (itemEntity.getActionType() == 102) {
                    // 修改或设置密码
                    int mode = itemEntity.getMode();
                    // Mode 2 opens password reset (from 7), mode 1 verifies identity first using
                    // the row's extra as the masked number (from 5), and any other mode sets a
                    // phone number (from 4).
                    if (mode == 2) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("from", 7);
                        EvriRexRouter.startModule(activity, "/fusionlogin/resetpassword/xrsmodule", bundle2);
                    } else if (mode == 1) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("from", 5);
                        bundle2.putString("hidePhone", itemEntity.getExtra());
                        EvriRexRouter.startModule(activity, "/fusionlogin/verifyIdentity", bundle2);
                    } else {
                        Bundle bundle2 = new Bundle();
                        bundle2.putInt("from", 4);
                        EvriRexRouter.startModule(activity, "/fusionlogin/setphonenumber", bundle2);
                    }
                } else if (itemEntity.getActionType() == 103) {
                    String URL_XESALERT;
                    if (AppBaseInfo.isSubjectApp()) {
                        URL_XESALERT = "https://article.portal.example/touch-forget-password#/risk";
                    } else if (AppBaseInfo.isHighSchoolApp()) {
                        // 高中
                        URL_XESALERT = "https://senior.mall.example/page/mall/touch-forget-password#/risk";
                    } else {
                        URL_XESALERT = "https://www.junior.example/page/mall/touch-forget-password#/risk";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", URL_XESALERT);
                    EvriRexRouter.startModule(activity, "/module/Browser", bundle);
                }
            }
        };
    }

    /**
     * Asks the user to confirm an orientation change; confirming applies it and restarts the app,
     * while cancelling leaves the row as it was.
     */
    private static void handleSwitchOrientation(final Activity activity, final ItemLeftTextRightSwitchEntity switchItem) {
        ScreenOrientationDialog screenOrientationDialog = new ScreenOrientationDialog(activity, activity
                .getApplication(), false, 2);
        // The wanted state is the opposite of the row's current state; e.g. a switch that is off
        // means portrait mode is being turned on and the dialog text says "打开".
        final boolean isPortraitModeOpen = !switchItem.isSwStatus();
        String openOrClose = isPortraitModeOpen ? "打开" : "关闭";
        String msg = activity.getString(R.string.dialog_message_open_portrait_mode, openOrClose);
        // The extra tip shows only on ROMs for which the permission utility's check returns true;
        // otherwise it is empty.
        String tip = FloatPermissionRomUtils.checkIsHuaweiRom() ? activity.getString(R.string.dialog_msg_close_huawei_function) : "";
        screenOrientationDialog.initInfo(msg, tip, 100);
        screenOrientationDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Portrait on means landscape off, so the landscape flag is always the negation of
                // the new switch state.
                switchItem.setSwStatus(isPortraitModeOpen);
                PadAdaptionGlobalConfig.enableLandscapeMode(!isPortraitModeOpen);
                doBury(switchItem.isSwStatus(), "1");
                // The restart runs 100 ms later on a handler of this thread, after the confirm
                // click has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelaunchAppUtils.relaunchApp(activity);
                    }
                }, 100);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        screenOrientationDialog.setCancelBtnListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Cancelling writes back the state the row had before the tap, and tracking then
                // reports that state with button "0".
                switchItem.setSwStatus(!isPortraitModeOpen);
                doBury(switchItem.isSwStatus(), "0");
            }
        });
        screenOrientationDialog.showDialog();
    }

    /**
     * 横竖屏切换弹窗的点击埋点
     */
    private static void doBury(boolean switchIsOn, String popupButton) {
        Map<String, String> paramsClick = new HashMap<>(3);
        paramsClick.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        paramsClick.put("popup_button", popupButton);
        paramsClick.put("switch_state", switchIsOn ? "1" : "0");
        BuryUtil.click4("click_05_02_060", paramsClick);
    }
}

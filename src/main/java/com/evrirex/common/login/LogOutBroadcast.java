/*
 * Handles the logout broadcast: it clears the signed-in user's state, then routes the app to the
 * next screen. First it posts the current user's grade and area so tourist mode starts from them.
 * Then, on a light thread pool, it logs the user out, clears the database and resets the backup
 * token, and only after that returns to the main thread to run onAfterLoginOut. The intent's int
 * extra "type" decides what follows: the splash screen, the login screen, or login with a kick
 * message.
 */
package com.evrirex.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.inputmenu.draft.DraftUtil;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.resident.ResidentNotificationManager;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.common.widget.BackUpTokenUtil;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出登录广播
 *
 */
public class LogOutBroadcast extends BroadcastReceiver {
    public static String LOGOUT_ACTION = AppConfig.APPLICATION_ID
            + ".logout";
    /**
     * Values of the intent extra "type". TYPE_USER_EXIT is also the default when the extra is
     * missing.
     */
    public static int TYPE_USER_EXIT = 0;
    public static int TYPE_KICK = 1;
    public static int TYPE_USER_EXIT_SPLASH = 2;

    /**
     * 负责清理用户数据
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        userInfoToTourist();

        // Clearing runs off the main thread. onAfterLoginOut is posted back through
        // AppMainHandler, so it runs only after the clearing finishes.
        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppBll.getInstance().logOutUser();
                DBManager.getInstance().clear();
                //重新设置backuptoken
                BackUpTokenUtil.setToken("");
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAfterLoginOut(context, intent);
                    }
                });
            }
        });
    }

    /**
     * 在退出登录后做的处理
     */
    private void onAfterLoginOut(Context context, Intent intent) {
        //退出 以及退出的类型
        int type = intent.getIntExtra("type", TYPE_USER_EXIT);
        // Matching the process name to the package name limits push unregistering and navigation
        // to the main process. The events, messages and cleanup further down run in every process
        // that receives the broadcast.
        String processName = BaseApplication.getCurProcessName(context);

        //只在主进程注销推送
        if (TextUtils.equals(context.getPackageName(), processName)) {
            XesPushManager.getInstance(context).unregisterPush();
        }
        if (type == TYPE_USER_EXIT_SPLASH) {
            if (TextUtils.equals(context.getPackageName(), processName)) {
                EvriRexRouter.startModule(context, "/home/splash");
            }
        } else if (type == TYPE_USER_EXIT) {
            // A plain user exit opens login only when the look-around flag is off.
            if (TextUtils.equals(context.getPackageName(), processName) && !AppBll.getInstance().isShowLookAroud()) {
                openLogin(context, TYPE_USER_EXIT, "");
            }
        }
        // type 为1时 为其他地方被踢
        else if (TextUtils.equals(context.getPackageName(), processName)) {
            openLogin(context, intent.getIntExtra("type", 0), intent.getStringExtra("msg"));
        }
        //发送登出事件
        EventBus.getDefault().post(new LoginActionEvent(false).setLogoutType(type));
        //通知用户已登出
        Message msg = new Message();
        msg.arg1 = 0;
        MsgCenterManager.getInstance().postMsg("LOGIN_USER", msg);
        DigitRedPointMsgManager.getInstance().clear();
        //常驻通知 清除
        ResidentNotificationManager.getInstance().cancelReesidentNotify();
        DraftUtil.clearDraft();
    }

    /**
     * 用户切换，使用之前的年级，省份，城市 初始化游客模式
     */
    private void userInfoToTourist() {
        // Runs before anything is cleared, so grade and area still come from the current user.
        // Nothing is posted when no user info exists.
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        if (myUserInfoEntity != null) {
            EventBus.getDefault().post(new UpdateUserGradeProvinceEvent(myUserInfoEntity.getGradeCode(), myUserInfoEntity.getAreaCode(), myUserInfoEntity.getAreaName(), true));
        }
    }


    /**
     * The login module receives the type and message as the "logoutType" and "msg" extras. msg is
     * null if the broadcast carried none.
     */
    private void openLogin(Context context, int type, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt("logoutType", type);
        bundle.putString("msg", msg);
        EvriRexRouter.startModule(context, "/login/Login", bundle);
    }

}

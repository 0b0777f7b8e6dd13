/*
 * Static start-up helpers for the home screen. bindUser ties the logged-in user's id and login
 * name to UmsAgent analytics. hotFix hands a downloaded patch file to Tinker on a pooled thread.
 * push replays an action carried in the launching intent's "param" extra. They share only the
 * logger and the process-wide wake-up adapter, and each can be called on its own.
 */
package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.push.business.PushBll;
import com.evrirex.common.push.entity.PushEntity;
import com.evrirex.common.tinker.TinkerBuildInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

/**
 * 首页启动时做的事：绑定用户、装载补丁、处理推送带来的参数
 */
public class HomeFunction {
    private static final Logger logger = LoggerFactory.getLogger("HomeFunction");

    /**
     * OpenInstall 唤醒回调，整个进程共用一个
     */
    public static final HomeAppWakeUpAdapter wakeUpAdapter = new HomeAppWakeUpAdapter();

    /**
     * 已登录的用户进入首页时，把用户绑定到统计
     */
    public static void bindUser() {
        // Returns before reading user info, so a logged-out user binds nothing.
        if (!AppBll.getInstance().isAlreadyLogin()) {
            return;
        }
        UmsAgent.bindUserid(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        UmsAgent.bindUserName(AppBll.getInstance().getAppInfoEntity().getLoginUserName());
    }

    /**
     * 启动时下载好的补丁交给 Tinker 合成，下次启动生效
     */
    public static void hotFix() {
        // The file check and the Tinker call run on a cached-pool thread, not on the caller's
        // thread.
        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File patch = new File(TinkerBuildInfo.PATCH_DIR);
                // A missing or zero-length patch file is skipped, so Tinker only receives a file
                // with content.
                if (patch.exists() && patch.length() > 0) {
                    logger.d("hotFix: " + patch.getPath());
                    TinkerInstaller.onReceiveUpgradePatch(ContextManager.getContext(), patch.getPath());
                }
            }
        });
    }

    /**
     * 点推送启动App时，LaunchActivity 把推送内容放在 "param" 里带到首页，这里执行推送的动作
     */
    public static void push(Activity activity) {
        Intent intent = activity.getIntent();
        // A null intent or a missing or empty extra ends the method before anything is parsed.
        String param = intent == null ? null : intent.getStringExtra("param");
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // The extra is removed before parsing, so a later call on the same intent finds nothing
        // and does not run the action again. A malformed payload is consumed the same way.
        intent.removeExtra("param");
        try {
            PushEntity pushEntity = JSON.parseObject(param, PushEntity.class);
            if (pushEntity == null) {
                return;
            }
            // PushBll builds the target intent from the entity. A null result means there is
            // nothing to start.
            Intent actionIntent = new PushBll(activity).actionManage(pushEntity, activity);
            if (actionIntent != null) {
                activity.startActivity(actionIntent);
            }
        } catch (Exception e) {
            // Parse and action errors are logged and swallowed, so a bad push payload cannot crash
            // the home screen.
            logger.e(e);
        }
    }
}

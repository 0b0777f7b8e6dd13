/*
 * Opens a card's jump URL through the router's StartPath.
 */
package com.evrirex.parentsmeeting.modules.creative.common.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.creative.common.entity.CtJumpMessage;

/**
 * 卡片点击跳转：跳转地址（应用协议、网页或路由）交给 StartPath 打开
 */
public class ItemJumpMgr {

    public static void startActivity(Activity activity, View view, CtJumpMessage jumpMessage) {
        // A null activity, a null message or a null or empty URL ends the call without navigating.
        if (activity == null || jumpMessage == null || TextUtils.isEmpty(jumpMessage.getJumpUrl())) {
            return;
        }
        StartPath.start(activity, jumpMessage.getJumpUrl());
    }
}

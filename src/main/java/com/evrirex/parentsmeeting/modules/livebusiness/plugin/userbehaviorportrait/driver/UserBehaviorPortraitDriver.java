/*
 * Reads the "ProblemCollectionSwitch" shared setting once at construction. Unless the value is
 * exactly "false", it creates a UserBPBll, forwards activity-level touches to it and subscribes to
 * "interaction_notice" plugin events. Touches reach the bll through the activity callback.
 * Interaction and screenshot notices with action_type 1 reach it through onChanged. onDestroy
 * removes the callback and the subscription and then releases the bll. The constructor, onChanged
 * and onDestroy all branch on the same switch value, so teardown only undoes what setup actually
 * did.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.driver;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.LiveActivity;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.userbehaviorportrait.bll.UserBPBll;

/**
 * 用户行为画像 user-behavior-portrait
 */
public class UserBehaviorPortraitDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    /**
     * Any value other than exactly "false" turns the feature on, e.g. "true" or "1". It is
     * assigned only in the constructor, so later checks see the value read then.
     */
    private String problemCollectionSwitch;
    UserBPBll userBPBll;
    private LiveActivityCallback activityCallback;

    public UserBehaviorPortraitDriver(ILiveRoomProvider  provider, Bundle bundle) {
        super( provider, bundle);

        try {
            // 读取配置开关信息
            problemCollectionSwitch = ShareDataManager.getInstance().getString("ProblemCollectionSwitch", "false",
                    2);
        } catch (Exception e) {
            // A failed read falls back to "false", which leaves the plugin inert.
            e.printStackTrace();
            problemCollectionSwitch = "false";
        }
        XesLog.i("UserBehaviorPortraitDriver-构造-problemCollectionSwitch："+problemCollectionSwitch);
        // Returning here skips creating the bll, the touch callback and the event registration.
        // This is why onDestroy and onChanged test the same flag before touching any of them.
        if(problemCollectionSwitch.equals("false")){
            return;
        }

        createUserBPBll();

        // The callback instance is kept in activityCallback so onDestroy can remove exactly this
        // object.
        provider.addActivityCallback(activityCallback = new LiveActivityCallback() {

            @Override
            public boolean onActivityDispatchKeyEvent(KeyEvent event) {
                return false;
            }

            @Override
            public boolean onActivityDispatchTouchEvent(MotionEvent motionEvent) {
                // Every touch clears the activity's suspended flag before the bll sees the event.
                LiveActivity.isSuspend = false;
                // The bll is rebuilt lazily if it is null when a touch arrives.
                if (userBPBll == null) {
                    createUserBPBll();
                }
                userBPBll.dispatchTouchEvent(motionEvent);
                // Returning false leaves the touch unconsumed, so normal dispatch continues.
                return false;
            }

            @Override
            public int getPriority() {
                //优先级
                return 100;
            }
        });
        PluginEventBus.register(this, "interaction_notice", this);
    }

    /**
     * Creates the bll only when none exists, so the constructor and the touch callback share one
     * instance.
     */
    private void createUserBPBll() {
        XesLog.i("UserBehaviorPortraitDriver-createUserBPBll()-problemCollectionSwitch："+problemCollectionSwitch);
        if (userBPBll == null) {
            userBPBll = new UserBPBll( this,mLiveRoomProvider);
        }
    }

    @Override
    public void onDestroy() {
        XesLog.i("UserBehaviorPortraitDriver-onDestroy()-problemCollectionSwitch："+problemCollectionSwitch);
        if(problemCollectionSwitch.equals("false")){
            return;
        }

        // Event delivery and touch forwarding stop first. Only then is the bll destroyed and
        // nulled, so nothing is forwarded to a destroyed bll.
        PluginEventBus.unregister("interaction_notice", this);
        mLiveRoomProvider.removeActivityCallback(activityCallback);
        if (userBPBll != null) {
            userBPBll.onDestroy();
            userBPBll = null;
        }
    }

    @Override
    public void onMessage(String opt, String json) {
        XesLog.i("UserBehaviorPortraitDriver-onMessage()-problemCollectionSwitch："+problemCollectionSwitch);

    }

    @Override
    public void onChanged(PluginEventData value) {

        XesLog.i("UserBehaviorPortraitDriver-onChanged()-problemCollectionSwitch："+problemCollectionSwitch);

        if(problemCollectionSwitch.equals("false")){
            return;
        }

        String operation = value.getOperation();
        switch (operation) {
            //进入互动题和离开互动题消息
            case "notice_operation":
                // Only action_type 1 is forwarded. Any other value is ignored.
                if (value.getInt("action_type") == 1) {
                    userBPBll.onInteractionEvent(value);
                }
                break;
            //截图事件消息
            case "shotscreen_operation":
                if (value.getInt("action_type") == 1) {
                    userBPBll.onScreenShotEvent(value);
                }

                break;
            default:
                break;
        }
    }

}

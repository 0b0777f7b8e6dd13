/*
 * Shows a live countdown or class-rest countdown while the room mode is "in-class". onMessage
 * parses every message and routes it by sourceNick. A "countDown" or "classRest" handler either
 * calls showCountdown with an adjusted begin time, or removes a pager of the matching class and
 * destroys the plugin. A "mode" message updates mCurrentMode, and "in-training" tears everything
 * down. A single pager is held at a time. A rest request replaces a normal countdown, a repeated
 * normal countdown is only moved, and rest pagers remove themselves when they finish.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.driver;

import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.CountdownConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.mvp.ICountdownListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.BaseCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.CountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.RestCountdownPager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 倒计时
 */
public class CountdownDriver extends BaseLivePluginDriver {
    /**
     * Type codes passed to showCountdown to choose the pager class.
     */
    private static final int COUNTDOWN_TYPE_NORMAL = 1;
    private static final int COUNTDOWN_TYPE_REST = 2;
    /**
     * 倒计时
     */
    private BaseCountdownPager mCountdownPager;
    private Object mLock = new Object();
    /**
     * Seeded from the room data in the constructor and updated by "mode" messages. Both handlers
     * act only while it is "in-class".
     */
    private String mCurrentMode;


    public CountdownDriver(ILiveRoomProvider roomProvider, Bundle bundle) {
        super(roomProvider, bundle);
        mCurrentMode = roomProvider.getDataStorage().getRoomData().getMode();
    }

    private void countDownMessage(JSONObject messageData) {
        if (messageData == null || !"in-class".equals(mCurrentMode)) {
            return;
        }
        JSONObject countDown = messageData.optJSONObject("countDown");
        if (countDown == null) {
            return;
        }
        // pub counts as shown when it is 1 or true. Anything else takes the hide branch.
        boolean visible = countDown.optInt("pub") == 1 || countDown.optBoolean("pub");
        if (visible) {
            long beginTime = countDown.optLong("beginTime");
            int duration = countDown.optInt("duration");
            JSONObject centerObj = countDown.optJSONObject("center");
            // Default centre, used when the message carries no center object.
            PointF pointF = new PointF(0.5f, 0.08f);
            if (centerObj != null) {
                pointF.x = (float) centerObj.optDouble("x");
                pointF.y = (float) centerObj.optDouble("y");
            }
            // serverTime is the device clock in seconds. The begin time passed on is beginTime
            // plus serverTime minus getServeNowTime. For example, 1000, 990 and beginTime 980 give
            // 990.
            long serverTime = System.currentTimeMillis() / 1000;
            long realTime = mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
            showCountdown(COUNTDOWN_TYPE_NORMAL, duration, serverTime - realTime + beginTime, pointF);
        } else {

            if (mCountdownPager != null) {
                // Hiding tears down only a normal countdown, so a countDown hide leaves a running
                // rest pager alone.
                if (mCountdownPager instanceof CountdownPager) {
                    removeCountdown();
                    destroySelf();
                }
            }

        }
    }

    private void classRestMessage(JSONObject messageData) {
        if (messageData == null || !"in-class".equals(mCurrentMode)) {
            return;
        }
        JSONObject classRest = messageData.optJSONObject("classRest");
        if (classRest == null) {
            return;
        }
        // Rest counts as open when open is 1 or when pub is true.
        boolean open = classRest.optInt("open") == 1 || classRest.optBoolean("pub");
        if (open) {
            long beginTime = classRest.optLong("beginTime");
            int duration = classRest.optInt("duration");
            // Fixed point, because rest messages carry no centre.
            PointF pointF = new PointF(0.5f, 0.1f);
            long serverTime = System.currentTimeMillis() / 1000;
            long realTime = mLiveRoomProvider.getDataStorage().getRoomData().getServeNowTime();
            showCountdown(COUNTDOWN_TYPE_REST, duration, serverTime - realTime + beginTime, pointF);
        } else {
            if (mCountdownPager != null) {
                if (mCountdownPager instanceof RestCountdownPager) {
                    removeCountdown();
                    destroySelf();
                }
            }
        }
    }

    private void showCountdown(final int type, int duration, long beginTime, PointF pointF) {
        XesLog.dt(CountdownConfig.TAG, "showCountdown >>> type: " + type + " , duration: " + duration + " , beginTime : " + beginTime + " , pointF : " + pointF.toString());
        if (mCountdownPager != null) {
            // With a pager present, only rest replacing a normal countdown falls through to build
            // a new one. Every other case returns after at most a reposition.
            boolean isNeedRemove = type == COUNTDOWN_TYPE_REST && mCountdownPager instanceof CountdownPager;
            if (isNeedRemove) {
                removeCountdown();
            } else {

                // A repeated normal countdown only moves the existing pager. Its new duration and
                // begin time are not applied.
                if (type == COUNTDOWN_TYPE_NORMAL && mCountdownPager instanceof CountdownPager && mCountdownPager != null) {
                    mCountdownPager.updatePosition(pointF.x, pointF.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));
                }
                return;
            }

        }
        if (type == COUNTDOWN_TYPE_NORMAL) {
            mCountdownPager = new CountdownPager(mLiveRoomProvider.getWeakRefContext().get(), duration, beginTime, false);
        } else {
            mCountdownPager = new RestCountdownPager(mLiveRoomProvider.getWeakRefContext().get(), duration, beginTime, false);
        }

        mLiveRoomProvider.addView(this, mCountdownPager, mPluginConfData.getViewLevel("countdown"), new LiveViewRegion(
                "ppt"));

        mCountdownPager.updatePosition(pointF.x, pointF.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));
        /*监听倒计时是否结束*/
        mCountdownPager.startCountdown(new ICountdownListener() {
            @Override
            public void onFinish() {
                if (type == COUNTDOWN_TYPE_REST) {
                    removeCountdown();
                }
            }
        });

    }

    /**
     * Detaches, destroys and clears the pager. Does nothing when there is none.
     */
    private synchronized void removeCountdown() {
        if (mCountdownPager != null) {
            mLiveRoomProvider.removeView(mCountdownPager);
            mCountdownPager.onDestroy();
            mCountdownPager = null;
        }
    }

    @Override
    public void onDestroy() {
        // Destroys and clears the pager without calling removeView, unlike removeCountdown.
        if (mCountdownPager != null) {
            mCountdownPager.onDestroy();
            mCountdownPager = null;
        }
    }

    @Override
    public void onMessage(String sourceNick, String message) {
        try {
            // Parsed once for every sourceNick. Invalid JSON is printed and the message is
            // dropped.
            JSONObject messageData = new JSONObject(message);
            if (TextUtils.equals(sourceNick, "countDown")) {
                countDownMessage(messageData);
            } else if (TextUtils.equals(sourceNick, "classRest")) {
                classRestMessage(messageData);
            } else if (TextUtils.equals(sourceNick, "mode")) {
                // Reads the key equal to sourceNick, which is "mode". Any value other than
                // "in-class" makes both handlers ignore later messages.
                mCurrentMode = messageData.optString(sourceNick);
                if ("in-training".equals(mCurrentMode)) {
                    removeCountdown();
                    destroySelf();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}

/*
 * Shows the lesson countdown or the rest countdown while a recording plays back, kept in step with
 * the player position. The constructor registers for player time callbacks, and onDestroy
 * unregisters them. Messages in category "143" or "144" are parsed by filterData into a
 * CountDownBean. The bean holds the start, the end, the duration, the type and positions keyed by
 * time, and a pager is then built on the main thread. onPlaying keeps currentTime, which the init
 * methods also read, recomputes the seconds left and moves a normal countdown to the newest
 * position reached. Leaving the bean's time window, seeking out of range, a message outside the
 * playback time or the "in-training" mode all tear the plugin down.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.driver;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.CheckPlayBackTimeUtils;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.CountDownBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.BaseCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.CountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.countdown.page.RestCountdownPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件倒计时
 */
public class CountdownBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack {

    Logger logger = LoggerFactory.getLogger("CountdownBackDriver");

    /**
     * The pager on screen, or null. destroyCountDown detaches and clears it before any replacement
     * is built.
     */
    BaseCountdownPager mCountdownPager;
    /**
     * The last parsed message. Its start time filters out repeated messages, and its start and end
     * bound the window that onPlaying keeps alive.
     */
    CountDownBean mCountDownBean;
    /**
     * onMessage accepts only these two categories. The type string stored in the bean picks the
     * pager class and decides whether positions move.
     */
    String CATEGORY_COUNTDOWN = "143";
    String CATEGORY_REST_COUNTDOWN = "144";
    /**
     * Playback position in milliseconds, set by onPlaying or from a message's playCurrentTime
     * scaled from seconds. Zero means it is not known yet, and then the init methods leave the
     * pager's duration unset.
     */
    long currentTime;

    public CountdownBackDriver(ILiveRoomProvider roomProvider, Bundle bundle) {
        super(roomProvider, bundle);
        roomProvider.getPlaybackProvider().registerPlayerTimeCallback(this);
    }

    /**
     * 消息过滤之后，对数据进行赋值，展示界面的逻辑处理
     *
     * @param json
     * @param type
     */
    private void filterData(JSONObject json, final String type) {
        try {
            int startTime = json.optInt("beginTime");
            int endTime = json.optInt("endTime");
            // The default of -1 marks the field as absent. Only positive values overwrite
            // currentTime, so a message without it keeps the player's last position.
            long playCurrentTime = json.optLong("playCurrentTime", -1);
            XesLog.dt(TAG, "filterData:playCurrentTime=" + playCurrentTime);
            if (playCurrentTime > 0) {
                currentTime = playCurrentTime * 1000;
            }
            if (mCountDownBean != null) {
                // A message with the same beginTime as the current bean is dropped before any view
                // work, so a repeat doesn't rebuild the pager. A different start discards the old
                // bean.
                if (startTime == mCountDownBean.getStartTime()) {
                    // 相同消息拦截
                    return;
                }
                mCountDownBean = null;
            }
            JSONObject properties = json.optJSONObject("properties");
            // Without properties the bean stays null, yet the view below is still posted, with no
            // duration set, and onPlaying then returns early.
            if (properties != null) {
                int duration = properties.optInt("duration");
                JSONArray changePositions = properties.optJSONArray("changePosition");
                mCountDownBean = new CountDownBean(startTime, endTime, duration, type);
                if (changePositions != null) {
                    SparseArray<PointF> positions = new SparseArray<>(changePositions.length());
                    for (int i = 0; i < changePositions.length(); i++) {
                        JSONObject object = changePositions.getJSONObject(i);
                        int time = object.optInt("time");
                        JSONObject position = object.optJSONObject("position");
                        // Fallback point for an entry that has no position object, the same point
                        // initCountDownView starts from.
                        float x = 0.5f;
                        float y = 0.1f;
                        if (position != null) {
                            x = (float) position.optDouble("x");
                            y = (float) position.optDouble("y");
                        }
                        PointF pointF = new PointF(x, y);
                        // Keys are absolute seconds, the entry's relative time plus beginTime. For
                        // example, time 30 with beginTime 600 gives key 630, which onPlaying
                        // compares against currentTime / 1000.
                        positions.put(time + startTime, pointF);
                        mCountDownBean.setChangePositions(positions);
                    }
                }
            }
            // The view is built on the main thread. The type comes from the message, so the
            // runnable runs even when the bean is null.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CATEGORY_COUNTDOWN.equals(type)) {
                        initCountDownView();
                    } else {
                        initRestView();
                    }
                }
            });
        } catch (JSONException e) {
            // Reached when a changePosition element is not a JSON object. No view is posted for
            // that message, but the bean already built is kept.
            e.printStackTrace();
        }
    }

    /**
     * 倒计时初始化
     */
    private void initCountDownView() {
        // Any earlier pager is detached first, so only one pager is ever attached.
        destroyCountDown();
        mCountdownPager = new CountdownPager(mLiveRoomProvider.getWeakRefContext().get(), true);
        int duration = 0;
        if (currentTime != 0 && mCountDownBean != null) {
            // Seconds left are the duration minus the seconds elapsed since the start. For
            // example, duration 300, start 600 s and currentTime 660000 ms give 300 - 60 = 240.
            // The result is clamped to 0 once past the end.
            duration = (int) (mCountDownBean.getDuration() - ((currentTime - (mCountDownBean.getStartTime() * 1000)) / 1000));
            mCountdownPager.setDuration(Math.max(duration, 0));
            logger.d("initCountDownView currentTime : " + currentTime + "  duration : " + duration);
        } else {
            XesLog.dt(TAG, "initCountDownView:currentTime=" + currentTime);
        }
        // Fixed starting point. The points in changePositions are applied later by onPlaying.
        PointF pointF = new PointF(0.5F, 0.1f);
        mLiveRoomProvider.addView(this, mCountdownPager, mPluginConfData.getViewLevel("countdown"), new LiveViewRegion("ppt"));
        mCountdownPager.updatePosition(pointF.x, pointF.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));

    }

    /**
     * 休息倒计时初始化
     */
    private void initRestView() {
        destroyCountDown();
        mCountdownPager = new RestCountdownPager(mLiveRoomProvider.getWeakRefContext().get(), true);
        if (currentTime != 0 && mCountDownBean != null) {
            // Same remaining-seconds formula as initCountDownView.
            int duration = (int) (mCountDownBean.getDuration() - ((currentTime - mCountDownBean.getStartTime() * 1000) / 1000));
            logger.d("initRestView currentTime : " + currentTime + "  duration : " + duration);
            mCountdownPager.setDuration(Math.max(duration, 0));
        }
        mLiveRoomProvider.addView(this, mCountdownPager, mPluginConfData.getViewLevel("countdown"), new LiveViewRegion("ppt"));
        // The rest pager stays at this point, because onPlaying repositions only the normal
        // countdown type.
        PointF pointF = new PointF(0.5F, 0.08F);
        mCountdownPager.updatePosition(pointF.x, pointF.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));
    }

    /**
     * Does nothing when there is no pager, so callers invoke it without checking first.
     */
    private void destroyCountDown() {
        if (mCountdownPager != null) {
            logger.d("destroyCountDown : " + (mCountDownBean != null ? mCountDownBean.getStartTime() : "-1"));
            mLiveRoomProvider.removeView(mCountdownPager);
            mCountdownPager.onDestroy();
            mCountdownPager = null;
        }
    }

    /**
     * 查找要显示的位置信息：取key不大于给定值的最后一个位置
     *
     * @param array 数据源
     * @param key   key值
     * @return 返回对应的value
     */
    private PointF findLatestValue(SparseArray<PointF> array, int key) {
        // Walks from the largest key down, since SparseArray keeps its keys in ascending order,
        // and returns the value at the greatest key not above key. For example, keys 600, 630 and
        // 700 with key 650 give the 630 point. Returns null for a null array, a negative key, or a
        // key below every entry.
        if (array != null && key >= 0) {
            for (int i = array.size() - 1; i >= 0; i--) {
                int currentKey = array.keyAt(i);
                if (currentKey <= key) {
                    return array.valueAt(i);
                }
            }
        }
        return null;
    }


    public void onModeChange(String oldMode, String mode, String stage) {
        // Only "in-training" matters here. The pager is hidden at once, then the framework is
        // asked to destroy the plugin.
        if ("in-training".equals(mode)) {
            if (mCountdownPager != null) {
                mCountdownPager.getRootView().setVisibility(View.GONE);
            }
            destroySelf();
        }
    }

    @Override
    public void onDestroy() {
        destroyCountDown();
        // Pairs with the registration made in the constructor.
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    @Override
    public void onPlaying(final long currentPosition, final long playDuration) {
        // Stored before posting, so the init methods also read the newest position.
        currentTime = currentPosition;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCountDownBean == null) {
                    return;
                }
                // Bean times are in seconds and positions in milliseconds, hence the scaling.
                // Playing outside [start, end] ends the plugin.
                if (currentPosition > mCountDownBean.getEndTime() * 1000 || currentPosition < mCountDownBean.getStartTime() * 1000) {
                    logger.d("onPlaying destroy");
                    destroySelf();
                    return;
                }
                if (mCountdownPager != null && mCountDownBean != null) {
                    int duration = (int) (mCountDownBean.getDuration() - ((currentTime - (mCountDownBean.getStartTime() * 1000)) / 1000));
                    mCountdownPager.setDuration(Math.max(duration, 0));
                    logger.d("onPlaying current : " + currentPosition + " duration : " + duration);
                    // Only the normal countdown follows changePositions. The rest countdown keeps
                    // its fixed point.
                    if (CATEGORY_COUNTDOWN.equals(mCountDownBean.getType())) {
                        SparseArray<PointF> changePositions = mCountDownBean.getChangePositions();
                        // Positions are keyed in whole seconds, so the milliseconds are truncated
                        // before the lookup.
                        int end = (int) (currentTime / 1000);
                        PointF pointF = findLatestValue(changePositions, end);
                        if (pointF != null) {
                            mCountdownPager.updatePosition(pointF.x, pointF.y, mLiveRoomProvider.getAnchorPointViewRect("ppt"));
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onSeiCurrent(final long seiCurrent) {

    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        logger.d("seek range out destroys");
        // Posted so that the view removal and the self-destroy run on the main thread.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                destroyCountDown();
                destroySelf();
            }
        });
    }

    @Override
    public void onMessage(final String sourceNick, final String message) {
        logger.d("onMessage key = " + sourceNick + "  message = " + message);
        // When the utility rejects the message for the current playback time, the pager and the
        // plugin are torn down, whatever the category.
        if (CheckPlayBackTimeUtils.isPlayBackMessageStart(mLiveRoomProvider, message)) {
            if (CATEGORY_COUNTDOWN.equals(sourceNick) || CATEGORY_REST_COUNTDOWN.equals(sourceNick)) {
                try {
                    filterData(new JSONObject(message), sourceNick);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            destroyCountDown();
            destroySelf();
        }
    }
}

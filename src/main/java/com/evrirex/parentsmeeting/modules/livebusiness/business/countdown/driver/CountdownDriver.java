/*
 * Turns live-class topic events into an on-screen countdown and keeps at most one pager in
 * mCountdownPager. onTopic reads the countDown and classRest objects and shifts each begin time by
 * the session clock offset. It then either calls showCountdown or removes a pager of the matching
 * kind. showCountdown and removeCountdown only queue work through post, so the pager is created,
 * moved or removed later inside runnables that re-check the field when they run. A rest countdown
 * takes precedence over a normal one, and a rest pager removes itself when its timer finishes,
 * while a normal one stays at 00:00.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver;

import android.app.Activity;
import android.graphics.PointF;

import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.mvp.ICountdownListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.BaseCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.CountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.RestCountdownPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

/**
 * 倒计时驱动
 */
public class CountdownDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * 中途下课类型
     */
    private static final int COUNTDOWN_TYPE_NORMAL = 1;
    /**
     * 休息课类型
     */
    private static final int COUNTDOWN_TYPE_REST = 2;
    /**
     * The one countdown on screen, or null when none; its class (CountdownPager or
     * RestCountdownPager) tells which kind is showing.
     */
    private BaseCountdownPager mCountdownPager;
    /**
     * Held only by the posted removal runnable while it checks, destroys and clears the pager.
     */
    private Object mLock = new Object();

    public CountdownDriver(Activity context, LiveBll2 newHttpBll) {
        super(context, newHttpBll);
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{114};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject objEvent, boolean isPlayBack) {
        XesLog.dt("CountDownTAG", objEvent);
        // Leaving the in-class mode, or an event with no payload, clears whichever countdown is
        // showing.
        if (objEvent == null || !"in-class".equals(liveTopic.getMode())) {
            if (mCountdownPager != null) {
                removeCountdown();
            }
            return;
        }
        JSONObject countDown = objEvent.optJSONObject("countDown");
        if (countDown != null) {
            // Accepts the flag either as the number 1 or as a boolean true.
            boolean pub = countDown.optInt("pub") == 1 || countDown.optBoolean("pub");
            if (pub) {
                // 中途下课
                long beginTime = countDown.optLong("beginTime") - mLiveBll.getSysTimeOffset();
                int duration = countDown.optInt("duration");
                JSONObject jsonObject = countDown.optJSONObject("center");
                PointF pointF;
                if (jsonObject != null) {
                    pointF = new PointF((float) jsonObject.optDouble("x"), (float) jsonObject.optDouble("y"));
                } else {
                    // Without a center, the box is centred horizontally and 8% down;
                    // CountdownPager reads these as fractions of the courseware width and video
                    // height.
                    pointF = new PointF(0.5f, 0.08f);
                }
                showCountdown(COUNTDOWN_TYPE_NORMAL, duration, beginTime, pointF);
            } else {
                // 中途下课下发为false时直接关闭
                if (mCountdownPager != null && mCountdownPager instanceof CountdownPager) {
                    removeCountdown();
                }
            }
        }
        // 休息课倒计时
        JSONObject classRest = objEvent.optJSONObject("classRest");
        if (classRest != null) {
            boolean pub = classRest.optInt("open") == 1 || classRest.optBoolean("pub");
            if (pub) {
                long beginTime = classRest.optLong("beginTime") - mLiveBll.getSysTimeOffset();
                int duration = classRest.optInt("duration");
                // The point does not matter for RestCountdownPager, whose inherited layout ignores
                // x and y.
                showCountdown(COUNTDOWN_TYPE_REST, duration, beginTime, new PointF(0.5f, 0.1f));
            } else {
                if (mCountdownPager != null && mCountdownPager instanceof RestCountdownPager) {
                    removeCountdown();
                }
            }
        }
    }

    /**
     * Rest over normal removes the normal pager and goes on to creation. Normal over normal only
     * moves the existing pager to pointF. Any other pairing, a second rest or normal over rest, is
     * dropped.
     */
    private void showCountdown(final int type, final int duration, final long beginTime, final PointF pointF) {
        XesLog.dt("CountDownTAG", "showCountdown >>> type: " + type + " , duration: " + duration + " , beginTime : " + beginTime + " , pointF : " + pointF.toString());
        if (mCountdownPager != null) {
            if (type == COUNTDOWN_TYPE_REST && mCountdownPager instanceof CountdownPager) {
                // 要显示的是休息课倒计时，当前显示的是中途下课倒计时,需要先移除中途下课倒计时
                removeCountdown();
            } else if (type == COUNTDOWN_TYPE_NORMAL && mCountdownPager instanceof CountdownPager) {
                // 更新位置
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCountdownPager != null) {
                            mCountdownPager.updatePosition(pointF.x, pointF.y);
                        }
                    }
                });
                return;
            } else {
                return;
            }
        }
        // Re-checks at run time because the field may have changed since the decision above, for
        // example when an earlier queued creation has already run.
        post(new Runnable() {
            @Override
            public void run() {
                if (mCountdownPager != null) {
                    if (type == COUNTDOWN_TYPE_REST && mCountdownPager instanceof CountdownPager) {
                        removeView(mCountdownPager.getRootView());
                        mCountdownPager.onDestroy();
                        mCountdownPager = null;
                    } else {
                        if (type == COUNTDOWN_TYPE_NORMAL && mCountdownPager instanceof CountdownPager) {
                            mCountdownPager.updatePosition(pointF.x, pointF.y);
                        }
                        return;
                    }
                }
                if (type == COUNTDOWN_TYPE_NORMAL) {
                    mCountdownPager = new CountdownPager(mContext, duration, beginTime, false);
                } else {
                    mCountdownPager = new RestCountdownPager(mContext, duration, beginTime, false);
                }
                addView(new LiveVideoLevel(26),
                        mCountdownPager.getRootView(), mCountdownPager.createLayoutParams(pointF.x, pointF.y));
                // Only a rest countdown removes itself on finish; a normal one stays at 00:00
                // until an event closes it.
                mCountdownPager.startCountdown(new ICountdownListener() {
                    @Override
                    public void onFinish() {
                        if (type == COUNTDOWN_TYPE_REST) {
                            removeCountdown();
                        }
                    }
                });
            }
        });
    }

    /**
     * Callers still see the old pager until the queued runnable runs; a null pager by then makes
     * it a no-op, so repeated calls do nothing extra.
     */
    private synchronized void removeCountdown() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    if (mCountdownPager != null) {
                        removeView(mCountdownPager.getRootView());
                        mCountdownPager.onDestroy();
                        mCountdownPager = null;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the pager directly, without posting, which cancels its timer so no later tick
        // or finish callback runs.
        if (mCountdownPager != null) {
            mCountdownPager.onDestroy();
            mCountdownPager = null;
        }
    }

    @Override
    public void onNotice(String sourceNick, String data, JSONObject object, int status) {

    }
}

/*
 * Playback driver for two timed overlays, question categories 143 (countdown) and 144 (rest
 * countdown). It registers on LiveEventBus in onCreate. When the media controller attach event
 * arrives, it parses each 143 and 144 question into a CountDownBean keyed by that question's start
 * and end window in milliseconds. initPager then creates a pager for each non-empty map, or
 * removes the driver when both are empty, and unregisters. After that, each position update in
 * in-class mode posts a check per type that shows the matching pager with the seconds left inside
 * a window and hides it outside.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver;

import android.app.Activity;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.View;

import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.BaseCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.CountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.page.RestCountdownPager;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :直播课件-倒计时
 *
 */

public class CountdownBackDriver extends LiveBackBaseBll {

    public CountdownBackDriver(Activity context, LiveBackBll bll) {
        super(context, bll);
    }

    @Override
    public void onCreate(VideoLivePlayBackEntity playBackEntity, LiveGetInfo getInfo, HashMap<String, Object> objectHashMap) {
        super.onCreate(playBackEntity, getInfo, objectHashMap);
        LiveEventBus.getDefault(mContext).register(this);
    }

    /**
     * Parsed properties of one countdown question: the duration in seconds and, for type 143,
     * screen positions keyed by absolute playback second.
     */
    static class CountDownBean {
        public int duration;
        public SparseArray<PointF> changePositions;

        @Override
        public String toString() {
            return "CountDownBean{" +
                    "duration=" + duration +
                    ", changePositions=" + changePositions +
                    '}';
        }
    }

    @Override
    public void showQuestion(VideoQuestionEntity questionEntity, VideoQuestionEntity nextquestionEntity, LiveBackBll.ShowQuestion showQuestion) {
        super.showQuestion(questionEntity, nextquestionEntity, showQuestion);
    }

    @Override
    public void onPlayerPositionChanged(long currentPosition) {
        super.onPlayerPositionChanged(currentPosition);
        // Outside in-class mode no check runs, so the pagers keep whatever visibility they last
        // had.
        if (!"in-class".equals(liveGetInfo.getMode())) {
            return;
        }
        logger.d("showCountdown --> position : " + (currentPosition / 1000));
        // 143：倒计时，144：间隙倒计时
        showCountdown(143, currentPosition);
        showCountdown(144, currentPosition);
    }

    /**
     * Runs through post. Until the attach event has filled the maps and built the pagers, they are
     * null and the task returns at once. The first window containing the position wins, and
     * HashMap order is unspecified, so overlapping windows have no fixed priority.
     */
    private void showCountdown(final int type, final long position) {
        post(new Runnable() {
            @Override
            public void run() {
                Map<int[], CountDownBean> countdownMap;
                BaseCountdownPager pager;
                if (type == 143) {
                    countdownMap = mCountdownMap;
                    pager = mCountdownPager;
                } else {
                    countdownMap = mRestCountdownMap;
                    pager = mRestCountdownPager;
                }
                if (countdownMap == null || pager == null) {
                    return;
                }
                // Keys are int arrays, which hash by identity, so a lookup by value would fail;
                // the loop walks the key set and reads each bean with the same array object.
                Set<int[]> times = countdownMap.keySet();
                int startTime;
                int endTime;
                boolean hide = true;
                for (int[] time : times) {
                    startTime = time[0];
                    endTime = time[1];
                    CountDownBean bean = countdownMap.get(time);
                    int duration = bean.duration;

                    if (position >= startTime && position < endTime) {
                        // position and startTime are in milliseconds and duration is in seconds.
                        // With start 60000, position 75000 and duration 30, the result is 30 - 15
                        // = 15 seconds left; past the duration it is clamped at 0.
                        pager.setDuration(Math.max((int) (duration - ((position - startTime) / 1000)), 0));
                        pager.getRootView().setVisibility(View.VISIBLE);
                        hide = false;
                        if (type == 143) {
                            SparseArray<PointF> changePositions = bean.changePositions;
                            // The bean's position keys are absolute seconds, so the playback
                            // position is converted to seconds to match them.
                            int key = (int) (position / 1000);
                            PointF changePosition = findLatestValue(changePositions, key);
                            if (changePosition != null) {
                                pager.updatePosition(changePosition.x, changePosition.y);
                                logger.d("showCountdown updatePosition --> key : " + key + ", pointF : " + changePosition);
                            }
                        }
                        break;
                    }
                }
                // Hiding happens only when no window matched, so a pager stays visible across
                // consecutive ticks inside its window.
                if (hide) {
                    pager.getRootView().setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * SparseArray keeps its keys ascending, so scanning from the end returns the value with the
     * largest key not above key. Keys 70 and 90 with key 85 give the entry at 70; key 65 gives
     * null.
     */
    private PointF findLatestValue(SparseArray<PointF> changePositions, int key) {
        if (changePositions == null || key < 0) {
            return null;
        }
        for (int i = changePositions.size() - 1; i >= 0; i--) {
            logger.d("findLatestValue --> key : " + key + ", i : " + i);
            if (changePositions.keyAt(i) <= key) {
                return changePositions.valueAt(i);
            }
        }
        return null;
    }

    @Override
    public int[] getCategorys() {
        // Declares the question categories this driver handles, the same two types checked in
        // showCountdown and the attach handler.
        return new int[]{143, 144};
    }

    @Override
    public void onModeChange(String oldMode, String mode, String teacherId) {
        super.onModeChange(oldMode, mode, teacherId);
        // Entering in-training hides both pagers that exist, whatever windows are active.
        if ("in-training".equals(mode)) {
            if (mRestCountdownPager != null) {
                mRestCountdownPager.getRootView().setVisibility(View.GONE);
            }
            if (mCountdownPager != null) {
                mCountdownPager.getRootView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    /**
     * 这个地方解析Properties这种结构的数据
     * 解析"properties":{"":"",""...}
     */
    private void filterData(VideoQuestionEntity questionEntity, int type) {
        String data = questionEntity.getOrgDataStr();
        // The question's insert and end times are in seconds and are scaled to milliseconds so
        // they can be compared with player positions.
        int endTime = questionEntity.getvEndTime() * 1000;
        int startTime = questionEntity.getvQuestionInsretTime() * 1000;
        CountDownBean bean = new CountDownBean();
        try {
            if (data != null) {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject properties = jsonObject.optJSONObject("properties");
                if (properties != null) {
                    // A missing duration gives 0, so the countdown shows 0 throughout its window.
                    int duration = properties.optInt("duration");
                    JSONArray changePositionArray = properties.optJSONArray("changePosition");//坐标变化规则
                    bean.duration = duration;
                    if (changePositionArray != null) {
                        SparseArray<PointF> changePositions = new SparseArray<>(changePositionArray.length());
                        for (int i = 0; i < changePositionArray.length(); i++) {
                            JSONObject obj = changePositionArray.getJSONObject(i);
                            // time is an offset from the question start, and adding the start
                            // second below makes the key absolute: a start of 60000 ms and a time
                            // of 10 give key 70.
                            int time = obj.optInt("time");
                            JSONObject position = obj.optJSONObject("position");
                            // Without a position object, the point falls back to 0.5 by 0.1, the
                            // same fractions the countdown pager is first laid out at.
                            float changeX = 0.5f;
                            float changeY = 0.1f;
                            if (position != null) {
                                changeX = (float) position.optDouble("x");
                                changeY = (float) position.optDouble("y");
                            }

                            // 这里将时间作为key，可能存在相同的情况，如果有相同的数据，会存在覆盖的情况
                            changePositions.put(time + (startTime / 1000), new PointF(changeX, changeY));
                        }
                        // Assigned only after the whole array parses, so a JSONException mid-loop
                        // leaves changePositions null but keeps the duration already read.
                        bean.changePositions = changePositions;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.d("filterData : " + bean);
        // A new array per question means equal windows never merge in the map; each question keeps
        // its own entry.
        int[] time = new int[2];
        time[0] = startTime;
        time[1] = endTime;
        if (type == 143) {
            mCountdownMap.put(time, bean);
        } else if (type == 144) {
            mRestCountdownMap.put(time, bean);
        }
    }

    CountdownPager mCountdownPager;//倒计时
    RestCountdownPager mRestCountdownPager;//间隙倒计时

    Map<int[], CountDownBean> mCountdownMap;
    Map<int[], CountDownBean> mRestCountdownMap;

    private void initPager() {
        if (mCountdownMap.isEmpty() && mRestCountdownMap.isEmpty()) {
            // With no countdown questions the driver removes itself from liveBackBll.
            liveBackBll.removeBusinessBll(this);
        } else {
            if (!mCountdownMap.isEmpty()) {
                mCountdownPager = new CountdownPager(mContext, true);
                mCountdownPager.getRootView().setVisibility(View.GONE);
                addView(new LiveVideoLevel(25), mCountdownPager.getRootView(), mCountdownPager.createLayoutParams(0.5f, 0.1f));
            }
            if (!mRestCountdownMap.isEmpty()) {
                mRestCountdownPager = new RestCountdownPager(mContext, true);
                mRestCountdownPager.getRootView().setVisibility(View.GONE);
                addView(new LiveVideoLevel(25), mRestCountdownPager.getRootView(), mRestCountdownPager.createLayoutParams(0f, 0f));
            }
        }
        // Unregistering here means the attach event is handled once; the handler's early return
        // skips this and leaves the subscription in place.
        LiveEventBus.getDefault(mContext).unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachMediaControllerEvent(LiveBusinessBackFragment.AttachMediaControllerEvent event) {
        List<VideoQuestionEntity> videoQuestionLiveEntities = mVideoEntity.getLstVideoQuestion();
        if (videoQuestionLiveEntities == null || videoQuestionLiveEntities.isEmpty()) {
            return;
        }
        // The maps are created only here, so before this event they are null and showCountdown
        // does nothing.
        mCountdownMap = new HashMap<>();
        mRestCountdownMap = new HashMap<>();
        for (VideoQuestionEntity questionEntity : videoQuestionLiveEntities) {
            if (143 != questionEntity.getvCategory() && 144 != questionEntity.getvCategory()) {
                continue;
            }
            filterData(questionEntity, questionEntity.getvCategory());
        }
        initPager();
    }
}

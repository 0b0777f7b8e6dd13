/*
 * A RelativeLayout that scrolls queued danmaku views across the screen in horizontal rows.
 * addDanmu stores entities in two bounded deques and, if no chain is active, posts
 * HANDLE_DANMU_ITEM to the handler. The handler calls generateItem, which takes one entity (own
 * ones first), gets a view from the adapter, places it at its row's top margin and passes it to
 * transAnimRun. transAnimRun starts a linear translationX animation, records in rowLastTimeMap
 * when that row frees up, picks the earliest-free row as nextRow and posts the next message after
 * a computed delay. A single self-posting message chain therefore drives the whole loop until both
 * queues drain.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.danmu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter.DanmuAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.adapter.XAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.entity.Model;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarrageView extends RelativeLayout {

    /**
     * True while a HANDLE_DANMU_ITEM chain is active; addDanmu starts a new chain only when this
     * is false.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    private static final int HANDLE_DANMU_ITEM = 0;
    private static final int CLEAR_DANMU_ROW = 1;
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built the view; every queue poll and view change happens in its messages.
     */
    private BarrageHandler mHandler = new BarrageHandler();
    private boolean pause = false;
    /**
     * Set only in setAdapter; when the adapter is created lazily by getAdapter it stays 0, so row
     * tops are just row * padding.
     */
    private int singleLineHeight;
    private int rowNum = 2;//行数
    private int padding = 0;//padding
    private int mDuration = 5000;//动画时间
    private int MINE_MAX_COUNT = 100;//我的最大弹幕数
    private int OTHER_MAX_COUNT = 100;//所有弹幕数
    private int mDirection = 2;//方向 默认右到左
    /**
     * In seconds, because generateItem compares it with a seconds-based delay; a value of 0 or
     * less turns discarding off.
     */
    private int discardInterval = -1; //弹幕丢弃间隔
    private boolean overlay = false;//弹幕是否重叠
    private long sysTimeOffset = 0;//系统时间偏差
    /**
     * Per row, the wall-clock millis at which its last item's tail has cleared the start edge; 0
     * marks a free row. Without setRowNum only key 0 is ever put here, so every item then uses row
     * 0.
     */
    private Map<Integer, Long> rowLastTimeMap = new HashMap<Integer, Long>();//创建一个HashMap用于保存每一行最后一条弹幕的时间
    private LinkedBlockingDeque<DanmakuEntity> mineDanmuQueue = new LinkedBlockingDeque<>();
    private LinkedBlockingDeque<DanmakuEntity> danmuQueue = new LinkedBlockingDeque<>();
    private Context mContext;
    XAdapter xAdapter;
    /**
     * lastRow is the row of the item being placed; nextRow is the row chosen for the following
     * item.
     */
    private int lastRow = 0;
    private int nextRow = 0;
    /**
     * Set when the queues drain, so the next generateItem first looks for an already free row
     * below nextRow.
     */
    private boolean isEmptyFirst = false;
    public static final int MIN_SPEED = 10000;
    public static final int MAX_SPEED = 2000;
    private int startX;
    private int mScreenHeight, mScreenWidth;
    /**
     * All speeds are in pixels per millisecond and are computed once, from the first scroll width
     * seen.
     */
    private float mCurrentSpeed;//当前速度=距离/时间
    private float mMinSpeed;// 最小速度
    private float mMaxSpeed;// 最大速度
    private float mSpeedX;// 总距离/延迟时间
    private int mPattern;
    /**
     * 间隔时间
     */
    private int intervalFre = 50;
    private long currentRowtime;
    private long mintime;
    private long spaceTme;
    private long delayTime;
    private long curDuraTime;
    /**
     * 从右到左 则初始坐标为屏幕宽度 结束坐标为负的【字体长度】 坐标终点
     */
    private int endX;
    public static final int FROM_LEFT_TO_RIGHT = 1;//从左到右
    public static final int FROM_RIGNG_TO_LEFT = 2;//从右到左
    private int tempDurtime;
    /**
     * 缓冲时间
     */
    private int buffTime = 300;
    private int tempCoefficient = 22;
    private int timeCoefficient = 300;
    /**
     * Counts items placed since the last cache check, which runs once every MAX_CACHE_VIEW items.
     */
    private int cacheCount;
    private double screenInches;
    private float screenValue;
    /**
     * 缓存数目
     */
    public final static int MAX_CACHE_VIEW = 100;
    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Cached screen width, used to scale setDuration and setIntervalFre.
        mScreenWidth = XesScreenUtils.getScreenWidth();

    }

    public void setPattern(int mPattern) {
        this.mPattern = mPattern;
    }

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 生成一条弹幕
     */
    private void generateItem() {
        // Empty queues end the chain by clearing isRunning, so the next addDanmu restarts it.
        if (mineDanmuQueue.size() <= 0 && danmuQueue.size() <= 0) {
            isRunning.set(false);
            return;
        }
        DanmakuEntity model;
        // The user's own items are always served before everyone else's.
        if (mineDanmuQueue.size() > 0) {
            model = mineDanmuQueue.poll();
        } else {
            model = danmuQueue.poll();
        }
        if (discardInterval > 0) {
            // The delay is in seconds: local seconds plus offset minus the item's timestamp. For
            // example, 1000 + 0 - 990 = 10, so the item is dropped when discardInterval is 5, and
            // the next item is requested at once.
            long delay = System.currentTimeMillis() / 1000 + sysTimeOffset - model.getBarrageTimeStamp();
            if (delay > discardInterval) {
                //弹幕延迟太久 丢弃
                mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
                return;
            }
        }
        if (cacheCount >= MAX_CACHE_VIEW) {
            cacheCount = 0;
            // Every 100 items, if fewer views are on screen than half the cache size, the cache is
            // shrunk.
            if (getChildCount() < getAdapter().getCacheSize() / 2) {
                getAdapter().shrinkCacheSize();
                System.gc();
            }
        }
        cacheCount++;
        View view = createDanmuView(model);
        if (view == null) {
            //生成弹幕view失败
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
            return;
        }
        // Measuring here makes getMeasuredWidth available, and transAnimRun needs it for the start
        // and end positions and the duration.
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (nextRow > 0) {
            // With nothing left on screen, placement goes back to row 0.
            if (getChildCount() < 1) {
                nextRow = 0;
            }
        }
        // After the queues ran empty, the first lower row whose last time plus the base gap has
        // passed is taken. With mDuration 5000 and intervalFre 50 that gap is 5 * 50 = 250 ms; the
        // integer division makes 5500 count as 5 as well.
        if (isEmptyFirst && nextRow > 0) {
            for (int row = 0; row < nextRow; row++) {
                long nextTime = rowLastTimeMap.get(row);
                if (System.currentTimeMillis() >= nextTime + (mDuration / 1000) * intervalFre) {
                    nextRow = row;
                    break;
                }
            }
        }
        isEmptyFirst = false;
        lastRow = nextRow;//获取当前下行的时间最早的容器
        // For example, row 1 with height 40 and padding 10 gives topMargin 50.
        int top = lastRow * (singleLineHeight + padding);//计算当前的top 相当于确定左上角坐标x,y
        // This is the scroll distance, passed to transAnimRun as timeDuration.
        int width = getRight() - getLeft() - getPaddingLeft();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = top;
        addView(view, params);
        try {
            transAnimRun(width, view);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("BarrageView", e));
            if (view != null) {
                if (view.getParent() != null) {
                    BarrageView.this.removeView(view);
                }
            }
            // Pending messages are dropped before one is posted, so the failure path keeps just
            // one chain alive.
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }

    /**
     * 根据类型生成新的view或取用缓存view
     *
     * @return 一个放置着相应样式弹幕的view
     */
    public View createDanmuView(Model model) {

        // When the cache is non-empty, a cached view of the model's type is handed to getView for
        // reuse; the caller handles a null result.
        View view = getAdapter().getCacheSize() >= 1 ? getAdapter().getView(model, getAdapter().
                removeFromCacheViews(model.getType())) :
                getAdapter().getView(model, null);

        return view;
    }

    /**
     * 按行选择速度并启动弹幕的平移动画，然后安排下一条弹幕
     *
     * @param timeDuration 可滚动的宽度
     */
    private void transAnimRun(int timeDuration, final View view) {

        // The speeds cover 1.3, 1.5 and 1.6 widths in mDuration. Width 1000 and mDuration 5000
        // give 0.26, 0.30 and 0.32 px/ms. They are not recomputed if the width changes later.
        if (mMinSpeed <= 0 || mMaxSpeed <= 0) {
            mMinSpeed = (float) ((timeDuration + timeDuration * 0.3) / mDuration);
            mMaxSpeed = (float) ((timeDuration + timeDuration * 0.5) / mDuration);
            // 总距离/延迟时间
            mSpeedX = (float) ((timeDuration + timeDuration * 0.6) / mDuration);
        }
        // Row 0 gets the slowest speed, row 1 a faster one and all higher rows the fastest.
        switch (lastRow) {
            case 0:
                mCurrentSpeed = mMinSpeed;
                break;
            case 1:
                mCurrentSpeed = mMaxSpeed;
                break;
            default:
                mCurrentSpeed = mSpeedX;
                break;
        }
        // By default the view travels from the right edge to fully off the left edge;
        // left-to-right swaps the two ends.
        startX = timeDuration;
        endX = -view.getMeasuredWidth();

        if (mDirection == FROM_LEFT_TO_RIGHT) {
            startX = -view.getMeasuredWidth();
            endX = timeDuration;
        }

        //判断重叠
        if (overlay) {
            curDuraTime = mDuration;
        } else {
            // The duration is the full travel distance over the speed: a 200 px view with width
            // 1000 at 0.26 gives 1200 / 0.26 ≈ 4615 ms.
            curDuraTime = (long) ((view.getMeasuredWidth() + timeDuration) / mCurrentSpeed);
        }
        // A zero or negative duration, or a zero speed, is logged and replaced by mDuration.
        if (curDuraTime <= 0 || mCurrentSpeed <= 0) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("generateItem");
            stableLogHashMap.addSno("1.0").addStable("1").addInteractionId("10001");
            stableLogHashMap.put("method", "transAnimRun");
            stableLogHashMap.put("leftMargin", timeDuration + "");
            stableLogHashMap.put("viewWidth", view.getMeasuredWidth() + "");
            stableLogHashMap.put("mCurrentSpeed", mCurrentSpeed + "");
            stableLogHashMap.put("curDuraTime", curDuraTime + "");
            stableLogHashMap.put("mDuration", mDuration + "");
            uploadLog(mContext, "BarrageView", stableLogHashMap);
            curDuraTime = mDuration;
        }
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", startX, endX);
        ObjectAnimator animRun = ObjectAnimator.ofPropertyValuesHolder(view, translationX).setDuration(curDuraTime);
        animRun.setInterpolator(new LinearInterpolator());
        animRun.start();
        animRun.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                getAdapter().addToCacheViews(0, view);
                BarrageView.this.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Continuing the example: 200 * 4615 / 1200 ≈ 769 ms, the time the item needs to move its
        // own width.
        currentRowtime = (view.getMeasuredWidth() * curDuraTime) / (view.getMeasuredWidth() + timeDuration); // 当前的行中的时间 = 当前条目的长度 * 当前的总时间  / 两者的距离
        rowLastTimeMap.put(lastRow, currentRowtime + System.currentTimeMillis()); // 将把时间插入hashmap 其中key值为行号
        delayTime = 500;
        mintime = rowLastTimeMap.get(lastRow);
        // Only a strictly earlier row replaces nextRow, which equals lastRow here, so on ties the
        // same row is used again.
        for (Map.Entry<Integer, Long> entry : rowLastTimeMap.entrySet()) {
            if (entry.getValue() < mintime) {
                mintime = entry.getValue();
                nextRow = entry.getKey();
            }
        }
        spaceTme = System.currentTimeMillis() - mintime;
        // A row that freed long ago counts as at most 300 ms free, so the next delay never drops
        // far below the base gap.
        if (spaceTme >= (curDuraTime / 5)) {
            //当前时间距mintime值太大
            spaceTme = 300;
        }
        spaceTme = -spaceTme;
        // For example, a row freeing 100 ms from now makes spaceTme 100, so the delay is 250 + 100
        // = 350 ms. A row free for 1000 ms (cap 300) gives 250 - 300, clamped to 0.
        delayTime = spaceTme + (mDuration / 1000) * intervalFre;
        delayTime = delayTime < 0 ? 0 : delayTime;
        // This single delayed post continues the chain.
        mHandler.sendEmptyMessageDelayed(HANDLE_DANMU_ITEM, delayTime);
    }

    /**
     * 获取缓冲之后弹幕下一次开始运行时间
     *
     * @param timeDuration 滚动规定时长
     * @param speed        弹幕移动的速度
     * @return 下一条弹幕开始运行的时间戳
     */
    private int getBuffTime(int timeDuration, float speed) {
        // The result is (tenths of speed - 1) * coefficient + timeCoefficient, where
        // timeCoefficient gains 1 per 10 ms of mDuration above 5000. The coefficient comes from
        // width bands, and in the 2000–2299 band also from speed. mDuration 5000, width 2100 and
        // speed 0.5 give 4 * 35 + 300 = 440.
        tempCoefficient = 22;
        timeCoefficient = 300;
        timeCoefficient = timeCoefficient + (mDuration - 5000) / 10;
        if (timeDuration >= 2500) {
            tempCoefficient = 10;
        } else if (timeDuration >= 2400) {
            tempCoefficient = 13;
        } else if (timeDuration >= 2300) {
            tempCoefficient = 17;
        } else if (timeDuration >= 2000) {
            if (speed >= 0.7) {
                tempCoefficient = 17;
            } else if (speed >= 0.4) {
                tempCoefficient = 35;
            } else {
                tempCoefficient = 30;
            }
        } else {
            tempCoefficient = 25;
        }
        buffTime = ((int) (speed / 0.1f) - 1) * tempCoefficient + timeCoefficient;
        return buffTime;
    }

    private int getBuffTimeV2(int timeDuration, float speed) {

        // Rounds speed to one decimal. Widths of 2500 and up pick timeCoefficient 460–580 by speed
        // with step 150; all others use 500 and 100. Each whole second of mDuration above 5000
        // adds the step, and each second below subtracts 100. Example: mDuration 7000, width 2600
        // and speed 0.5 give 540 + 300 = 840, and a result of 7000 + 5 * 840 = 11200.
        speed = round(speed, 1);
        tempDurtime = mDuration - 5000;
        timeCoefficient = 500;
        tempCoefficient = 100;
        if (timeDuration >= 2500) {
            tempCoefficient = 150;
            if (speed >= 0.8) {
                timeCoefficient = 580;
            } else if (speed >= 0.6) {
                timeCoefficient = 560;
            } else if (speed >= 0.4) {
                timeCoefficient = 540;
            } else if (speed >= 0.2) {
                timeCoefficient = 500;
            } else {
                timeCoefficient = 460;
            }
        } else if (timeDuration >= 2400) {
            timeCoefficient = 500;
            tempCoefficient = 100;
        } else if (timeDuration >= 2300) {
            timeCoefficient = 500;
            tempCoefficient = 100;
        } else if (timeDuration >= 2000) {
            timeCoefficient = 500;
            tempCoefficient = 100;
        } else {
            tempCoefficient = 100;
            timeCoefficient = 500;
        }
        if (tempDurtime >= 0) {
            timeCoefficient = timeCoefficient + tempCoefficient * (tempDurtime / 1000);
        } else {
            timeCoefficient = timeCoefficient - (tempDurtime / 1000) * -100;
        }
        buffTime = mDuration + (int) (speed / 0.1f) * timeCoefficient;
        return buffTime;
    }

    public static float round(float value, int newScale) {

        // A negative scale returns the value unchanged.
        if (newScale < 0) {
            return value;
        }
        // Building from Float.toString rounds the printed decimal: 0.25f becomes "0.25", which
        // HALF_UP at scale 1 turns into 0.3.
        BigDecimal bd = new BigDecimal(Float.toString(value));
        BigDecimal bd2 = new BigDecimal("1");

        bd = bd.divide(bd2, newScale, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * @return 当前设备是否大于手机
     */
    private boolean isPad() {
        // Seven inches or more of diagonal counts as larger than a phone.
        return getScreenInches() >= 7;
    }

    private double getScreenInches() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService
                (Context
                        .WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getWidth();
        display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // 屏幕对角线尺寸（英寸）
        return Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2) + Math.pow(dm.heightPixels / dm.ydpi, 2));
    }

    public void setAdapter(XAdapter xAdapter) {
        this.xAdapter = xAdapter;
        if (xAdapter!=null){
            // singleLineHeight is read only here, so row spacing depends on setting an adapter
            // explicitly.
            singleLineHeight = xAdapter.getSingleLineHeight();
        }

    }

    public XAdapter getAdapter() {
        if (xAdapter == null) {
            // The default adapter captures mPattern at creation, so setPattern has effect only if
            // it is called before the first getAdapter.
            xAdapter = new DanmuAdapter(mContext,mPattern);
        }
        return xAdapter;
    }

    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
        // Seeds rows 0..rowNum-1 as free. The map is not cleared, so keys from an earlier larger
        // rowNum stay in it.
        for (int i = 0; i < rowNum; i++) {
            rowLastTimeMap.put(i, 0L);
        }
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    public void setDuration(int duration) {
        // Clamps to 2000–10000 ms, then adds 600 ms per hundred pixels of screen width beyond
        // 2200, capped at 10000. Width 2560 turns 5000 into 6800; narrower screens add nothing.
        if (duration > 10000) {
            duration = 10000;
        }
        if (duration < 2000) {
            duration = 2000;
        }
        int extra = (mScreenWidth / 100 - 22) * 600;
        if (extra > 10000) {
            extra = 10000;
        }
        if (extra > 0) {
            duration += extra;
        }
        mDuration = duration;
    }

    public void setMaxCount(int count) {
        MINE_MAX_COUNT = count;
        OTHER_MAX_COUNT = count;
    }

    public void setIntervalFre(int interval) {
        // Shrinks the gap by 3 per hundred pixels beyond 2200, by at most half. Width 2560 turns
        // 50 into 41; narrower screens keep the value.
        int extra = (mScreenWidth / 100 - 22) * -3;
        if (extra < 0) {
            if (-extra > interval / 2) {
                extra = -interval / 2;
            }
        }
        if (extra >= 0) {
            intervalFre = interval;
        } else {
            intervalFre = interval + extra;
        }
    }

    public void setDiscardInterval(int discardInterval) {
        this.discardInterval = discardInterval;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    public void setSysTimeOffset(long sysTimeOffset) {
        this.sysTimeOffset = sysTimeOffset;
    }

    public void addDanmu(DanmakuEntity model) {
        if (model.isMine()) {
            // When the own queue is full, only type 1 items are accepted: the last own item is
            // evicted to make room. Other full-queue items are dropped silently.
            if (mineDanmuQueue.size() >= MINE_MAX_COUNT) {
                if (model.getDanmuType() == 1) {
                    mineDanmuQueue.pollLast();
                    addMineDanmu(model);
                }
            } else {
                addMineDanmu(model);
            }
        } else {
            if (danmuQueue.size() < OTHER_MAX_COUNT) {
                danmuQueue.add(model);
            }
        }
        if (!isRunning.get()) {
            isRunning.set(true);
            // A pending row reset is cancelled, so the row timings recorded by earlier items still
            // guide placement.
            mHandler.removeMessages(CLEAR_DANMU_ROW);
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }

    private void addMineDanmu(DanmakuEntity model) {
        // Type 1 items jump to the front of the own queue; the others wait at the back.
        if (model.getDanmuType() == 1) {
            mineDanmuQueue.addFirst(model);
        } else {
            mineDanmuQueue.add(model);
        }
    }

    public void pause() {
        // Queued entities are kept. While paused, messages return before touching isRunning, so
        // addDanmu cannot restart the chain and only resume does.
        pause = true;
        int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                getChildAt(i).clearAnimation();
            }
        }
        removeAllViews();//清除全部
        if (mHandler != null) {
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
        }

    }

    public void resume() {
        pause = false;
        // One posted message restarts the chain; if the queues are empty, the handler just ends it
        // again.
        removeAllViews();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }

    public void release() {
        // Unlike pause, this also drops every queued entity, but it leaves the views already on
        // screen in place.
        pause = true;
        if (mineDanmuQueue != null) {
            mineDanmuQueue.clear();
        }
        if (danmuQueue != null) {
            danmuQueue.clear();
        }
        if (mHandler != null) {
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
        }
    }

    public void clear() {
        // Views already on screen finish their animations; the chain ends at its next message once
        // both queues are empty.
        if (mineDanmuQueue != null) {
            mineDanmuQueue.clear();
        }
        if (danmuQueue != null) {
            danmuQueue.clear();
        }
    }

    class BarrageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_DANMU_ITEM://处理队列
                    if (pause) {
                        return;
                    }
                    if (mineDanmuQueue.size() <= 0 && danmuQueue.size() <= 0) {
                        // The rows are reset only if no item arrives within mDuration, because
                        // addDanmu cancels CLEAR_DANMU_ROW.
                        isEmptyFirst = true;
                        isRunning.set(false);
                        mHandler.sendEmptyMessageDelayed(CLEAR_DANMU_ROW, mDuration);
                    } else {
                        generateItem();
                    }
                    break;
                case CLEAR_DANMU_ROW:
                    for (int i = 0; i < rowNum; i++) {
                        rowLastTimeMap.put(i, 0L);
                    }
                    lastRow = nextRow = 0;
                    break;
            }

        }
    }

    private void uploadLog(Context context, String stype, StableLogHashMap logHashMap) {
        // Sends the log map's data through UmsAgentManager's debug call under the given type.
        UmsAgentManager.umsAgentDebug(context, stype, logHashMap.getData());
    }
}

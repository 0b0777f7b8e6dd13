/*
 * Plays scrolling danmaku (bullet comments) inside this layout. addDanmu puts entities on two
 * queues, with the user's own messages drained first, and starts the BarrageHandler loop. Each
 * HANDLE_DANMU_ITEM message runs generateItem, which gets a view from the adapter (reusing cached
 * views), places it in a row by top margin and calls transAnimRun to slide it across with
 * translationX. transAnimRun records in rowLastTimeMap when the item fully enters its row, picks
 * the row with the earliest such time as nextRow, and posts the next message after a computed
 * delay. setAdapter should come before playback so singleLineHeight is set, and setRowNum seeds
 * the row times that generateItem reads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu;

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
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter.DanmuAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.adapter.XAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.DanmakuEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.danmu.entity.Model;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 弹幕滚动视图
 */

public class BarrageView extends RelativeLayout {
    private Context mContext;
    //弹幕行数
    private int rowNum = 2;
    //padding值
    private int padding = 0;
    //动画的持续时间
    private int mDuration = 5000;

    /**
     * Capacity of the own-message queue; once it is full, only type-1 entries get in, replacing
     * the last queued one.
     */
    private int MINE_MAX_COUNT = 100;
    /**
     * Capacity of the other-message queue; entries that arrive while it is full are dropped.
     */
    private int OTHER_MAX_COUNT = 100;
    //弹幕播放方向
    private int mDirection = 2;
    /**
     * Age limit in seconds, checked against the entity's timestamp; zero or negative turns
     * discarding off.
     */
    private int discardInterval = -1;
    //屏幕的宽和高
    private int mScreenWidth, mScreenHeight;
    //单行弹幕的高度
    private int singleLineHeight;

    /**
     * When true, every item animates for exactly mDuration instead of a time derived from its row
     * speed.
     */
    private boolean overlay = false;

    //纪录每行最后一条弹幕完全进入屏幕的时间
    private Map<Integer, Long> rowLastTimeMap = new HashMap<Integer, Long>();

    //自己的弹幕缓存队列
    private LinkedBlockingDeque<DanmakuEntity> mineDanmuQueue = new LinkedBlockingDeque<>();

    //弹幕缓存队列
    private LinkedBlockingDeque<DanmakuEntity> danmuQueue = new LinkedBlockingDeque<>();

    //弹幕自动运行状态
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    private int startX;
    private int endX;
    private BarrageHandler mHandler = new BarrageHandler();
    /**
     * Row of the item being placed; generateItem copies nextRow into it.
     */
    private int lastRow = 0;
    /**
     * Row chosen for the next item, updated by transAnimRun and by the empty-queue scan.
     */
    private int nextRow = 0;
    /**
     * Set when the queues ran dry, so the next generateItem first looks for a row that has already
     * freed up.
     */
    private boolean isEmptyFirst = false;

    XAdapter xAdapter;

    private long delayTime;

    private static final int HANDLE_DANMU_ITEM = 0;
    private static final int CLEAR_DANMU_ROW = 1;

    /**
     * Speeds in pixels per millisecond, computed once from the first travel distance; row 0 uses
     * the min, row 1 the max, other rows mSpeedX.
     */
    private float mMinSpeed;
    private float mMaxSpeed;
    private float mSpeedX;
    private float mCurrentSpeed;
    //弹幕缓存阀值
    public static final int MAX_CACHE_VIEW = 100;

    /**
     * Counts generated items; every MAX_CACHE_VIEW items it triggers a check on the adapter's view
     * cache.
     */
    private int cacheCount;
    private long mintime;
    private long spaceTme;
    private boolean pause = false;
    private long currentRowtime;
    private double screenInches;

    /**
     * 从左向右播放
     */
    public static final int FROM_LEFT_TO_RIGHT = 1;

    /**
     * 从右向左播放
     */
    public static final int FROM_RIGNG_TO_LEFT = 2;

    /**
     * Base gap per second of mDuration: with mDuration 5000 and 50, items are spaced
     * (5000/1000)*50 = 250 ms apart.
     */
    private int intervalFre = 50;//发送频率单位ms
    public static final int MAX_SPEED = 2 * 1000;
    public static final int MIN_SPEED = 10 * 1000;
    private float screenValue;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Screen width is read once here; setDuration and setIntervalFre scale their values by it.
        mScreenWidth = XesScreenUtils.getScreenWidth();
    }


    private int buffTime = 300;
    private long curDuraTime;

    /**
     * 添加弹幕动画，并调用动画效果
     */
    private void generateItem() {
        // Empty queues end the loop; addDanmu restarts it by checking isRunning.
        if (mineDanmuQueue.size() <= 0 && danmuQueue.size() <= 0) {
            isRunning.set(false);
            return;
        }
        DanmakuEntity entity;
        if (mineDanmuQueue.size() > 0) {
            entity = mineDanmuQueue.poll();
        } else {
            entity = danmuQueue.poll();
        }

        // With discardInterval 10, an entity stamped 15 s before now is skipped and the next one
        // is requested at once.
        if (discardInterval > 0 && (System.currentTimeMillis() / 1000) - entity.getBarrageTimeStamp() > discardInterval) {
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
            return;
        }
        if (cacheCount >= MAX_CACHE_VIEW) {
            cacheCount = 0;
            // Shrinks the cache only when fewer than half of the cached views are on screen.
            if (getChildCount() < getAdapter().getCacheSize() / 2) {
                getAdapter().shrinkCacheSize();
                System.gc();
            }
        }
        cacheCount++;
        final View view = createDanmuView(entity);
        // No view for this entity: skip it and keep draining the queue.
        if (view == null) {
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
            return;
        }
        // Measuring here gives transAnimRun the width it needs for distance and timing.
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With nothing on screen, row choice restarts at the top.
        if (nextRow > 0 && this.getChildCount() < 1) {
            nextRow = 0;
        }
        //如果有消失的数据则填消失的空
        if (isEmptyFirst && nextRow > 0) {
            for (int i = 0; i < nextRow; i++) {
                // A row counts as free once its last item fully entered plus the base gap, e.g.
                // entered at t and base gap 250 ms: free from t+250.
                if (System.currentTimeMillis() >= (rowLastTimeMap.get(i) + ((mDuration / 1000) * intervalFre))) {
                    nextRow = i;
                    break;
                }
            }
        }

        isEmptyFirst = false;
        //确保分行出现弹幕
        lastRow = nextRow;

        // Rows are stacked top-down: row 1 with line height 40 and padding 10 sits at 50.
        int topMargin = lastRow * (singleLineHeight + padding);
        // Travel distance and start position come from the current width minus the left padding.
        int leftMargin = getRight() - getLeft() - getPaddingLeft();
        LayoutParams rlParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlParams.topMargin = topMargin;

        this.addView(view, rlParams);
        // If the animation fails, the view is removed and the next item is posted at once so the
        // loop keeps going.
        try {
            transAnimRun(leftMargin, view);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException("BarrageView", e));
            if (view != null && view.getParent() != null) {
                this.removeView(view);
            }
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }

    /**
     * Reuses a cached view of the model's type when the adapter holds any, otherwise asks for a
     * fresh one.
     */
    public View createDanmuView(Model model) {
        if (getAdapter().getCacheSize() >= 1) {
            View convertView = getAdapter().removeFromCacheViews(model.getType());
            return getAdapter().getView(model, convertView);
        } else {
            return getAdapter().getView(model, null);
        }
    }


    /**
     * 属性动画实现位移动画
     */

    private void transAnimRun(int leftMargin, final View view) {
        if (mMinSpeed <= 0 || mMaxSpeed <= 0) {
            // With leftMargin 1000 and mDuration 5000 the speeds are 0.26, 0.30 and 0.32 px/ms.
            mMinSpeed = (float) ((leftMargin + leftMargin * 0.3) / mDuration);
            mMaxSpeed = (float) ((leftMargin + leftMargin * 0.5) / mDuration);
            mSpeedX = (float) ((leftMargin + leftMargin * 0.6) / mDuration);
        }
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

        startX = leftMargin;
        endX = -view.getMeasuredWidth();
        if (mDirection == FROM_LEFT_TO_RIGHT) {
            startX = -view.getMeasuredWidth();
            endX = leftMargin;
        }
        //动画执行时间
        if (overlay) {
            curDuraTime = mDuration;
        } else {
            // Time to cover the view's width plus the travel distance: (300 + 1000) / 0.26 = 5000
            // ms.
            curDuraTime = (long) ((view.getMeasuredWidth() + leftMargin) / mCurrentSpeed);
        }
        // A non-positive time or speed is logged and replaced by mDuration.
        if (curDuraTime <= 0 || mCurrentSpeed <= 0) {
            StableLogHashMap stableLogHashMap = new StableLogHashMap("generateItem");
            stableLogHashMap.addSno("1.0").addStable("1").addInteractionId("10001");
            stableLogHashMap.put("method", "transAnimRun");
            stableLogHashMap.put("leftMargin", "" + leftMargin);
            stableLogHashMap.put("viewWidth", "" + view.getMeasuredWidth());
            stableLogHashMap.put("mCurrentSpeed", "" + mCurrentSpeed);
            stableLogHashMap.put("curDuraTime", "" + curDuraTime);
            stableLogHashMap.put("mDuration", "" + mDuration);
            uploadLog(mContext, "BarrageView", stableLogHashMap);
            curDuraTime = mDuration;
        }
        //位移动画
        ObjectAnimator objectAnim = ObjectAnimator
                .ofPropertyValuesHolder(
                        view,
                        PropertyValuesHolder.ofFloat("translationX", startX, endX)).setDuration(curDuraTime);

        objectAnim.setInterpolator(new LinearInterpolator());

        objectAnim.start();
        objectAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The finished view goes back to the adapter cache before it leaves the layout.
                view.clearAnimation();
                //view加入队列
                getAdapter().addToCacheViews(0, view);
                //删除view
                BarrageView.this.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        //本条弹幕完全进入屏幕所需的时间
        currentRowtime = (curDuraTime * view.getMeasuredWidth()) / (view.getMeasuredWidth() + leftMargin);
        rowLastTimeMap.put(lastRow, currentRowtime + System.currentTimeMillis());
        delayTime = 500;
        mintime = rowLastTimeMap.get(lastRow);
        // nextRow becomes the row whose last item enters earliest; if no row is earlier than the
        // current one, nextRow stays on the current row.
        for (Map.Entry<Integer, Long> entry : rowLastTimeMap.entrySet()) {
            if (entry.getValue() < mintime) {
                mintime = entry.getValue();
                nextRow = entry.getKey();
            }
        }
        // Shifts the base gap by how far the earliest row's time lies from now: 200 ms in the
        // future with a 250 ms gap gives a 450 ms delay, 100 ms in the past gives 150 ms.
        spaceTme = System.currentTimeMillis() - mintime;
        // A past gap of at least a fifth of the animation counts as 300 ms, so the delay drops to
        // the base gap minus 300, clamped to 0 below.
        if (spaceTme >= curDuraTime / 5) {
            spaceTme = 300;
        }
        spaceTme = -spaceTme;
        delayTime = spaceTme + (mDuration / 1000) * intervalFre;
        if (delayTime < 0) {
            delayTime = 0;
        }
        mHandler.sendEmptyMessageDelayed(HANDLE_DANMU_ITEM, delayTime);
    }

    /**
     * Working values for getBuffTime and getBuffTimeV2, overwritten on each call.
     */
    private int tempCoefficient = 22;      //缓存系数
    private int timeCoefficient = 300;      //时间系数
    private int tempDurtime;                //滚动时长参照标准滚动时长 min 5000

    /**
     * Buffer time grows with breakTime in tenths: width 1500, breakTime 0.5 and mDuration 5000
     * give (5 - 1) * 25 + 300 = 400. Each 1000 ms of mDuration above 5000 adds 100 to the base.
     */
    private int getBuffTime(int width, float breakTime) {
        //基础系数
        tempCoefficient = 22;
        timeCoefficient = 300;
        timeCoefficient += (mDuration - 5000) / 10;
        if (width >= 2500) {
            tempCoefficient = 10;
        } else if (width >= 2400) {
            tempCoefficient = 13;
        } else if (width >= 2300) {
            tempCoefficient = 17;
        } else if (width >= 2000) {
            if (breakTime >= 0.7) {
                tempCoefficient = 17;
            } else if (breakTime >= 0.4) {
                tempCoefficient = 35;
            } else {
                tempCoefficient = 30;
            }
        } else {
            tempCoefficient = 25;
        }
        //实际缓冲系数
        buffTime = ((int) (breakTime / 0.1f) - 1) * tempCoefficient + timeCoefficient;
        return buffTime;
    }

    /**
     * breakTime is first rounded to one decimal place: width 1080, breakTime 0.3 and mDuration
     * 5000 give 5000 + 3 * 500 = 6500.
     */
    private int getBuffTimeV2(int width, float breakTime) {
        breakTime = round(breakTime, 1);
        tempDurtime = mDuration - 5000;
        timeCoefficient = 500;
        tempCoefficient = 100;
        if (width >= 2500) {
            tempCoefficient = 150;
            if (breakTime >= 0.8) {
                timeCoefficient = 580;
            } else if (breakTime >= 0.6) {
                timeCoefficient = 560;
            } else if (breakTime >= 0.4) {
                timeCoefficient = 540;
            } else if (breakTime >= 0.2) {
                timeCoefficient = 500;
            } else {
                timeCoefficient = 460;
            }
        } else if (width >= 2400) {
            timeCoefficient = 500;
            tempCoefficient = 100;
        } else if (width >= 2300) {
            timeCoefficient = 500;
            tempCoefficient = 100;
        } else if (width >= 2000) {
            timeCoefficient = 500;
            tempCoefficient = 100;
        } else {
            tempCoefficient = 100;
            timeCoefficient = 500;
        }
        if (tempDurtime >= 0) {
            // Each whole second of mDuration adds tempCoefficient to the step; below 5000 each
            // second takes 100 off (mDuration 3000 gives 300).
            timeCoefficient += tempCoefficient * (tempDurtime / 1000);
        } else {
            timeCoefficient -= (tempDurtime / 1000) * (-100);
        }
        buffTime = mDuration + (int) (breakTime / 0.1f) * timeCoefficient;
        return buffTime;
    }

    /**
     * Rounds half-up through the float's decimal string, so round(0.25f, 1) is 0.3; a negative
     * scale returns the value unchanged.
     */
    public static float round(float value, int scale) {
        if (scale < 0) {
            return value;
        }
        BigDecimal b1 = new BigDecimal(Float.toString(value));
        BigDecimal b2 = new BigDecimal("1");
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private boolean isPad() {
        if (getScreenInches() >= 7.0) {
            //大于7寸为Pad
            return true;
        } else {
            return false;
        }
    }

    /**
     * Diagonal in inches from the pixel counts divided by the dpi on each axis.
     */
    private double getScreenInches() {
        WindowManager wm = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        return screenInches;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructed this view.
     */
    class BarrageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_DANMU_ITEM:
                    // While paused, item messages are dropped; resume posts a new one.
                    if (pause) {
                        return;
                    }
                    if (mineDanmuQueue.size() > 0 || danmuQueue.size() > 0) {
                        generateItem();
                    } else {
                        // Queues are empty: stop, and reset the row times after mDuration unless
                        // addDanmu cancels that first.
                        isEmptyFirst = true;
                        isRunning.set(false);
                        mHandler.sendEmptyMessageDelayed(CLEAR_DANMU_ROW, mDuration);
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

    /**
     * Line height comes from the adapter; without this call getAdapter creates a DanmuAdapter but
     * singleLineHeight stays 0.
     */
    public void setAdapter(XAdapter adapter) {
        this.xAdapter = adapter;
        if (xAdapter != null) {
            this.singleLineHeight = xAdapter.getSingleLineHeight();
        }
    }

    public XAdapter getAdapter() {
        if (xAdapter == null) {
            xAdapter = new DanmuAdapter(mContext);
        }
        return xAdapter;
    }

    /**
     * Seeds a time of 0 for rows 0 to rowNum-1, which generateItem and the row reset rely on.
     */
    public void setRowNum(int rowNum) {
        this.rowNum = rowNum;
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

    /**
     * Clamps to 2000–10000 ms, then adds (width/100 - 22) * 600 capped at 10000 when positive:
     * width 2560 gives +1800, width 2048 gives nothing.
     */
    public void setDuration(int duration) {
        if (duration > 10000) {//最大不超过10秒
            duration = 10000;
        }
        if (duration < 2000) {//最小不低于2秒
            duration = 2000;
        }
        int offset = (mScreenWidth / 100 - 22) * 600;//ipad2048/100-22
        if (offset > 10000) {
            offset = 10000;
        }
        if (offset > 0) {
            mDuration = duration + offset;
        } else {
            mDuration = duration;
        }
    }

    public void setMaxCount(int count) {
        MINE_MAX_COUNT = count;
        OTHER_MAX_COUNT = count;
    }

    /**
     * Screens wider than 2200 px lower the interval by 3 per 100 px, by at most half: width 2560
     * turns 50 into 41.
     */
    public void setIntervalFre(int intervalFre) {
        int offset = (mScreenWidth / 100 - 22) * -3;//ipad2048/100-22
        if (offset < 0) {
            if (-offset > (intervalFre / 2)) {
                offset = -(intervalFre / 2);
            }
        }
        if (offset < 0) {
            this.intervalFre = intervalFre + offset;
        } else {
            this.intervalFre = intervalFre;
        }
    }

    public void setDiscardInterval(int discardInterval) {
        this.discardInterval = discardInterval;
    }

    public void setOverlay(boolean overlay) {
        this.overlay = overlay;
    }

    /**
     * When the own-message queue is full, a type-1 entity replaces the last queued one and other
     * types are dropped. A stopped loop is restarted after pending reset and item messages are
     * cleared.
     */
    public void addDanmu(DanmakuEntity danmu) {
        if (danmu.isMine()) {
            if (mineDanmuQueue.size() >= MINE_MAX_COUNT) {
                if (danmu.getDanmuType() == 1) {
                    mineDanmuQueue.pollLast();
                    addMineDanmu(danmu);
                }
            } else {
                addMineDanmu(danmu);
            }
        } else {
            if (danmuQueue.size() < OTHER_MAX_COUNT) {
                danmuQueue.add(danmu);
            }
        }
        if (!isRunning.get()) {
            isRunning.set(true);
            mHandler.removeMessages(CLEAR_DANMU_ROW);
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }

    /**
     * Type-1 entities go to the front and are played next; others wait at the back.
     */
    private void addMineDanmu(DanmakuEntity danmu) {
        if (danmu.getDanmuType() == 1) {
            mineDanmuQueue.addFirst(danmu);
        } else {
            mineDanmuQueue.add(danmu);
        }
    }

    /**
     * Removes every on-screen item and the pending item message; the pause flag blocks any message
     * already in flight.
     */
    public void pause() {
        pause = true;
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.clearAnimation();
            }
        }
        removeAllViews();
        if (mHandler != null) {
            mHandler.removeMessages(HANDLE_DANMU_ITEM);
        }
    }

    public void resume() {
        pause = false;
        removeAllViews();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(HANDLE_DANMU_ITEM);
        }
    }

    /**
     * Empties both queues and stops the loop; pause stays set, so nothing plays until resume.
     */
    public void release() {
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

    /**
     * Empties only the queues; items already on screen finish their animation.
     */
    public void clear() {
        if (mineDanmuQueue != null) {
            mineDanmuQueue.clear();
        }
        if (danmuQueue != null) {
            danmuQueue.clear();
        }
    }


    private void uploadLog(Context mContext, String errorType, StableLogHashMap stableLogHashMap) {
        UmsAgentManager.umsAgentDebug(mContext, errorType, stableLogHashMap.getData());
    }
}

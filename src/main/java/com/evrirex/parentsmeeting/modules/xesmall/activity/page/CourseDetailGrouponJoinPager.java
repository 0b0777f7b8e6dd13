/*
 * Shows the related group-buy entries in a ListView. Every second it counts each entry's end time
 * down by one and drops entries that reach zero. It auto-scrolls the list while more than two
 * entries remain. The constructor runs initData, which starts both the one-second Timer and, for
 * long lists, a five-second CycleRunnable. The runnable flag, the handler and lvGrouponJoin are
 * shared by both loops, and stopTimer clears all of them. The listener hears onRemoveView once the
 * list is empty.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.adapter.CourseDetailGrouponJoinAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailGrouponEntity;

import java.util.List;

/**
 * 团购参团列表页
 */
public class CourseDetailGrouponJoinPager extends BasePager<OrderDetailGrouponEntity> {
    private static final String TAG = "CourseDetailGrouponJoin";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    private CourseDetailGrouponJoinAdapter joinAdapter;
    private ListView lvGrouponJoin;
    /**
     * While true, CycleRunnable keeps rescheduling itself. It is cleared when two or fewer entries
     * remain, or by stopTimer.
     */
    private boolean runnable = true;   //循环标志
    private Handler handler = new Handler();
    /**
     * List position to jump to after each scroll. It starts at 2 and grows by 2 per cycle, giving
     * 2, 4, 6 and so on.
     */
    private int scrollPostion = 2;
    private OnTimerDownOverListener onTimerDownOverListener;
    private List<CourseGrouponInfoEntity.RelateGrouponInfo> relateGrouponInfos;
    private Timer timer;
    private String courseId;
    private String classsId;
    private String grouponDeclare;
    private String isLive;
    private String courseType;

    public CourseDetailGrouponJoinPager(Context context, List<CourseGrouponInfoEntity.RelateGrouponInfo> relateGrouponInfos, String courseId, String classsId, String grouponDeclare, String isLive, String courseType) {
        super(context);
        this.relateGrouponInfos = relateGrouponInfos;
        this.courseId = courseId;
        this.classsId = classsId;
        this.grouponDeclare = grouponDeclare;
        this.isLive = isLive;
        this.courseType = courseType;
        // lvGrouponJoin must already be inflated by initView here, since setStuJoin uses it.
        initData();
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.page_course_detail_join_groupon, null);
        lvGrouponJoin = mView.findViewById(R.id.lv_groupon_join_list);
        return mView;
    }

    private void setStuJoin() {
        joinAdapter = new CourseDetailGrouponJoinAdapter(mContext, relateGrouponInfos, courseId, classsId, grouponDeclare, isLive, courseType);
        lvGrouponJoin.setAdapter(joinAdapter);
        int size = relateGrouponInfos.size();
        // Only lists of more than two entries scroll, and the first cycle runs 5000 ms later.
        if (size > 2) {
            runnable = true;
            if (handler != null) {
                handler.postDelayed(new CycleRunnable(), 5000);
            }
        } else {
            // With exactly one entry, the list is shrunk to 67 dp. That is half of the 134 dp that
            // each scroll cycle moves.
            if (size == 1) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lvGrouponJoin.getLayoutParams();
                linearParams.height = XesDensityUtils.dp2px(67);
                lvGrouponJoin.setLayoutParams(linearParams);
            }
        }
        // A Long.MAX_VALUE duration with a 1000 ms interval keeps the timer ticking every second
        // without finishing in practice, so onFinish does nothing.
        timer = new Timer(Long.MAX_VALUE, 1000);
        timer.start();
    }

    @Override
    public void initData() {
        setStuJoin();
    }

    @Override
    public void initListener() {

    }

    /**
     * Cancels the tick loop and stops the scroll loop. It drops every pending handler callback,
     * then nulls the handler and list so that any running code sees null and stops.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        runnable = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (lvGrouponJoin != null) {
            lvGrouponJoin = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private class Timer extends XesSafeCountDownTimer {
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (relateGrouponInfos != null) {
                // Walks backwards, so removing entry i does not shift entries not yet visited. End
                // time counts ticks: an endTime of 3 becomes 2, then 1, and the entry is removed
                // on the third tick.
                for (int i = relateGrouponInfos.size() - 1; i >= 0; i--) {
                    CourseGrouponInfoEntity.RelateGrouponInfo info = relateGrouponInfos.get(i);
                    if (info != null) {
                        long l = info.getEndTime();
                        l -= 1;
                        if (l <= 0) {
                            relateGrouponInfos.remove(info);
                        } else {
                            info.setEndTime(l);
                        }
                    }
                }
                if (joinAdapter != null) {
                    joinAdapter.notifyDataSetChanged();
                }
                // Runs after each tick's removals, so the layout follows the current count.
                handleJoinNumLe2();
            }
        }

        /**
         * 处理参团人数小于等于2时的影藏提示
         */
        private void handleJoinNumLe2() {
            int joinNum = relateGrouponInfos.size();
            // At two or fewer entries, scrolling stops. One entry shrinks the list height, and
            // zero entries end the timer and notify the listener.
            if (joinNum <= 2) {
                runnable = false;
                if (joinNum == 1) {
                    if (lvGrouponJoin != null) {
                        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lvGrouponJoin.getLayoutParams();
                        linearParams.height = XesDensityUtils.dp2px(67);
                        lvGrouponJoin.setLayoutParams(linearParams);
                    }
                } else if (joinNum < 1) {
                    // Stops further ticks once nothing remains to count down.
                    timer.cancel();
                    if (onTimerDownOverListener != null) {
                        onTimerDownOverListener.onRemoveView();
                    }
                }
            }
        }

        @Override
        public void onFinish() {

        }
    }

    public class CycleRunnable implements Runnable {
        @Override
        public void run() {
            // These checks make the loop end quietly after stopTimer or once runnable is cleared.
            if (runnable && lvGrouponJoin != null && handler != null) {
                LOGGER.d("smoothScrollBy");
                // Scrolls 134 dp over 1000 ms. 1001 ms later, just after the scroll ends, it jumps
                // to scrollPostion so the list lands on a row.
                lvGrouponJoin.smoothScrollBy(XesDensityUtils.dp2px(134), 1000);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lvGrouponJoin != null) {
                            LOGGER.d("be :" + scrollPostion);
                            lvGrouponJoin.setSelection(scrollPostion);
                            scrollPostion += 2;
                            LOGGER.d("af :" + scrollPostion);
                        }
                    }
                }, 1001);
                // Reschedules this same runnable, giving one scroll every 5000 ms while the checks
                // above hold.
                handler.postDelayed(this, 5000);
            }
        }
    }

    public OnTimerDownOverListener getOnTimerDownOverListener() {
        return onTimerDownOverListener;
    }

    public void setOnTimerDownOverListener(OnTimerDownOverListener onTimerDownOverListener) {
        this.onTimerDownOverListener = onTimerDownOverListener;
    }

    /**
     * Implemented by the owner to remove this page's view once every entry has expired.
     */
    public interface OnTimerDownOverListener {
        void onRemoveView();
    }
}

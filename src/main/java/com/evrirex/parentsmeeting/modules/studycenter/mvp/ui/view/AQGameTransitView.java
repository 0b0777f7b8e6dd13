/*
 * Shows a result layer after a game round is submitted, then replays the round, moves to the next
 * queued game, or leaves for a report or closes the activity. Callers configure it through the
 * chained setters, then call show with the submit result. The game list works as a queue whose
 * head is the game being played: show polls it after a round unless that round was a replay, and
 * jump peeks the new head. A six-second CountDownTimer relabels the forward button every second
 * and clicks it when it ends. Either button press cancels that timer through release.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubmitResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;

import java.util.LinkedList;

/**
 * 描述 A球过渡层
 */
public class AQGameTransitView extends FrameLayout {

    /**
     * tvGoHome is the forward button: the countdown rewrites its label every tick, and its click
     * runs jump.
     */
    private TextView tvGoldDesc, tvGoHome, tvPlayAgain;
    /**
     * Set through with(); used for back navigation, image loading, finishing and starting the
     * report page.
     */
    private Activity activity;
    private String gradeId;
    private String mReportUrl;
    /**
     * 游戏列表
     */
    private LinkedList<AQPracticeBean.GameBean> mGameList = new LinkedList<>();
    private ImageView ivCenterPic;
    private IClickListener iClickListener;
    /**
     * Held only so release() can cancel it; null when no countdown is running.
     */
    private CountDownTimer mTimer;
    /**
     * True after a replay tap, so the next show() leaves the replayed game at the head of the
     * queue; jump clears it when advancing.
     */
    private boolean isReplay;

    public AQGameTransitView(@NonNull Context context) {
        this(context, null);
    }

    public AQGameTransitView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AQGameTransitView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are found here in the constructor, so show() can use them without further setup.
        initView(context);
    }

    /**
     * 设置游戏列表
     *
     * @param mGameList
     * @return
     */
    public AQGameTransitView setGameList(LinkedList<AQPracticeBean.GameBean> mGameList) {
        // The caller's list is kept by reference, so the poll in show() shrinks that same list.
        this.mGameList = mGameList;
        return this;
    }

    /**
     * 报告链接
     *
     * @param reportUrl
     * @return
     */
    public AQGameTransitView setReportUrl(String reportUrl) {
        // Null becomes an empty string, which jump treats as no report to open.
        mReportUrl = reportUrl == null ? "" : reportUrl;
        return this;
    }

    public String getGradeId() {
        return gradeId;
    }

    public AQGameTransitView setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    /**
     * 上下文 表示从哪个activity开始加载的
     *
     * @param activity activity
     * @return 返回当前view
     */
    public AQGameTransitView with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AQGameTransitView setClickListener(IClickListener iClickListener) {
        this.iClickListener = iClickListener;
        return this;
    }

    private void initView(@NonNull Context context) {
        // With a null root the layout's own root params are dropped, and addView then gives it
        // default FrameLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.view_a_qiu_transit_layout, null, false);
        ivCenterPic = view.findViewById(R.id.iv_aq_transit_center_pic);
        tvGoldDesc = view.findViewById(R.id.tv_aq_transit_gold_coin_desc);
        tvPlayAgain = view.findViewById(R.id.tv_aq_transit_play_again);
        tvGoHome = view.findViewById(R.id.tv_aq_transit_go_home);
        view.findViewById(R.id.btn_aqiu_transit_back).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // The back button does nothing until with() has supplied an activity.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        addView(view);
    }

    /**
     * 显示游戏结束过渡层
     *
     * @param responseEntity 答题结果
     * @param isReportUnlock 报告解锁
     */
    public void show(SubmitResponse responseEntity, boolean isReportUnlock) {
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.animator.studycenter_zoom_in));
        setVisibility(View.VISIBLE);
        //如果不是重玩就移除第一个，
        if (!isReplay) {
            // Example: the queue [A, B] while A is played becomes [B] after A's result, so jump
            // offers B. If A is replayed, isReplay is true and the next show() keeps [B]
            // unchanged.
            mGameList.poll();
        }
        // The gold line appears only for a first-time result whose gold count is not "0"; the
        // other two branches just pick a picture.
        if ("1".equals(responseEntity.getIsFirstTime())) {
            //第一次游戏才有金币提示
            if (!"0".equals(responseEntity.getSingleGoldNum())) {

                ImageLoader.with(activity).load(R.drawable.pic_finished_congratulation).into(ivCenterPic);
                String goldDesc = "+" + responseEntity.getSingleGoldNum() + " 金币";
                SpannableString spannableString = new SpannableString(goldDesc);
                // For "+15 金币" the span runs from index 1 (after "+") to index 3 (the space), so
                // only "15" is drawn at 25 dip.
                spannableString.setSpan(new AbsoluteSizeSpan(25, true),
                        goldDesc.indexOf("+") + 1,
                        goldDesc.indexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvGoldDesc.setText(spannableString);
                tvGoldDesc.setVisibility(View.VISIBLE);
            } else {
                //无金币奖励
                ImageLoader.with(activity).load(R.drawable.pic_finished_congratulation).into(ivCenterPic);
                tvGoldDesc.setVisibility(View.GONE);
            }
        } else {
            ImageLoader.with(activity).load(R.drawable.pic_finished_again_replace).into(ivCenterPic);
            tvGoldDesc.setVisibility(View.GONE);
        }
        // A new timer starts on each show; the button listeners are set again below so they
        // capture this call's isReportUnlock.
        countDown(isReportUnlock);
        tvPlayAgain.setText("再玩一次");
        tvPlayAgain.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_replay, 0, 0, 0);

        tvPlayAgain.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                //重玩这局游戏
                setVisibility(View.GONE);
                if (iClickListener != null) {
                    // Cancelling first stops onFinish from auto-clicking forward during the
                    // replay. isReplay then tells the next show() not to poll the queue.
                    release();//取消倒计时
                    isReplay = true;
                    iClickListener.replay();
                }
            }
        });
        tvGoHome.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Runs both for a tap and for the timer's performClick; in both cases any
                // remaining countdown is cancelled before jump.
                release();//取消倒计时
                jump(isReportUnlock);
            }
        });
    }

    private void jump(boolean isReportUnlock) {
        // An empty queue ends the sequence. An unlocked report finishes the activity. Otherwise a
        // non-empty report URL is opened, and with an empty URL nothing happens and the layer
        // stays shown.
        if (XesEmptyUtils.isEmpty(mGameList)) {
            //跳转报告页面
            if (isReportUnlock) {
                activity.finish();
            } else if (!TextUtils.isEmpty(mReportUrl)) {
                // The report URL is handed to MoudleActionMgr as an action with act "2" and target
                // "browser", under request code 10086.
                Action action = new Action();
                action.setAct("2");
                action.setTarget("browser");
                action.setUrl(mReportUrl);
                MoudleActionMgr.start(action, activity, null, 10086);
            }
        } else {
            // The head is peeked rather than removed: it stays as the game now being played, and
            // the next show() polls it.
            AQPracticeBean.GameBean game = mGameList.peek();
            if (game != null) {
                setVisibility(View.GONE);
                if (iClickListener != null) {
                    isReplay = false;
                    iClickListener.next(game);
                }
            }
        }

    }

    /**
     * 取消倒计时
     */
    public void release() {
        // Safe to call repeatedly; a second call finds mTimer null.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 倒计时
     */
    private void countDown(boolean isReportUnlock) {
        StringBuilder sb = new StringBuilder();
        // 6000 ms total with a 1000 ms tick. l / 1000 truncates, so 4980 ms left shows "4s ".
        mTimer = new CountDownTimer(6 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // One builder is reused, so it is cleared before each label is built.
                sb.delete(0, sb.length());
                sb.append((l / 1000)).append("s ");
                //游戏列表为空,在解锁了就是回到首页
                if (XesEmptyUtils.isEmpty(mGameList)) {
                    if (isReportUnlock) {
                        sb.append("回到首页");
                    } else {
                        sb.append("查看报告");
                    }
                } else {
                    //游戏列表不为空，就是下一个挑战
                    if ("1".equals(gradeId) || "24".equals(gradeId) || "25".equals(gradeId)) {
                        sb.append("下个挑战");
                    } else {
                        sb.append("下个练习");
                    }
                }
                tvGoHome.setText(sb);
            }

            @Override
            public void onFinish() {
                // performClick runs tvGoHome's listener exactly as a tap would.
                tvGoHome.performClick();
            }
        };
        mTimer.start();
    }


    /**
     * next receives the queue head that jump peeked; replay asks the host to restart the round
     * just shown.
     */
    public interface IClickListener {

        void next(AQPracticeBean.GameBean bean);

        void replay();
    }
}

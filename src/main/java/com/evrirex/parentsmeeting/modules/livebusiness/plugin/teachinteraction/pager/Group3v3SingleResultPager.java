/*
 * Shows a one-student result panel for the 3v3 group interaction. createView fills in the gold
 * amount, picks win or lose artwork, adds the panel to the live room at the "resultPager" view
 * level, and starts a countdown. The panel can close in three ways: a tap on the close icon, the
 * end of the countdown, or closeViewForce. Each of these goes through closeView, which plays the
 * gold fly when gold is positive, removes the view and passes mIsForce back to the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.ResultOnCloseListener;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;

public class Group3v3SingleResultPager extends BaseLivePluginView {
    private BaseLivePluginDriver mBaseLivePluginDriver;
    private ILiveRoomProvider mILiveRoomProvider;
    private ImageView ivGroup3v3ResultTop;
    private TextView tvGroup3v3ResultGold;
    private RelativeLayout rlGroup3v3ResultBottom;
    private ImageView ivClose;
    private CountDownTimer countDownTimer;
    private int mGoldNum;
    private TextView tvCountdownTime;
    private int mIsForce;

    public ResultOnCloseListener mOnCloseListener;
    AchievementEntity entity;
    /**
     * The base view is built with the context held by the provider's weak reference, so the
     * provider must still hold a live context here. mIsForce is only stored to hand back to the
     * listener when the panel closes.
     */
    public Group3v3SingleResultPager(BaseLivePluginDriver mBaseLivePluginDriver, ILiveRoomProvider mILiveRoomProvider, int mIsForce, ResultOnCloseListener mOnCloseListener) {
        super(mILiveRoomProvider.getWeakRefContext().get());
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mILiveRoomProvider = mILiveRoomProvider;
        this.mIsForce = mIsForce;
        this.mOnCloseListener = mOnCloseListener;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivGroup3v3ResultTop = (ImageView) findViewById(R.id.iv_group3v3_result_top);
        rlGroup3v3ResultBottom = (RelativeLayout) findViewById(R.id.rl_group3v3_result_bottom);
        tvGroup3v3ResultGold = (TextView) findViewById(R.id.tv_group3v3_result_gold);
        tvCountdownTime = (TextView) findViewById(R.id.tv_countdown_time);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        // The timer is cancelled before closing, so its onFinish cannot run closeView a second
        // time.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                closeView();
            }
        });
    }

    /**
     * Uses the view fields bound in initViews, so initViews must have run first. The panel is
     * attached and the countdown started on every call.
     */
    public void createView(int goldNum, int result) {
        this.mGoldNum = goldNum;

        // One entity is created lazily and reused across calls; only its gold value changes.
        if(entity == null){
            entity = new AchievementEntity();
        }
        entity.setGold(goldNum);

        tvGroup3v3ResultGold.setText("+" + goldNum);
        // Only result 1 selects the win artwork and colour. Any other value, including 0 or a
        // negative one, selects the lose set.
        if (result == 1) {
            ivGroup3v3ResultTop.setBackgroundResource(R.drawable.bg_group3v3_result_single_yes_top);
            rlGroup3v3ResultBottom.setBackgroundResource(R.drawable.bg_group3v3_result_single_yes_bottom);
            tvGroup3v3ResultGold.setTextColor(mContext.getResources().getColor(R.color.COLOR_D16B28));
        } else {
            ivGroup3v3ResultTop.setBackgroundResource(R.drawable.bg_group3v3_result_single_no_top);
            rlGroup3v3ResultBottom.setBackgroundResource(R.drawable.bg_group3v3_result_single_no_bottom);
            tvGroup3v3ResultGold.setTextColor(mContext.getResources().getColor(R.color.COLOR_5668EF));
        }
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
        String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("resultPager");
        mILiveRoomProvider.addView(mBaseLivePluginDriver, this, viewLevel, liveViewRegion);
        startCountDownTimer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_group3v3_result_single;
    }

    public void startCountDownTimer() {
        // The timer is built once and then reused, so a second call restarts the same countdown.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // With 3300 ms and a 1000 ms interval, ticks arrive near 3300, 2300 and 1300
                    // ms left and show 3s, 2s and 1s. A tick with under a second left gives 0 and
                    // is skipped, and then onFinish closes the panel.
                    int time = (int) (millisUntilFinished / 1000);
                    if (time > 0) {
                        tvCountdownTime.setText(time + "s后关闭");
                    }
                }

                @Override
                public void onFinish() {
                    closeView();
                }
            };
        }
        countDownTimer.start();
    }

    public void closeView() {
        // The gold fly is only triggered for a positive amount; zero or negative gold closes the
        // panel without it.
        if(mGoldNum> 0){
            AchieveEventBridge.achieveGoldFly(this.getClass(),69,mGoldNum);  //直接飞
        }
        mILiveRoomProvider.removeView(this);
        if (mOnCloseListener != null) {
            mOnCloseListener.OnCloseListener(mIsForce);
        }
    }

    /**
     * The countdown is cancelled first, so a close forced from outside is not followed by a second
     * closeView from onFinish.
     */
    public void closeViewForce() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        closeView();
    }

    /**
     * Only stops the countdown. The view stays attached and the listener is not notified.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}

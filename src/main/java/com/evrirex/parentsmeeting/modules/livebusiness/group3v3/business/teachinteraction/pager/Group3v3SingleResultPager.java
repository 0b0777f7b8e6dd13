/*
 * Shows a full-screen single-player result card with the gold earned, then closes it after a short
 * countdown. createView inflates the layout on first use, writes "+goldNum", picks the win or lose
 * backgrounds and text colour from result, adds the view through LiveViewAction and starts a
 * timer. The card closes when the timer finishes, when the close icon is tapped or when
 * closeViewForce is called. Each of these paths ends in closeView, which plays the gold animation
 * if any gold was earned, removes the view and hands the stored force flag to the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

public class Group3v3SingleResultPager extends LiveBasePager {
    private LiveViewAction mLiveViewAction;
    private Context mContext;
    private View resultView;

    private ImageView ivGroup3v3ResultTop;
    private RelativeLayout rlGroup3v3ResultBottom;
    private TextView tvGroup3v3ResultGold;
    private TextView tvCountdownTime;
    private ImageView ivClose;
    /**
     * createView saves this value so that closeView can decide whether to play the gold animation.
     */
    private int mGoldNum;
    /**
     * The timer is created once and then reused. Cancelling it before any manual close stops
     * onFinish from calling closeView a second time.
     */
    private CountDownTimer countDownTimer;
    //金币动画
    AchievementEntity entity;
    /**
     * Built on the first close that has gold to show and reused afterwards, animating the gold
     * count held in entity.
     */
    AnimationBusiness animationBusiness;

    /**
     * This class does nothing with the value except hand it back to the close listener in
     * closeView.
     */
    private int mIsForce;

    public Group3v3SingleResultPager(Context context, LiveViewAction liveViewAction, int force, ResultOnCloseListener
            onCloseListener) {
        super(context, false);
        this.mContext = context;
        this.mLiveViewAction = liveViewAction;
        this.mIsForce = force;
        this.mOnCloseListener = onCloseListener;
    }

    @Override
    public View initView() {
        // The layout is inflated with no parent, so createView supplies the full-screen layout
        // parameters when it adds the view.
        resultView = LayoutInflater.from(mContext).inflate(R.layout.page_group3v3_result_single, null);
        ivGroup3v3ResultTop = (ImageView) resultView.findViewById(R.id.iv_group3v3_result_top);
        rlGroup3v3ResultBottom = (RelativeLayout) resultView.findViewById(R.id.rl_group3v3_result_bottom);
        tvGroup3v3ResultGold = (TextView) resultView.findViewById(R.id.tv_group3v3_result_gold);
        tvCountdownTime = (TextView) resultView.findViewById(R.id.tv_countdown_time);
        ivClose = (ImageView) resultView.findViewById(R.id.iv_close);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Cancels first so that the timer cannot also reach onFinish and close the view a
                // second time.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                closeView();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return resultView;
    }


    /**
     * A result of 1 selects the win artwork and colour, and any other value falls to the lose
     * branch. The gold text always gets a plus sign, so goldNum 5 shows "+5" and goldNum 0 shows
     * "+0".
     */
    public void createView(int goldNum, int result) {
        // Lets createView run before initView has been called to build the views.
        if (resultView == null) {
            initView();
        }
        mGoldNum = goldNum;
        // The entity is reused across calls, and only its gold value is overwritten.
        if (entity == null) {
            entity = new AchievementEntity();
        }
        entity.setGold(goldNum);
        tvGroup3v3ResultGold.setText("+" + goldNum);

        if (result == 1) {
            ivGroup3v3ResultTop.setBackgroundResource(R.drawable.bg_group3v3_result_single_yes_top);
            rlGroup3v3ResultBottom.setBackgroundResource(R.drawable.bg_group3v3_result_single_yes_bottom);
            tvGroup3v3ResultGold.setTextColor(mContext.getResources().getColor(R.color.COLOR_D16B28));
        } else {
            ivGroup3v3ResultTop.setBackgroundResource(R.drawable.bg_group3v3_result_single_no_top);
            rlGroup3v3ResultBottom.setBackgroundResource(R.drawable.bg_group3v3_result_single_no_bottom);
            tvGroup3v3ResultGold.setTextColor(mContext.getResources().getColor(R.color.COLOR_5668EF));
        }
        RelativeLayout.LayoutParams contentViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(resultView, contentViewParam);
        // The countdown starts only after the view has been added to the screen.
        startCountDownTimer();
    }

    public void startCountDownTimer() {
        if (countDownTimer == null) {
            // Runs 3300 ms in total with 1000 ms ticks. Ticks arrive at roughly 3300, 2300, 1300
            // and 300 ms left, giving seconds 3, 2, 1 and 0.
            countDownTimer = new CountDownTimer(3300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int second = (int) (millisUntilFinished / 1000);
                    // The last tick rounds down to 0 and is skipped, so the label stays at "1s"
                    // until onFinish closes the card.
                    if (second > 0) {
                        tvCountdownTime.setText(second + "s后关闭");
                    }
                }

                @Override
                public void onFinish() {
                    closeView();
                }
            };
        }
        // start() also restarts a timer that an earlier createView created.
        countDownTimer.start();
    }

    public void closeView() {
        // Zero or negative gold skips the animation, but the view is still removed and the
        // listener still notified.
        if (mGoldNum > 0) {
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            // This runs before the view is removed, so the gold text view passed in is still
            // attached at that point.
            animationBusiness.goldFlyAndUpdate(mContext, entity, mLiveViewAction, tvGroup3v3ResultGold);
        }
        if (mLiveViewAction != null && resultView != null) {
            mLiveViewAction.removeView(resultView);
        }
        if (mOnCloseListener != null) {
            mOnCloseListener.OnCloseListener(mIsForce);
        }
    }

    /**
     * Cancels the countdown so that a later onFinish cannot repeat the close, then closes at once.
     */
    public void closeViewForce() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        closeView();
    }

    /**
     * Assigned in the constructor. When it is null, closing simply skips the notification.
     */
    public ResultOnCloseListener mOnCloseListener;

    @Override
    public void onDestroy() {
        // Cancelling here stops a running countdown from calling closeView after the pager has
        // been destroyed.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}

/*
 * Builds and updates the team PK energy bar: a seek bar split between our team's energy and the
 * rival's, two count labels, and a floating tip announcing energy just earned. The layout depends
 * on whether the live is half-body and the mode is in-class, and onModeChange rebuilds it for
 * half-body lives. Counts of -1 mean teams are not assigned yet, and a placeholder image then
 * replaces the bar. Every progress set locks the bar for 5 s through the main-thread handler;
 * during that time updateTeamPKEnergyProgress shows its tip but leaves the counts unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.Locale;

/**
 * 团队PK能量区域
 */
public class TeamPKAchievement {
    private final Context mContext;
    private final LiveGetInfo mGetInfo;
    /**
     * Set by lockEnergy and cleared by unlockEnergyRunnable; while true, incremental updates are
     * skipped, but direct progress sets still apply.
     */
    boolean isLockEnergyValue = false;
    protected LogToFile mLogtf;
    private LiveViewAction mViewManager;
    private View teamAchievementView;
    private TextView energyLeftCountTv;
    private TextView energyRightCountTv;
    private AppCompatSeekBar energyProgressSeekBar;
    /**
     * These mirror the seek bar: the progress is the left count and the max is the sum of both
     * counts.
     */
    private int seekEnergyCount = 0;
    private int totalEnergyCount = 0;
    // 左、右队件能量个数
    private int leftTeamCount = -1;
    /**
     * A -1 in either count means teams are not assigned yet; hideTeamPKContainer resets both to 0
     * instead, so updates are accepted again after a hide.
     */
    private int rightTeamCount = -1;
    private RelativeLayout mTeamPKContainer;
    private TextView energyTopTipTextTV;
    private LinearLayout energyTopTipLl;
    private RelativeLayout energyTopTipRootRL;
    private View teamPkEnergyTopTipView;
    /**
     * Main-looper handler shared by the energy lock and the tip auto-hide.
     */
    private Handler mainHandler;
    /**
     * Read by isHalfBodyLiveForMaster, so it must hold the current mode before any view is built.
     */
    private String mode;

    @SuppressLint("ClickableViewAccessibility")
    public TeamPKAchievement(Context context, LiveViewAction viewManager, LiveGetInfo getInfo) {
        this.mViewManager = viewManager;
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.mLogtf = new LogToFile(mContext, "teampk");
        // The handler and the mode are set before initView, because building the views reads the
        // mode and any progress set posts on the handler.
        mainHandler = getMainHandler();
        mode = getInfo.getMode();
        initView(mode);
    }

    private void initView(String mode) {
        // Only a half-body live in in-class mode gets the half-body theme; every other combination
        // uses the normal theme.
        if (isHalfBodyLive()) {
            //上课的半身
            if ("in-class".equals(mode)) {
                initHalfBodyTheme();
            } else {
                //非上课的半身
                initNormalTheme();
            }
        } else {
            //默认主题
            initNormalTheme();
        }
    }


    private void initHalfBodyTheme() {

        mTeamPKContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_teampk_container);
        //能量条动画顶部提示
        initEnergyTopView();
        // Unlike the normal theme, nothing is inflated when the container is missing, so the count
        // views and the seek bar stay null and later setters skip them.
        if (mTeamPKContainer != null) {
            teamAchievementView = LayoutInflater.from(mContext).inflate(R.layout.live_business_halfbody_teampk_achievement, null);
            energyLeftCountTv = (TextView) teamAchievementView.findViewById(R.id.energy_left_count_tv);
            energyRightCountTv = (TextView) teamAchievementView.findViewById(R.id.energy_right_count_tv);
            energyProgressSeekBar = (AppCompatSeekBar) teamAchievementView.findViewById(R.id.energy_progress_seek_bar);
            energyProgressSeekBar.setFocusable(false);
            energyProgressSeekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 禁止滑动
                    return true;
                }
            });
            mTeamPKContainer.addView(teamAchievementView);

            // Counts survive a mode change, so a rebuild restores the last progress; on the first
            // build both counts are -1 and the placeholder is shown.
            if (leftTeamCount != -1 && rightTeamCount != -1) {
                showTeamPKContainer();
                setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
            } else {
                showTeamNoDistribution();
            }
        }
    }

    private void initNormalTheme() {

        mTeamPKContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_teampk_container);
        //能量条动画顶部提示
        initEnergyTopView();
        teamAchievementView = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_achievement, null);
        energyLeftCountTv = (TextView) teamAchievementView.findViewById(R.id.energy_left_count_tv);
        energyRightCountTv = (TextView) teamAchievementView.findViewById(R.id.energy_right_count_tv);
        energyProgressSeekBar = (AppCompatSeekBar) teamAchievementView.findViewById(R.id.energy_progress_seek_bar);
        energyProgressSeekBar.setFocusable(false);
        energyProgressSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 禁止滑动
                return true;
            }
        });
        // Here the views are inflated even without a container, so the setters still update views
        // that are never attached.
        if (mTeamPKContainer != null) {
            mTeamPKContainer.addView(teamAchievementView);
        }

        if (leftTeamCount != -1 && rightTeamCount != -1) {
            showTeamPKContainer();
            setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
        } else {
            showTeamNoDistribution();
        }
    }

    private void initEnergyTopView() {

        // Detaching the previous tip view first keeps repeated builds, such as after a mode
        // change, from stacking tips.
        if (teamPkEnergyTopTipView != null && teamPkEnergyTopTipView.getParent() instanceof ViewGroup) {
            ((ViewGroup) teamPkEnergyTopTipView.getParent()).removeView(teamPkEnergyTopTipView);
        }
        if (isHalfBodyLiveForMaster()) {
            teamPkEnergyTopTipView = LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_msg_energy_top_new_tip, null);
            energyTopTipLl = (LinearLayout) teamPkEnergyTopTipView.findViewById(R.id.ll_energy_top_tip);
            BusinessLiveUtil.setBackground4444(mContext.getResources(), energyTopTipLl, R.drawable.icon_livebusiness_pk_energy_top_tip_new_bg);
        } else {
            teamPkEnergyTopTipView = LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_msg_energy_top_tip, null);
            energyTopTipLl = (LinearLayout) teamPkEnergyTopTipView.findViewById(R.id.ll_energy_top_tip);
            BusinessLiveUtil.setBackground4444(mContext.getResources(), energyTopTipLl, R.drawable.icon_livebusiness_pk_energy_top_tip_bg);
        }

        if (teamPkEnergyTopTipView != null) {
            energyTopTipRootRL = (RelativeLayout) teamPkEnergyTopTipView.findViewById(R.id.rl_energy_top_tip);
            energyTopTipTextTV = (TextView) teamPkEnergyTopTipView.findViewById(R.id.energy_top_tip_text);
            if (isHalfBodyLiveForMaster()) {
                RelativeLayout.LayoutParams largeLayoutParams = (RelativeLayout.LayoutParams) energyTopTipRootRL.getLayoutParams();
                largeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                energyTopTipRootRL.setLayoutParams(largeLayoutParams);
            } else {
                LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
                RelativeLayout.LayoutParams largeLayoutParams = (RelativeLayout.LayoutParams) energyTopTipRootRL.getLayoutParams();
                mLogtf.d("ZhangSan initEnergyTopView" + " leftMargin(videoPoint.x2)=" + videoPoint.x2 + ", (videoPoint.x3)=" + videoPoint.x3 + ", (screenWidth)=" + videoPoint.screenWidth + ", (videoWidth)="
                        + videoPoint.videoWidth + ", (pptWidth)=" + videoPoint.pptWidth + ", (headWidth)=" + videoPoint.headWidth + ", rightMargin(videoPoint.x4)=" + videoPoint.x4);
                // Outside half-body in-class mode, the tip is confined horizontally to the x3 to
                // x4 span; for example, screenWidth 1920 and x4 1600 give a right margin of 320.
                largeLayoutParams.leftMargin = videoPoint.x3;
                largeLayoutParams.rightMargin = videoPoint.screenWidth - videoPoint.x4;
                largeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                energyTopTipRootRL.setLayoutParams(largeLayoutParams);
            }

            // The tip is added to the view manager itself at full width, not to the PK container.
            RelativeLayout.LayoutParams largeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mViewManager.addView(teamPkEnergyTopTipView, largeLayoutParams);
        }
    }

    private boolean isHalfBodyLive() {
        if (mGetInfo != null) {
            return mGetInfo.isHalfBodyLive();
        }
        return false;
    }

    private boolean isHalfBodyLiveForMaster() {
        if (mGetInfo != null) {
            return mGetInfo.isHalfBodyLive() && "in-class".equals(mode);
        }
        return false;
    }

    public void showTeamPKContainer() {
        if (mTeamPKContainer != null) {
            mTeamPKContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches between the bar and the no-distribution image; if either view is absent from the
     * container, nothing changes.
     */
    private void showSeekBar(boolean show) {
        if (mTeamPKContainer != null) {
            ImageView teamNoDistributionIV = mTeamPKContainer.findViewById(R.id.iv_team_no_distribution);
            RelativeLayout seekBarLayoutRL = mTeamPKContainer.findViewById(R.id.rl_seek_bar_layout);
            if (seekBarLayoutRL == null || teamNoDistributionIV == null) {
                return;
            }
            if (show) {
                seekBarLayoutRL.setVisibility(View.VISIBLE);
                teamNoDistributionIV.setVisibility(View.GONE);
            } else {
                seekBarLayoutRL.setVisibility(View.GONE);
                teamNoDistributionIV.setVisibility(View.VISIBLE);
            }
        }
    }

    public void showTeamNoDistribution() {
        showTeamPKContainer();
        showSeekBar(false);
    }

    /**
     * The tip is shown before the assignment and lock checks, so it appears even when the bar is
     * not updated.
     */
    public void updateTeamPKEnergyProgress(int energyValue) {
        setEnergyTopTipsText(energyValue);
        if (leftTeamCount == -1 || rightTeamCount == -1) {
            return;
        }
        showSeekBar(true);
        if (!isLockEnergyValue) {
            // The earned energy is added to the stored left count, e.g. 10 plus 3 gives 13 against
            // an unchanged right count; this call relocks the bar, so further updates in the next
            // 5 s only show the tip.
            int progress = leftTeamCount + energyValue;
            setTeamPKEnergyProgress(progress, rightTeamCount);
        } else {
            mLogtf.d("updateTeamPKEnergyProgress 能量区域被锁定了");
        }


    }

    public void setTeamPKEnergyProgress(int leftCount, int rightCount) {
        // 设置能量条的进度
        // 左边为我方进度条
        lockEnergy();
        if (energyLeftCountTv != null) {

            String myTeamStr = leftCount + "";
            String markText = "本队" + myTeamStr;
            SpannableString markSpanStr = new SpannableString(markText);
            // In half-body in-class mode the whole label is brown; otherwise only the number after
            // the two-character prefix is white, e.g. 本队12 colours indices 2 up to 4.
            if (isHalfBodyLiveForMaster()) {
                markSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#5B4837")), 0,
                        markText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                markSpanStr.setSpan(new ForegroundColorSpan(Color.WHITE), 2,
                        markText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            energyLeftCountTv.setText(markSpanStr);
        }
        // 右边为对手的进度条
        if (energyRightCountTv != null) {
            String rivalTeamStr = rightCount + "";
            String markText = rivalTeamStr + "对手";
            SpannableString markSpanStr = new SpannableString(markText);
            if (isHalfBodyLiveForMaster()) {
                markSpanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#5B4837")), 0,
                        markText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // The rival label puts the number first, so the white span runs from 0 to the
                // number's length, e.g. 0 up to 2 for 15对手.
                markSpanStr.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
                        rivalTeamStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            energyRightCountTv.setText(markSpanStr);
        }
        leftTeamCount = leftCount;
        rightTeamCount = rightCount;
        if (leftTeamCount != -1 && rightTeamCount != -1) {
            showSeekBar(true);
        }

        seekEnergyCount = leftCount;
        totalEnergyCount = leftCount + rightCount;
        if (energyProgressSeekBar != null) {
            // A zero total would give a zero max, so the bar is set to 1 of 2 to sit in the
            // middle; otherwise counts of 30 and 10 give a max of 40 and a progress of 30.
            if (totalEnergyCount == 0) {
                energyProgressSeekBar.setMax(2);
                energyProgressSeekBar.setProgress(1);
            } else {
                energyProgressSeekBar.setMax(totalEnergyCount);
                energyProgressSeekBar.setProgress(seekEnergyCount);
            }
        }
    }

    private final Runnable unlockEnergyRunnable = new Runnable() {
        @Override
        public void run() {
            mLogtf.d("lockEnergy 能量区域 已经解除锁定");
            isLockEnergyValue = false;
        }
    };

    /**
     * Each call reschedules the pending unlock, so the flag clears 5 s after the latest call.
     */
    private void lockEnergy() {
        mLogtf.d("lockEnergy 能量区域 已经被锁定");
        isLockEnergyValue = true;
        mainHandler.removeCallbacks(unlockEnergyRunnable);
        mainHandler.postDelayed(unlockEnergyRunnable, 5000);
    }

    private Handler getMainHandler() {
        // Lazily creates a handler on the main looper, so runnables posted by the lock and the tip
        // run on the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void setEnergyTopTipsText(int energyVal) {
        // No tip is shown before teams are assigned; only the left count is checked here.
        if (leftTeamCount == -1) {
            return;
        }
        if (energyTopTipLl != null) {
            energyTopTipLl.setVisibility(View.VISIBLE);
            // Each call posts its own hide after 2 s and does not cancel hides posted earlier.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    energyTopTipLl.setVisibility(View.GONE);
                }
            }, 2000);
        }
        if (energyTopTipTextTV != null) {
            String tipText = String.format(Locale.CHINA, "我贡献了%d个能量", energyVal);
            energyTopTipTextTV.setText(tipText);
        }
    }

    /**
     * Acts only when the container exists; the achievement view is removed, so showing the bar
     * again needs a rebuild through initView.
     */
    public void hideTeamPKContainer() {
        if (mTeamPKContainer != null) {
            seekEnergyCount = 0;
            totalEnergyCount = 0;
            leftTeamCount = 0;
            rightTeamCount = 0;
            if (teamAchievementView != null) {
                mTeamPKContainer.removeView(teamAchievementView);
            }
            mTeamPKContainer.setVisibility(View.GONE);
        }
    }

    public void onModeChange(String mode) {
        this.mode = mode;
        // Only half-body lives rebuild, because only their layout depends on the mode; otherwise
        // the new mode is just stored.
        if (isHalfBodyLive()) {
            // Removing the old achievement view before initView adds a new one keeps a single copy
            // in the container.
            if (mTeamPKContainer != null && teamAchievementView != null) {
                mTeamPKContainer.removeView(teamAchievementView);
            }
            initView(mode);
        }

    }
}

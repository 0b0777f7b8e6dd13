/*
 * Shows team PK energy in a live room. It has a bar with the own-team and opponent counts plus a
 * progress seek bar, and a top tip that briefly shows the energy the student contributed. The
 * theme is picked from teamPkEntity.isHalf() and the room mode: half-body only for half entities
 * in "in-class" mode, otherwise normal. Each theme adds its views to different LiveViewRegions.
 * Counts start at -1, meaning teams not yet assigned, so the no-distribution icon shows until
 * setTeamPKEnergyProgress stores real counts. updateTeamPKEnergyProgress adds an increment to the
 * own count unless the 5-second lock from the previous set is active. For half entities,
 * onModeChangeStart and onModeChange remove and rebuild the views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view.BaseTeampkEnergy;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view.TeamPkTopHalfView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view.TeamPkTopView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view.TeampkEnergyHalfView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.view.TeampkEnergyView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.Locale;

/**
 * 直播间用户成就组件
 * team pk 团队pk
 */
public class TeamPKAchievement {
    // 为true时不接受能量增量更新，5秒后解锁
    boolean isLockEnergyValue = false;
    private Activity activity;
    private ILiveRoomProvider mLiveRoomProvider;

    private BaseLivePluginDriver pluginDriver;
    /**
     * Main-looper handler, shared by the 5-second unlock timer and the 2-second tip hide.
     */
    private Handler mainHandler;
    /**
     * Top tip view. initEnergyTopView removes and replaces it on every theme build.
     */
    private BaseLivePluginView achievementTopView;
    /**
     * The energy bar view, either TeampkEnergyHalfView or TeampkEnergyView. It is replaced on each
     * theme build.
     */
    private BaseTeampkEnergy achievementView;

    private DataStorage dataStorage;
    private TeamPkEntity teamPkEntity;
    /**
     * Changed by onModeChange. Together with isHalf() it decides the theme and the span colours.
     */
    private String mode;//直播模式，如 in-class 上课模式
    private TextView energyLeftCountTv, energyTopTipTextTV;//能量左侧本队数值，顶部提示文字
    private TextView energyRightCountTv;
    private LinearLayout energyTopTipLl;
    private RelativeLayout energyTopTipRootRL;
    private AppCompatSeekBar energyProgressSeekBar;
    /**
     * Set in setTeamPKEnergyProgress: progress is the own count, and the max is own plus opponent.
     */
    private int seekEnergyCount = 0;//总共拥有能量进度条数值
    private int totalEnergyCount = 0;//总共拥有能量数值
    /**
     * -1 means teams are not assigned yet. The theme builders and update methods check for it
     * before showing the bar.
     */
    private int leftTeamCount = -1;//本队分值  以此一开始不显示能量组件
    private int rightTeamCount = -1;//对手分值
    private final Context mContext;

    public TeamPKAchievement(ILiveRoomProvider iLiveRoomProvider, BaseLivePluginDriver pluginDriver,
                             TeamPkEntity teamPkEntity) {
        mLiveRoomProvider = iLiveRoomProvider;
        this.pluginDriver = pluginDriver;
        // Both fields come from the same weak reference. mContext is used to inflate every view,
        // so the context must still be alive when this is built.
        this.activity = (Activity) iLiveRoomProvider.getWeakRefContext().get();
        this.mContext = iLiveRoomProvider.getWeakRefContext().get();
        this.teamPkEntity = teamPkEntity;
        this.dataStorage = iLiveRoomProvider.getDataStorage();
        // mainHandler is still null at this point, so getMainHandler creates it here.
        mainHandler = getMainHandler();
        // The mode must be read before initView, since isHalfBodyLiveForMaster depends on it.
        mode = dataStorage.getRoomData().getMode();
        initView(mode);
    }

    /**
     * Half entity in "in-class" gives the half-body theme. Half entity in any other mode, or a
     * non-half entity, gives the normal theme.
     */
    private void initView(String mode) {
        if (teamPkEntity.isHalf()) {
            if ("in-class".equals(mode)) {
                initHalfBodyTheme();
            } else {
                initNormalTheme();
            }
        } else {
            initNormalTheme();
        }
    }

    /**
     * Removes the old bar, rebuilds the top view, adds a half-body bar to the "ppt" region, then
     * restores the stored counts or shows the no-distribution icon.
     */
    private void initHalfBodyTheme() {

        if (achievementView != null) {
            mLiveRoomProvider.removeView(achievementView);
        }
        initEnergyTopView();
        achievementView = new TeampkEnergyHalfView(mContext);
        energyLeftCountTv = achievementView.findViewById(R.id.energy_left_count_tv);
        energyRightCountTv = achievementView.findViewById(R.id.energy_right_count_tv);
        energyProgressSeekBar = achievementView.findViewById(R.id.energy_progress_seek_bar);
        // The seek bar is display-only: it is not focusable and its touch listener consumes every
        // event, so the user cannot drag the progress.
        energyProgressSeekBar.setFocusable(false);
        energyProgressSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLiveRoomProvider.addView(pluginDriver, achievementView
                , "achievement", new LiveViewRegion("ppt"));
        // Re-applying stored counts keeps the values across a rebuild. It also restarts the
        // 5-second energy lock.
        if (leftTeamCount != -1 && rightTeamCount != -1) {
            showTeamPKContainer();
            setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
        } else {
            showTeamNoDistribution();
        }
    }

    /**
     * Same flow as the half-body theme, but the bar goes to the "chat_message" region and its
     * no-distribution margin comes from the "achieve_action" plugin action.
     */
    private void initNormalTheme() {

        if (achievementView != null) {
            mLiveRoomProvider.removeView(achievementView);
        }
        initEnergyTopView();
        achievementView = new TeampkEnergyView(mContext);

        MessageActionBridge.layoutPKView(TeamPKAchievement.class, XesDensityUtils.dp2px(30.0F));
        PluginActionData data = mLiveRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));
        // When the action returns null, the margin is left unchanged.
        if (data != null) {
            setLeft(data.getInt("achieve_width"));
        }

        energyLeftCountTv = achievementView.findViewById(R.id.energy_left_count_tv);
        energyRightCountTv = achievementView.findViewById(R.id.energy_right_count_tv);
        energyProgressSeekBar = achievementView.findViewById(R.id.energy_progress_seek_bar);
        energyProgressSeekBar.setFocusable(false);
        energyProgressSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mLiveRoomProvider.addView(pluginDriver, achievementView
                , "achievement", new LiveViewRegion("chat_message"));
        if (leftTeamCount != -1 && rightTeamCount != -1) {
            showTeamPKContainer();
            setTeamPKEnergyProgress(leftTeamCount, rightTeamCount);
        } else {
            showTeamNoDistribution();
        }
    }

    /**
     * In half-body in-class mode, the value plus 12dp becomes the right margin of the
     * no-distribution view; otherwise it is used as the left margin. Example: 100 px gives
     * rightMargin 100 + dp2px(12). Layout params are only reset when the value changes, and they
     * are cast to MarginLayoutParams.
     */
    public void setLeft(int leftMargin) {
        if (achievementView != null) {
            View rl_team_no_distribution = achievementView.findViewById(R.id.rl_team_no_distribution);
            ViewGroup.MarginLayoutParams markLayoutParams = (ViewGroup.MarginLayoutParams) rl_team_no_distribution.getLayoutParams();

            if (isHalfBodyLiveForMaster()) {
                leftMargin = leftMargin + XesDensityUtils.dp2px(12.0F);
                if (markLayoutParams.rightMargin != leftMargin) {
                    markLayoutParams.rightMargin = leftMargin;
                    rl_team_no_distribution.setLayoutParams(markLayoutParams);
                }
            } else {
                if (markLayoutParams.leftMargin != leftMargin) {
                    markLayoutParams.leftMargin = leftMargin;
                    rl_team_no_distribution.setLayoutParams(markLayoutParams);
                }
            }
        }
    }


    /**
     * 能量顶部的放大展示
     */
    private void initEnergyTopView() {

        // Both branches drop the previous top view before adding a new one, so only one is
        // attached. Half-body uses the "ppt" region and its own background; normal uses
        // "teacher_header".
        if (isHalfBodyLiveForMaster()) {
            if (achievementTopView != null) {
                mLiveRoomProvider.removeView(achievementTopView);
            }
            achievementTopView = new TeamPkTopHalfView(mContext);
            energyTopTipLl = achievementTopView.findViewById(R.id.ll_energy_top_tip);
            LiveBussUtil.setBackground4444(mContext.getResources(), energyTopTipLl, R.drawable.icon_livebusiness_pk_energy_top_tip_new_bg);
            if (achievementTopView != null) {
                mLiveRoomProvider.addView(pluginDriver, achievementTopView,
                        "achievement_tea", new LiveViewRegion("ppt"));
            }
        } else {

            if (achievementTopView != null) {
                mLiveRoomProvider.removeView(achievementTopView);
            }
            achievementTopView = new TeamPkTopView(mContext);
            energyTopTipLl = achievementTopView.findViewById(R.id.ll_energy_top_tip);
            LiveBussUtil.setBackground4444(mContext.getResources(), energyTopTipLl, R.drawable.icon_livebusiness_pk_energy_top_tip_bg);
            if (achievementTopView != null) {
                mLiveRoomProvider.addView(pluginDriver, achievementTopView,
                        "achievement_tea", new LiveViewRegion("teacher_header"));
            }
        }
        // These tip views are looked up again after every rebuild, so they always belong to the
        // attached top view.
        if (achievementTopView != null) {
            energyTopTipRootRL = achievementTopView.findViewById(R.id.rl_energy_top_tip);
            energyTopTipTextTV = achievementTopView.findViewById(R.id.energy_top_tip_text);
        }
    }

    /**
     * True only for a half entity in "in-class" mode. It picks the theme, the tip position, the
     * margin side and the text colours.
     */
    private boolean isHalfBodyLiveForMaster() {
        return teamPkEntity.isHalf() && "in-class".equals(mode);
    }

    /**
     * 显示组件
     */
    public void showTeamPKContainer() {
        if (achievementView != null) {
            achievementView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换显示能量进度条或未分队图标
     */
    private void showSeekBar(boolean isShow) {
        // Nothing changes unless both the bar layout and the icon are found. The two views are
        // always shown opposite to each other.
        if (achievementView != null) {
            ImageView iv_team_no_distribution = achievementView.findViewById(R.id.iv_team_no_distribution);
            RelativeLayout rl_seek_bar_layout = achievementView.findViewById(R.id.rl_seek_bar_layout);
            if (rl_seek_bar_layout != null && iv_team_no_distribution != null) {
                if (isShow) {
                    rl_seek_bar_layout.setVisibility(View.VISIBLE);
                    iv_team_no_distribution.setVisibility(View.GONE);
                } else {
                    rl_seek_bar_layout.setVisibility(View.GONE);
                    iv_team_no_distribution.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 显示队未划分
     */
    public void showTeamNoDistribution() {
        showTeamPKContainer();
        showSeekBar(false);
    }


    /**
     * 更新组队能量条
     */
    public void updateTeamPKEnergyProgress(int energyCount) {

        setEnergyTopTipsText(energyCount);

        if (leftTeamCount == -1 || rightTeamCount == -1) {
            return;
        }
        showSeekBar(true);
        if (!isLockEnergyValue) {
            setTeamPKEnergyProgress(leftTeamCount + energyCount, rightTeamCount);
        }
    }

    /**
     * 设置组队能量条
     *
     * @param leftTeamCount
     * @param rightTeamCount
     */
    public void setTeamPKEnergyProgress(int leftTeamCount, int rightTeamCount) {
        // Each call reschedules the unlock, so the lock clears 5 s after the latest call.
        lockEnergy();
        if (energyLeftCountTv != null) {
            // Left text is "本队" plus the count. The normal theme colours white only the digits,
            // from index 2 after the two-character label; half-body colours the whole text brown.
            String leftCountStr = "" + leftTeamCount;
            StringBuilder builder = new StringBuilder();
            builder.append("本队" + leftCountStr);
            SpannableString spannableString = new SpannableString(builder.toString());
            if (isHalfBodyLiveForMaster()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5B4837")), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 2, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            energyLeftCountTv.setText(spannableString);
        }
        if (energyRightCountTv != null) {
            // Right text is the count plus "对手". The normal theme colours white only the digits at
            // the start.
            String rightCountStr = "" + rightTeamCount;
            StringBuilder builder = new StringBuilder();
            builder.append(rightCountStr + "对手");
            SpannableString spannableString = new SpannableString(builder.toString());
            if (isHalfBodyLiveForMaster()) {
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5B4837")), 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, rightCountStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            energyRightCountTv.setText(spannableString);
        }

        // Stored after the text so later increments and rebuilds start from these values. Passing
        // -1 leaves the bar as it is.
        this.leftTeamCount = leftTeamCount;
        this.rightTeamCount = rightTeamCount;
        if (this.leftTeamCount != -1 && this.rightTeamCount != -1) {
            showSeekBar(true);
        }

        seekEnergyCount = leftTeamCount;//能量进度条数值
        totalEnergyCount = leftTeamCount + rightTeamCount;//总共拥有能量数值


        if (energyProgressSeekBar != null) {
            // A zero total, such as 0 vs 0, sets max 2 and progress 1, so the bar shows
            // half-filled.
            if (totalEnergyCount == 0) {
                energyProgressSeekBar.setMax(2);
                energyProgressSeekBar.setProgress(1);
            } else {
                energyProgressSeekBar.setMax(totalEnergyCount);
                energyProgressSeekBar.setProgress(seekEnergyCount);
            }
        }
    }

    /**
     * Kept as a field so lockEnergy can remove the pending unlock before posting a new one.
     */
    private final Runnable unlockEnergyRunnable = new Runnable() {
        @Override
        public void run() {
            isLockEnergyValue = false;
        }
    };

    /**
     * 锁定能量5s
     */
    private void lockEnergy() {
        isLockEnergyValue = true;
        mainHandler.removeCallbacks(unlockEnergyRunnable);
        mainHandler.postDelayed(unlockEnergyRunnable, 5000);
    }

    /**
     * Creates the main-looper handler on first use and returns the same instance afterwards.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    /**
     * 显示顶部的贡献能量提示，2秒后隐藏
     */
    private void setEnergyTopTipsText(int myEnergyCount) {

        // No tip is shown until the own-team count is known.
        if (leftTeamCount == -1) {
            return;
        }
        if (isHalfBodyLiveForMaster()) {
            //半身---移动能量顶部到没分队能量上面
            View rl_team_no_distribution = achievementView.findViewById(R.id.rl_team_no_distribution);
            ViewGroup.MarginLayoutParams markLayoutParams = (ViewGroup.MarginLayoutParams) energyTopTipRootRL.getLayoutParams();
            int leftMargin = (rl_team_no_distribution.getWidth() - energyTopTipRootRL.getWidth()) / 2 + rl_team_no_distribution.getLeft();
            if (markLayoutParams.leftMargin != leftMargin) {
                markLayoutParams.leftMargin = leftMargin;
                energyTopTipRootRL.setLayoutParams(markLayoutParams);
            }
        }
        if (energyTopTipLl != null) {
            energyTopTipLl.setVisibility(View.VISIBLE);
            // Hides the tip 2000 ms later. INVISIBLE keeps its space in the layout.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    energyTopTipLl.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        }
        if (energyTopTipTextTV != null) {
            energyTopTipTextTV.setText(String.format(Locale.CHINA, "我贡献了%d个能量", myEnergyCount));
        }
    }

    /**
     * 隐藏组件
     */
    public void hideTeamPKContainer() {
        // Counts are reset to 0, not -1. A later rebuild therefore shows the bar at 0 vs 0 (max 2,
        // progress 1) instead of the no-distribution icon.
        if (achievementView != null) {
            seekEnergyCount = 0;//总共拥有能量进度条数值
            totalEnergyCount = 0;//总共拥有能量数值
            leftTeamCount = 0;//自己分值
            rightTeamCount = 0;//对手分值

            if (achievementView != null) {
                mLiveRoomProvider.removeView(achievementView);
            }
            achievementView.setVisibility(View.GONE);
        }
    }

    /**
     * Only half entities remove both views here, since only they are rebuilt in onModeChange. It
     * is meant to be called before onModeChange.
     */
    public void onModeChangeStart() {
        if (teamPkEntity.isHalf()) {
            if (achievementView != null) {
                mLiveRoomProvider.removeView(achievementView);
            }
            if (achievementTopView != null) {
                mLiveRoomProvider.removeView(achievementTopView);
            }
        }
    }

    /**
     * The mode is stored first because the theme choice and isHalfBodyLiveForMaster read
     * this.mode. Non-half entities keep their current views.
     */
    public void onModeChange(String mode) {
        this.mode = mode;
        if (teamPkEntity.isHalf()) {
            initView(mode);
        }
    }

    /**
     * Returns null until a bar view exists.
     */
    public AnchorViewInfo getAnchorViewInfo() {
        return achievementView != null ? achievementView.getAnchorViewInfo() : null;
    }

}

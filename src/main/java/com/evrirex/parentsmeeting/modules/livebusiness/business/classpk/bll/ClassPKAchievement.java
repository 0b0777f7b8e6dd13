/*
 * Keeps a running class-PK energy total and shows it in a container found through the view
 * manager. The constructor seeds the total from the achievement provider's state and builds the
 * view only when the live mode is "in-class". All view work is posted to a main-looper handler,
 * and the half-body or normal layout is picked when the post runs. onModeChange either rebuilds
 * the view or hides the container. updateEnergyShow changes the total at once but sets the text
 * only through a post, and only once tvEnergy exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.bll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.SmoothAddNumTextView;

/**
 * 班级pk能量展示
 */
public class ClassPKAchievement {

    private LiveViewAction mViewManager;
    protected LogToFile mLogtf;
    private final Context mContext;
    private final LiveGetInfo mGetInfo;
    private Handler mainHandler;
    private RelativeLayout mTeamPKContainer;//能量控件父布局
    private View teamAchievementView;
    private SmoothAddNumTextView tvEnergy;
    private String mode;

    /**
     * Starts at 0 unless the provider returns an entity; afterwards only updateEnergyShow changes
     * it, so it never goes below the latest floor passed in.
     */
    private int mTotalEnergy;

    /**
     * 构造器
     *
     * @param context    上下文
     * @param liveAndBll 视图管理
     * @param getInfo    直播信息
     */
    @SuppressLint("ClickableViewAccessibility")
    public ClassPKAchievement(Context context, LiveViewAction liveAndBll, LiveGetInfo getInfo) {
        mViewManager = liveAndBll;
        mContext = context;
        mGetInfo = getInfo;
        mLogtf = new LogToFile(context, "classpk");
        // Must be assigned before initView runs below, because initView posts to this handler;
        // since the field is still null here, a new handler on the main looper is created.
        mainHandler = getMainHandler();
        mode = getInfo.getMode();
        // When the provider or its entity is null, the total keeps its default of 0.
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (null != achievementAction) {
            AchievementEntity entity = achievementAction.getAchieveState();
            if (null != entity)
                mTotalEnergy = entity.getEnergy();
        }
        // For any other mode, no view is built until onModeChange receives "in-class".
        if ("in-class".equals(mGetInfo.getMode())) {
            initView();
        }

    }

    /**
     * view初始化
     */
    private void initView() {
        // Lookup and inflation run on the main thread even when the caller is not on it, so the
        // view fields stay null until this post has run.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isHalfBodyLive()) {
                    initHalfBodyTheme();
                } else {
                    initNormalTheme();
                }
            }
        });
    }

    /*初始化半身直播房间的样式*/
    private void initHalfBodyTheme() {
        mTeamPKContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_classpk_container);
        if (null != mTeamPKContainer) {
            mTeamPKContainer.setVisibility(View.VISIBLE);
        }
        //防止某些时候多次重复添加
        if (null != mTeamPKContainer) {
            // A view left by an earlier build means initView ran before, so the container is
            // cleared to avoid stacking two copies; this removes every child of the container, not
            // just ours.
            if (null != teamAchievementView)
                mTeamPKContainer.removeAllViews();
            teamAchievementView = LayoutInflater.from(mContext).inflate(R.layout.live_business_classpk_achievement_half, null);
            tvEnergy = teamAchievementView.findViewById(R.id.tv_achieve_energy);
            mTeamPKContainer.addView(teamAchievementView);
            // Shows the total as it stands at build time, so energy added before the view existed
            // is not lost.
            tvEnergy.setText(String.valueOf(mTotalEnergy));
        }
    }

    /*初始化普通直播*/
    private void initNormalTheme() {
        // Same steps as the half-body build, with the normal layout and a single null check around
        // them.
        mTeamPKContainer = (RelativeLayout) mViewManager.findViewById(R.id.live_business_rl_classpk_container);
        if (null != mTeamPKContainer) {
            mTeamPKContainer.setVisibility(View.VISIBLE);
            //防止某些时候多次重复添加
            if (null != teamAchievementView)
                mTeamPKContainer.removeAllViews();
            teamAchievementView = LayoutInflater.from(mContext).inflate(R.layout.live_business_classpk_achievement, null);
            tvEnergy = teamAchievementView.findViewById(R.id.tv_achieve_energy);
            mTeamPKContainer.addView(teamAchievementView);
            tvEnergy.setText(String.valueOf(mTotalEnergy));
        }
    }

    /**
     * Returns null until a posted initView has run.
     */
    public RelativeLayout getViewContainer() {
        return mTeamPKContainer;
    }

    /**
     * 是否是半身直播
     *
     * @return
     */
    private boolean isHalfBodyLive() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * 是否是半身直播且处于主讲模式
     *
     * @return
     */
    private boolean isHalfBodyLiveForMaster() {
        // True only for half-body live while the stored mode is "in-class"; the mode changes
        // through onModeChange.
        return mGetInfo != null && mGetInfo.isHalfBodyLive() && "in-class".equals(mode);
    }

    /**
     * 更新能量显示
     *
     * @param energy    增加的能量个数
     * @param minEnergy 答题下限兜底能量
     */
    public void updateEnergyShow(int energy, int minEnergy) {
        // Zero or negative increments are ignored, but the floor still applies: total 5, energy 3,
        // minEnergy 10 gives 8, then 10; total 5, energy -2, minEnergy 0 stays 5.
        if (energy > 0) {
            mTotalEnergy = mTotalEnergy + energy;
        }
        if (mTotalEnergy < minEnergy) {
            mTotalEnergy = minEnergy;
        }
        // Before the view is built, only the total changes; the build step later shows it.
        if (null != tvEnergy) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the total when the post runs, so several quick updates all show the
                    // latest value.
                    tvEnergy.setText(String.valueOf(mTotalEnergy));
                }
            });
        }
    }

    private Handler getMainHandler() {
        Handler handler = mainHandler;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            mainHandler = handler;
        }

        return handler;
    }

    /**
     * 能量大榜位置
     *
     * @return
     */
    public View getEnergyAnchorView() {
        // Null until the energy text view has been built.
        if (null != tvEnergy) {
            return tvEnergy;
        }
        return null;
    }

    public void onModeChange(String mode) {
        // Stored before branching so isHalfBodyLiveForMaster sees the new mode. A non-"in-class"
        // mode only hides the container and leaves the view attached; a later "in-class" call
        // rebuilds it and clears the old one.
        this.mode = mode;
        if ("in-class".equals(mode)) {
            initView();
        } else if (null != mTeamPKContainer) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mTeamPKContainer) {
                        mTeamPKContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public int getTotalEnergy() {
        return mTotalEnergy;
    }
}

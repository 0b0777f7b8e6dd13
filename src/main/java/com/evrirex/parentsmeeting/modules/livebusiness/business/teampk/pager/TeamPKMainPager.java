/*
 * Hosts the team PK screens in one content FrameLayout and switches among a ceremony pager, an
 * in-class pager and an end-of-class pager. addPager empties the content group, attaches the new
 * pager's view and records it as focusPager. Other pagers are removed through
 * removeAndDestroyPager or closeCeremonyPager. TeamPKBll drives the public display methods; when
 * the ceremony ends, this pager records a shared-data flag and asks the bll for achievements.
 * Pause and resume set a background flag that is forwarded to existing pagers and copied into new
 * ones. Debug builds add a panel of test buttons.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.ForumInteractionDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll.IForumInteractionAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * TeamPK主页面
 */
public class TeamPKMainPager extends LiveBasePager implements TeamCeremonyPager.OnTeamCeremonyListener {
    //PK开场组件
    private TeamCeremonyPager mTeamCeremonyPager;
    //PK课中组件
    private FrameLayout mTeampkContentGroup;
    /**
     * At most one in-class and one end-class pager are held; each is created lazily and set back
     * to null when destroyed.
     */
    private TeamPkInClassPager mTeamPkInClassPager;
    private TeamPkEndClassPager mTeamPkEndClassPager;
    /**
     * The pager whose view addPager attached last; removeAndDestroyPager clears it only while it
     * still points at the destroyed pager.
     */
    private BasePager focusPager;
    //记录最终结果：终极PK
    private boolean isShowFinalPkResult = false;
    /**
     * Only set to true in startInClass, so the in-class start runs at most once for each main
     * pager.
     */
    private boolean isInClass;
    //是否在后台
    public boolean isBackgroundState = false;
    /**
     * 请求的内容
     */
    private final LiveGetInfo mGetInfo;

    //自动课旧的模式
    private String oldMode = "";
    //自动课新的模式
    private String newMode = "";

    /**
     * teamPKBll传入TeamPKMainPager
     */
    private TeamPKBll teamPKBll;


    /**
     * The constructor inflates the view itself and keeps it in mView, so the content group exists
     * before any display method is called.
     */
    public TeamPKMainPager(Context context, TeamPKBll teamPKBll, LiveGetInfo mGetInfo) {
        super(context, false);
        this.teamPKBll = teamPKBll;
        this.mGetInfo = mGetInfo;
        mLogtf = new LogToFile(context, "teampk");
        mView = initView();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk, null);
        mView = view;
        if (AppConfig.DEBUG) {
            addTestButton();
        }
        mTeampkContentGroup = view.findViewById(R.id.fl_teampk_content);
        return view;
    }

    /**
     * The debug panel is added on top of the main layout. The contribute button starts the
     * in-class view, then shows sample contribution data 5000 ms later on the main handler; the
     * final-result button shows the same sample data at once.
     */
    private void addTestButton() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_test, null);
        ((ViewGroup) mView).addView(view);
        view.findViewById(R.id.judgeIsGroup).setOnClickListener(v -> {
            ((ForumInteractionDriver) ProxUtil.getProvide(mContext, IForumInteractionAction.class)).sendTestMesg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.forceGroup).setOnClickListener(v -> {
            teamPKBll.forceGroup(false, false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.reportInfo).setOnClickListener(v -> {
            teamPKBll.reportInfo();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.getPKResult).setOnClickListener(v -> {
            teamPKBll.getPKResult(false);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.getContributeStar).setOnClickListener(v -> {
            startInClass(teamPKBll.getGroups());
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PkResultEntity pkResultEntity = buildPkResultData();
                    displayContribute(pkResultEntity, teamPKBll.getGroups());
                }
            }, 5000);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.finalPkResult).setOnClickListener(v -> {
            PkResultEntity pkResultEntity = buildPkResultData();
            displayFinalPkResult(pkResultEntity, teamPKBll.getGroups());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        view.findViewById(R.id.teamCeremony).setOnClickListener(v -> {
            startTeamCeremony(teamPKBll.getGroups());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.teamEnergy).setOnClickListener(v -> {
            // This button creates an in-class pager without adding it to the content group.
            if (mTeamPkInClassPager == null) {
                mTeamPkInClassPager = new TeamPkInClassPager(mContext, mLogtf, teamPKBll.getGroups(), mGetInfo);
            }
            mTeamPkInClassPager.displayEnergy(10);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 生命周期
     */
    @Override
    public View getRootView() {
        return mView;
    }

    @Override
    public void onResume() {
        // Clears the background flag and forwards resume to each pager that exists; pagers created
        // later copy the flag when they are built.
        super.onResume();
        mLogtf.d("TeamPKMainPager onResume");
        isBackgroundState = false;
        if (mTeamCeremonyPager != null) {
            mLogtf.d("TeamPKMainPager mTeamCeremonyPager onResume");
            mTeamCeremonyPager.onResume();
        }
        if (mTeamPkInClassPager != null) {
            mLogtf.d("TeamPKMainPager mTeamPkInClassPager onResume");
            mTeamPkInClassPager.onResume();
        }
        if (mTeamPkEndClassPager != null) {
            mLogtf.d("TeamPKMainPager mTeamPkEndClassPager onResume");
            mTeamPkEndClassPager.onResume();
        }
    }

    @Override
    public void onPause() {
        // Sets the background flag and forwards pause to each existing pager, as onResume does in
        // reverse.
        super.onPause();
        mLogtf.d("TeamPKMainPager onPause");
        isBackgroundState = true;
        if (mTeamCeremonyPager != null) {
            mLogtf.d("TeamPKMainPager mTeamCeremonyPager onPause");
            mTeamCeremonyPager.onPause();
        }
        if (mTeamPkInClassPager != null) {
            mLogtf.d("TeamPKMainPager mTeamPkInClassPager onPause");
            mTeamPkInClassPager.onPause();
        }
        if (mTeamPkEndClassPager != null) {
            mLogtf.d("TeamPKMainPager mTeamPkEndClassPager onPause");
            mTeamPkEndClassPager.onPause();
        }
    }


    /**
     * 开场仪式
     */
    public void startTeamCeremony(Groups groups) {
        // On half-body live in "in-class" mode, no ceremony is built; a toast with the user's
        // group name is shown instead. This path needs groups.getMyGroup() to be non-null.
        if (isHalfBodyLive()) {
            if ("in-class".equals(mGetInfo.getMode())) {
                String groupName = groups.getMyGroup().getGroupName();
                BigLiveToast.showToast("你已加入" + groupName + "，开始PK吧！", true);
                return;
            }
        }
        // The background flag is copied and the listener set before the view is attached and the
        // ceremony started, so the ceremony begins in the current foreground state.
        mTeamCeremonyPager = new TeamCeremonyPager(mContext, mLogtf, groups, mGetInfo);
        mTeamCeremonyPager.isBackgroundState = isBackgroundState;
        mTeamCeremonyPager.setTeamCeremonyListener(this);
        addPager(mTeamCeremonyPager);
        mTeamCeremonyPager.startTeamCeremony();
    }

    /**
     * 结果展示，课中
     */
    public void startInClass(Groups mGroups) {
        mLogtf.d("startInClass groups=" + mGroups + ",isInClass=" + isInClass);
        // A null groups object is ignored and leaves isInClass false, so a later call can still
        // start the in-class view.
        if (mGroups == null) {
            return;
        }
        if (!isInClass) {
            // This must come before addPager. closeCeremonyPager removes the ceremony view from
            // the content group.
            closeCeremonyPager();
            isInClass = true;
            if (mTeamPkInClassPager == null) {
                mTeamPkInClassPager = new TeamPkInClassPager(mContext, mLogtf, mGroups, mGetInfo);
                // Only a newly created pager is attached here; one already made by
                // displayContribute keeps the view it has.
                addPager(mTeamPkInClassPager);
            }
            mTeamPkInClassPager.isBackgroundState = isBackgroundState;
            // When the in-class pager closes itself, its view is removed, it is destroyed and the
            // field is cleared, so the next display call builds a fresh one.
            TeamPkInClassPager.OnPagerClose onPagerClose = new TeamPkInClassPager.OnPagerClose() {
                @Override
                public void onClose(BasePager pager) {
                    removeAndDestroyPager(mTeamPkInClassPager);
                    mTeamPkInClassPager = null;
                }
            };
            mTeamPkInClassPager.startPkAdversary(mGroups, onPagerClose);
        }
    }

    /**
     * 结果展示，贡献榜
     */
    public void displayContribute(PkResultEntity pkResultEntity, Groups mGroups) {
        // If startInClass has not run, the in-class pager is created and attached here, but
        // isInClass stays false.
        Log.e("PkTrace", "=======>TeamPKMainPager_displayContribute");
        if (mTeamPkInClassPager == null) {
            mTeamPkInClassPager = new TeamPkInClassPager(mContext, mLogtf, mGroups, mGetInfo);
            mTeamPkInClassPager.isBackgroundState = isBackgroundState;
            addPager(mTeamPkInClassPager);
        }
        mTeamPkInClassPager.displayContribute(pkResultEntity);
    }

    /**
     * 结果展示，总结页
     */
    public void displayFinalPkResult(PkResultEntity pkResultEntity, Groups mGroups) {
        // Any focused pager other than the end pager is destroyed first. If that pager was the
        // in-class one, the field is cleared so no later call reaches it; its view is dropped when
        // addPager empties the content group.
        if (focusPager != null && focusPager != mTeamPkEndClassPager) {
            focusPager.onDestroy();
            if (focusPager == mTeamPkInClassPager) {
                mTeamPkInClassPager = null;
            }
        }
        if (mTeamPkEndClassPager == null) {
            mTeamPkEndClassPager = new TeamPkEndClassPager(mContext, mLogtf, mGroups, mGetInfo, teamPKBll);
            mTeamPkEndClassPager.isBackgroundState = isBackgroundState;
            addPager(mTeamPkEndClassPager);
        }
        if (!isShowFinalPkResult) {
            mTeamPkEndClassPager.displayFinalPkResult(pkResultEntity);
            isShowFinalPkResult = true;
        }
    }

    public void displayAnswerPkResult(PkResultEntity pkResultEntity) {

    }

    /**
     * Only one pager view shows at a time, because every child of the content group is removed
     * before the new view is added.
     */
    private void addPager(BasePager pager) {
        focusPager = pager;
        mTeampkContentGroup.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = getRigtMargin();
        mTeampkContentGroup.addView(pager.getRootView(), layoutParams);
    }

    /**
     * The right margin comes from LiveVideoPoint and is set to 0 on half-body live in "in-class"
     * mode or in the new half-body mode; the values are logged to the team PK log.
     */
    private int getRigtMargin() {
        LiveVideoPoint mVideoPoint = LiveVideoPoint.getInstance();
        int rightMargin = mVideoPoint.getRightMargin();
        if ((isHalfBodyLive() && "in-class".equals(mGetInfo.getMode())) || isNewHalfBodyMode()) {
            rightMargin = 0;
        }
        mLogtf.d("TeamPKMainPager getRigtMargin rightMargin=" + rightMargin +
                ",sw=" + mVideoPoint.screenWidth + ",x3=" + mVideoPoint.x3 +
                ",lpHeight=" + mVideoPoint.lpHeight +
                ", isHalfBodyLive()=" + isHalfBodyLive());
        return rightMargin;
    }

    /**
     * A missing live info counts as not half-body.
     */
    private boolean isHalfBodyLive() {
        return null != mGetInfo && mGetInfo.isHalfBodyLive();
    }

    /**
     * Both modes are stored before the check, because isNewHalfBodyMode reads these fields. On the
     * switch from "in-training" to "in-class" in half-body live, the in-class and end pagers are
     * removed and destroyed.
     */
    public void onModeChange(String oldMode, String mode) {
        this.oldMode = oldMode;
        this.newMode = mode;
        if (isNewHalfBodyMode()) {
            removeAndDestroyPager(mTeamPkInClassPager);
            mTeamPkInClassPager = null;
            removeAndDestroyPager(mTeamPkEndClassPager);
            mTeamPkEndClassPager = null;
        }
    }

    /**
     * Removes the pager's view from the content group and destroys it. Clears focusPager only if
     * it still points at this pager, so a newer focus is kept. A null pager is ignored.
     */
    private void removeAndDestroyPager(BasePager pager) {
        if (pager != null) {
            mTeampkContentGroup.removeView(pager.getRootView());
            pager.onDestroy();
            if (focusPager == pager) {
                focusPager = null;
            }
        }
    }

    /**
     * Example: half-body live with oldMode "in-training" and newMode "in-class" gives true; the
     * same modes outside half-body live, or oldMode "in-class", give false.
     */
    public boolean isNewHalfBodyMode() {
        return isHalfBodyLive() && "in-training".equals(oldMode) && "in-class".equals(newMode);
    }

    //关闭开场仪式
    public void closeCeremonyPager() {
        // Destroys the ceremony pager before its view is detached and clears the field; focusPager
        // is left as it is.
        if (mTeamCeremonyPager != null) {
            mTeamCeremonyPager.onDestroy();
            // Only the ceremony view is removed, so other children of the content group stay.
            mTeampkContentGroup.removeView(mTeamCeremonyPager.getRootView());
            mTeamCeremonyPager = null;
        }
    }

    public void displayEnergy(int teamEnergy) {
        // Energy updates are dropped when no in-class pager exists.
        if (mTeamPkInClassPager != null) {
            mTeamPkInClassPager.displayEnergy(teamEnergy);
        }
    }

    @Override
    public void onCeremonyEndListener() {
        //开场仪式结束记录SP
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END
                + mGetInfo.getId(), true, 1);
        closeCeremonyPager();
        teamPKBll.getAchievement();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every held pager is destroyed here, each once.
        if (mTeamCeremonyPager != null && mTeamCeremonyPager != focusPager) {
            mTeamCeremonyPager.onDestroy();
        }
        if (mTeamPkInClassPager != null && mTeamPkInClassPager != focusPager) {
            mTeamPkInClassPager.onDestroy();
        }
        if (mTeamPkEndClassPager != null && mTeamPkEndClassPager != focusPager) {
            mTeamPkEndClassPager.onDestroy();
        }
        if (focusPager != null) {
            focusPager.onDestroy();
            focusPager = null;
        }
    }

    /**
     * Builds fixed sample data for the debug buttons, its only callers here. Win stats are 1
     * against 2, energies are 50 against 40 with 30 and 30 before. There are four members with
     * energies 2, 3, 4 and 5; the first has its own name, and all use the user's head image URL.
     */
    private PkResultEntity buildPkResultData() {
        PkResultEntity pkResultEntity = new PkResultEntity();
        pkResultEntity.setWinStat(1);
        pkResultEntity.setRivalWinStat(2);
        pkResultEntity.setTotalEnergy(50);
        pkResultEntity.setRivalTotalEnergy(40);
        pkResultEntity.setLastTotalEnergy(30);
        pkResultEntity.setLastRivalTotalEnergy(30);
        List<PkResultEntity.Member> memberList = new ArrayList<>(5);
        pkResultEntity.setMembers(memberList);
        for (int i = 0; i < 4; i++) {
            PkResultEntity.Member member = new PkResultEntity.Member();
            member.setEnergy(i + 2);
            Extra extra = new Extra();
            if (i == 0) {
                extra.setEnglishName("李小明");
            } else {
                extra.setEnglishName("官方正品测试");
            }
            extra.setIconUrl(mGetInfo.getHeadImgPath());
            member.setExtra(extra);
            memberList.add(member);
        }
        return pkResultEntity;
    }
}

/*
 * Coordinates the team PK sub-screens in the live room: the opening ceremony, the in-class PK
 * pager and the end-of-class result pager. Each pager is created on demand and added to the room's
 * ppt region through the live room provider. focusPager tracks the one added most recently so it
 * can be torn down when another takes over. The ceremony's end callback saves a finished flag and
 * asks TeamPKBll for achievements, startInClass closes any ceremony, and displayFinalPkResult
 * destroys another focused pager before showing results. Pause and resume are recorded and
 * forwarded to each held pager, and onModeChange drops the end pager on the half-body switch into
 * class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.bll.TeamPKBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.config.TeamPKConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Extra;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.Groups;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PkResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.TeamPkEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 队PK 主界面
 */
public class TeamPKMainPager extends BaseLivePluginView implements TeamCeremonyPager.OnTeamCeremonyListener {

    private FrameLayout mTeampkContentGroup;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver pluginDriver;
    private DataStorage dataStorage;
    private DLLoggerToDebug mLogtf;
    private TeamCeremonyPager mTeamCeremonyPager;
    private TeamPkInClassPager mTeamPkInClassPager;
    /**
     * 课件之后的页面，PK还是排位选人
     */
    private TeamPkEndClassPager mTeamPkEndClassPager;

    private TeamPKBll teamPKBll;

    private boolean isInClass;
    /**
     * Holds the sub-pager added most recently. It is typed as DestoryPluginView so onDestroy can
     * be called on whichever pager it holds, and it is compared by identity with the three pager
     * fields.
     */
    private DestoryPluginView focusPager;
    /**
     * 是否已展示最终PK结果
     */
    private boolean isShowFinalPkResult = false;

    private TeamPkEntity teamPkEntity;

    /**
     * 当前组件是否是后台
     */
    public boolean isBackgroundState = false;

    /**
     * 模式切换用
     */
    private String oldMode = "";
    /**
     * Both modes are set together by onModeChange and read only by isNewHalfBodyMode.
     */
    private String newMode = "";

    public TeamPKMainPager(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver, TeamPKBll teamPKBll, TeamPkEntity teamPkEntity) {
        super(liveRoomProvider.getWeakRefContext().get());
        this.mLiveRoomProvider = liveRoomProvider;
        this.pluginDriver = pluginDriver;
        this.teamPKBll = teamPKBll;
        this.teamPkEntity = teamPkEntity;
        dataStorage = liveRoomProvider.getDataStorage();
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "teampk");
        // The test panel is added only in debug builds; its buttons drive the same entry points
        // the live flow uses.
        if (AppConfig.DEBUG) {
            addTestButton();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_pk;
    }

    @Override
    public void initViews() {
        mTeampkContentGroup = (FrameLayout) findViewById(R.id.fl_teampk_content);
    }

    private void addTestButton() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_test, null);
        view.findViewById(R.id.judgeIsGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.forceGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamPKBll.forceGroup(false,false);
            }
        });
        view.findViewById(R.id.reportInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                teamPKBll.reportInfo();
            }
        });
        view.findViewById(R.id.getPKResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取PK结果
                teamPKBll.getPKResult(false);
            }
        });
        view.findViewById(R.id.getContributeStar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入课中PK，延时展示个人贡献值
                startInClass(teamPKBll.getGroups());
                // Runs on the main handler 5000 ms later, after startInClass has added the
                // in-class pager.
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayContribute(buildPkResultData(), teamPKBll.getGroups());
                    }
                }, 5000);
            }
        });
        view.findViewById(R.id.finalPkResult).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展示最终PK结果
                PkResultEntity pkResultEntity = buildPkResultData();
                Groups groups = teamPKBll.getGroups();
                if (groups != null) {
                    displayFinalPkResult(pkResultEntity ,groups);
                }
            }
        });
        view.findViewById(R.id.teamCeremony).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //战队头铠甲
                Groups groups = teamPKBll.getGroups();
                if (groups != null) {
                    startTeamCeremony(groups);
                }

            }
        });
        view.findViewById(R.id.teamEnergy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //能量格
                if (mTeamPkInClassPager == null) {
                    // Unlike startInClass, this creates the in-class pager without adding it to
                    // the room or starting its adversary display.
                    mTeamPkInClassPager = new TeamPkInClassPager(mLiveRoomProvider, pluginDriver,
                            teamPKBll.getGroups(), teamPKBll);
                }
                mTeamPkInClassPager.displayEnergy(10);
            }
        });
        mLiveRoomProvider.addTestButton(view);
    }


    public void onResume() {
        // Pagers created later copy isBackgroundState when built, so the flag is recorded here as
        // well as forwarded to each pager currently held.
        isBackgroundState = false;
        if (mTeamCeremonyPager != null) {
            mTeamCeremonyPager.onResume();
        }
        if (mTeamPkInClassPager != null) {
            mTeamPkInClassPager.onResume();
        }

        if (mTeamPkEndClassPager != null) {
            mTeamPkEndClassPager.onResume();
        }
    }

    public void onPause() {
        // Mirror of onResume for the background case.
        isBackgroundState = true;
        if (mTeamCeremonyPager != null) {
            mTeamCeremonyPager.onPause();
        }
        if (mTeamPkInClassPager != null) {
            mTeamPkInClassPager.onPause();
        }
        if (mTeamPkEndClassPager != null) {
            mTeamPkEndClassPager.onPause();
        }
    }

    /**
     * 开始头铠甲界面
     */
    public void startTeamCeremony(Groups groups) {

        //半身PK正课中只提示已入队，不显示选队界面
        if (teamPkEntity.isHalf()
                && "in-class".equals(dataStorage.getRoomData().getMode())) {
            // This path requires groups and its own group to be non-null. No ceremony pager is
            // created here, so onCeremonyEndListener and its saved flag do not run.
            BigLiveToast.showToast("你已加入" + groups.getMyGroup().getGroupName() + "，开始PK吧！", true);
            return;
        }

        mTeamCeremonyPager = new TeamCeremonyPager(mLiveRoomProvider, groups);
        // The flag is copied before startTeamCeremony so the ceremony's end handler hands the
        // correct state to its controller.
        mTeamCeremonyPager.isBackgroundState = isBackgroundState;
        mTeamCeremonyPager.setTeamCeremonyListener(this);
        // Every sub-pager goes into the same ppt region; only the ceremony uses a different tag.
        mLiveRoomProvider.addView(pluginDriver, mTeamCeremonyPager, "group_ceremony",new LiveViewRegion("ppt"));
        focusPager = mTeamCeremonyPager;
        mTeamCeremonyPager.startTeamCeremony();
    }

    //*************  个人选手PK *********//

    public void startInClass(Groups groups) {
        mLogtf.d("startInClass groups="+groups+",isInClass="+isInClass);
        // Null groups returns before isInClass is touched, so a later call with data can still
        // start.
        if(groups == null) {
            return;
        }
        // Nothing in this class clears isInClass, so only the first call with groups does any
        // work; later calls do nothing, even after the pager closes.
        if (!isInClass) {
            closeCeremonyPager();
            isInClass = true;
            if (mTeamPkInClassPager == null) {
                mTeamPkInClassPager = new TeamPkInClassPager(mLiveRoomProvider, pluginDriver, groups, teamPKBll);
            } else {
                // A pager already made by displayContribute or the debug energy button is removed
                // first, so it is re-added once under end_class.
                mLiveRoomProvider.removeView(mTeamPkInClassPager);
            }
            mLiveRoomProvider.addView(pluginDriver, mTeamPkInClassPager, "end_class",new LiveViewRegion("ppt"));
            focusPager = mTeamPkInClassPager;
            mTeamPkInClassPager.isBackgroundState = isBackgroundState;
            // The close callback removes, destroys and drops the pager, and clears focus only if
            // focus still points to it, so a pager that took focus later is kept.
            mTeamPkInClassPager.startPkAdversary(groups, new OnPagerViewClose() {
                @Override
                public void onClose(BaseLivePluginView baseLivePluginView) {
                    if (mTeamPkInClassPager != null) {
                        mLiveRoomProvider.removeView(mTeamPkInClassPager);
                        mTeamPkInClassPager.onDestroy();
                        if (focusPager==mTeamPkInClassPager) {
                            focusPager = null;
                        }
                        mTeamPkInClassPager = null;
                    }
                }
            });
        }
    }

    /**
     * 显示个人的贡献值面板
     * @param pkResultEntity
     */
    public void displayContribute(PkResultEntity pkResultEntity, Groups groups) {
        if (groups == null) {
            return;
        }
        Log.e("PkTrace","=======>TeamPKMainPager_displayContribute");
        // Creates and shows the in-class pager on demand without starting the adversary display or
        // setting isInClass, so a later startInClass re-adds this same pager.
        if (mTeamPkInClassPager == null) {
            mTeamPkInClassPager = new TeamPkInClassPager(mLiveRoomProvider, pluginDriver, groups, teamPKBll);
            mTeamPkInClassPager.isBackgroundState = isBackgroundState;
            mLiveRoomProvider.addView(pluginDriver, mTeamPkInClassPager, "end_class",new LiveViewRegion("ppt"));
            focusPager = mTeamPkInClassPager;
        }
        mTeamPkInClassPager.displayContribute(pkResultEntity);
    }

    /**
     * 显示最终PK结果面板
     * @param pkResultEntity
     */
    public void displayFinalPkResult(PkResultEntity pkResultEntity, Groups groups) {

        // Any other focused pager is destroyed first; only the in-class pager is also removed from
        // the room and has its field cleared.
        if (focusPager != null && focusPager != mTeamPkEndClassPager) {
            focusPager.onDestroy();
            if (focusPager == mTeamPkInClassPager) {
                mLiveRoomProvider.removeView(mTeamPkInClassPager);
                mTeamPkInClassPager = null;
            }
        }

        // The end pager is created once and then reused. Its close callback removes whatever view
        // it is given, and clears the field only when that view is the current end pager.
        if (mTeamPkEndClassPager == null) {
            mTeamPkEndClassPager = new TeamPkEndClassPager(mLiveRoomProvider, groups, teamPKBll, teamPkEntity);
            mTeamPkEndClassPager.isBackgroundState = isBackgroundState;
            mTeamPkEndClassPager.setPagerClose(new OnPagerViewClose() {
                @Override
                public void onClose(BaseLivePluginView baseLivePluginView) {
                    mLiveRoomProvider.removeView(baseLivePluginView);
                    if (baseLivePluginView == mTeamPkEndClassPager) {
                        mTeamPkEndClassPager = null;
                    }
                }
            });
            mLiveRoomProvider.addView(pluginDriver, mTeamPkEndClassPager, "end_class",new LiveViewRegion("ppt"));
            focusPager = mTeamPkEndClassPager;
        }

        // Nothing sets the flag back to false. If the end pager was closed, a later call
        // re-creates and adds it but shows no result on it.
        if (!isShowFinalPkResult) {
            mTeamPkEndClassPager.displayFinalPkResult(pkResultEntity);
            isShowFinalPkResult = true;
        }
    }

    public void displayAnswerPkResult(PkResultEntity pkResultEntity) {
    }
    public void onModeChange(String oldMode, String mode) {
        // Both modes are stored for isNewHalfBodyMode. The end pager is torn down only when isHalf
        // is true and the mode goes from in-training to in-class; every other change leaves it in
        // place.
        this.oldMode = oldMode;
        this.newMode = mode;
        //半身PK，过了横竖屏切换，开始清空，因为不需要显示最后面板
        if (isNewHalfBodyMode()) {
            if (mTeamPkEndClassPager != null) {
                mLiveRoomProvider.removeView(mTeamPkEndClassPager);
                mTeamPkEndClassPager.onDestroy();
            }
            if (focusPager == mTeamPkEndClassPager) {
                focusPager = null;
            }
            mTeamPkEndClassPager = null;
        }
    }

    /**
     * 是否是新的半身PK即，由课间和集中营转为正课
     */
    public boolean isNewHalfBodyMode() {
        // Both modes must match exactly, so other transitions, such as in-class to in-class,
        // return false.
        return teamPkEntity.isHalf() && "in-training".equals(oldMode)
                && "in-class".equals(newMode);
    }

    public void closeCeremonyPager() {
        // Destroys the pager before removing it, and nulls the field so later calls do nothing;
        // focusPager is left as it is.
        if (mTeamCeremonyPager != null) {
            mTeamCeremonyPager.onDestroy();
            mLiveRoomProvider.removeView(mTeamCeremonyPager);
            mTeamCeremonyPager = null;
        }
    }

    /**
     * 显示能量
     */
    public void displayEnergy(int groupScore) {
        // Energy updates are dropped while no in-class pager exists.
        if (mTeamPkInClassPager != null) {
            mTeamPkInClassPager.displayEnergy(groupScore);
        }
    }

    /**
     * Runs from TeamCeremonyPager.onCeremonyEnd before that pager closes itself; the finished flag
     * is stored under a key that includes the plan id, so each plan keeps its own record.
     */
    @Override
    public void onCeremonyEndListener() {
        // 记录头铠甲已播完，关闭头铠甲界面
        ShareDataManager.getInstance().put(TeamPKConfig.SP_LIVE_TEAMPK_GROUP_END
                        + dataStorage.getPlanInfo().getId(),
                true, 1);
        closeCeremonyPager();
        // The achievement request is started only after the ceremony pager has been removed.
        teamPKBll.getAchievement();
    }

    public void onDestroy(){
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
        // Only onDestroy is called here; no views are removed, and the three pager fields are not
        // nulled.
        if(focusPager != null) {
            focusPager.onDestroy();
            focusPager = null;
        }
    }


    /**
     * Sample result for the debug buttons: this side wins (stat 1 against 2) with 50 to 40 energy
     * from a 30 to 30 start. It has four members with energy 2 to 5, all using the current user's
     * avatar, and the first has a different name.
     */
    private PkResultEntity buildPkResultData() {
        PkResultEntity mPKResult = new PkResultEntity();
        mPKResult.setWinStat(1);
        mPKResult.setRivalWinStat(2);
        mPKResult.setTotalEnergy(50);
        mPKResult.setRivalTotalEnergy(40);

        mPKResult.setLastTotalEnergy(30);
        mPKResult.setLastRivalTotalEnergy(30);

        List<PkResultEntity.Member> list = new ArrayList<>(5);
        mPKResult.setMembers(list);
        PkResultEntity.Member member;
        for (int i = 0; i < 4; i++) {
            member = new PkResultEntity.Member();
            member.setEnergy(i + 2);
            Extra extra = new Extra();
            if (i == 0) {
                extra.setEnglishName("李小花");
            } else {
                extra.setEnglishName("官方正品测试");
            }
            extra.setIconUrl(dataStorage.getUserInfo().getAvatar());
            member.setExtra(extra);
            list.add(member);
        }

        return mPKResult;
    }

    public void closeContributePage() {
        // Does nothing when no in-class pager exists.
        if (mTeamPkInClassPager!=null) {
            mTeamPkInClassPager.closeContributePage();
        }
    }
}

/*
 * Coordinates the study center screen: it owns the pager adapter of course-list tabs, listens on
 * the message center for course, role, login and notice events, and fetches the global tab
 * configuration. init() must run first, since it builds an empty adapter, registers the listener,
 * records login state and requests the config; unInit() unregisters the listener. A config
 * response updates the fragment's tab bar and the adapter's tag set, and the first successful
 * response sets defaultTab, which also serves as the "config ready" flag. Tabs report their load
 * results back through the inner StudyCenterLogicCallback, which forwards them to the fragment
 * only when they come from the current tab.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.msg.IMsgCallBack;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyConfigEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.EntryConfigsBean;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeTip;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 学习中心的逻辑处理类
 */
public class StudyCenterFragmentLogic {
    //后台刷新
    public static final int BACKGROUND_REFRESH = 0;
    //默认刷新
    public static final int DEFAULT_REFRESH = 1;
    //全局刷新
    public static final int GLOBAL_REFRESH = 2;
    /**
     * Handed to the adapter and so to every tab view it creates; it reads this outer object's
     * adapter to check whether a result comes from the current tab.
     */
    protected StudyCenterLogicCallback callback = new StudyCenterLogicCallback();
    private StudyCenterFragmentV2.IStudyCenterFragmentCallBack mStudyCenterFragmentCallBack;
    private Logger logger = LoggerFactory.getLogger("StudyCenterFragmentLogic");
    private StudyCenterPagerAdapterV2 myCoursePagerAdapter;
    private Activity mActivity;
    /**
     * Cached from AppBll at init and again on each LOGIN_USER event.
     */
    private boolean hasLogin = false;
    /**
     * -1 means the config has not loaded; isGlobalConfigReady tests defaultTab >= 0, so a
     * non-negative default tab from the server marks the config ready and stops tryLoadGlobalData
     * from requesting it again.
     */
    private int defaultTab = -1;

    /**
     * 信息监听者
     */
    private IMsgCallBack msgCallBack = new IMsgCallBack() {
        @Override
        public void onCallBack(String event, Message msg) {
            // Only the STUDYCENTER and LOGIN_USER events are subscribed in initListener; any other
            // event matches neither branch and is ignored.
            if ("STUDYCENTER".equals(event)) {
                if (msg == null) {
                    return;
                }
                logger.d("IMsgCallBack  callback: what:" + msg.what);
                switch (msg.what) {
                    //当有修改课程数据
                    case 1000:
                    case 1001:
                        // Course changes (1000 and 1001) only mark every tab stale; the reload
                        // happens later, when tryRefreshCurrentTabData finds the current tab needs
                        // it.
                        setNeedRefresh(true);
                        break;
                    case 1003:
                        //修改角色
                        onChangeRole();
                        break;
                    case 1004:
                        try {
                            //删除课程
                            String hideCourseID = (String) msg.obj;
                            onHideCourse(hideCourseID);
                        } catch (Exception e) {
                            //ignore bad data
                        }
                        break;
                    case 1005:
                        // Shows the live notice clock now and hides it after msg.obj seconds on
                        // the main thread; for example, an obj of 30L schedules the hide 30000 ms
                        // later.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mHomeEnvironment != null) {
                                    HomeTip homeTip = mHomeEnvironment.get(HomeTip.class);
                                    if (homeTip != null) {
                                        homeTip.showLiveNoticeClock(false);
                                    }
                                }
                            }
                        }, ((long) msg.obj) * 1000);
                        HomeTip homeTip = mHomeEnvironment.get(HomeTip.class);
                        if (homeTip != null) {
                            homeTip.showLiveNoticeClock(true);
                        }
                        break;
                    case 1007:
                        // Re-requests the config without the loading indicator, then marks all
                        // tabs stale.
                        loadingGlobalConfigForUpdateTag();
                        setNeedRefresh(true);
                        break;
                    default:
                        break;
                }
            } else if ("LOGIN_USER".equals(event)) {
                onChangeLogin();
            }
        }
    };
    /**
     * Shared by both config requests. On success it reads the current tab's position before
     * updateTags changes the list, passes the new tags and that old position to the fragment, then
     * reconciles the adapter's tabs with the new tags.
     */
    AbstractBusinessDataCallBack netDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            try {
                StudyConfigEntity studyConfigEntity = (StudyConfigEntity) objects[0];
                int positionByType = -1;
                if (getCurrentTab() != null) {
                    positionByType = getMyCoursePagerAdapter().getItemPosition(getCurrentTab());
                }
                if (getStudyCenterFragmentCallBack() != null) {
                    getStudyCenterFragmentCallBack().updateTab(studyConfigEntity.getTags(), positionByType);
                }
                if (getMyCoursePagerAdapter() != null) {
                    getMyCoursePagerAdapter().updateTags(studyConfigEntity.getTags());
                }
                // Only the first success, while defaultTab is still -1, picks a default tab. Its
                // type is looked up with getPositionByType, which returns 0 when no tab has that
                // type, and the fragment is told to switch there. A negative server value leaves
                // the config not ready.
                if (!isGlobalConfigReady()) {
                    //第一次，发送广播，告知成功
                    setDefaultTab(studyConfigEntity.getDefaultTab());
                    int tabPosition = getMyCoursePagerAdapter() != null ? getMyCoursePagerAdapter().getPositionByType(String.valueOf(getDefaultTab())) : 0;
                    if (getStudyCenterFragmentCallBack() != null) {
                        getStudyCenterFragmentCallBack().postMsgSwitchDefaultTab(tabPosition);
                    }
                }
            } catch (Exception e) {
                //尝试刷新tab
                if (getStudyCenterFragmentCallBack() != null) {
                    // Any exception here, such as a wrong result type or a null entity, falls back
                    // to switching to the first tab.
                    getStudyCenterFragmentCallBack().postMsgSwitchDefaultTab(0);
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Failure reaches the fragment only before the first success, so a failed tag update
            // after the config is ready stays silent.
            if (getStudyCenterFragmentCallBack() != null && !isGlobalConfigReady()) {
                getStudyCenterFragmentCallBack().onStudyFailure(BACKGROUND_REFRESH, failMsg);
            }
        }
    };


    public StudyCenterLogicCallback getCallback() {
        return callback;
    }

    /**
     * Only stores collaborators; nothing is registered or loaded until init() runs.
     */
    public StudyCenterFragmentLogic(StudyCenterFragmentV2.IStudyCenterFragmentCallBack fragmentCallBack, Activity mActivity, HomeEnvironment homeEnvironment) {
        this.mStudyCenterFragmentCallBack = fragmentCallBack;
        this.mActivity = mActivity;
        this.mHomeEnvironment = homeEnvironment;
    }

    public void init() {
        // The order matters: loadingGlobalConfigData returns early when the adapter is null, so
        // the adapter has to exist before tryLoadGlobalData runs.
        initViewPagerAdapter();
        initListener();
        initLoginStatus();
        tryLoadGlobalData();
    }

    private void initLoginStatus() {
        setHasLogin(AppBll.getInstance().isAlreadyLogin());

    }


    /**
     * Replaces any previous adapter with one that has no tabs; tabs arrive later through
     * updateTags when a config succeeds.
     */
    private void initViewPagerAdapter() {
        ArrayList<StudyCenterResponse.Tag> list = new ArrayList<>();
        myCoursePagerAdapter = new StudyCenterPagerAdapterV2(list, mActivity, getCallback());
    }

    public void unInit() {
        unInitListener();
    }

    private void initListener() {
        //个人账号监听
        MsgCenterManager.getInstance().registerSubscriber("LOGIN_USER", msgCallBack);
        //监听当前的页面
        MsgCenterManager.getInstance().registerSubscriber("STUDYCENTER", msgCallBack);
    }

    private void unInitListener() {
        //个人账号监听
        MsgCenterManager.getInstance().unregisterSubscriber("LOGIN_USER", msgCallBack);
        //监听当前的页面
        MsgCenterManager.getInstance().unregisterSubscriber("STUDYCENTER", msgCallBack);
    }


    public StudyCenterPagerAdapterV2 getMyCoursePagerAdapter() {
        return myCoursePagerAdapter;
    }


    /**
     * Only sets flags on the tabs; nothing reloads until a refresh is attempted.
     */
    public void setNeedRefresh(boolean value) {
        if (myCoursePagerAdapter != null) {
            myCoursePagerAdapter.setAllTabNeedRefresh(value);
        }
    }

    /**
     * 当前Page是否需要刷新
     */
    public boolean isCurrentTabNeedRefresh() {
        // Returns false when there is no adapter or no tab has become current yet.
        if (myCoursePagerAdapter != null) {
            if (myCoursePagerAdapter.getCurrentTab() != null) {
                return myCoursePagerAdapter.getCurrentTab().isNeedRefresh();
            }
        }
        return false;
    }


    /**
     * 账号登录状态改变
     */
    private void onChangeLogin() {
        //更新是否改变
        setHasLogin(AppBll.getInstance().isAlreadyLogin());
        //是否登录了
        if (isHasLogin()) {
            // Requests the config only if it is not ready, then hides the general view and marks
            // every tab stale.
            tryLoadGlobalData();
            mStudyCenterFragmentCallBack.hideGeneralView();
            setNeedRefresh(true);

        } else {
            if (getStudyCenterFragmentCallBack() != null) {
                // On logout, the fragment gets a fresh empty adapter and rebuilds its list and tab
                // bar. Resetting defaultTab to -1 makes the next login fetch the config again.
                // This whole branch is skipped when the fragment callback is null.
                initViewPagerAdapter();
                getStudyCenterFragmentCallBack().reInitList();
                setDefaultTab(-1);
                getStudyCenterFragmentCallBack().reInitTab();
                getStudyCenterFragmentCallBack().showLoginView();
            }
        }
    }


    /**
     * 角色发生改变
     */
    private void onChangeRole() {
        // A role change marks tabs stale only while a user is logged in.
        boolean loginFlag = AppBll.getInstance().isAlreadyLogin();
        if (loginFlag) {
            setNeedRefresh(true);
        }

    }

    /**
     * 隐藏课程
     */
    private void onHideCourse(String hideCourseID) {
        if (myCoursePagerAdapter != null && myCoursePagerAdapter.getCurrentTab() != null) {
            // Removes the course from the current tab's local data only; other tabs keep it until
            // they refresh.
            myCoursePagerAdapter.getCurrentTab().doLocalRemove(hideCourseID);
        }

    }

    /**
     * 尝试是否第一次网络请求全局数据
     */
    private boolean tryLoadGlobalData() {
        // Returns true when it starts a config request. The caller then skips the tab refresh,
        // because the config response rebuilds the tabs anyway.
        if (isGlobalConfigReady()) {
            return false;
        } else {
            loadingGlobalConfigData();
            return true;
        }
    }

    /*
     * 尝试刷新 Tab 的数据
     */
    public void tryRefreshCurrentTabData() {
        // Example: before the config is ready, this call only starts the config request; once
        // ready, it reloads the current tab only if its stale flag is set.
        if (tryLoadGlobalData()) {
            return;
        }
        if (isCurrentTabNeedRefresh()) {
            if (getStudyCenterFragmentCallBack() != null) {
                //刷新当前的Tab数据
                RefreshCurrentTabData();
            }
        }
    }

    /**
     * 全局配置信息
     */
    public void loadingGlobalConfigData() {
        if (getMyCoursePagerAdapter() == null) {
            return;
        }
        // Shows the loading indicator before the request; the netDataCallBack result then drives
        // the tab updates.
        getStudyCenterFragmentCallBack().startLoading();
        DataManager.getInstance().getConfig(netDataCallBack);
    }

    /**
     * 特定时机更新全局配置信息
     */
    public void loadingGlobalConfigForUpdateTag() {
        if (getMyCoursePagerAdapter() == null) {
            return;
        }
        // Same request and callback as loadingGlobalConfigData, but without the loading indicator;
        // used for the 1007 message.
        DataManager.getInstance().getConfig(netDataCallBack);
    }

    /**
     * 刷新当前Tab的数据
     */
    public void RefreshCurrentTabData() {
        if (getMyCoursePagerAdapter() == null || getMyCoursePagerAdapter().getCurrentTab() == null) {
            return;
        }
        logger.d("RefreshCurrentTabData type:" + getMyCoursePagerAdapter().getCurrentTab().getType());
        // Reloads only the current tab; other stale tabs wait until they become current and this
        // is called again.
        getMyCoursePagerAdapter().getCurrentTab().refreshData();
    }

    /**
     * 按学段学科筛选课程列表
     */
    public void getFilterCourseList(HashMap xdXk) {
        if (getMyCoursePagerAdapter() == null || getMyCoursePagerAdapter().getCurrentTab() == null) {
            return;
        }

        // The filter map is passed unchanged to the current tab, which performs the filtering.
        getMyCoursePagerAdapter().getCurrentTab().getFilterCourseList(xdXk);
    }

    /**
     * 切换tab
     */
    public void switchTab(int position) {
        if (getMyCoursePagerAdapter() == null) {
            return;
        }
        // The adapter ignores an out-of-range index or the tab that is already current.
        getMyCoursePagerAdapter().setCurrentTab(position);

    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    /**
     * 设置默认的Tab
     */
    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    /**
     * 获取默认Tab
     * -1 表示未初始化
     */
    public int getDefaultTab() {
        return defaultTab;
    }

    /**
     * 全局配置信息是否准备好
     */
    public boolean isGlobalConfigReady() {
        // Before the first successful config response this is false, and tryLoadGlobalData keeps
        // requesting the config.
        return defaultTab >= 0;
    }

    public MyCourseListViewV2 getCurrentTab() {
        if (getMyCoursePagerAdapter() != null) {
            return getMyCoursePagerAdapter().getCurrentTab();
        }
        return null;
    }


    private HomeEnvironment mHomeEnvironment;

    public void getEntryConfigs() {
        // Independent of the tabs. A result is a success only when the first value is an
        // EntryConfigsBean; any other value is reported as a failure with a fixed message.
        DataManager.getInstance().getEntryConfig(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                if (objects[0] instanceof EntryConfigsBean) {
                    EntryConfigsBean entryConfigsBean = (EntryConfigsBean) objects[0];
                    if (getStudyCenterFragmentCallBack() != null) {
                        mStudyCenterFragmentCallBack.onEntryConfigSuccess(entryConfigsBean);
                    }
                } else {
                    if (getStudyCenterFragmentCallBack() != null) {
                        mStudyCenterFragmentCallBack.onEntryConfigFailure("数据异常");
                    }
                }

            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                if (getStudyCenterFragmentCallBack() != null) {
                    mStudyCenterFragmentCallBack.onEntryConfigFailure(failMsg);
                }
            }
        });
    }

    public StudyCenterFragmentV2.IStudyCenterFragmentCallBack getStudyCenterFragmentCallBack() {
        return mStudyCenterFragmentCallBack;
    }

    public @interface loadDataType {

    }

    /**
     * Contract the tab views use to report results and to ask about the visible fragment and the
     * current tab.
     */
    public interface IStudyCenterFragmentLogicCallBack {
        public void onStudySuccess(StudyCenterResponse entity, int position, MyCourseListViewV2 from);

        public void onStudyFailure(String failMsg, MyCourseListViewV2 from);

        public boolean isFragmentVisible();

        public MyCourseListViewV2 getCurrentTab();
    }

    /**
     * Each method checks the adapter and the fragment callback for null, so a tab that finishes
     * loading after logout or teardown does nothing.
     */
    public class StudyCenterLogicCallback implements IStudyCenterFragmentLogicCallBack {


        @Override
        public void onStudySuccess(StudyCenterResponse entity, int position, MyCourseListViewV2 from) {
            if (entity != null && getMyCoursePagerAdapter() != null) {

                if (getStudyCenterFragmentCallBack() != null) {
                    if (getCurrentTab() != null) {
                        if (getCurrentTab() == from) {
                            // Results from a tab that is not current are dropped, so a slow
                            // response from a tab the user has left cannot replace what is shown.
                            // The position sent is the current tab's adapter index.
                            getStudyCenterFragmentCallBack().onStudySuccess(entity, getMyCoursePagerAdapter().getItemPosition(getCurrentTab()));
                        }
                    }
                }
            }
        }

        /**
         * Called by the adapter when updateTags removes the current tab, so the pager moves to the
         * first tab.
         */
        public void postMsgSwitchDefaultTab(final int tabPosition) {
            if (getStudyCenterFragmentCallBack() != null) {
                getStudyCenterFragmentCallBack().postMsgSwitchDefaultTab(tabPosition);
            }
        }

        @Override
        public void onStudyFailure(String failMsg, MyCourseListViewV2 from) {
            // Failures are forwarded with DEFAULT_REFRESH, and only for the current tab, using the
            // same identity check as onStudySuccess.
            if (getMyCoursePagerAdapter() != null && getMyCoursePagerAdapter().getCurrentTab() == from) {
                if (getStudyCenterFragmentCallBack() != null) {
                    getStudyCenterFragmentCallBack().onStudyFailure(DEFAULT_REFRESH, failMsg);
                }
            }
        }

        @Override
        public boolean isFragmentVisible() {
            // Without a fragment callback, the tabs treat the fragment as not visible.
            if (getStudyCenterFragmentCallBack() != null) {
                return getStudyCenterFragmentCallBack().isFragmentVisible();
            }
            return false;
        }

        @Override
        public MyCourseListViewV2 getCurrentTab() {
            if (getMyCoursePagerAdapter() != null) {
                return getMyCoursePagerAdapter().getCurrentTab();
            }
            return null;
        }
    }
}

/*
 * Builds a creator's profile page from an intent JSON: a collapsing app bar holds the header, and
 * its title bar fades in as the bar collapses, above a RecyclerView whose header block stacks an
 * in-list loading placeholder, a two-tab introduction, an album and a category filter ahead of
 * paged content cards. initData parses the intent and calls requestData; a base-info response goes
 * to fillUi, then optionally to requestEvaluation, and then to requestDynamicData, which fills and
 * pages the card list. The fields mShouldCurrentTab, scrollHeight, mIntroduceHeight and
 * isTabClickScroll are shared by the scroll listener, onSelected and handleNoNews, so the
 * highlighted tab follows whether the list has scrolled past the introduction. The share button
 * first asks for a business card, and showView then opens the share sheet with or without it.
 * Global layout listeners keep the header, introduction and placeholder heights current, and
 * onDestroy removes them again.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.ContextInstance;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.CreatorDetailBll;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorDetailAlbumLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorDetailFilterLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorDetailHeaderLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorDetailTablayout;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorDetailTitleBar;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorDetailVideoLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorIntroduceLayout;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailEvaluationEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailTabEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.RecommendContentSmallCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.mvp.share.ShareBusinessCardContract;
import com.evrirex.parentsmeeting.modules.contentcenter.mvp.share.ShareBusinessCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.AppBarLayoutBehavior;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.CreatorDividerItemDecoration;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.loadmore.XesLoadMoreView;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 名师堂首页名师详情页 新样式
 */
@Route(path = "/contentcenter/creatorDetail")
public class CreatorDetailNewActivity extends XrsBaseFragmentActivity implements
        CreatorDetailTitleBar.FutureDetailTitleClickListenre
        , ViewTreeObserver.OnGlobalLayoutListener
        , ShareBusinessCardContract.IActivityBusinessCardView<ShareBusinessCardEntity>,
        CreatorDetailTablayout.TabLayoutCallback {
    /**
     * 根布局容器
     */
    private ViewGroup mRootView;
    private static final String TAG = "CreatorRecyclerView";
    public static final String TEACHER_TYPE_OTHER = "1";
    /**
     * 辅导老师
     */
    public static final String TEACHER_TYPE_FUDAO = "2";
    /**
     * Read from the intent JSON; when it equals TEACHER_TYPE_FUDAO the share button is hidden, and
     * it is also passed to the base-info request and to the header layout.
     */
    private String teacherType;
    /**
     * Taken from the intent key "prepageuid-h5" and reported as "prepageuid_hfive" in the
     * page-view parameters.
     */
    private String prePageUid;

    /**
     * 点击来源
     */
    private String clickId;

    /**
     * Full-page loading and error view for the base-info request; a click on it calls requestData
     * again.
     */
    private DataLoadView mLoadView;
    private RecyclerView mRecyclerView;
    /**
     * Shows the guide tabs; the scroll listener and setTabIndex move its selection without
     * animation, and its clicks come back through onSelected.
     */
    private CreatorDetailTablayout mTabLayout;

    /**
     * 滚动的位置,切换Tab
     */
    private int mShouldCurrentTab = 0;

    /**
     * Its measured height is copied into mHeaderHeight by onGlobalLayout, and the title fade does
     * nothing while that is still zero.
     */
    private CreatorDetailHeaderLayout mHeaderLayout;
    /**
     * Null until a base-info response carries at least two guide tabs; fillCreatorIntroduce then
     * builds a new one on each such response and destroys the old one.
     */
    private CreatorIntroduceLayout introduceLayout;
    private CreatorDetailTitleBar mTitleBar;
    /**
     * A second title bar that is visible only after the base-info request fails, so the error page
     * still has its own buttons; each later success hides it again.
     */
    private CreatorDetailTitleBar errorBack;
    /**
     * Built once in initView and reused; it becomes a list header only when a refresh returns
     * categories.
     */
    private CreatorDetailFilterLayout mFilterLayout;
    /**
     * Built once and reused; it becomes a list header only when the base info has album entries.
     */
    private CreatorDetailAlbumLayout mAlbumLayout;

    private AppBarLayout appBarLayout;
    /**
     * 当前筛选的分类id
     */
    private String mCategoryId;
    /**
     * appbar 是否完全展开
     */
    private boolean mAppBarIdle = true;
    /**
     * 老师id
     */
    private int mTeacherId;
    /**
     * 创作者id
     */
    private int mCreatorId;
    /**
     * 创作者类型
     */
    private int mCreatorType;
    /**
     * Login state taken in initData; onRestart compares it with the current state to decide
     * whether to reload.
     */
    private boolean alreadyLogin;
    /**
     * 服务器返回过来的数据类型实体
     */
    private CreatorDetailInfoEntity mTeacherDetailInfoEntity;
    /**
     * 名师堂动态adapter
     */
    private RecommendationListAdapter mTeacherDynamicAdapter;
    /**
     * Issues the base-info, evaluation, dynamic-list and business-card requests; it is created in
     * initData, so requestData depends on initData having run.
     */
    private CreatorDetailBll mTeacherDetailBll;
    /**
     * Last evaluation response, which is also handed to the introduction layout.
     */
    private CreatorDetailEvaluationEntity mEvaluationEntity;
    /**
     * hasIntroduction becomes true once two tabs and the introduction header are set up; hasFilter
     * and hasAlbum add 40dp and 45dp to the offset used when jumping to the second tab.
     */
    private boolean hasIntroduction, hasFilter, hasAlbum;
    /**
     * tab点击选中的位置
     */
    private int mTabCheckPos;
    private CreatorDividerItemDecoration itemDecoration;
    /**
     * Half-screen footer that is attached only while isDynamicHeightNotEnough reports that the
     * loaded cards are too short.
     */
    private Space blankSpace;
    /**
     * True while the last configuration change that reached the introduction was to landscape;
     * onBackPressed reads it.
     */
    private boolean mIsLand;
    /**
     * Every card loaded since the last refresh, across pages; it decides the blank footer and,
     * when empty, how a tab click scrolls.
     */
    private List<TemplateEntity> dataList = new ArrayList<>();
    /**
     * Page to request next: it is reset to 1 on a refresh and raised only after a non-empty page
     * arrives.
     */
    private int pagerIndex = 1;
    /**
     * 列表累计滑动距离
     */
    private int scrollHeight;

    /**
     * In-list placeholder for loading, empty and error states of the dynamic list; it is inserted
     * as a header only when first shown, and its height goes into mRecyclerLoadingHeight.
     */
    private DataLoadView recyclerLoadingView;

    /**
     * Kept so that onActivityResult can forward one result to the open share sheet; it is cleared
     * after forwarding.
     */
    private ShareFragment shareFragment;

    /**
     * 引导页顶部可滑动距离
     */
    private int mHeaderHeight;

    /**
     * Finds the views, makes the status bar transparent, and wires the app bar offset, drag and
     * nested-scroll callbacks, the title tap, the list scroll listener, the adapter with its
     * exposure and click logging, load-more and the filter callback.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_creator_detail_new);
        mTabLayout = findViewById(R.id.mall_teacher_detail_tab_ly);
        mHeaderLayout = findViewById(R.id.mall_teacher_detail_header);
        mLoadView = findViewById(R.id.mall_teacher_detail_load_view);
        mRecyclerView = findViewById(R.id.mall_teacher_detail_recycler);
        mTitleBar = findViewById(R.id.mall_teacher_detail_titlebar);
        appBarLayout = findViewById(R.id.abl_teacher);
        mRootView = findViewById(R.id.creator_detail_root_view);
        errorBack = findViewById(R.id.creator_eror_mall_teacher_detail_titlebar);
        mTitleBar.setChildClickListener(this);
        // A retry from the full-page error view reloads everything, starting with the base info.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });

        // A null outline provider removes the app bar's elevation shadow.
        appBarLayout.setOutlineProvider(null);
        //初始化statusBar
        final int mTitlebarH = XesDensityUtils.dp2px(44.0F);
        XesBarUtils.setTransparentForImageView(this, null);
        XesBarUtils.setLightStatusBar(this, true);
        int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
        // The header and both title bars receive the status bar height, because the status bar is
        // transparent and drawn over them.
        mHeaderLayout.setStatusBarHeight(statusBarHeight);
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        if (null != layoutParams) {
            layoutParams.height = mTitlebarH + statusBarHeight;
        }
        mTitleBar.setStatusBarHeight(statusBarHeight);
        errorBack.setStatusBarHeight(statusBarHeight);
        // onGlobalLayout below keeps mHeaderHeight current on every layout pass; onDestroy removes
        // the listener.
        mHeaderLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // True unless the bar is fully collapsed: with a scroll range of 600, an offset of
                // -300 gives true and -600 gives false; the filter and tab handlers collapse the
                // bar only while this is true.
                mAppBarIdle = verticalOffset == 0 || Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange();
                // No fade is applied before the header has been measured.
                if (mHeaderHeight == 0) {
                    return;
                }
                // 最大渐变距离 200
                float r = 200.0F;
                // Title opacity grows linearly over the first 200px of collapse: an offset of -50
                // gives 0.25 and -200 gives 1.0.
                float a = (float) Math.abs(verticalOffset) / r;
                Loger.d("devtester", "onOffsetChanged: r: " + r + " , a: " + Math.abs(a) + " , verticalOffset: " + verticalOffset + ",mHeaderHeight: " + mHeaderHeight);
                mTitleBar.mTitleTv.setAlpha(Math.abs(a));
                mTitleBar.viewBg.setAlpha(Math.abs(a));
                // At zero opacity, which is the fully expanded state, the title and its background
                // are set GONE instead of left transparent.
                if (mTitleBar.mTitleTv.getAlpha() <= 0) {
                    mTitleBar.mTitleTv.setVisibility(View.GONE);
                    mTitleBar.viewBg.setVisibility(View.GONE);
                } else {
                    mTitleBar.mTitleTv.setVisibility(View.VISIBLE);
                    mTitleBar.viewBg.setVisibility(View.VISIBLE);
                }

            }
        });

        // The app bar's layout params must carry an AppBarLayoutBehavior, otherwise this cast
        // throws; a null behavior only skips the callbacks.
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayoutBehavior behavior = (AppBarLayoutBehavior) p.getBehavior();
        if (behavior != null) {
            // Returning true lets the user drag the app bar directly, not only through nested
            // scrolling.
            behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                @Override
                public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                    return true;
                }
            });
            // When a nested scroll ends, the introduction's video is told which rows are visible.
            behavior.setOnBehaviorActionListener(new AppBarLayoutBehavior.OnBehaviorActionListener() {
                @Override
                public void onStopNestedScroll() {
                    updateScrollStatus();
                }
            });
        }


        if (errorBack != null) {
            errorBack.setChildClickListener(this);
        }
        // A tap on the title stops any fling first, so the fling cannot override the jump, then
        // expands the bar and shows the top of the list.
        mTitleBar.mTitleTv.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    mRecyclerView.stopScroll();
                }
                appBarLayout.setExpanded(true, true);
                scrollToPositionWithOffset(0, 0);
                // Only when the introduction tabs exist, the first tab is reselected and the video
                // visibility rechecked 300ms later, after the expand and jump have been posted.
                if (hasIntroduction) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //切换到第一个tab
                            setTabIndex(0, false);
                            updateScrollStatus();
                        }
                    }, 300);
                }
            }
        });
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Not attached to the list yet; showRecyclerLoading inserts it as a header the first time
        // it is needed.
        recyclerLoadingView = new DataLoadView(CreatorDetailNewActivity.this);
        recyclerLoadingView.setShowLoadingBackground(false);
        recyclerLoadingView.setEmptyBackgroundImageResId(R.drawable.bg_follow_request_empty);
        recyclerLoadingView.setErrorBackgroundImageResId(R.drawable.bg_follow_request_error);
        recyclerLoadingView.getViewTreeObserver().addOnGlobalLayoutListener(loadingViewGlobalListener);
        // A retry from the in-list placeholder refreshes only the dynamic list, not the base info.
        recyclerLoadingView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                requestDynamicData(true);
            }
        });
        mLoadView.setShowLoadingBackground(false);
        mFilterLayout = new CreatorDetailFilterLayout(this);
        mAlbumLayout = new CreatorDetailAlbumLayout(this);
        // Choosing a category collapses the app bar, clears the loaded pages and requests page 1
        // of that category.
        mFilterLayout.setFilterCallback(new CreatorDetailFilterLayout.CreatorFilterCallback() {
            @Override
            public void onSelected(FollowContentCardEntity.CategoryBean bean, int idx) {
                if (bean == null) {
                    return;
                }
                if (mAppBarIdle) {
                    appBarLayout.setExpanded(false, true);
                    mAppBarIdle = false;
                }

                mCategoryId = bean.id;
                pagerIndex = 1;
                dataList.clear();
                mTeacherDynamicAdapter.replaceData(new ArrayList<TemplateEntity>());
                mTeacherDynamicAdapter.notifyDataSetChanged();
                // Filter clicks stay disabled until the request succeeds or fails; both callbacks
                // enable them again.
                mFilterLayout.setCanClick(false);
                requestDynamicData(true);
            }
        });
        // Tags each bound card holder with its first item so that attaching the holder to the
        // window can log an exposure.
        mTeacherDynamicAdapter = new RecommendationListAdapter() {
            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                Loger.d(TAG, "onBindViewHolder--" + holder.itemView.getHeight());
                FollowContentCardEntity entity;
                // All headers sit in one header row at adapter position 0, so with headers a
                // position p maps to data index p - 1, e.g. position 3 is data index 2; positions
                // past the data are the load-more or footer rows and are skipped.
                if (mTeacherDynamicAdapter.getHeaderLayoutCount() > 0) {
                    if (position == 0) {
                        return;
                    }
                    if (position > mTeacherDynamicAdapter.getData().size()) {
                        return;
                    }
                    entity = (FollowContentCardEntity) mTeacherDynamicAdapter.getData().get(position - 1);
                } else {
                    if (position >= mTeacherDynamicAdapter.getData().size()) {
                        return;
                    }
                    entity = (FollowContentCardEntity) mTeacherDynamicAdapter.getData().get(position);
                }
                // Each bound card is expected to carry at least one item, because the first one is
                // read without a check.
                holder.setAssociatedObject(entity.getItemList().get(0));
            }

            @Override
            public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                FollowContentCardEntity.ItemMsgBean object = (FollowContentCardEntity.ItemMsgBean) holder.getAssociatedObject();
                if (object == null) {
                    return;
                }
                CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(CreatorDetailNewActivity.this);
                if (object.getItemMsg() != null) {
                    MomentEntity entity = object.getItemMsg();
                    creatorLogViewModel.show_04_09_004(entity.getItemId(), getHasQuestion(entity), String.valueOf(entity.getBusinessType()));
                }
            }
        };

        // Of these callbacks only like, comment and card clicks are logged; each of those reads
        // the author's creator id from the item.
        mTeacherDynamicAdapter.setContentCardClickBurySender(new RecommendationListAdapter.BurySender() {
            @Override
            public void onClickHeadBury(MomentEntity itemMsg, String uuid) {

            }

            @Override
            public void onClickFollowBury(MomentEntity itemMsg, String uuid, boolean isFollow) {

            }

            @Override
            public void onClickLikeBury(MomentEntity itemMsg, boolean isLiked, String uuid) {
                CreatorLogViewModel.getInstance(CreatorDetailNewActivity.this)
                        .click_04_11_001(itemMsg.getItemId(), String.valueOf(itemMsg.getBusinessType()), itemMsg.getAuthorMsg().getCreatorId());

            }

            @Override
            public void onClickCommentBury(MomentEntity itemMsg, String uuid) {
                CreatorLogViewModel.getInstance(CreatorDetailNewActivity.this)
                        .click_04_11_002(itemMsg.getItemId(), String.valueOf(itemMsg.getBusinessType()), itemMsg.getAuthorMsg().getCreatorId());
            }

            @Override
            public void onClickOutsideCommentBury(MomentEntity itemMsg) {

            }

            @Override
            public void onShowCardBury(MomentEntity itemMsg, String uuid) {

            }

            @Override
            public void onClickCardBury(MomentEntity itemMsg, String uuid) {
                CreatorLogViewModel.getInstance(CreatorDetailNewActivity.this)
                        .click_04_09_004(itemMsg.getItemId(), String.valueOf(itemMsg.getBusinessType()), itemMsg.getAuthorMsg().getCreatorId(), getHasQuestion(itemMsg));
            }

            @Override
            public void onClickExtraBury(MomentEntity itemMsg) {

            }

            @Override
            public void onClickCardBury(NormalItemList normalItemList, int position) {

            }

            @Override
            public void onShowFooterView() {

            }

            @Override
            public void onShowCardBury(RecommendContentSmallCardEntity recommendContentSmallCardEntity) {

            }
        });

        // Sums the vertical scroll into scrollHeight and switches the highlighted tab when that
        // sum crosses the introduction height, e.g. with an 800px introduction, 820px of scroll
        // selects the second tab and scrolling back under 800 selects the first.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Loger.d(TAG, "scrollHeight=" + scrollHeight + "---headerHeight==" + mIntroduceHeight);
                // The sum is updated before the tab-click check, so scroll done by a tab jump
                // still counts.
                scrollHeight += dy;
                // While a tab click's jump is settling, tabs are not switched, so the clicked tab
                // is not overwritten mid-scroll.
                if (isTabClickScroll) {
                    Loger.d(TAG, "拦截=");
                    return;
                }
                // hasIntroduction is only true with at least two guide entries, so the reads of
                // index 1 and index 0 below are in range.
                if (mIntroduceHeight > 0 && hasIntroduction) {
                    List<CreatorDetailTabEntity> guide = mTeacherDetailInfoEntity.guide;
                    if (XesEmptyUtils.isEmpty(guide)) {
                        return;
                    }
                    if (scrollHeight >= mIntroduceHeight) {
                        // The tab is set only at a crossing, not on every scroll event.
                        if (mShouldCurrentTab == 0) {
                            mShouldCurrentTab = 1;
                            mTabLayout.setCurrentTab(guide.get(1), false);

                        }

                    } else {
                        if (mShouldCurrentTab == 1) {
                            mShouldCurrentTab = 0;
                            mTabLayout.setCurrentTab(guide.get(0), false);
                        }

                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                Loger.d("ggz", "onScrollStateChanged--" + newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateScrollStatus();
                }
                if (!recyclerView.canScrollVertically(1)) {
                    Loger.d(TAG, "滑动到底部了--" + newState);
                }
                if (!recyclerView.canScrollVertically(-1)) {
                    Loger.d(TAG, "滑动到顶部了--" + newState);
                    scrollHeight = 0;
                }
                if (newState != RecyclerView.SCROLL_STATE_SETTLING) {
                    isTabClickScroll = false;
                }
            }
        });
        mTeacherDynamicAdapter.setCurPageType(2);
        mTeacherDynamicAdapter.setLoadMoreView(new XesLoadMoreView());
        // Reaching the end of the list requests the next page through requestDynamicData(false).
        mTeacherDynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestDynamicData(false);
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mTeacherDynamicAdapter);
        //栈中本页面超过3个时，关闭较早的一个
        try {
            List<Activity> listActivity = mBaseApplication.getListActivity();
            int count = 0;
            // Walks the activity list from the newest entry: with five instances open, the fourth
            // newest is finished and the loop stops, so one instance at most is closed per call.
            for (int i = listActivity.size() - 1; i >= 0; i--) {
                Activity activity = listActivity.get(i);
                if (activity instanceof CreatorDetailNewActivity) {
                    count++;
                    logger.d("initParamsByBase:count=" + count);
                    if (count > 3) {
                        activity.finish();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is reported to crash reporting and page setup continues.
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Runs only when the introduction has a video; it passes the first and last visible adapter
     * positions to the introduction's onIdle.
     */
    private void updateScrollStatus() {
        if (introduceLayout == null || !introduceLayout.hasVideo()) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        Loger.d("ggz", "firstVisibleItem=" + firstVisibleItem
                + " lastVisibleItem=" + lastVisibleItem);
        introduceLayout.onIdle(firstVisibleItem, lastVisibleItem);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A missing or malformed intent closes the page before any request is made.
        if (!parseIntent()) {
            finish();
            return;
        }
        if (TextUtils.equals(teacherType, TEACHER_TYPE_FUDAO)) {
            // 隐藏 创作者分享按钮
            mTitleBar.setRightButtonVisibility(View.GONE);
        } else {
            mTitleBar.setRightButtonVisibility(View.VISIBLE);
        }
        // The business object is built here, so every request path depends on initData having run.
        mTeacherDetailBll = new CreatorDetailBll(mContext);
        alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        // Subscribed here for onFollowEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        requestData();
    }

    /**
     * 接受传入的老师id等参数
     */
    private boolean parseIntent() {
        // Reads the JSON string extra "extrakey_jsonparam"; optString and optInt return "" and 0
        // for missing keys, but getInt for "destination" throws when that key is absent.
        if (getIntent() != null) {
            String json_param = getIntent().getStringExtra("extrakey_jsonparam");
            if (!TextUtils.isEmpty(json_param)) {
                try {
                    JSONObject jsonObject = new JSONObject(json_param);
                    teacherType = jsonObject.optString("teacherType");
                    clickId = jsonObject.optString("clickid");
                    prePageUid = jsonObject.optString("prepageuid-h5");
                    mTeacherId = jsonObject.optInt("teacherId");
                    mCreatorId = jsonObject.optInt("creatorId");
                    // destination 从1开始，转换为0或1的tab下标
                    int destination = jsonObject.getInt("destination") - 1;
                    destination = destination > 1 ? 1 : destination;
                    destination = destination < 0 ? 0 : destination;
                    mTabCheckPos = destination;
                    mShouldCurrentTab = destination;
                    Loger.d(TAG, "mShouldCurrentTab" + mShouldCurrentTab);
                    Loger.d(TAG, "mTabCheckPos" + mTabCheckPos);

                    // The logging view model is bound to this page and creator before any view is
                    // filled.
                    CreatorLogViewModel.getInstance(this).onCreate(this, String.valueOf(mCreatorId));
                    return true;
                } catch (Exception e) {
                    logger.d("parseIntent", e);
                    XrsCrashReport.postCatchedException(e);
                    XesToastUtils.showToast("数据异常");
                }
                // An exception while parsing, already toasted and reported above, returns false.
                return false;
            }
            // An empty JSON string shows a toast and returns false; a null intent returns false
            // without a toast.
            XesToastUtils.showToast("数据异常");
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (introduceLayout != null) {
            introduceLayout.onConfigurationChange(newConfig);
            mIsLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if (mIsLand) {
                mTitleBar.setVisibility(View.GONE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                mTitleBar.setVisibility(View.VISIBLE);
                getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back rotates to portrait instead of leaving the page.
        if (mIsLand) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when the user went from logged out to logged in while away; a logout does
        // not reload and does not reset the stored flag.
        boolean alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        if (this.alreadyLogin != alreadyLogin && alreadyLogin) {
            this.alreadyLogin = true;
            requestData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The FPS monitor started here is ended in onPause under the same key.
        XesMonitor.startMonitor("talNumHomePage", new XesMonitorConfig().addFps(this));
        if (introduceLayout != null) {
            introduceLayout.onResume();
        }
    }

    @Override
    protected void onPause() {
        XesMonitor.endMonitor("talNumHomePage", new XesMonitorConfig().addFps(this));
        JSONObject jsonObject = new JSONObject();
        if (mTeacherDetailInfoEntity != null) {
            try {
                String profileEntrance = CreatorLogViewModel.getInstance(this).getProfile_entrance();
                CreatorDetailInfoEntity.BaseInfo base = mTeacherDetailInfoEntity.base;
                jsonObject.put("isfollow", base.isFollowed ? "1" : "0");
                jsonObject.put("tal_account_id", "" + base.creatorId);
                jsonObject.put("profile_source", "" + profileEntrance);
                jsonObject.put("prepageuid_hfive", prePageUid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The introduction is paused before super.onPause runs.
        if (introduceLayout != null) {
            introduceLayout.onPause();
        }
        super.onPause();
    }

    @Override
    protected Object getPvBuryParams() {
        JSONObject jsonObject = new JSONObject();
        if (mTeacherDetailInfoEntity != null) {
            try {
                String profileEntrance = CreatorLogViewModel.getInstance(this).getProfile_entrance();
                CreatorDetailInfoEntity.BaseInfo base = mTeacherDetailInfoEntity.base;
                jsonObject.put("isfollow", base.isFollowed ? "1" : "0");
                jsonObject.put("tal_account_id", "" + base.creatorId);
                jsonObject.put("profile_source", "" + profileEntrance);
                jsonObject.put("prepageuid_hfive", prePageUid);
                jsonObject.put("creator_type", base.teacherType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * When the header has a follow state, posts a follow result with that state, the creator id
     * and a parsed fan count so that other subscribers can update.
     */
    @Override
    protected void onDestroy() {
        if (mHeaderLayout != null) {
            if (mHeaderLayout.getFollowState() != null) {
                AppEvent.OnFollowResultEvent onFollowResultEvent = new AppEvent.OnFollowResultEvent(33554433, mHeaderLayout.getFollowState(), mCreatorId);
                try {
                    CreatorDetailInfoEntity.BaseInfo base = mTeacherDetailInfoEntity.base;
                    float fansNum;
                    // Fan count text becomes a number: null gives 0, "1.2万" gives 1.2 × 10000 =
                    // 12000, and "356" gives 356; text that fails to parse, or a missing entity,
                    // throws into the catch and the event is still posted without a fan count.
                    if (base.fansNum == null) {
                        fansNum = 0;
                    } else if (base.fansNum.contains("万")) {
                        fansNum = Float.parseFloat(base.fansNum.substring(0, base.fansNum.indexOf("万"))) * 10000;
                    } else {
                        fansNum = Float.parseFloat(base.fansNum);
                    }
                    onFollowResultEvent.setFansNum((int) fansNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(onFollowResultEvent);
            }
            // The header, introduction and placeholder layout listeners are removed here.
            mHeaderLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (introduceLayout != null) {
            introduceLayout.onDestroy();
            introduceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(headerViewGlobalListener);
        }
        if (recyclerLoadingView != null) {
            recyclerLoadingView.getViewTreeObserver().removeOnGlobalLayoutListener(loadingViewGlobalListener);
        }
        EventBus.getDefault().unregister(this);
        // Clearing this activity from ContextInstance is posted to the main handler, so it runs
        // after onDestroy has finished.
        XesMainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                ContextInstance.getInstance().clear(CreatorDetailNewActivity.this);
            }
        });
        super.onDestroy();
    }

    /**
     * 请求数据
     */
    @Override
    public void requestData() {
        logger.d("requestData");
        // Shows the full-page loader and requests base info, which fills the header and tabs and
        // then starts the evaluation or dynamic-list request.
        mLoadView.showLoadingView();
        mTeacherDetailBll.getCreatorBaseInfo(mCreatorId, mTeacherId, teacherType, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // With no payload the callback returns without touching any view.
                if (objData == null) {
                    return;
                }
                logger.d("getCreatorBaseInfo_onDataSucess");
                CreatorDetailInfoEntity creatorDetailInfoEntity = (CreatorDetailInfoEntity) objData[0];
                CreatorDetailNewActivity.this.mTeacherDetailInfoEntity = creatorDetailInfoEntity;
                // fillUi runs before the guide check, so the header is filled even when no tabs
                // come back; in that case no list request follows, and fillUi has already shown
                // its empty placeholder.
                fillUi(creatorDetailInfoEntity);
                if (creatorDetailInfoEntity == null || XesEmptyUtils.isEmpty(creatorDetailInfoEntity.guide)) {
                    mLoadView.hideLoadingView();
                    if (errorBack != null) {
                        errorBack.setVisibility(View.GONE);
                    }
                    return;
                }
                // When the introduction already holds data, the evaluation is requested first and
                // it then requests the dynamic list.
                if (hasIntroduction && introduceLayout != null && introduceLayout.hasData()) {
                    requestEvaluation();
                    mLoadView.hideLoadingView();
                    if (errorBack != null) {
                        errorBack.setVisibility(View.GONE);
                    }
                } else {
                    // Without an introduction holding data, the dynamic list is requested at once
                    // and the full-page loader is hidden with a transparent background.
                    requestDynamicData(true);
                    mLoadView.hideLoadingView();
                    mLoadView.setBackgroundColor(Color.TRANSPARENT);
                    if (errorBack != null) {
                        errorBack.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                logger.d("getCreatorBaseInfo_onDataFail");
                mLoadView.setWebErrorTipResource(failMsg);
                // Status 2002 shows the empty-state form of the error view with the server message
                // as its tip; any other failure shows the generic error view.
                if (errStatus == 2002) {
                    if (!TextUtils.isEmpty(failMsg)) {
                        mLoadView.setDataIsEmptyTipResource(failMsg);
                    }
                    mLoadView.showErrorView(4, 2);
                } else {
                    mLoadView.showErrorView();
                }
                if (errorBack != null) {
                    errorBack.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 判断动态列表内容是否不足以撑满页面
     */
    private boolean isDynamicHeightNotEnough(List<TemplateEntity> list) {
        // Decides whether loaded cards are too short to fill the page: empty or one card gives
        // true; two cards give true if either one with items has no images; three to five give
        // true only when none has images; more than five give false. For example three text-only
        // cards give true.
        if (XesEmptyUtils.isEmpty(list)) {
            return true;
        }
        int size = list.size();
        if (size == 1) {
            return true;
        }
        if (size == 2) {
            for (int i = 0; i < size; i++) {
                FollowContentCardEntity cardEntity = (FollowContentCardEntity) list.get(i);
                // Cards with no items are skipped in both checks.
                if (XesEmptyUtils.isEmpty(cardEntity.getItemList())) {
                    continue;
                }
                MomentEntity itemMsg = cardEntity.getItemList().get(0).getItemMsg();
                if (itemMsg == null || itemMsg.getContentMsg() == null
                        || XesEmptyUtils.isEmpty(itemMsg.getContentMsg().getImageList())) {
                    return true;
                }
            }
            return false;
        }
        if (size <= 5) {
            for (int i = 0; i < size; i++) {
                FollowContentCardEntity cardEntity = (FollowContentCardEntity) list.get(i);
                if (XesEmptyUtils.isEmpty(cardEntity.getItemList())) {
                    continue;
                }
                MomentEntity itemMsg = cardEntity.getItemList().get(0).getItemMsg();
                if (itemMsg != null && itemMsg.getContentMsg() != null
                        && !XesEmptyUtils.isEmpty(itemMsg.getContentMsg().getImageList())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void handleNoNews() {
        // Sets the scroll sum to the introduction height, so the scroll listener treats the list
        // as past the introduction.
        scrollHeight = mIntroduceHeight;
        showRecyclerLoading(LOADING_TYPE_NO_DATA, "暂无动态内容");
        // When the second tab is selected, 10ms later the header row is shifted up past the
        // introduction plus 200px, e.g. an 800px introduction gives an offset of -1000, bringing
        // the empty placeholder into view.
        if (mShouldCurrentTab == 1) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPositionWithOffset(0, -(mIntroduceHeight + 200));
                }
            }, 10);
        }
    }

    private void requestEvaluation() {
        // Both success and failure go on to refresh the dynamic list, so a failed evaluation does
        // not block the cards.
        mTeacherDetailBll.getCreatorEvaluation(String.valueOf(mTeacherId), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                CreatorDetailEvaluationEntity evaluationEntity = (CreatorDetailEvaluationEntity) objData[0];
                mEvaluationEntity = evaluationEntity;
                if (introduceLayout != null) {
                    introduceLayout.setEvaluationInfo(evaluationEntity);
                }
                requestDynamicData(true);
                mLoadView.hideLoadingView();
                mLoadView.setBackgroundColor(Color.TRANSPARENT);
                if (errorBack != null) {
                    errorBack.setVisibility(View.GONE);
                }
                logger.d("requestEvaluation_hideLoadingView");
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mLoadView.hideLoadingView();
                if (errorBack != null) {
                    errorBack.setVisibility(View.GONE);
                }
                requestDynamicData(true);
            }
        });
    }

    @Override
    public void onGlobalLayout() {
        mHeaderHeight = mHeaderLayout.getMeasuredHeight();
    }

    @Override
    public void showLoading() {
        handleShowLoadView();
    }

    @Override
    public void hideLoading() {
        handleHideLoadingView();
    }

    public void handleShowLoadView() {
        // On the main thread the loader is shown directly; from another thread the call is posted
        // to the root view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mLoadView != null) {
                mLoadView.showLoadingView();
            }
        } else {
            if (mRootView != null) {
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadView != null) {
                            mLoadView.showLoadingView();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showLoadError() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mLoadView != null) {
                XesToastUtils.showToast("出了点错，请重试");
            }
        } else {
            if (mRootView != null) {
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadView != null) {
                            XesToastUtils.showToast("出了点错，请重试");
                        }
                    }
                });
            }

        }

    }

    void handleHideLoadingView() {
        // Same thread routing as handleShowLoadView, hiding the loader instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (mLoadView != null) {
                mLoadView.hideLoadingView();
            }
        } else {
            if (mRootView != null) {
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadView != null) {
                            mLoadView.hideLoadingView();
                        }
                    }
                });
            }
        }
    }

    /**
     * 根据返回信息填充数据
     *
     * @param entity
     */
    private void fillUi(final CreatorDetailInfoEntity entity) {
        // A null entity leaves every view unchanged.
        if (entity == null) {
            logger.d("fillUi_return");
            return;
        }
        appBarLayout.setVisibility(View.VISIBLE);
        // The ids from the intent are replaced by the server's values, which later evaluation,
        // dynamic and share requests use.
        mTeacherId = entity.base.teacherId;
        mCreatorId = entity.base.creatorId;
        mCreatorType = entity.base.creatorType;
        CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(this);
        creatorLogViewModel.setTal_account_id("" + mCreatorId);
        creatorLogViewModel.setFollow(entity.base.isFollowed);
        mTitleBar.setTitleData(entity.base);
        mHeaderLayout.fillData(entity, teacherType);
        mHeaderLayout.fillCourseData(entity);
        final List<CreatorDetailTabEntity> guide = entity.guide;
        // With no guide there is no introduction: the in-list placeholder shows an empty message,
        // the tabs are hidden and any old introduction header is removed.
        if (XesEmptyUtils.isEmpty(guide)) {
            hasIntroduction = false;
            showRecyclerLoading(LOADING_TYPE_NO_DATA, "TA什么都没有留下");
            mTabLayout.setVisibility(View.GONE);
            dismissIntroduceView();
        } else {
            // A three-entry guide is cut to its first two entries; the rest of the page only uses
            // indexes 0 and 1.
            if (guide.size() == 3) {
                guide.remove(2);
            }
            // The tab strip is hidden in both paths here.
            mTabLayout.setVisibility(View.GONE);
            // Tab callbacks, the introduction header and hasIntroduction are set up only when
            // at least two tabs remain.
            if (guide.size() > 1) {
                // With two tabs, the introduction header is built and the tab from the intent's
                // destination is selected without animation.
                mTabLayout.setTypeInfos(guide);
                mTabLayout.setTabCallback(this);
                fillCreatorIntroduce();
                creatorLogViewModel.show_04_09_017();
                hasIntroduction = true;
                setTabIndex(mShouldCurrentTab, false);
            }
            // Album entries add or refresh the album header; hasAlbum also feeds the offset used
            // when jumping to the second tab.
            if (!XesEmptyUtils.isEmpty(entity.album)) {
                hasAlbum = true;
                addAlbumLayout(entity.album);
                if (itemDecoration != null) {
                    itemDecoration.setHasHeader(true);
                }
            } else {
                hasAlbum = false;
            }
        }
        logger.d("fillUi_end");
    }

    /**
     * Shows a state with no custom tip.
     */
    private void showRecyclerLoading(final int loadState) {
        showRecyclerLoading(loadState, "");
    }

    private void showRecyclerLoading(final int loadState, String tip) {
        // The placeholder is inserted as a header once, sized to 90% of the screen height, e.g.
        // 2000px gives 1800px; later calls only switch its state.
        if (recyclerLoadingView.getParent() == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    XesScreenUtils.getScreenHeight() * 9 / 10);
            recyclerLoadingView.setLayoutParams(layoutParams);
            mTeacherDynamicAdapter.addHeaderView(recyclerLoadingView);
            mTeacherDynamicAdapter.notifyDataSetChanged();
        }
        // The three LOADING_TYPE values choose the error, empty and loading views; the empty view
        // gets the tip only when one is given, and any other value changes nothing.
        switch (loadState) {
            case LOADING_TYPE_ERROR:
                recyclerLoadingView.showErrorView();
                break;
            case LOADING_TYPE_NO_DATA:
                if (!TextUtils.isEmpty(tip)) {
                    recyclerLoadingView.setDataIsEmptyTipResource(tip);
                }
                recyclerLoadingView.showErrorView(4, 2);
                break;
            case LOADING_TYPE_LOADING:
                recyclerLoadingView.showLoadingView();
                break;
        }
    }

    private void dismissRecyclerLoadingView() {
        // Removed only if attached, so repeated calls are harmless.
        if (recyclerLoadingView.getParent() != null) {
            mTeacherDynamicAdapter.removeHeaderView(recyclerLoadingView);
            mTeacherDynamicAdapter.notifyDataSetChanged();
        }
    }

    private void dismissIntroduceView() {
        // Removes the introduction header if it is currently attached.
        if (introduceLayout != null) {
            if (introduceLayout.getParent() != null) {
                mTeacherDynamicAdapter.removeHeaderView(introduceLayout);
                mTeacherDynamicAdapter.notifyDataSetChanged();
            }
        }
    }

    private void fillCreatorIntroduce() {
        // On a reload the new introduction takes the old one's place among the headers.
        int introduceIndex = -1;
        // The old introduction's listener is removed and its header index saved before it is
        // detached and destroyed, so the height listener never reads a replaced layout.
        if (introduceLayout != null) {
            introduceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(headerViewGlobalListener);
            if (introduceLayout.getParent() != null) {
                introduceIndex = mTeacherDynamicAdapter.getHeaderLayout().indexOfChild(introduceLayout);
            }
            dismissIntroduceView();
            introduceLayout.onDestroy();
        }
        introduceLayout = new CreatorIntroduceLayout(this);
        // Reads mTeacherDetailInfoEntity, which requestData assigns before calling fillUi.
        introduceLayout.setTeacherDatailInfo(mTeacherDetailInfoEntity);
        if (introduceLayout.hasVideo()) {
            // The video's back action goes through this activity's onBackPressed, so landscape
            // first rotates back to portrait.
            introduceLayout.setVideoCallback(new CreatorDetailVideoLayout.CreatorVideoCallback() {
                @Override
                public void onUserBackPressed() {
                    CreatorDetailNewActivity.this.onBackPressed();
                }
            });
        }
        introduceLayout.getViewTreeObserver().addOnGlobalLayoutListener(headerViewGlobalListener);
        // An index of -1 appends the new introduction; otherwise it is reinserted where the old
        // one was among the headers.
        mTeacherDynamicAdapter.addHeaderView(introduceLayout, introduceIndex);
    }

    private void addFilterLayout(List<FollowContentCardEntity.CategoryBean> dataList) {
        // Added as a header once; the categories are replaced on every call.
        if (mFilterLayout.getParent() == null) {
            mTeacherDynamicAdapter.addHeaderView(mFilterLayout);
        }
        mFilterLayout.setFilterInfo(dataList);
    }

    private void addAlbumLayout(List<CreatorDetailInfoEntity.AlbumInfo> list) {
        // Added as a header once; the album entries are replaced on every call.
        if (mAlbumLayout.getParent() == null) {
            mTeacherDynamicAdapter.addHeaderView(mAlbumLayout);
        }
        mAlbumLayout.setAlbumInfo(list);
    }

    private void addBlankLayout() {
        // Creates a half-screen footer, e.g. 1000px on a 2000px screen, and reattaches it whenever
        // it has been removed.
        if (blankSpace == null) {
            blankSpace = new Space(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    XesScreenUtils.getScreenHeight() / 2);
            blankSpace.setLayoutParams(layoutParams);
            mTeacherDynamicAdapter.addFooterView(blankSpace);
        }
        if (blankSpace.getParent() == null) {
            mTeacherDynamicAdapter.addFooterView(blankSpace);
        }
    }

    private void removeBlankLayout() {
        // Detached only while attached; the space object is kept for reuse.
        if (blankSpace != null) {
            if (blankSpace.getParent() != null) {
                mTeacherDynamicAdapter.removeFooterView(blankSpace);
            }
        }
    }

    private void scrollToBottom() {
        // After 50ms shifts the header row up by the larger of the placeholder and introduction
        // heights, e.g. 1800 and 800 give -1800; skipped while the introduction is unmeasured.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Loger.d(TAG, "scrollToErrorPage--mIntroduceHeight--" + mIntroduceHeight + "mRecyclerLoadingHeight--" + mRecyclerLoadingHeight);
                if (mIntroduceHeight == 0) {
                    return;
                }
                scrollToPositionWithOffset(0, -Math.max(mRecyclerLoadingHeight, mIntroduceHeight));
            }
        }, 50);
    }

    /**
     * A negative offset moves the item above the top edge and a positive one moves it below.
     */
    private void scrollToPositionWithOffset(int pos, int height) {
        Loger.d(TAG, "offset---" + height);
        LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (manager != null) {
            manager.scrollToPositionWithOffset(pos, height);
        }

    }

    /**
     * 是否在tab点击的时候，动画移动中，如果是 不处理滑动处理位置标志位
     */
    private boolean isTabClickScroll = true;
    /**
     * Copies the introduction's height on every layout pass; the scroll listener, handleNoNews,
     * scrollToBottom and onSelected compare against it.
     */
    ViewTreeObserver.OnGlobalLayoutListener headerViewGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            mIntroduceHeight = introduceLayout.getHeight();
            Loger.d(TAG, "onGlobalLayout--mIntroduceHeight=" + mIntroduceHeight);
        }
    };
    /**
     * Copies the placeholder's height on every layout pass, for use by scrollToBottom.
     */
    ViewTreeObserver.OnGlobalLayoutListener loadingViewGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            mRecyclerLoadingHeight = recyclerLoadingView.getHeight();
            Loger.d(TAG, "onGlobalLayout--mRecyclerLoadingHeight=" + mRecyclerLoadingHeight);
        }
    };

    /**
     * 三种状态 1 空 2 错误 3 加载进度
     */
    public static final int LOADING_TYPE_NO_DATA = 1;
    public static final int LOADING_TYPE_ERROR = 2;
    public static final int LOADING_TYPE_LOADING = 3;
    /**
     * Zero until the placeholder has been laid out.
     */
    private int mRecyclerLoadingHeight;
    /**
     * Zero until the introduction has been laid out; most scroll paths skip or fall back while it
     * is zero.
     */
    private int mIntroduceHeight;

    /**
     * Needs base info with a guide; an index past the guide, e.g. 1 with a single tab, is ignored,
     * and mShouldCurrentTab changes only when the tab is applied.
     */
    private void setTabIndex(int pos, boolean anim) {
        List<CreatorDetailTabEntity> guide = mTeacherDetailInfoEntity.guide;
        if (guide.size() <= pos) {
            return;
        }
        mTabLayout.setCurrentTab(guide.get(pos), anim);
        mShouldCurrentTab = pos;
    }

    @Override
    public void onLeftClickListener(View v) {
        // Both title bars' left button closes the page.
        finish();
    }

    @Override
    public void onRightClickListener(View v) {
        onClickShareButton();
        mTeacherDetailBll.getBusniessCard(mCreatorId + "", this);
    }

    private void showShare(String uri) {
        // The share sheet opens only when base info has loaded; the link is the host followed by a
        // formatted path with the creator and teacher ids.
        if (mTeacherDetailInfoEntity != null && mTeacherDetailInfoEntity.base != null) {
            final ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(mTeacherDetailInfoEntity.base.creatorShareTitle);
            String url = AppHostInfo.getHostAppComment() + getResources().getString(R.string.share_future_link,
                    mTeacherDetailInfoEntity.base.creatorId,
                    mTeacherDetailInfoEntity.base.teacherId);
            shareEntity.setUrl(url);
            // The share scene value depends on whether a business card URI is present.
            shareEntity.setShareScene(TextUtils.isEmpty(uri) ? 31 : 95);
            shareEntity.setDescription(getSharIntroduction(mTeacherDetailInfoEntity.base));
            shareEntity.setShareType(1);
            shareEntity.setBusinessCardUrl(uri);
            shareEntity.setIconUrl(mTeacherDetailInfoEntity.base.creatorAvatar);
            shareEntity.setAgentKey(CreatorDetailNewActivity.class.getSimpleName());
            shareEntity.setBusinessId(88);
            shareFragment = ShareFragment.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(),
                    AppSDkInfo.getQQAppId(),
                    new XesShareListener() {
                        @Override
                        public void onSuccess(int shareType) {
                        }

                        @Override
                        public void onFailed(int shareType) {
                        }

                        @Override
                        public void onCancel(int shareType) {
                        }
                    });
            shareFragment.setXesShareClickListener(new XesShareClickListener() {
                @Override
                public void onItemClick(int position, XesShareEntity itemEntity) {
                    // popType 1 maps share types 4, 5, 3, 1, 2, 7 to "3", "4", "5", "1", "2", "7",
                    // and any other to "3"; the other pop maps 4, 5, 8, 1, 2 to "3", "4", "5",
                    // "1", "2", and leaves others at "3". For example a popType 1 item of type 3
                    // logs "5".
                    int shareType = itemEntity.getType();
                    int popType = itemEntity.getPopType();
                    // 将分享类型转换为埋点上报的渠道值
                    if (popType == 1) {
                        String st = "2";
                        if (4 == shareType) {
                            st = "3";
                        } else if (5 == shareType) {
                            st = "4";
                        } else if (3 == shareType) {
                            st = "5";
                        } else if (1 == shareType) {
                            st = "1";
                        } else if (2 == shareType) {
                            st = "2";
                        } else if (7 == shareType) {
                            st = "7";
                        } else {
                            st = "3";
                        }
                        CreatorLogViewModel.getInstance(CreatorDetailNewActivity.this).click_04_09_007(st);
                    } else {
                        String st = "3";
                        if (4 == shareType) {
                            st = "3";
                        } else if (5 == shareType) {
                            st = "4";
                        } else if (8 == shareType) {
                            st = "5";
                        } else if (1 == shareType) {
                            st = "1";
                        } else if (2 == shareType) {
                            st = "2";
                        }
                        CreatorLogViewModel.getInstance(CreatorDetailNewActivity.this).click_04_09_009(mCreatorId + "", st);
                    }
                }

                @Override
                public void onCancel() {
                    CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(CreatorDetailNewActivity.this);
                    // A cancel logs "6" when the entity's share type is 1, the value set above.
                    if (shareEntity.getShareType() == 1) {
                        creatorLogViewModel.click_04_09_007("6");
                    }
                }
            });

        }
        // The card exposure is logged whenever a card URI exists, even when base info was missing
        // and no sheet opened.
        if (!TextUtils.isEmpty(uri)) {
            buryShowShareCard();
        }
    }

    void buryShowShareCard() {
        CreatorLogViewModel.getInstance(this).show_04_09_009(mCreatorId + "");
    }

    private String getSharIntroduction(CreatorDetailInfoEntity.BaseInfo baseInfo) {
        // Uses the introduction text, else the tags joined by spaces with the trailing space
        // removed, e.g. ["math", "reading"] gives "math reading", else an empty string.
        if (!TextUtils.isEmpty(baseInfo.creatorIntroduction)) {
            return baseInfo.creatorIntroduction;
        } else if (!XesEmptyUtils.isEmpty(baseInfo.tags)) {
            StringBuilder builder = new StringBuilder();
            for (String str : baseInfo.tags) {
                builder.append(str + " ");
            }
            builder.delete(builder.length() - 1, builder.length());
            return builder.toString();
        }
        return "";
    }

    private void onClickShareButton() {
        CreatorLogViewModel.getInstance(this).click_04_09_006();
    }

    /**
     * 结束本次加载更多
     */
    protected void finishLoadMore() {
        // The load-more wrappers below are null-safe and each ends the current load-more round in
        // its own way.
        if (mTeacherDynamicAdapter != null) {
            mTeacherDynamicAdapter.loadMoreComplete();
        }
    }

    protected void loadMoreEnd(boolean gone) {
        if (mTeacherDynamicAdapter != null) {
            mTeacherDynamicAdapter.loadMoreEnd(gone);
        }
    }

    protected void loadMoreFail() {
        if (mTeacherDynamicAdapter != null) {
            mTeacherDynamicAdapter.loadMoreFail();
        }
    }

    @Override
    protected boolean needAutoPvBury() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards one result to the share sheet, then drops the reference so later results are
        // not forwarded.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
            shareFragment = null;
        }
    }

    @Override
    public void showView(ShareBusinessCardEntity data) {
        // Null data leaves the URI null, so the share sheet opens without a business card.
        String uri = null;
        if (data != null) {
            uri = data.getUrl();
        }
        if (TextUtils.isEmpty(uri) && com.evrirex.common.config.AppConfig.DEBUG) {
        }
        showShare(uri);
    }

    /**
     * 关注回调
     *
     * @param followEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent followEvent) {
        // Updates the follow flag and, when the fan count is a plain number, adjusts it by one:
        // "10" becomes 11 on follow and 9 on unfollow; "0" on unfollow would give -1 and is left
        // as is; text such as "1.2万" is not numeric and is not changed.
        CreatorLogViewModel.getInstance(this).setFollow(followEvent.isFollowed);
        if (mTeacherDetailInfoEntity != null) {
            CreatorDetailInfoEntity.BaseInfo baseInfo = mTeacherDetailInfoEntity.base;
            if (baseInfo != null && XesStringUtils.isNumeric(baseInfo.fansNum)) {
                int fansNum = Integer.parseInt(baseInfo.fansNum, 10);
                int nowFansNum = fansNum + (followEvent.isFollowed ? 1 : -1);
                if (nowFansNum != -1) {
                    baseInfo.fansNum = "" + nowFansNum;
                    mHeaderLayout.setFunNum();
                }
            }
        }
    }

    @Override
    public void onSelected(CreatorDetailTabEntity entity) {
        final List<CreatorDetailTabEntity> guide = mTeacherDetailInfoEntity.guide;
        // Ignored until two tabs and the introduction exist.
        if (!hasIntroduction || guide == null || guide.size() <= 1) {
            return;
        }
        int delay = 0;
        // A collapse of the app bar, when needed, delays the scroll by 50ms.
        if (mAppBarIdle) {
            appBarLayout.setExpanded(false, true);
            delay += 50;
            mAppBarIdle = false;
        }
        final int indexOf = guide.indexOf(entity);
        CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(this);
        if (indexOf == 0) {
            creatorLogViewModel.click_04_09_015();
        } else {
            creatorLogViewModel.click_04_09_016();
        }
        Loger.d(TAG, "onSelected--index=" + indexOf + "---dataList=" + dataList);
        mShouldCurrentTab = indexOf;
        // With no cards loaded, the first tab shows the header row from its top and the second
        // shifts it up by the introduction height.
        if (XesEmptyUtils.isEmpty(dataList)) {
            appBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (indexOf == 0) {
                        scrollToPositionWithOffset(0, 0);
                    } else {
                        scrollToPositionWithOffset(0, -mIntroduceHeight);
                    }
                }
            }, delay);
            return;
        } else {
            // The scroll sum is set to where the chosen tab begins, so the scroll listener keeps
            // the same tab afterwards.
            if (indexOf == 0) {
                scrollHeight = 0;
            } else if (indexOf == 1) {
                if (mIntroduceHeight != 0) {
                    scrollHeight = mIntroduceHeight;
                }
            }
        }
        // Suppresses tab switching in onScrolled until the scroll state leaves settling.
        isTabClickScroll = true;

        appBarLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = indexOf;
                // For the second tab the first card row is placed below the top by the filter and
                // album allowance, e.g. album only at density 3 gives 135px; the first tab scrolls
                // back to position 0.
                if (position == 1) {
                    int offset = 0;
                    if (hasFilter) {
                        offset += XesDensityUtils.dp2px(40);
                    }
                    if (hasAlbum) {
                        offset += XesDensityUtils.dp2px(45);
                    }
                    scrollToPositionWithOffset(indexOf, offset);
                } else {
                    mRecyclerView.scrollToPosition(0);
                }
                mRecyclerView.stopScroll();
            }
        }, delay);
        // The video visibility is rechecked 400ms after the scroll was posted.
        if (introduceLayout.hasVideo()) {
            XesMainHandlerUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateScrollStatus();
                }
            }, delay + 400);
        }
    }

    /**
     * 请求动态列表：刷新时从第一页起（带分类筛选），否则加载下一页
     */
    private void requestDynamicData(final boolean isRefresh) {
        // A refresh restarts at page 1 and shows the loading placeholder; a load-more keeps the
        // current page.
        if (isRefresh) {
            pagerIndex = 1;
            showRecyclerLoading(LOADING_TYPE_LOADING);
        }
        // mCategoryId stays null until a filter category is chosen.
        mTeacherDetailBll.getCreatorDynamic(String.valueOf(mCreatorId), mCategoryId, pagerIndex, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Filter clicks are enabled again on success and on failure.
                mFilterLayout.setCanClick(true);
                List<TemplateEntity> list = (List<TemplateEntity>) objData[0];
                List<FollowContentCardEntity.CategoryBean> categorys = (List<FollowContentCardEntity.CategoryBean>) objData[1];
                // A refresh clears the accumulated cards; categories, when present, add or update
                // the filter header, which is not removed when they are empty.
                if (isRefresh) {
                    dataList.clear();
                    if (XesEmptyUtils.isNotEmpty(categorys)) {
                        addFilterLayout(categorys);
                    }
                }
                // An empty page on refresh clears the list, removes the blank footer and shows the
                // empty state; on load-more it ends paging.
                if (XesEmptyUtils.isEmpty(list)) {
                    if (isRefresh) {
                        mTeacherDynamicAdapter.replaceData(new ArrayList<TemplateEntity>());
                        removeBlankLayout();
                        handleNoNews();
                    } else {
                        loadMoreEnd(false);
                    }
                    return;
                }
                dismissRecyclerLoadingView();
                dataList.addAll(list);
                if (isRefresh) {
                    mTeacherDynamicAdapter.replaceData(list);
                } else {
                    mTeacherDynamicAdapter.addData(list);
                }
                // 返回条数少于每页条数时没有下一页
                FollowContentCardEntity cardEntity = (FollowContentCardEntity) list.get(0);
                if (cardEntity.getSize() > cardEntity.getCurPageSize()) {
                    loadMoreEnd(false);
                } else {
                    finishLoadMore();
                }
                // Judged on every card loaded since the refresh, not only on this page.
                if (isDynamicHeightNotEnough(dataList)) {
                    addBlankLayout();
                } else {
                    removeBlankLayout();
                }
                // The page index rises only after a non-empty success, so a failed or empty page
                // is requested again with the same index.
                pagerIndex++;
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                mFilterLayout.setCanClick(true);
                // A failed refresh shows the error placeholder and scrolls it into view; a failed
                // load-more marks the footer as failed.
                if (isRefresh) {
                    showRecyclerLoading(LOADING_TYPE_ERROR);
                    scrollToBottom();
                } else {
                    loadMoreFail();
                }
            }
        });
    }

    private String getHasQuestion(MomentEntity momentEntity) {
        // Returns "1" only when the priority level is "1" and the first extra message entry is
        // non-null; otherwise "0".
        String hasQuestion = "0";
        if ("1".equals(momentEntity.getPriorityLevel())) {
            if (XesEmptyUtils.isNotEmpty(momentEntity.getExtraMsg())) {
                if (momentEntity.getExtraMsg().get(0) != null) {
                    hasQuestion = "1";
                }
            }
        }
        return hasQuestion;
    }
}

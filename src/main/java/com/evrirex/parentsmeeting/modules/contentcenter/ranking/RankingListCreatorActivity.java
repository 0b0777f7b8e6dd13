/*
 * Shows a ranked list of creators under a collapsing header image, configured by a JSON string
 * passed in the intent extra "extrakey_jsonparam". initData parses that extra into rank, frame,
 * grade and province ids, hands them to RankingListCreatorPresenter and requests the first page.
 * The presenter answers through the view callbacks setTitle, setHeadImage, onLoadDataSucceed and
 * onLoadDataFailure. The page counter is shared by the retry click, the adapter's load-more
 * callback and onLoadDataSucceed, and it advances only when a non-empty batch arrives. The app-bar
 * offset fades the title bar in as the header scrolls away, and EventBus follow events update
 * matching rows.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorDetailTitleBar;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.loadmore.XesLoadMoreView;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 排行榜列表ui
 */
@Route(path = "/contentcenter/rankList/xrsmodule")
public class RankingListCreatorActivity extends XrsBaseFragmentActivity implements
        RankingListCreatorView, OnRefreshListener, OnLoadMoreListener,
        ViewTreeObserver.OnGlobalLayoutListener, CreatorDetailTitleBar.FutureDetailTitleClickListenre {
    /**
     * First page number sent to the presenter; page is reset to it on retry and refresh, and
     * onLoadDataSucceed compares against it to decide between replacing and appending rows.
     */
    protected static int PAGE_START_INDEX = 1;
    private CreatorDetailTitleBar mTitleBar;
    private ImageView ivHead;
    private SmartRefreshLayout srlRefreshLayout;
    private RankingListCreatorAdapter adapter;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView rvContent;
    /**
     * Next page to request. Because it only advances after a non-empty batch, the adapter's
     * load-more callback asks for the same page again after an empty response or a failure.
     */
    private int page = PAGE_START_INDEX;
    private String frameId;
    private String gradeId;
    private String provinceId;
    private RankingListCreatorPresenter mPresenter;
    private DataLoadView dataLoadView;
    private AppBarLayout appBarLayout;
    private CreatorDetailTitleBar errorBack;
    /**
     * Measured height of the header image, captured in onGlobalLayout; while it is 0 the offset
     * listener does nothing.
     */
    private int mHeadHeight;
    /**
     * Either a real rank id (frameId is then "0") or "0" (frameId then comes from the extra), as
     * set by parseH5Param.
     */
    private String rankId;
    /**
     * Set by setHeadImage; when false the title bar keeps full opacity and ignores scrolling.
     */
    boolean hasHeadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refreshItem only receives FollowEvents
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected Object getPvBuryParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // When rankId is "0" the list is addressed by frameId, so that id is reported instead,
            // e.g. rankId "0" and frameId "12" give {"rank_id":"12"}.
            jsonObject.put("rank_id", TextUtils.equals("0", rankId) ? frameId : rankId);
            return jsonObject.toString();
        } catch (JSONException e) {
            logger.w("getPvBuryParams Error.");
            return super.getPvBuryParams();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the JSON extra and keeps exactly one of rankId and frameId meaningful: {"rankId":"5"}
     * gives rankId "5" and frameId "0"; {"frameId":"7"} or a rankId of "" or "0" gives rankId "0"
     * and frameId "7". With an empty or absent extra, all four fields stay null.
     */
    private void parseH5Param() {
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);

                rankId = jsonObject.optString("rankId");
                if (TextUtils.isEmpty(rankId) || TextUtils.equals("0", rankId)) {
                    frameId = jsonObject.optString("frameId");
                    rankId = "0";
                } else {
                    frameId = "0";
                }
                gradeId = XesGradeUtils.getSelectGradeId();
                provinceId = XesProvinceUtils.getSelectProvinceId();
            } catch (Exception e) {
                e.printStackTrace();
                // finish() only schedules closing the screen; initData still goes on to build the
                // presenter with whatever fields were set before the exception.
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ranking_list_creator);
        XesBusinessUtils.setSteep(this, true);
        mTitleBar =  findViewById(R.id.mall_teacher_detail_titlebar);
        dataLoadView = findViewById(R.id.dlv_ranking_home);
        srlRefreshLayout = findViewById(R.id.srl_refresh_layout);
        rvContent =  findViewById(R.id.rv_content);
        ivHead =  findViewById(R.id.iv_header);
        appBarLayout = findViewById(R.id.abl_creator);
        errorBack = findViewById(R.id.creator_eror_mall_teacher_detail_titlebar);
        // Pull-to-refresh and the refresh layout's load-more are turned off; paging is driven by
        // the adapter's own load-more footer instead, and showLoading/hideLoading keep refresh
        // off.
        srlRefreshLayout.setEnableLoadMore(false);
        srlRefreshLayout.setEnableRefresh(false);
        dataLoadView.setShowLoadingBackground(false);
        appBarLayout.setOutlineProvider(null);
        XesBarUtils.setLightStatusBar(this, true);
        int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // The screen draws under the status bar, so the title bar is the status-bar height plus
        // 44dp, e.g. a 72px status bar at density 3 gives 72 + 132 = 204px.
        layoutParams.height = statusBarHeight + XesDensityUtils.dp2px(44);
        mTitleBar.setStatusBarHeight(statusBarHeight);
        mTitleBar.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleBar.mTitleTv.setTextColor(ContextCompat.getColor(this, R.color.COLOR_333333));
        mTitleBar.mTitleTv.getPaint().setFakeBoldText(true);
        errorBack.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        errorBack.mTitleTv.setTextColor(ContextCompat.getColor(this, R.color.COLOR_333333));
        initRecycleView();
        initStatusBar();
        initListener();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Parsing must come first because the presenter constructor takes the parsed ids;
        // attachView must precede refreshData so the callbacks have a view to reach.
        parseH5Param();
        mPresenter = new RankingListCreatorPresenter(mContext, frameId, gradeId, provinceId, rankId);
        mPresenter.attachView(this);
        // Passes true here and on retry from the error view, and false for refresh and load-more
        // requests.
        mPresenter.refreshData(true, page);
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    private void initStatusBar() {
        XesBarUtils.setTransparentForImageView(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setLightStatusBar(this, true);
        }
    }

    private void initListener() {
        // The listener is never removed, so mHeadHeight is refreshed on every layout pass,
        // including when ivHead becomes GONE and measures 0.
        ivHead.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mTitleBar.setChildClickListener(this);
        errorBack.setChildClickListener(this);
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Resetting page and clearing rows makes the reply count as a first page; if it
                // fails again, the empty adapter makes onLoadDataFailure show the error view.
                page = PAGE_START_INDEX;
                adapter.setNewData(null);
                mPresenter.refreshData(true, page);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page already points one past the last loaded page, so it is requested as-is.
                mPresenter.refreshData(false, page);
            }
        }, rvContent);
        srlRefreshLayout.setOnRefreshListener(this);
        if (Build.VERSION.SDK_INT >= 21) {
            appBarLayout.setOutlineProvider(null);
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mHeadHeight == 0) {
                    return;
                }
                if (!hasHeadImage) {
                    return;
                }
                // The title becomes fully opaque 100px before the bar is fully collapsed: with a
                // scroll range of 600, an offset of -250 gives 250 / 500 = 0.5, and -500 gives
                // 1.0.
                float range = (float) (appBarLayout.getTotalScrollRange() - 100);
                float alpha = (float) Math.abs(verticalOffset) / range;
                Log.d("devtester", "onOffsetChanged: r: " + range + " , a: " + Math.abs(alpha)
                        + " , verticalOffset: " + verticalOffset);
                mTitleBar.mTitleTv.setAlpha(Math.abs(alpha));
                mTitleBar.viewBg.setAlpha(Math.abs(alpha));
                // At offset 0 (header fully expanded) the alpha is 0, so title and background are
                // removed from layout; any scroll makes them visible again.
                if (mTitleBar.mTitleTv.getAlpha() <= 0) {
                    mTitleBar.mTitleTv.setVisibility(View.GONE);
                    mTitleBar.viewBg.setVisibility(View.GONE);
                } else {
                    mTitleBar.mTitleTv.setVisibility(View.VISIBLE);
                    mTitleBar.viewBg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initRecycleView() {
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvContent.setLayoutManager(mLinearLayoutManager);
        // Starts with no rows; rows arrive through onLoadDataSucceed.
        adapter = new RankingListCreatorAdapter(null);
        adapter.setLoadMoreView(new XesLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.enableLoadMoreEndClick(false);
        adapter.disableLoadMoreIfNotFullPage(rvContent);
        rvContent.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void hideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitleBar.mTitleTv.setText(title);
        errorBack.mTitleTv.setText(title);
    }

    @Override
    public void setHeadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            hasHeadImage = false;

            // Without an image the bar is collapsed instantly and the title shown at full alpha;
            // the offset listener then returns early, so the title stays opaque.
            appBarLayout.setExpanded(false, false);
            ivHead.setVisibility(View.GONE);
            mTitleBar.mTitleTv.setVisibility(View.VISIBLE);
            mTitleBar.mTitleTv.setAlpha(1f);
        } else {
            hasHeadImage = true;

            ivHead.setVisibility(View.VISIBLE);
            // Expanded instantly so the header is fully shown; the title fade then follows
            // scrolling.
            appBarLayout.setExpanded(true, false);
            ImageLoader.with(mContext).load(url)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .into(ivHead);
        }
        // The adapter reads this flag when binding, so rows already bound keep their spacing until
        // they are rebound.
        adapter.setHasHeadImg(hasHeadImage);
    }

    @Override
    public void onLoadDataSucceed(List<RankingCreatorEntity.ContentItemBean> beans, int isOver) {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
            dataLoadView.hideErrorView();
        }
        if (rvContent != null) {
            rvContent.setVisibility(View.VISIBLE);
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.finishRefresh();
        }
        // A first page replaces all rows and later pages append; an empty or null batch leaves
        // both rows and page unchanged.
        if (page == PAGE_START_INDEX) {
            if (beans != null && beans.size() > 0) {
                adapter.setNewData(beans);
                page++;
            }
        } else {
            if (beans != null && beans.size() > 0) {
                adapter.addData(beans);
                page++;
            }
        }
        // isOver 1 ends load-more so no further pages are requested; any other value marks the
        // current load complete so the footer can trigger the next one.
        if (isOver == 1) {
            loadMoreEnd();
        } else {
            finishLoadMore();
        }
    }

    protected void loadMoreEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }

    protected void finishLoadMore() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadDataFailure(String msg) {
        if (srlRefreshLayout != null) {
            srlRefreshLayout.finishRefresh();
        }
        // If rows are already shown, a failure shows a toast, marks load-more as failed and keeps the list. With no
        // rows, the error view replaces the list and the header is reset.
        if (adapter != null && adapter.getItemCount() > 0) {
            XesToastUtils.showToast(getString(com.evrirex.parentsmeeting.base.R.string.error_net_exception));
            adapter.loadMoreFail();
        } else {
            if (dataLoadView != null) {
                dataLoadView.setWebErrorTipResource(msg);
                dataLoadView.showErrorView(1, 1);
            }
            if (appBarLayout != null) {
                // An empty url collapses the app bar, hides ivHead and shows the title at full
                // alpha, giving the error page a plain title bar.
                setHeadImage("");
            }
            if (rvContent != null) {
                rvContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLeftClickListener(View view) {
        finish();
    }

    @Override
    public void onRightClickListener(View view) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts from the first page without the loading view.
        page = PAGE_START_INDEX;
        mPresenter.refreshData(false, page);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mPresenter.refreshData(false, ++page);
    }

    @Override
    public void onGlobalLayout() {
        // Reads 0 while ivHead is GONE, which disables the title fade in the offset listener.
        mHeadHeight = ivHead.getMeasuredHeight();
        logger.d("onGlobalLayout ivHead.getMeasuredHeight = "
                + ivHead.getMeasuredHeight());

    }

    /**
     * Runs on the main thread and sets isFollowed (1 or 0) on every row whose author has the
     * event's creator id, since several rows may share a creator; rows without an author are
     * skipped, and all rows are then rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshItem(FollowEvent followEvent) {
        logger.i("refreshItem(): creatorId = " + followEvent.creatorId
                + ", isFollowed = " + followEvent.isFollowed);
        List<RankingCreatorEntity.ContentItemBean> list = adapter.getData();
        for (int i = 0; i < list.size(); i++) {
            RankingCreatorEntity.ContentItemBean bean =  list.get(i);
            if (bean.getAuthorMsg() != null
                    && bean.getAuthorMsg().getCreatorId().equals(followEvent.creatorId)) {
                bean.setIsFollowed(followEvent.isFollowed ? 1 : 0);
            }
        }
        adapter.notifyDataSetChanged();
    }
}

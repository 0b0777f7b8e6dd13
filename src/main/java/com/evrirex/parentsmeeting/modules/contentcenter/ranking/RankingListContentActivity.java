/*
 * Shows a ranking content list opened by route, with a collapsing header image, a title bar that
 * fades in as the header scrolls away, and paged loading. initData reads ids from the JSON intent
 * extra and hands them to RankingListContentPresenter. The presenter calls back through setTitle,
 * setHeadImage and the load success or failure methods. The page field is state shared by these
 * callbacks and by the retry, refresh and load-more paths: it is reset to the first page on
 * refresh or retry and advanced after each non-empty result.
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
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.util.List;

import org.json.JSONObject;

/**
 * 内容中心-榜单内容列表
 */
@Route(path = "/contentcenter/contentList/xrsmodule")
public class RankingListContentActivity extends XrsBaseFragmentActivity implements RankingListContentView, OnRefreshListener, OnLoadMoreListener, ViewTreeObserver.OnGlobalLayoutListener, CreatorDetailTitleBar.FutureDetailTitleClickListenre {

    /**
     * First page number; page is reset to this value and compared with it to decide between
     * replacing and appending data.
     */
    protected static int PAGE_START_INDEX = 1;

    private CreatorDetailTitleBar mTitleBar;
    private CreatorDetailTitleBar errorBack;
    private DataLoadView dataLoadView;
    private SmartRefreshLayout srlRefreshLayout;
    private RecyclerView rvContent;
    private LinearLayoutManager mLinearLayoutManager;
    private RankingListContentAdapter adapter;
    /**
     * Number of the next page to request; onLoadDataSucceed advances it only when a page brings at
     * least one item.
     */
    private int page = PAGE_START_INDEX;
    private RankingListContentPresenter mPresenter;
    private AppBarLayout appBarLayout;
    private ImageView ivHead;
    private String frameId, gradeId, provinceId;

    @Override
    protected void onStart() {
        super.onStart();
        // Page-view start and end events are tagged with frameId, which stays null if no JSON
        // extra was given.
        BuryUtil.pageStartBury(R.string.pv_08_40, "2",frameId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BuryUtil.pageEndBury(R.string.pv_08_40, "2",frameId);
    }

    /**
     * 解析h5传入的参数
     */
    private void parseH5Param() {
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        // With a missing or empty extra, all three ids stay null. Malformed JSON prints the error
        // and closes the screen.
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                // Only frameId comes from the extra; grade and province are the user's current
                // selections.
                frameId = jsonObject.optString("frameId");
                gradeId = XesGradeUtils.getSelectGradeId();
                provinceId = XesProvinceUtils.getSelectProvinceId();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ranking_list_content);
        XesBusinessUtils.setSteep(this,true);
        mTitleBar = findViewById(R.id.mall_teacher_detail_titlebar);
        errorBack = findViewById(R.id.content_eror_mall_teacher_detail_titlebar);
        dataLoadView = findViewById(R.id.dlv_ranking_home);
        srlRefreshLayout = findViewById(R.id.srl_refresh_layout);
        rvContent = findViewById(R.id.rv_content);
        appBarLayout = findViewById(R.id.abl_content);
        ivHead = findViewById(R.id.iv_header);
        // The refresh layout only handles pull-to-refresh; paging is driven by the adapter's own
        // load-more listener.
        srlRefreshLayout.setEnableLoadMore(false);
        dataLoadView.setShowLoadingBackground(false);
        mTitleBar.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleBar.mTitleTv.setTextColor(ContextCompat.getColor(this, R.color.COLOR_333333));
        // initRecycleView has to come before initListener, since the listener setup attaches to
        // the adapter it creates.
        initRecycleView();
        initStatusBar();
        initListener();
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void initData(Bundle bundle) {
        parseH5Param();
        // parseH5Param runs first because the presenter is constructed with the parsed ids.
        mPresenter = new RankingListContentPresenter(mContext, frameId, gradeId, provinceId);
        mPresenter.attachView(this);
        // The first load passes true, while refresh and load-more pass false.
        mPresenter.refreshData(true, page);
    }

    /**
     * 适配状态栏
     */
    private void initStatusBar() {
        XesBarUtils.setTransparentForImageView(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setLightStatusBar(this, true);
        }
    }

    boolean hasHeadImage;

    private void initListener() {

        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry from the error view starts over: page goes back to the first page and the
                // list is emptied before reloading.
                page = PAGE_START_INDEX;
                adapter.setNewData(null);
                mPresenter.refreshData(true, page);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page already points at the next page after the last success, so it is requested
                // unchanged.
                mPresenter.refreshData(false, page);
            }
        }, rvContent);
        // Records the header height on layout; offset changes are ignored until it is non-zero.
        ivHead.getViewTreeObserver().addOnGlobalLayoutListener(this);
        appBarLayout.setOutlineProvider(null);
        XesBarUtils.setLightStatusBar(this, true);
        int mTitleBarOriginHeight = XesBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        // Without layout params the method returns here, so the offset, refresh and title click
        // listeners below are not registered.
        if (layoutParams == null) {
            return;
        }
        // Title bar height is a 44dp bar plus the status bar height.
        layoutParams.height = XesDensityUtils.dp2px(44) + mTitleBarOriginHeight;
        mTitleBar.setStatusBarHeight(mTitleBarOriginHeight);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (mHeadHeight == 0) {
                    return;
                }
                // Without a header image the title keeps the state setHeadImage gave it.
                if (hasHeadImage) {
                    // Fade progress is the scrolled distance divided by the scroll range minus 100
                    // px. For a range of 400 and an offset of -150, r is 300 and a is 0.5, so the
                    // title and its background show at half alpha and the header image at 1 - 0.5
                    // = 0.5.
                    float r = appBarLayout.getTotalScrollRange() - 100;
                    float a = (float) Math.abs(i) / r;
                    Log.d("chenming", "onOffsetChanged: r: " + r + " , a: " + Math.abs(a) + " , verticalOffset: " + i);
                    mTitleBar.mTitleTv.setAlpha(Math.abs(a));
                    mTitleBar.viewBg.setAlpha(Math.abs(a));
                    float alpha = mTitleBar.mTitleTv.getAlpha();
                    ivHead.setAlpha(1.0f - alpha);
                    // With no scroll (offset 0) alpha is 0, so the title and background are set
                    // GONE; any scroll makes them visible again.
                    if (alpha <= 0) {
                        mTitleBar.mTitleTv.setVisibility(View.GONE);
                        mTitleBar.viewBg.setVisibility(View.GONE);
                    } else {
                        mTitleBar.mTitleTv.setVisibility(View.VISIBLE);
                        mTitleBar.viewBg.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        srlRefreshLayout.setOnRefreshListener(this);
        mTitleBar.setChildClickListener(this);
        errorBack.setChildClickListener(this);
    }

    private void initRecycleView() {
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvContent.setLayoutManager(mLinearLayoutManager);
        // Starts empty; data arrives through setNewData or addData in onLoadDataSucceed.
        adapter = new RankingListContentAdapter(null);
        adapter.setLoadMoreView(new XesLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.enableLoadMoreEndClick(false);
        // Keeps load-more from triggering when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage(rvContent);
        rvContent.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        if (srlRefreshLayout != null) {
            // Pull-to-refresh is disabled while the full-screen loading view shows and is
            // re-enabled in hideLoading.
            srlRefreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void hideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.setEnableRefresh(true);
        }
    }

    @Override
    public void setTitle(String title) {
        mTitleBar.mTitleTv.setText(title);
    }

    @Override
    public void setHeadImage(String headImage) {
        // An empty URL collapses the app bar without animation and shows the title at full
        // opacity; onLoadDataFailure uses this path with an empty string.
        if (TextUtils.isEmpty(headImage)) {
            hasHeadImage = false;
            ivHead.setVisibility(View.GONE);
            appBarLayout.setExpanded(false, false);
            mTitleBar.mTitleTv.setVisibility(View.VISIBLE);
            mTitleBar.mTitleTv.setAlpha(1.0f);
        } else {
            hasHeadImage = true;
            ivHead.setVisibility(View.VISIBLE);
            // With an image the app bar opens without animation, so the fade starts from the
            // expanded state.
            appBarLayout.setExpanded(true, false);
            ImageLoader.with(mContext)
                    .load(headImage)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .into(ivHead);
        }
    }

    @Override
    public void onLoadDataSucceed(List<RankingContentEntity.ContentItemBean> data, int isLastPage) {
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
        // On the first page, non-empty data replaces the list; later pages append. An empty page
        // leaves both the list and page unchanged.
        if (page == PAGE_START_INDEX) {
            if (data != null && data.size() > 0) {
                adapter.setNewData(data);
                page++;
            }
        } else {
            if (data != null && data.size() > 0) {
                adapter.addData(data);
                page++;
            }
        }
        boolean noMoreData = false;
        // Only isLastPage == 1 ends paging; any other value marks this load complete so another
        // can follow.
        if(isLastPage == 1){
            noMoreData = true;
        }
        if (noMoreData) {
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
    public void onLoadDataFailure(String errorTip) {
        if (srlRefreshLayout != null) {
            srlRefreshLayout.finishRefresh();
        }
        // When items are already shown, a failure only shows a toast and marks load-more failed,
        // keeping the list. With an empty list the error view replaces it and the header is
        // collapsed through setHeadImage("").
        if (adapter != null && adapter.getItemCount() > 0) {
            XesToastUtils.showToast(getString(com.evrirex.parentsmeeting.base.R.string.error_net_exception));
            adapter.loadMoreFail();
        } else {
            if (dataLoadView != null) {
                dataLoadView.setWebErrorTipResource(errorTip);
                dataLoadView.showErrorView(1, 1);
            }
            if (appBarLayout != null) {
                setHeadImage("");
            }
            if (rvContent != null) {
                rvContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts at the first page, so the next success replaces the list.
        page = PAGE_START_INDEX;
        mPresenter.refreshData(false, page);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances page by one before requesting it.
        page++;
        mPresenter.refreshData(false, page);
    }

    private int mHeadHeight;

    @Override
    public void onGlobalLayout() {
        // Runs on every global layout of the header's tree, so the stored height follows layout
        // changes.
        mHeadHeight = ivHead.getMeasuredHeight();
        logger.d("onGlobalLayout ivHead.getMeasuredHeight = " + ivHead.getMeasuredHeight());
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    public void onLeftClickListener(View view) {
        // The back button of both the normal and the error title bar closes the screen.
        finish();
    }

    @Override
    public void onRightClickListener(View view) {
    }
}

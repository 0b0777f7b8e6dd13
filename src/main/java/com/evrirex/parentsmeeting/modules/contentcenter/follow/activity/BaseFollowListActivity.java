/*
 * Shows a pageable, refreshable list of creators, either the user's follows or recommendations,
 * chosen by isFollow, which subclasses set before onCreate. onCreate builds a FollowPresenter,
 * attaches this activity as its FollowView, registers with EventBus and requests the first page.
 * The presenter then reports back through showLoading, hideLoading, onLoadDataSucceed and
 * onLoadDataFailure. The page field is shared by the request paths and the success callback:
 * retry, refresh and load-more all feed it back into loadFollowData. FollowEvent posts update the
 * followed state of matching rows in place.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.FollowView;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.FollowItemAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.model.FollowModelBean;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter.FollowPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowLog;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.loadmore.XesLoadMoreView;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：基础列表
 */
public abstract class BaseFollowListActivity extends XesActivity implements FollowView, OnRefreshListener,
        OnLoadMoreListener {

    /**
     * First page number. A success callback with this pageIndex replaces the list rather than
     * appending. The field is static and not final, so every instance shares one value.
     */
    protected static int PAGE_START_INDEX = 1;

    private FollowPresenter mPresenter;

    protected RecyclerView rvFollow;
    protected FollowItemAdapter adapter;
    /**
     * Next page to request. Retry and refresh reset it to PAGE_START_INDEX, onLoadMore increments
     * it before requesting, and onLoadDataSucceed increments it when a page returns items.
     */
    private int page;
    private LinearLayoutManager mLinearLayoutManager;
    private SmartRefreshLayout srlRefreshLayout;
    private DataLoadView dataLoadView;
    /**
     * Chooses follows (true) or recommendations (false). It must be set before super.onCreate,
     * because onCreate passes it to the presenter, and initView and initRecycleView read it.
     */
    protected boolean isFollow;
    /**
     * Makes the first-page view log fire once per activity instance, with "0" when that page had
     * items and "1" when it was empty.
     */
    private boolean logpv_05_94 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        mPresenter = new FollowPresenter(mContext, isFollow);
        mPresenter.attachView(this);
        EventBus.getDefault().register(this);
        // initData must run before initListener, because it creates the adapter that initListener
        // attaches to. It also sets page to PAGE_START_INDEX for the first request below.
        initView();
        initData();
        initListener();
        mPresenter.loadFollowData(true, page);
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "");
        dataLoadView = (DataLoadView) findViewById(R.id.dlv_follow_list);

        srlRefreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh_layout);
        rvFollow = (RecyclerView) findViewById(R.id.rv_follow_list);
        if (isFollow) {
            mTitleBar.setTitle("我的关注");
        } else {
            mTitleBar.setTitle("全部推荐");
        }
        // Status bar styling is applied only on API 19 and up. The colour change is skipped where
        // the pad rules report pad support.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this)) {
                XesBarUtils.setColorDiff(this,  Color.WHITE);
            }

            XesBarUtils.setLightStatusBar(this, true);
        }
        mTitleBar.setTitleBackGround(Color.WHITE);
    }

    private void initData() {
        page = PAGE_START_INDEX;
        // Turns off the refresh layout's own load-more, so paging comes from the adapter's
        // load-more listener set in initListener.
        srlRefreshLayout.setEnableLoadMore(false);
        dataLoadView.setShowLoadingBackground(false);
        initRecycleView();
    }

    private void initListener() {
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View view) {
                // Retry clears the list and restarts from the first page, so the success callback
                // treats the result as a fresh first page.
                page = PAGE_START_INDEX;
                adapter.setNewData(null);
                mPresenter.loadFollowData(true, page);
            }
        });

        // Requests the current page value as it stands. After a successful page it already points
        // one past the last loaded page, because onLoadDataSucceed increments it.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // 加载更多
                mPresenter.loadFollowData(false, page);
            }
        }, rvFollow);
        srlRefreshLayout.setOnRefreshListener(this);
    }

    private void initRecycleView() {
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvFollow.setLayoutManager(mLinearLayoutManager);
        adapter = new FollowItemAdapter(R.layout.item_follow_list, isFollow);
        adapter.setLoadMoreView(new XesLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.enableLoadMoreEndClick(false);
        // Keeps the adapter from triggering load-more while the items do not fill the
        // RecyclerView.
        adapter.disableLoadMoreIfNotFullPage(rvFollow);
        rvFollow.setAdapter(adapter);
    }

    /**
     * Reports true unless both the first and the last item are completely visible. For example,
     * with 5 items where positions 0 to 4 all fit, lastVisible + 1 == 5 and firstVisible == 0, so
     * it returns false.
     */
    private boolean isFullScreen() {
        int lastVisible = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstVisible = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        return lastVisible + 1 != adapter.getItemCount() || firstVisible != 0;
    }

    @Override
    public void showLoading() {
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A pageIndex equal to PAGE_START_INDEX replaces the list or shows the empty state; any other
     * index appends. page advances only when items arrive, so an empty later page leaves it
     * unchanged.
     */
    @Override
    public void onLoadDataSucceed(ArrayList<FollowModelBean.ListBean> itemList, int total, int isEnd, int pageIndex) {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
            dataLoadView.hideErrorView();
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.finishRefresh();
        }
        if (pageIndex == PAGE_START_INDEX) {
            if (itemList != null && itemList.size() > 0) {
                adapter.setNewData(itemList);
                if (!logpv_05_94) {
                    logpv_05_94 = true;
                    FollowLog.pv_05_94("0");
                }
                page++;
            } else {
                showEmptyUI();
                if (!logpv_05_94) {
                    logpv_05_94 = true;
                    FollowLog.pv_05_94("1");
                }
            }
        } else {
            if (itemList != null && itemList.size() > 0) {
                adapter.addData(itemList);
                page++;
            }
        }

        boolean isLoadEnd = false;
        if (isFollow) {
            // Follow mode ends paging by counting loaded items against total. For example, with
            // total 25, paging continues at 20 loaded items and ends when the next page brings 5
            // more (25 <= 25). A total of 0 never ends paging here. Recommendation mode relies on
            // isEnd instead.
            if (adapter != null && total > 0 && total <= adapter.getData().size()) {
                isLoadEnd = true;
            }
        } else {
            if (isEnd == 1) {
                isLoadEnd = true;
            }
        }
        // Both branches go through overridable methods, so a subclass can change what the list
        // shows at the end.
        if (isLoadEnd) {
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

    /**
     * True only when the adapter exists and holds at least one item. onLoadDataFailure uses it to
     * decide whether a failure replaces the screen with the error view.
     */
    protected boolean hasData() {
        if (adapter == null) {
            return false;
        }
        return XesEmptyUtils.isNotEmpty(adapter.getData());
    }

    /**
     * Hides the list and restyles the data-load view's error state as an empty state: it swaps the
     * image and the tip text and, in follow mode, the button. That button posts an event asking
     * the home activity to select the follow tab's recommendation section, then closes this
     * screen.
     */
    private void showEmptyUI() {
        if (srlRefreshLayout != null) {
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }
        // 当前页空数据
        dataLoadView.showErrorView(1, 2);
        final Button mBtGoReport = dataLoadView.findViewById(R.id.btn_error_refresh);
        TextView mTvTip = dataLoadView.findViewById(R.id.tv_error_center_refresh_tip);
        ImageView mIvEmptyBg = dataLoadView.findViewById(R.id.iv_error_center_refresh);

        mIvEmptyBg.setBackground(getApplicationContext().getResources().getDrawable(R.drawable
                .bg_follow_request_empty));

        if (isFollow) {
            mTvTip.setText("关注里还是空的哦");
            // Only the button is null-checked; the tip and image views are used directly, so the
            // error layout must contain them.
            if (mBtGoReport != null) {
                mBtGoReport.setVisibility(View.VISIBLE);
                mBtGoReport.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                mBtGoReport.setText("发现更多感兴趣的内容");
                ViewGroup.LayoutParams layoutParams = mBtGoReport.getLayoutParams();
                // Fixes the button width at 180dp, converted to pixels for the current density.
                layoutParams.width = XesDensityUtils.dp2px(180);
                mBtGoReport.setLayoutParams(layoutParams);
                mBtGoReport.setBackground(getApplicationContext().getResources().getDrawable(R.drawable
                        .shape_corners_20dp_eb232b));
                mBtGoReport.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                    @Override
                    public void onUnDoubleClick(View v) {
                        AppEvent.OnHomeActivitySelectTabEvent event = new AppEvent.OnHomeActivitySelectTabEvent
                                ("follow");
                        event.followFragmentTabTip = "recommendation";
                        EventBus.getDefault().post(event);
                        finish();
                        FollowLog.click_05_94_004();
                    }
                });
            }
        } else {
            mTvTip.setText(getResources().getString(R.string.data_is_empty_tip_default));
        }
        FollowLog.show_05_94_004();

    }

    /**
     * If items are already shown, the list stays visible and only the load-more footer reports the
     * failure. With no items, the whole area becomes the network error view with the given
     * message. The refresh spinner is stopped in both cases.
     */
    @Override
    public void onLoadDataFailure(String content) {
        if (!hasData()) {
            if (dataLoadView != null) {
                dataLoadView.setWebErrorTipResource(content);
                // 当前页网络错误
                dataLoadView.showErrorView(1, 1);
            }
            if (srlRefreshLayout != null) {
                srlRefreshLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (adapter != null) {
            adapter.loadMoreFail();
        }
        if (srlRefreshLayout != null) {
            srlRefreshLayout.finishRefresh();
        }
    }

    /**
     * Restarts at the first page, so the success callback replaces the list instead of appending
     * to it.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // 加载数据
        page = PAGE_START_INDEX;
        mPresenter.loadFollowData(false, page);
    }

    /**
     * Increments page before requesting it, so the request asks for the page after the current
     * value.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 加载更多
        mPresenter.loadFollowData(false, ++page);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is torn down, so refreshItem stops receiving events once
        // the screen is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Runs on the main thread because it changes adapter data and notifies the RecyclerView. Every
     * row whose creator id equals the event's id gets the new followed state, so repeated rows for
     * one creator all change. The whole list is then redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshItem(FollowEvent event) {
        logger.i("refreshItem(): creatorId = " + event.creatorId + ", isFollowed = " + event.isFollowed);
        List<FollowModelBean.ListBean> adapterData = adapter.getData();
        for (int i = 0; i < adapterData.size(); i++) {
            FollowModelBean.ListBean listBean = adapterData.get(i);
            if (listBean.getCreatorId().equals(event.creatorId)) {
                listBean.setFollowed(event.isFollowed);
            }
        }
        adapter.notifyDataSetChanged();
    }
}

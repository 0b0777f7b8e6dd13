/*
 * Shows a paged list of speaker items beneath a banner header, and ends it with a footer once
 * every item has arrived. The title bar switches between a transparent and a solid style as the
 * list scrolls. initData builds the presenter, parses the intent extra into a parameter map and
 * requests page 1. Pull-to-refresh resets page to 1 and load-more increments it. OnDataSucc adds
 * the header once, then either replaces or appends items, and keeps a copy of everything received
 * in list. The size of that copy is compared with the reported total to decide between enabling
 * load-more and adding the footer. Network errors roll page back and show either a toast or the
 * full error view. Item taps follow the item's jump URL and, when a click id exists, send a click
 * event.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.DataLengthListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.adapter.MostPopularSpeakerAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.mostpopu.MostPopularSpeakerEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.model.mostpopu.MostPopularSpeakerItem;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.mvp.MostPopularSpeakerContract;
import com.evrirex.parentsmeeting.modules.contentcenter.subject.presenter.MostPopularSpeakerPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @category 最热名师列表
 */
@Route(path = "/contentcenter/mostpopularspeaker/xrsmodule")
public class MostPopularSpeakerActivity extends XesBaseActivity
        implements MostPopularSpeakerContract.IPopularView,
        BaseQuickAdapter.OnItemClickListener {

    private DataLoadView dataLoadView;
    private SmartRefreshLayout srlRefreshLayout;
    private RecyclerView rvContent;
    private View statusBarPlaceholder;
    /**
     * Running total of vertical scroll in pixels; only onScrolled changes it, by adding each dy.
     */
    private int scrollY;
    private MostPopularSpeakerContract.IPopularPresenter presenter;
    private String subjectId;
    /**
     * Stays null when the extra is missing or fails to parse, and is handed to the presenter as it
     * is.
     */
    private Map<String, String> params;
    /**
     * One-based page index: reset to 1 on refresh, incremented by load-more and decremented when a
     * load-more request hits a network error.
     */
    private int page = 1;
    private int pageSize = 10;
    private MostPopularSpeakerAdapter mAdapter;
    /**
     * Mirrors every item received since the last page-1 load, so its size can be compared with the
     * total the server reports.
     */
    private List<MostPopularSpeakerItem> list = new ArrayList<>();

    /**
     * 解析页面参数
     */
    private void parseH5Param() {
        subjectId = getIntent().getStringExtra("channelId");
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonParam)) {
            try {
                params = GSONUtil.GsonToMaps(jsonParam);
            } catch (Exception e) {
                e.printStackTrace();
                // finish() does not stop initData, which still calls getList with params possibly
                // null.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conntet_activity_most_popolar_speaker);
        // 初始化布局
        initView();
        // 初始化数据
        initData();
        // 初始化状态栏
        initStatusBar();
    }

    /**
     * @category 初始化状态栏
     */
    private void initStatusBar() {
        // KITKAT is API 19; below it, no placeholder is added and the style is not set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setTransparentForImageView(this, null);
            XesBarUtils.setLightStatusBar(this, false);

            // 沉浸式之后重新设置标题栏的布局
            LinearLayout llTitleView = ((LinearLayout) mTitleBar.getRootView());
            // Inserts a view as tall as the status bar at index 0 of the title bar's root, so the
            // title content sits below the transparent status bar. The cast fails with
            // ClassCastException if the root is not a LinearLayout.
            llTitleView.addView(statusBarPlaceholder, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XesBarUtils.getStatusBarHeight(mContext)));
            // Starts in the solid style. RecyclerView also reports onScrolled with dy 0 after a
            // layout, which applies the transparent style while scrollY is no more than the bar
            // height.
            setStatusBarStyle(true);
        }
        rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;

                // Example: with a 200 px title bar, scrolling down 150 and then 80 gives scrollY
                // 230, so the solid style applies. Scrolling back up 40 gives 190 and restores the
                // transparent style.
                if (scrollY > mTitleBar.getRootView().getHeight()) {
                    setStatusBarStyle(true);
                } else {
                    setStatusBarStyle(false);
                }
            }

        });
    }

    /**
     * @category 设置沉浸式
     */
    private void setStatusBarStyle(boolean isWhite) {
        // Solid style: black title text on a near-white bar and placeholder, light-status-bar mode
        // on, title shown. The other branch uses white text on transparent and hides the title.
        // Both branches set the same back icon.
        if (isWhite) {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
            // getColor(int, Theme) needs API 23.
            mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_000000, getTheme()));
            mTitleBar.setTitleBackGround(getResources().getColor(R.color.COLOR_FDFDFF, getTheme()));
            statusBarPlaceholder.setBackgroundColor(getResources().getColor(R.color.COLOR_FDFDFF, getTheme()));
            XesBarUtils.setLightStatusBar(this, true);
            mTitleBar.showTitle();
        } else {
            mTitleBar.setBtnBackDrawable(R.drawable.cy_bars_bock_icon_normal);
            mTitleBar.setTitleTextColor(getResources().getColor(R.color.COLOR_FFFFFF, getTheme()));
            mTitleBar.setTitleBackGround(getResources().getColor(R.color.transparent, getTheme()));
            statusBarPlaceholder.setBackgroundColor(getResources().getColor(R.color.transparent, getTheme()));
            XesBarUtils.setLightStatusBar(this, false);
            mTitleBar.hideTitle();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Starts with an empty title; OnDataSucc sets the title from each response.
        mTitleBar = new AppTitleBar(this, "");
        statusBarPlaceholder = new View(mContext);

        dataLoadView = findViewById(R.id.dlv_most_popular);
        srlRefreshLayout = findViewById(R.id.srl_refresh_layout);
        srlRefreshLayout.setEnableRefresh(true);
        rvContent = findViewById(R.id.rv_content);
        // The loading view draws no background of its own.
        dataLoadView.setShowLoadingBackground(false);
        mAdapter = new MostPopularSpeakerAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * 初始化事件
     */
    private void initData() {
        // The presenter is built before params is parsed; params is only read by getList, which is
        // called after parsing.
        presenter = new MostPopularSpeakerPresenter(this);
        presenter.onAttachView(this);

        parseH5Param();
        // The first load passes (true, false), refresh passes (false, true) and load-more passes
        // (false, false) for the last two arguments.
        presenter.getList(params, page, pageSize, true, false);

        srlRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }


    /**
     * @category 刷新数据
     */
    private void refreshData() {
        page = 1;
        presenter.getList(params, page, pageSize, false, true);
    }

    /**
     * @category 加载更多
     */
    private void loadMoreData() {
        // Incremented before the request; showNetError undoes this if the request fails.
        page++;
        presenter.getList(params, page, pageSize, false, false);
    }

    @Override
    protected Object getPvBuryParams() {
        // Raw map that copies the presenter's PV parameters when present, else stays empty, and is
        // serialized to a JSON string.
        Map bury = new HashMap<>();
        if (presenter.getPvParam() != null) {
            bury.putAll(presenter.getPvParam());
        }
        return GSONUtil.GsonString(bury);
    }

    @Override
    public void showLoading() {
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (null != srlRefreshLayout) {
            srlRefreshLayout.setVisibility(View.VISIBLE);
        }
        if (null != dataLoadView) {
            dataLoadView.hideLoadingView();
        }
    }

    @Override
    public void finishRefreshLoad() {
        // Ends both the load-more and the refresh animation, whichever one is running.
        srlRefreshLayout.finishLoadMore();
        srlRefreshLayout.finishRefresh();
    }

    @Override
    public void OnDataSucc(MostPopularSpeakerEntity entity, boolean isRefresh) {
        // An empty page leaves the adapter and list untouched, but the load-more and footer
        // decision below still runs.
        if (XesEmptyUtils.isNotEmpty(entity.getList())) {
            // The header-count check ensures the banner header is built only from the first
            // non-empty response.
            if (mAdapter.getHeaderLayoutCount() < 1) {
                mAdapter.addHeaderView(addHeadView(entity));
            }
            // True on the first load and on every refresh, both of which request page 1.
            if (page == 1) {
                if (list.size() > 0) {
                    list.clear();
                }

                // Only the first item of a page-1 result is flagged, and only while exactly one
                // header is attached.
                if (mAdapter.getHeaderLayoutCount() == 1) {
                    entity.getList().get(0).setNeedMoveUp(true);
                }

                mAdapter.setNewData(entity.getList());
                list.addAll(entity.getList());
            } else {
                mAdapter.addData(entity.getList());
                list.addAll(entity.getList());
            }
        }

        // Example with total 25 and page size 10: after page 1 list holds 10, so load-more stays
        // on; after page 2 it holds 20. After page 3 it holds 25, which is not below 25, so
        // load-more turns off and the footer is added.
        if (list.size() < entity.getTotal()) {
            srlRefreshLayout.setEnableLoadMore(true);
        } else {
            srlRefreshLayout.setEnableLoadMore(false);
            addFootView();
        }

        srlRefreshLayout.setEnableLoadMore(list.size() < entity.getTotal());
        // The title is replaced on every successful response, including load-more pages.
        mTitleBar.setTitle(entity.getTitle());
    }

    @Override
    public void OnDataFail() {

    }

    @Override
    public void showNetError(String msg) {
        // A failed load-more returns the counter to the last page received, so the next attempt
        // asks for the same page again.
        if (page > 1) {
            // Only load-more pages are rolled back; page 1 stays at 1.
            page--;
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.finishRefresh();
        }
        // If the list already shows something, a toast reports the error; otherwise the full error
        // view replaces the hidden list.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            XesToastUtils.showToast(getString(com.evrirex.parentsmeeting.base.R.string.error_net_exception));
        } else {
            if (dataLoadView != null) {
                dataLoadView.setWebErrorTipResource(msg);
                dataLoadView.showErrorView(1, 1);
            }
            if (null != srlRefreshLayout) {
                srlRefreshLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    //头图
    private View addHeadView(MostPopularSpeakerEntity entity) {
        // Inflated with a null parent, so any layout params in the root of the XML are not
        // applied.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.conntet_view_most_popolar_speaker_header, null);
        AppCompatImageView ivHeadBg = headView.findViewById(R.id.iv_head_bg);
        AppCompatImageView ivHeadShadow = headView.findViewById(R.id.iv_head_shadow);

        ImageLoader.with(mContext)
                .load(entity.getBanner())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.drawable.bg_content_most_popu_speaker_top_bg)
                .error(R.drawable.bg_content_most_popu_speaker_top_bg)
                .setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int dataLength, DataSource dataSource) {
                        // Logs a warning for a banner fetched from the network whose data length
                        // is at least 400000.
                        if (dataSource == DataSource.REMOTE && dataLength >= 400000) {
                            if (entity.getBanner() != null) {
                                UmsAgentManager.warningLog("most_popular_speaker_big_img", entity.getBanner(), dataLength + "");
                            }
                        }
                    }
                })
                .into(ivHeadBg);
        ImageLoader.with(mContext)
                .load(entity.getSubBanner())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.drawable.bg_content_most_popu_speaker_top_bg_shadow)
                .error(R.drawable.bg_content_most_popu_speaker_top_bg_shadow)
                .setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int dataLength, DataSource dataSource) {
                        if (dataSource == DataSource.REMOTE && dataLength >= 400000) {
                            if (entity.getSubBanner() != null) {
                                UmsAgentManager.warningLog("most_popular_speaker_big_img", entity.getSubBanner(), dataLength + "");
                            }
                        }
                    }
                })
                .into(ivHeadShadow);
        return headView;
    }

    //尾部
    private void addFootView() {
        // Removes any earlier footer first, so repeated end-of-data responses never stack footers.
        if (mAdapter.getFooterLayoutCount() > 0) {
            mAdapter.removeAllFooterView();
        }
        View footView = LayoutInflater.from(this).inflate(R.layout.content_rv_item_footer_no_more, null);
        TextView tvLoadAll = footView.findViewById(R.id.content_load_all);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvLoadAll.getLayoutParams();
        // Both margins are 20 dp converted to pixels.
        lp.topMargin = XesDensityUtils.dp2px(20);
        lp.bottomMargin = XesDensityUtils.dp2px(20);
        tvLoadAll.setLayoutParams(lp);
        tvLoadAll.setText("\uFE63 \u6211\u6709\u6B62\u5883\uFF0C\u5B66\u65E0\u6B62\u5883\u54E6 \uFE63");
        mAdapter.addFooterView(footView);
    }

    private void loadImage(String url, ImageView iv) {
        ImageLoader.with(mContext)
                .load(url)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .setDataLengthListener(new DataLengthListener() {
                    @Override
                    public void onGetDataLength(int dataLength, DataSource dataSource) {
                        if (dataSource == DataSource.REMOTE && dataLength >= 400000) {
                            if (url != null) {
                                UmsAgentManager.warningLog("most_popular_speaker_big_img", url, dataLength + "");
                            }
                        }
                    }
                })
                .into(iv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view from the presenter when the activity is destroyed.
        presenter.onDetachView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem may return null for the tapped position; such taps are ignored.
        MostPopularSpeakerItem item = (MostPopularSpeakerItem) adapter.getItem(position);
        if (item == null) {
            return;
        }

        // Casts mContext to Activity to follow the item's jump URL.
        TemplateUtil.jumpScheme((Activity) mContext, item.getJumpUrl());

        if (item.getClickId()!=null){
            // The click parameters are serialized to a JSON string for the event.
            XrsBury.clickBury4id(item.getClickId(), GSONUtil.GsonString(item.getClickParameter()));
        }

    }
}

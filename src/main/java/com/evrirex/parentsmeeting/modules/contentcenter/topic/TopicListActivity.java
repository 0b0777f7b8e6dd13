/*
 * Shows a topic as a two-column list of items under a collapsing image header, with a title bar
 * that fades in as the header scrolls away. The activity reads the topic and item ids from an
 * intent JSON extra, then gives the topic id to a TopicListPresenter and attaches itself as the
 * presenter's view. Through the view callbacks it receives loading state, title, header image and
 * pages of items, or a failure. The `page` counter is shared by the first load, load-more and
 * retry paths, and each successful load advances it. Share and page-view events are reported with
 * the topic and item ids.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.share.ShareFragment;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareClickListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui.CreatorDetailTitleBar;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.loadmore.XesLoadMoreView;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/contentcenter/topicdetail/xrsmodule")
public class TopicListActivity extends XrsBaseFragmentActivity implements TopicInfoView,
        OnRefreshListener, OnLoadMoreListener,
        ViewTreeObserver.OnGlobalLayoutListener, CreatorDetailTitleBar.FutureDetailTitleClickListenre {

    /**
     * First page number, used on the first request, on retry and when `onLoadDataSucceed` decides
     * between replacing the list and adding to it.
     */
    protected static int PAGE_START_INDEX = 1;
    private RecyclerView rvContent;
    private DataLoadView dataLoadView;
    private SmartRefreshLayout srlRefreshLayout;
    /**
     * Next page to request; `onLoadDataSucceed` increments it after each success, so after page 1
     * arrives it is 2 and the next load-more asks for page 2.
     */
    private int page = PAGE_START_INDEX;
    private TopicListAdapter adapter;
    private TopicListPresenter mPresenter;
    private ImageView ivHead;
    private AppBarLayout appBarLayout;
    private TopicInfo mTopicInfo;
    /**
     * Holds a two-span GridLayoutManager, which is a subclass of LinearLayoutManager.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private View cc_ll_topic_list_cl_head;
    private RelativeLayout rlTopicLayout;
    private TextView ccTopicListTitle, ccTopicListTitleDec;
    private CreatorDetailTitleBar mTitleBar, errorBack;
    private String topicId;
    /**
     * elapsedRealtime taken in `onResume`; `onPause` subtracts it to get the visit duration.
     */
    private long before;
    private String itemId;
    private int mHeadHeight;
    private ShareFragment shareFragment;
    /**
     * Read by `setTopBarStyle`, so the scroll listener never switches the icons to white when the
     * value is 1.
     */
    private int fontStyle;//1黑字，其他白字
    boolean hasHeadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in `onDestroy`, so registration lasts for the whole
        // activity lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills `topicId` and `itemId` from the JSON extra. optString yields an empty string for a
     * missing key. With no extra, both fields stay null. Malformed JSON closes the activity.
     */
    private void parseH5Param() {
        String extra_jsonparam = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(extra_jsonparam)) {
            try {
                JSONObject jsonObject = new JSONObject(extra_jsonparam);
                topicId = jsonObject.optString("topicId");
                itemId = jsonObject.optString("itemId");
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }


    @Override
    protected void initView() {
        // Finds the views and builds the list, status bar and listeners. Refresh and load-more on
        // the refresh layout are switched off here, and paging runs through the adapter's own
        // load-more.
        setContentView(R.layout.activity_topic_list);
        XesBusinessUtils.setSteep(this, true);
        cc_ll_topic_list_cl_head = findViewById(R.id.cc_ll_topic_list_cl_head);
        ccTopicListTitle = findViewById(R.id.cc_topic_list_title);
        ccTopicListTitleDec = findViewById(R.id.cc_topic_list_title_dec);
        mTitleBar = findViewById(R.id.cc_topic_list_titlebar);
        dataLoadView = findViewById(R.id.dlv_ranking_home);
        srlRefreshLayout = findViewById(R.id.srl_refresh_layout);
        rvContent = findViewById(R.id.rv_content);
        ivHead = findViewById(R.id.iv_header);
        appBarLayout = findViewById(R.id.abl_creator);
        errorBack = findViewById(R.id.creator_eror_mall_teacher_detail_titlebar);
        srlRefreshLayout.setEnableRefresh(false);
        srlRefreshLayout.setEnableLoadMore(false);
        dataLoadView.setShowLoadingBackground(false);
        appBarLayout.setOutlineProvider(null);
        XesBarUtils.setLightStatusBar(this, true);
        int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = mTitleBar.getLayoutParams();
        if (null == params) {
            return;
        }
        // Title bar height is the status bar height plus 44dp, so its content sits below the
        // transparent status bar.
        params.height = statusBarHeight + XesDensityUtils.dp2px(44f);
        mTitleBar.setStatusBarHeight(statusBarHeight);
        mTitleBar.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleBar.mTitleTv.setTextColor(ContextCompat.getColor(this, R.color.COLOR_333333));
        errorBack.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        errorBack.mTitleTv.setTextColor(ContextCompat.getColor(this, R.color.COLOR_333333));
        // Creates `adapter`, which `initListener` and `initData` both use, so this must run before
        // them.
        initRecycleView();
        initStatusBar();
        initListener();
        // Looked up last; only the posted runnable in `setTitle` uses it, after the description
        // has been laid out.
        rlTopicLayout = findViewById(R.id.rl_topic_title_layout);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must come before the presenter is built, because the presenter and adapter take
        // `topicId` from here.
        parseH5Param();
        mPresenter = new TopicListPresenter(mContext, topicId);
        adapter.setTopicId(topicId);
        mPresenter.attachView(this);
        // First request, for page 1; its result arrives through `onLoadDataSucceed` or
        // `onLoadDataFailure`.
        mPresenter.refreshData(true, page);
    }

    private void initStatusBar() {
        XesBarUtils.setTransparentForImageView(this, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setLightStatusBar(this, true);
        }
    }

    private void initListener() {
        // Fires on every layout pass of the header, so `mHeadHeight` follows the header's current
        // measured height.
        ivHead.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mTitleBar.setChildClickListener(this);
        errorBack.setChildClickListener(this);
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view starts over: back to page 1 with the old items
                // cleared, so the result goes through the first-page branch of
                // `onLoadDataSucceed`.
                page = PAGE_START_INDEX;
                adapter.setNewData(null);
                mPresenter.refreshData(true, page);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current `page`, which the last success already advanced.
                mPresenter.refreshData(false, page);
            }
        }, rvContent);
        srlRefreshLayout.setOnRefreshListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fade progress is the scrolled distance over the scroll range minus 100 px. With
                // a range of 400 and an offset of -150, r is 300 and a is 0.5, so the title and
                // its background are half opaque.
                float r = appBarLayout.getTotalScrollRange() - 100;
                float a = Math.abs(verticalOffset) / r;
                // Clipping turns on once the bar has scrolled past half of h. With an app bar of
                // 600 and a title bar of 150, h is 450, so children are clipped from offset -225
                // on.
                int h = appBarLayout.getHeight() - mTitleBar.getHeight();

                if (AppConfig.DEBUG) {
                    logger.d("onOffsetChanged: r: " + r + " , a: " + a + " , verticalOffset: " + verticalOffset + ",h=" + h);
                }
                if (-verticalOffset >= h / 2) {
                    appBarLayout.setClipChildren(true);
                } else {
                    appBarLayout.setClipChildren(false);
                }
                mTitleBar.mTitleTv.setAlpha(Math.abs(a));
                mTitleBar.viewBg.setAlpha(Math.abs(a));
                // At zero alpha the header is fully shown: the title is hidden and
                // `setTopBarStyle(true)` asks for white icons over the image. Otherwise the icons
                // are dark over the title background.
                if (mTitleBar.mTitleTv.getAlpha() <= 0) {
                    mTitleBar.mTitleTv.setVisibility(View.GONE);
                    mTitleBar.viewBg.setVisibility(View.GONE);
                    setTopBarStyle(true);
                } else {
                    mTitleBar.mTitleTv.setVisibility(View.VISIBLE);
                    mTitleBar.viewBg.setVisibility(View.VISIBLE);
                    setTopBarStyle(false);
                }
            }
        });
    }

    private void initRecycleView() {
        // Two columns in a vertical grid; the decoration below gives each column its own side
        // margins.
        mLinearLayoutManager = new GridLayoutManager(mContext, 2);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContent.setLayoutManager(mLinearLayoutManager);
        int left = XesDensityUtils.dp2px(12);
        int mid = XesDensityUtils.dp2px(7);
        int bot = XesDensityUtils.dp2px(8);
        rvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Odd adapter positions are the right column. It gets half the middle gap on its
                // left and the outer margin on its right, and even positions are mirrored. If mid
                // is 21 px, integer division gives each side 10, a 20 px gap between columns.
                if (parent.getChildAdapterPosition(view) % 2 == 1) {
                    outRect.left = mid / 2;
                    outRect.right = left;
                } else {
                    outRect.left = left;
                    outRect.right = mid / 2;
                }
                outRect.bottom = bot;
            }

        });
        // Starts empty; the first page arrives through `setNewData` in `onLoadDataSucceed`.
        adapter = new TopicListAdapter(null);
        adapter.setLoadMoreView(new XesLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.enableLoadMoreEndClick(false);
        // Keeps the load-more footer from triggering while the loaded items do not fill the
        // screen.
        adapter.disableLoadMoreIfNotFullPage(rvContent);
        rvContent.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        if (null != dataLoadView) {
            dataLoadView.showLoadingView();
        }
        if (null != srlRefreshLayout) {
            // Pull-to-refresh stays off while loading, as it does from `initView`.
            srlRefreshLayout.setEnableRefresh(false);
        }
    }

    @Override
    public void hideLoading() {
        if (null != dataLoadView) {
            dataLoadView.hideLoadingView();
        }
    }

    @Override
    public void setTitle(String title, String dec, int fontStyle) {

        this.fontStyle = fontStyle;
        ccTopicListTitle.setText(title);
        mTitleBar.setRightButtonVisibility(View.VISIBLE);
        if (XesStringUtils.isEmpty(dec)) {
            ccTopicListTitleDec.setVisibility(View.GONE);
        } else {
            ccTopicListTitleDec.setVisibility(View.VISIBLE);
            ccTopicListTitleDec.setText(dec);
            // Line count is read after layout, because before layout the TextView has no lines to
            // count. Only a description of exactly three lines moves the title block down to a
            // 90dp top margin.
            ccTopicListTitleDec.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = ccTopicListTitleDec.getLineCount();
                    if (lineCount == 3) {
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rlTopicLayout.getLayoutParams();
                        params.topMargin = XesDensityUtils.dp2px(90);
                        rlTopicLayout.setLayoutParams(params);
                    }
                }
            });
        }
        setTitleDrawableLeft();
        mTitleBar.mTitleTv.setText(title);
        errorBack.mTitleTv.setText(title);

        if (fontStyle == 1) {
            ccTopicListTitle.setTextColor(getResources().getColor(R.color.COLOR_333333));
            ccTopicListTitleDec.setTextColor(getResources().getColor(R.color.COLOR_999999));
            Drawable drawable = getResources().getDrawable(R.drawable.cc_iv_topic_list_titlebar1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ccTopicListTitle.setCompoundDrawables(drawable, null, null, null);
            ccTopicListTitle.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
            setTopBarIconColor(false);
        } else {
            ccTopicListTitle.setTextColor(getResources().getColor(R.color.white));
            ccTopicListTitleDec.setTextColor(getResources().getColor(R.color.white));
            Drawable drawable = getResources().getDrawable(R.drawable.cc_iv_topic_list_titlebar2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ccTopicListTitle.setCompoundDrawables(drawable, null, null, null);
            ccTopicListTitle.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
            setTopBarIconColor(true);
        }
        // The title bar text and background start hidden, and the offset listener fades them in as
        // the header collapses.
        mTitleBar.mTitleTv.setVisibility(View.GONE);
        mTitleBar.viewBg.setVisibility(View.GONE);
    }

    /**
     * Swaps the back and share icons between white and dark versions; true picks white.
     */
    private void setTopBarIconColor(boolean isWhite) {
        if (null == mTitleBar) {
            return;
        }
        if (isWhite) {
            mTitleBar.setLeftButtonDrawable(R.drawable.cy_bars_bockwite_icon_normal);
            mTitleBar.setRightButtonDrawable(R.drawable.icon_contentcenter_topic_list_share_white);
        } else {
            mTitleBar.setLeftButtonDrawable(R.drawable.cy_bars_bock_icon_normal);
            mTitleBar.setRightButtonDrawable(R.drawable.icon_contentcenter_topic_list_share_black);
        }
    }

    /**
     * With fontStyle 1 the icons set by `setTitle` stay dark whatever the scroll position.
     */
    private void setTopBarStyle(final boolean isWhite) {
        if (fontStyle == 1) {
            return;
        }
        setTopBarIconColor(isWhite);
    }

    /**
     * The title bar always uses the first titlebar drawable, whatever fontStyle is.
     */
    private void setTitleDrawableLeft() {
        Drawable drawable = getResources().getDrawable(R.drawable.cc_iv_topic_list_titlebar1);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleBar.mTitleTv.setCompoundDrawables(drawable, null, null, null);
        mTitleBar.mTitleTv.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the visit; `onPause` reports the time since this moment.
        before = SystemClock.elapsedRealtime();
        XrsBury.onFragmentPvStart(TopicListActivity.class);
    }


    @Override
    protected void onPause() {
        JSONObject object = new JSONObject();
        try {
            // Duration in milliseconds as a string; if `before` is 10000 and the clock reads
            // 25000, "15000" is sent.
            object.put("duration", "" + (SystemClock.elapsedRealtime() - before));
            object.put("item_id", itemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XrsBury.onFragmentPvEnd(TopicListActivity.class, object.toString());
        super.onPause();
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    public void setHeadImage(String url, final int fontStyle) {
        if (TextUtils.isEmpty(url)) {
            hasHeadImage = false;
            appBarLayout.setExpanded(false, false);
            ivHead.setVisibility(View.GONE);
            mTitleBar.mTitleTv.setVisibility(View.VISIBLE);
            mTitleBar.mTitleTv.setAlpha(1.0f);
        } else {
            hasHeadImage = true;
            ivHead.setVisibility(View.VISIBLE);
            appBarLayout.setExpanded(true, false);
            ImageLoader.with(mContext)
                    .load(url)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .asBitmap(new SingleConfig.BitmapListener() {

                        @Override
                        public void onSuccess(Drawable drawable) {
                            if (drawable instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                ViewGroup.LayoutParams params = cc_ll_topic_list_cl_head.getLayoutParams();
                                params.height = XesDensityUtils.dp2px(210);
                                cc_ll_topic_list_cl_head.setLayoutParams(params);
                                // For any fontStyle other than 1, the gradient shape is painted
                                // over the bitmap's own pixels at full bitmap size, so the white
                                // text stays readable on the image.
                                if (fontStyle != 1) {
                                    // 在头图上叠加渐变遮罩
                                    Drawable drawableNew = getResources().getDrawable(R.drawable.shape_content_topic_0to100);
                                    Canvas canvas = new Canvas(bitmap);
                                    drawableNew.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                    drawableNew.draw(canvas);
                                }

                                // Rewraps the modified bitmap; drawables that are not a
                                // BitmapDrawable are shown unchanged.
                                drawable = new BitmapDrawable(getResources(), bitmap);
                            }
                            ivHead.setImageDrawable(drawable);
                        }

                        @Override
                        public void onFail() {

                        }
                    });

        }
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected boolean needAutoPvBury() {
        // Returns false; page-view timing is reported by hand in `onResume` and `onPause` instead.
        return false;
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters are a JSON string holding the topic id; if building it fails, the
        // superclass value is returned.
        JSONObject object = new JSONObject();
        try {
            object.put("topic_id", topicId);
            return object.toString();
        } catch (JSONException e) {
            logger.w("getPvBuryParams Error.");
            return super.getPvBuryParams();
        }
    }

    @Override
    public void onLoadDataSucceed(TopicInfo topicInfo, int noMore) {
        // The presenter reports the last page as noMore == 1; any other value leaves load-more
        // open.
        boolean finish = noMore == 1;
        if (null != dataLoadView) {
            dataLoadView.hideLoadingView();
            dataLoadView.hideErrorView();
        }
        mTopicInfo = topicInfo;
        if (null != rvContent) {
            rvContent.setVisibility(View.VISIBLE);
        }
        if (null != srlRefreshLayout) {
            srlRefreshLayout.finishRefresh();
        }
        // The first page replaces the list, and an empty first page shows the no-topic tip and
        // hides the list. Later pages are appended. Both branches advance `page`.
        if (page == PAGE_START_INDEX) {
            ArrayList<TopicItem> listData = topicInfo.getTopicItems();
            if (XesEmptyUtils.isEmpty(listData)) {
                if (null != dataLoadView) {

                    dataLoadView.setDataIsEmptyTipResource(getResources().getString(R.string.content_center_top_list_no_topic));
                    dataLoadView.showErrorView(4, 2);
                }
                if (rvContent != null) {
                    rvContent.setVisibility(View.GONE);
                }
            } else {
                adapter.setNewData(listData);

            }
            page++;
        } else {
            ArrayList<TopicItem> listData = topicInfo.getTopicItems();
            adapter.addData(listData);
            page++;
        }
        // `loadMoreEnd` shows the end-of-list footer, and `loadMoreComplete` lets the next scroll
        // to the bottom request another page.
        if (finish) {
            loadMoreEnd();
        } else {
            finishLoadMore();
        }
    }

    protected void loadMoreEnd() {
        if (null != adapter) {
            adapter.loadMoreEnd();
        }
    }

    protected void finishLoadMore() {
        if (null != adapter) {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onLoadDataFailure(String error) {
        if (null != srlRefreshLayout) {
            srlRefreshLayout.finishRefresh();
        }
        // Existing items stay on screen: a network toast appears and the footer switches to its
        // failed state so load-more can be retried. With no items, the full error view replaces
        // the list and `setHeadImage` with an empty url collapses the header.
        if (null != adapter && adapter.getItemCount() > 0) {
            XesToastUtils.showToast(getString(com.evrirex.parentsmeeting.base.R.string.error_net_exception));
            adapter.loadMoreFail();
        } else {
            if (null != dataLoadView) {
                dataLoadView.setWebErrorTipResource(error);
                dataLoadView.showErrorView(1, 1);
            }
            if (this.appBarLayout != null) {
                setHeadImage("", 1);
            }
            if (null != rvContent) {
                rvContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Restarts paging from page 1. Pull-to-refresh is disabled in `initView` and
        // `showLoading`.
        page = PAGE_START_INDEX;
        mPresenter.refreshData(false, page);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page before requesting, unlike the adapter's load-more listener, which
        // requests the current page.
        page++;
        mPresenter.refreshData(false, page);
    }

    @Override
    public void onGlobalLayout() {
        // Stores the header's current measured height each time layout runs.
        mHeadHeight = ivHead.getMeasuredHeight();
        logger.d("onGlobalLayout ivHead.getMeasuredHeight = " + ivHead.getMeasuredHeight());
    }

    @Override
    public void onLeftClickListener(View v) {
        finish();
    }

    @Override
    public void onRightClickListener(View v) {
        // Reports the share click with the topic id before opening the share panel.
        BuryUtil.click(R.string.click_12_09_002, topicId);
        showShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the open share panel once, then drops the reference, so a later
        // result is not passed to it again.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
            shareFragment = null;
        }
    }

    /**
     * Builds the share entry from the loaded topic and does nothing before the first successful
     * load. It uses the header's name and description, with app-level fallbacks when either is
     * empty. The first item's content image, if any, becomes the share icon.
     */
    private void showShare() {

        if (mTopicInfo == null) {
            return;
        }
        HeaderInfo headerInfo = mTopicInfo.getHeaderInfo();
        String url = mTopicInfo.getH5Url();

        // Despite its name, `summary` ends up holding an image url, which is passed to
        // `setIconUrl`.
        String summary = "";
        String description = "";
        String title = "";


        if (headerInfo != null) {
            description = headerInfo.topicDesc;
            title = headerInfo.topicName;

        }


        if (TextUtils.isEmpty(description)) {
            description = AppSDkInfo.getSogLen();
        }
        if (TextUtils.isEmpty(title)) {
            title = SDKInfo.appName;
        }
        if (TextUtils.isEmpty(summary)) {
            if (XesEmptyUtils.isNotEmpty(mTopicInfo.getTopicItems())) {
                TopicContentMsg topicContentMsg = mTopicInfo.getTopicItems().get(0).getTopicContentMsg();
                if (topicContentMsg != null) {
                    summary = topicContentMsg.getImage();
                }
            }
        }

        ShareEntity entity = new ShareEntity();
        entity.setShareScene(31);
        entity.setTitle(title);
        entity.setUrl(url);
        if (!TextUtils.isEmpty(summary)) {
            entity.setIconUrl(summary);
        }
        entity.setDescription(description);
        entity.setTip(SDKInfo.appName);
        entity.setShareType(1);
        entity.setAgentKey("TopicListActivity");

        shareFragment = ShareFragment.openXesShare(this,
                entity,
                AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {
                    @Override
                    public void onSuccess(int from) {
                    }

                    @Override
                    public void onFailed(int from) {
                    }

                    @Override
                    public void onCancel(int from) {
                    }
                });
        // Only items with pop type 1 are reported. Item type 5 maps to "4", 3 to "5", 1 to "1", 2
        // to "2", and any other type to "3". A cancel is reported as "6".
        shareFragment.setXesShareClickListener(new XesShareClickListener() {
            @Override
            public void onItemClick(int position, XesShareEntity xesShareEntity) {
                int type = xesShareEntity.getType();
                if (xesShareEntity.getPopType() == 1) {
                    String shareType = "3";
                    if (5 == type) {
                        shareType = "4";
                    } else if (3 == type) {
                        shareType = "5";
                    } else if (1 == type) {
                        shareType = "1";
                    } else if (2 == type) {
                        shareType = "2";

                    }
                    BuryUtil.click(R.string.click_12_09_003, shareType, topicId);
                }
            }

            @Override
            public void onCancel() {
                BuryUtil.click(R.string.click_12_09_003, "6", topicId);
            }
        });

    }

}

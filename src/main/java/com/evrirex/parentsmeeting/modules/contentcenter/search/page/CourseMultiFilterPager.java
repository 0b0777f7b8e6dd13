/*
 * Builds a course filter panel that is shown as a blurred popup, where each filter group becomes a
 * RecyclerView section. setFilterData turns the group list into adapters inside a DelegateAdapter,
 * and show() then wraps the inflated view in a BlurPopupWindow sized from the screen height. The
 * reset, confirm, click and dismiss events go out through the listener interfaces declared at the
 * bottom. startLoading, stopLoading and webError share the loading flag, so the loaded and error
 * states are shown only after a loading state has begun.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.search.adapter.FilterContentAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.adapter.FilterTitleAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.widget.MaxHeightRecyclerView;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * 课程搜索多功能过滤器View
 * 请先调用setFilterData() 方法再执行show()方法
 */

public class CourseMultiFilterPager extends BasePager {

    private static final String TAG = "CourseMultiFilterPager";

    private final static Logger LOGGER = LoggerFactory.getLogger(TAG);

    /**
     * Holds the section adapters in display order. A group with a title contributes a title
     * adapter followed by a content adapter; a group without one contributes only the content
     * adapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
    private DelegateAdapter mDelegateAdapter;
    private TextView tvReset;
    private TextView tvConfirm;
    private View vFilterOperator;
    private MaxHeightRecyclerView rcyFilter;
    private VirtualLayoutManager virtualLayoutManager;
    private OnFilterClickListener onFilterClickListener;
    private OnFilterDismissListener onFilterDismissListener;
    private OnFilterResetListener onFilterResetListener;

    /**
     * Replaced on each show() call, so hide() and the touch interceptor act on the most recently
     * shown popup.
     */
    private BlurPopupWindow.Builder mPopup;


    private List<CourseFilterSetEntity> courseFilterSetEntities;

    //数据加载控件
    private DataLoadEntity dataLoadEntity;
    private Runnable runnableRefresh;
    /**
     * Set by startLoading and cleared by whichever of stopLoading or webError runs first. A
     * repeated success or error call after that does nothing.
     */
    private boolean loading;

    public CourseMultiFilterPager(Context context) {
        super(context);
        initEvent();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_course_multi_filter
                , null);
        rcyFilter = view.findViewById(R.id.rv_course_subject_filter);
        tvReset = view.findViewById(R.id.tv_filter_reset_btn);
        tvConfirm = view.findViewById(R.id.tv_filter_sure_btn);
        vFilterOperator = view.findViewById(R.id.ll_course_subject_sure);
        virtualLayoutManager = new VirtualLayoutManager(mContext);
        rcyFilter.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        rcyFilter.setRecycledViewPool(recycledViewPool);
        // View type 0 may keep up to 10 recycled holders in this pool, which is private to the
        // filter list.
        recycledViewPool.setMaxRecycledViews(0, 10);
        dataLoadEntity = new DataLoadEntity(R.id.rl_course_filter_root, 1)
                .setOverrideBackgroundColor(R.color.COLOR_FDFDFF);//设置无数据的背景色
        return view;
    }


    @Override
    public void initData() {

    }

    /**
     * Dereferences tvReset and tvConfirm, which only initView assigns. The constructor therefore
     * relies on initView having already run before it calls this.
     */
    private void initEvent() {
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onFilterResetListener != null) onFilterResetListener.onReset();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //sure click
                if (onFilterClickListener != null) onFilterClickListener.onSure(null);
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置过滤内容数据
     */
    public void setFilterData(List<CourseFilterSetEntity> list) {
        setFilterData(list, false, 0);
    }

    /**
     * Each content adapter receives onFilterClickListener at build time. Setting the listener
     * after this call leaves the existing adapters unchanged until the data is set again. Null
     * entries in the list are skipped.
     */
    public void setFilterData(List<CourseFilterSetEntity> list, boolean isOptionalFilter, int selectIndex) {
        // The previous adapters are dropped first. A null or empty list returns after this,
        // emptying an existing DelegateAdapter.
        mAdapters.clear();
        if (list == null || list.isEmpty()) {
            if (mDelegateAdapter != null) {
                mDelegateAdapter.setAdapters(mAdapters);
                mDelegateAdapter.notifyDataSetChanged();
            }
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            CourseFilterSetEntity filterSetEntity = list.get(i);
            if (filterSetEntity == null)
                continue;
            String filterTitle = filterSetEntity.getTitle();
            FilterContentAdapter contentAdapter = new FilterContentAdapter(mContext, filterSetEntity);
            contentAdapter.setOnFilterClickListener(onFilterClickListener);
            contentAdapter.setSpanCount(filterSetEntity.getSpanCount());
            if (!TextUtils.isEmpty(filterTitle)) {
                FilterTitleAdapter filterTitleAdapter = new FilterTitleAdapter(mContext, filterSetEntity, isOptionalFilter, selectIndex);
                // Connects the title's expand toggle to its content adapter, so the title section
                // can open or close the section below it.
                filterTitleAdapter.setOnFilterTitleExpandListener(contentAdapter.getOnFilterTitleExpandListener());
                mAdapters.add(filterTitleAdapter);
            }
            mAdapters.add(contentAdapter);
        }


        // The first non-empty call creates the DelegateAdapter and attaches it to the list. Later
        // calls only swap in the new adapter list and refresh.
        if (mDelegateAdapter == null) {
            mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
            mDelegateAdapter.setAdapters(mAdapters);
            rcyFilter.setAdapter(mDelegateAdapter);
        } else {
            mDelegateAdapter.setAdapters(mAdapters);
            mDelegateAdapter.notifyDataSetChanged();
        }

    }

    public void scrollTop() {
        if (rcyFilter != null)
            rcyFilter.scrollToPosition(0);
    }

    public void setRecyclerPadding(int padding) {
        setRecyclerPadding(padding, padding, padding, padding);
    }

    /**
     * The arguments are in dp and are converted to pixels here.
     */
    public void setRecyclerPadding(int leftDp, int topDp, int rightDp, int bottomDp) {
        rcyFilter.setPadding(XesDensityUtils.dp2px(leftDp)
                , XesDensityUtils.dp2px(topDp)
                , XesDensityUtils.dp2px(rightDp)
                , XesDensityUtils.dp2px(bottomDp));
    }

    /**
     * The mContext parameter shadows the field. The Builder always receives the field cast to
     * Activity, and the parameter is added only when it is non-null. Any exception, such as a
     * failed cast, is printed and the popup is not shown.
     */
    public void show(View targetView, Context mContext, int margin) {

        try {
            if (mContext != null) {
                mPopup = new BlurPopupWindow.Builder(mContext, (Activity) this.mContext);
            } else {
                mPopup = new BlurPopupWindow.Builder((Activity) this.mContext);
            }
            // The list's maximum height is the screen height in dp, minus the margin and fixed
            // allowances of 48 and 32 dp. Another 64 dp is removed while the operator bar is
            // visible. For example, an 800 dp screen with a margin of 40 gives 680, or 616 with
            // the bar visible.
            int maxHeight = XesDensityUtils.px2dp(XesScreenUtils.getScreenHeight());
            maxHeight = maxHeight - margin - 48 - 32;
            if (vFilterOperator.getVisibility() == View.VISIBLE) {
                maxHeight -= 32 * 2;
            }
            LOGGER.d("maxHeight dp:" + maxHeight);
            // The dp result is converted back to pixels, because MaxHeightRecyclerView takes its
            // limit in pixels.
            rcyFilter.setMaxHeight(XesDensityUtils.dp2px(maxHeight));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mPopup.setShowAtLocationType(3
                            , XesDensityUtils.dp2px(margin))
                    .setLayoutParams(layoutParams)
                    .setContentView(mView)

                    .show(targetView);

            // The dismiss and touch listeners are attached after show(targetView) on the same
            // Builder.
            mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                @Override
                public void onDismiss() {
                    if (onFilterDismissListener != null)
                        onFilterDismissListener.onPopDismiss();
                }
            });
            mPopup.setOnPopupTouchInterceptor(new BlurPopupWindow.OnPopupTouchInterceptor() {
                @Override
                public boolean onTouchInterceptor(View v, MotionEvent event) {
                    Loger.d(TAG, "action=" + event.getAction() + " getY=" + event.getY());
                    // A press that starts above the popup's content (negative y) dismisses the
                    // popup and consumes the event. All other touches pass through.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < 0) {
                        mPopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (mPopup != null) mPopup.dismiss();
    }

    public void showFilterOperator() {
        if (vFilterOperator != null)
            vFilterOperator.setVisibility(View.VISIBLE);
    }

    public void hideFilterOperator() {
        if (vFilterOperator != null)
            vFilterOperator.setVisibility(View.GONE);
    }

    public interface OnFilterTitleExpandListener {
        void onExpand(boolean isShow);
    }

    public OnFilterClickListener getOnFilterClickListener() {
        return onFilterClickListener;
    }

    public OnFilterDismissListener getOnFilterDismissListener() {
        return onFilterDismissListener;
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnFilterDismissListener(OnFilterDismissListener onFilterDismissListener) {
        this.onFilterDismissListener = onFilterDismissListener;
    }

    public OnFilterResetListener getOnFilterResetListener() {
        return onFilterResetListener;
    }

    public void setOnFilterResetListener(OnFilterResetListener onFilterResetListener) {
        this.onFilterResetListener = onFilterResetListener;
    }

    /**
     * Does nothing when dataLoadEntity is null, which means initView has not assigned it.
     */
    public void startLoading() {
        if (dataLoadEntity != null) {
            loading = true;
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.beginLoading());//开始加载
        }
    }

    public void stopLoading() {
        if (dataLoadEntity != null && loading) {
            loading = false;
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.webDataSuccess());//数据加载成功
        }
    }

    public void webError() {
        if (dataLoadEntity != null && loading) {
            loading = false;
            // The refresh runnable is attached only at error time, so setRunnableRefresh must be
            // called before webError for the retry to use it.
            dataLoadEntity.setRunableRefresh(runnableRefresh);
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.webDataError());//数据加载失败
        }
    }

    public void setRunnableRefresh(Runnable runnableRefresh) {
        this.runnableRefresh = runnableRefresh;
    }

    /**
     * Redraws the current sections without rebuilding the adapters. It does nothing before the
     * first non-empty setFilterData call.
     */
    public void reFreshData() {
        if (mDelegateAdapter != null)
            mDelegateAdapter.notifyDataSetChanged();
    }

    public interface OnFilterClickListener {

        void onClick(OrderFilterItemEntity oneFilterEntity, int pagerPostion);

        void onSure(List<OrderFilterItemEntity> selectItems);
    }

    public interface OnFilterDismissListener {

        void onPopDismiss();
    }

    public interface OnFilterResetListener {

        void onReset();
    }
}

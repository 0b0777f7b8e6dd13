/*
 * Builds a filter panel and shows it as a blurred popup. initView inflates the layout and gives
 * the filter list a VirtualLayoutManager. setFilterData then turns each filter section into an
 * optional title adapter plus a content adapter, all fed through one DelegateAdapter. show() sizes
 * the list to the free screen height and attaches the view to a BlurPopupWindow that closes on a
 * tap above it. The reset and confirm buttons, item clicks and popup dismissal go out through
 * listener interfaces. startLoading, stopLoading and webError switch the root between loading,
 * content and error views, guarded by a shared loading flag.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search.page;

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
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.adapter.FilterContentAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.adapter.FilterTitleAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.widget.MaxHeightRecyclerView;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.LinkedList;
import java.util.List;

/**
 * 筛选列表
 */

public class CourseMultiFilterPager extends BasePager {

    private final static String TAG = "CourseMultiFilterPager";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    private OnFilterClickListener onFilterClickListener;
    private OnFilterResetListener onFilterResetListener;
    private TextView tvReset;
    private TextView tvConfirm;
    private View vFilterOperator;
    private OnFilterDismissListener onFilterDismissListener;
    private List<CourseFilterSetEntity> courseFilterSetEntities;
    private VirtualLayoutManager virtualLayoutManager;
    private List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
    private DelegateAdapter mDelegateAdapter;
    private BlurPopupWindow.Builder mPopup;
    private MaxHeightRecyclerView rcyFilter;
    private DataLoadEntity dataLoadEntity;
    private boolean loading;
    private Runnable runnableRefresh;

    public CourseMultiFilterPager(Context context) {
        super(context);
        // initEvent dereferences tvReset and tvConfirm, which only initView assigns, so the view
        // must already be inflated when this runs.
        initEvent();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_course_multi_filter, null);
        rcyFilter = view.findViewById(R.id.rv_course_subject_filter);
        tvReset = view.findViewById(R.id.tv_filter_reset_btn);
        tvConfirm = view.findViewById(R.id.tv_filter_sure_btn);
        vFilterOperator = view.findViewById(R.id.ll_course_subject_sure);
        virtualLayoutManager = new VirtualLayoutManager(mContext);
        rcyFilter.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rcyFilter.setRecycledViewPool(viewPool);
        // Keeps up to 10 recycled views of view type 0 in this list's own pool.
        viewPool.setMaxRecycledViews(0, 10);
        dataLoadEntity = new DataLoadEntity(R.id.rl_course_filter_root, 1).setOverrideBackgroundColor(R.color.COLOR_FDFDFF);
        return view;
    }

    private void initEvent() {
        tvReset.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (onFilterResetListener != null) {
                    onFilterResetListener.onReset();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (onFilterClickListener != null) {
                    // Confirm passes null instead of a selection list, so receivers must not rely
                    // on the argument. The popup is then dismissed whether or not a listener is
                    // set.
                    onFilterClickListener.onSure(null);
                }
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setFilterData(List<CourseFilterSetEntity> courseFilterSetEntities) {
        setFilterData(courseFilterSetEntities, false, 0);
    }

    /**
     * Rebuilds every section from scratch. Null entries are skipped, and a title adapter is added
     * before its content adapter only when the title is non-empty. A null or empty list clears
     * mAdapters and empties an existing delegate adapter; it does not create one.
     */
    public void setFilterData(List<CourseFilterSetEntity> courseFilterSetEntities, boolean isClickEvent, int clickPosition) {
        // The same mAdapters list instance is handed to the DelegateAdapter, so it is cleared and
        // refilled in place on every call.
        mAdapters.clear();
        if (courseFilterSetEntities != null && !courseFilterSetEntities.isEmpty()) {
            for (int i = 0; i < courseFilterSetEntities.size(); i++) {
                CourseFilterSetEntity courseFilterSetEntity = courseFilterSetEntities.get(i);
                if (courseFilterSetEntity != null) {
                    String title = courseFilterSetEntity.getTitle();
                    FilterContentAdapter adapter = new FilterContentAdapter(mContext, courseFilterSetEntity);
                    adapter.setOnFilterClickListener(onFilterClickListener);
                    adapter.setSpanCount(courseFilterSetEntity.getSpanCount());
                    if (!TextUtils.isEmpty(title)) {
                        FilterTitleAdapter filterTitleAdapter = new FilterTitleAdapter(mContext, courseFilterSetEntity, isClickEvent, clickPosition);
                        // The title adapter gets the content adapter's expand listener, so
                        // expanding the title reaches the section content below it.
                        filterTitleAdapter.setOnFilterTitleExpandListener(adapter.getOnFilterTitleExpandListener());
                        mAdapters.add(filterTitleAdapter);
                    }
                    mAdapters.add(adapter);
                }
            }
            // The first call with a non-empty list creates the DelegateAdapter and attaches it to
            // the RecyclerView. Later calls swap in the new adapter list and redraw everything.
            if (mDelegateAdapter == null) {
                mDelegateAdapter = new DelegateAdapter(virtualLayoutManager);
                mDelegateAdapter.setAdapters(mAdapters);
                rcyFilter.setAdapter(mDelegateAdapter);
            } else {
                mDelegateAdapter.setAdapters(mAdapters);
                mDelegateAdapter.notifyDataSetChanged();
            }
        } else if (mDelegateAdapter != null) {
            mDelegateAdapter.setAdapters(mAdapters);
            mDelegateAdapter.notifyDataSetChanged();
        }
    }

    public void scrollTop() {
        if (rcyFilter != null) {
            rcyFilter.scrollToPosition(0);
        }
    }


    public void setRecyclerPadding(int padding) {
        setRecyclerPadding(padding, padding, padding, padding);
    }

    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        // Arguments are in dp and converted to pixels. The one-argument overload applies the same
        // value to all four sides.
        rcyFilter.setPadding(XesDensityUtils.dp2px(left), XesDensityUtils.dp2px(top), XesDensityUtils.dp2px(right), XesDensityUtils.dp2px(bottom));
    }

    /**
     * 显示筛选界面
     *
     * @param anchor
     * @param armType
     * @param topHeight
     */
    public void show(View anchor, Context armType, int topHeight) {
        try {
            if (armType != null) {
                // mContext is cast to Activity in both branches. Any other context throws here,
                // the exception is caught below, and no popup appears.
                mPopup = new BlurPopupWindow.Builder(armType, (Activity) mContext);
            } else {
                mPopup = new BlurPopupWindow.Builder((Activity) mContext);
            }
            // The height budget is in dp: screen height minus topHeight minus 80. For example, an
            // 800dp screen with topHeight 100 gives 620. If the confirm/reset bar is visible it
            // drops by another 64, to 556, before conversion to pixels for the list's max height.
            int maxHeight = XesDensityUtils.px2dp(XesScreenUtils.getScreenHeight()) - topHeight - 80;
            int statusBar = XesBarUtils.getStatusBarHeight(mContext);
            if (vFilterOperator.getVisibility() == View.VISIBLE) {
                maxHeight -= 64;
            }
            LOGGER.d("maxHeight dp:" + maxHeight);
            rcyFilter.setMaxHeight(XesDensityUtils.dp2px(maxHeight));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //弹窗显示时设置位置
            int gravity = 3;
            // The popup sits at a vertical offset of topHeight dp, converted to pixels. Its
            // content is the pager's root view at full width and wrapped height.
            mPopup.setShowAtLocationType(gravity, XesDensityUtils.dp2px(topHeight))
                    .setLayoutParams(layoutParams)
                    .setContentView(mView)
                    .show(anchor);

            // Both the dismiss listener and the touch interceptor are attached after show(), on
            // the same builder.
            mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                @Override
                public void onDismiss() {
                    if (onFilterDismissListener != null) {
                        onFilterDismissListener.onPopDismiss();
                    }
                }
            });
            mPopup.setOnPopupTouchInterceptor(new BlurPopupWindow.OnPopupTouchInterceptor() {
                @Override
                public boolean onTouchInterceptor(View view, MotionEvent event) {
                    Loger.d(TAG, "action=" + event.getAction() + " getY=" + (event.getY()));
                    // A touch-down with negative y lies above the popup content. It closes the
                    // popup and is consumed. Every other event passes through.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < 0) {
                        mPopup.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // Any failure while building or showing the popup is only printed, so callers get no
            // signal that it was not shown.
            e.printStackTrace();
        }

    }

    /**
     * 隐藏筛选界面
     */
    public void hide() {
        // Before the first show(), mPopup is null and hide does nothing.
        if (mPopup != null) {
            mPopup.dismiss();
        }

    }

    public void showFilterOperator() {
        if (vFilterOperator != null) {
            vFilterOperator.setVisibility(View.VISIBLE);
        }
    }

    public void hideFilterOperator() {
        if (vFilterOperator != null) {
            vFilterOperator.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    public OnFilterClickListener getOnFilterClickListener() {
        return onFilterClickListener;
    }

    public OnFilterDismissListener getOnFilterDismissListener() {
        return onFilterDismissListener;
    }

    public OnFilterResetListener getOnFilterResetListener() {
        return onFilterResetListener;
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnFilterDismissListener(OnFilterDismissListener onFilterDismissListener) {
        this.onFilterDismissListener = onFilterDismissListener;
    }

    public void setOnFilterResetListener(OnFilterResetListener onFilterResetListener) {
        this.onFilterResetListener = onFilterResetListener;
    }

    public void startLoading() {
        if (dataLoadEntity != null) {
            // The flag lets stopLoading and webError act only once per startLoading, so repeat or
            // unmatched calls are no-ops. Nothing happens before initView has created
            // dataLoadEntity.
            loading = true;
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.beginLoading());
        }
    }

    public void stopLoading() {
        if (dataLoadEntity != null && loading) {
            loading = false;
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.webDataSuccess());
        }
    }

    public void webError() {
        if (dataLoadEntity != null && loading) {
            loading = false;
            // The retry runnable is read at error time, so setRunnableRefresh must be called
            // before webError for the error view's refresh to use it.
            dataLoadEntity.setRunableRefresh(runnableRefresh);
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.webDataError());
        }
    }

    public void setRunnableRefresh(Runnable runnableRefresh) {
        this.runnableRefresh = runnableRefresh;
    }

    /**
     * 刷新数据
     */
    public void reFreshData() {
        // Redraws the current adapters without rebuilding them from filter data.
        if (mDelegateAdapter != null) {
            mDelegateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击事件
     */
    public interface OnFilterClickListener {
        /**
         * Receives the tapped item and the index of the section it belongs to.
         */
        void onClick(OrderFilterItemEntity entity, int sectionPosition);

        void onSure(List<OrderFilterItemEntity> selectedItem);
    }

    /**
     * 重置回调
     */
    public interface OnFilterResetListener {
        void onReset();
    }

    /**
     * 筛选列表隐藏
     */
    public interface OnFilterDismissListener {
        void onPopDismiss();
    }

    /**
     * 全部科目展开回调
     */
    public interface OnFilterTitleExpandListener {
        /**
         * Reports whether a section was expanded or collapsed.
         */
        void onExpand(boolean isExpand);
    }
}

/*
 * Shows a set of filter groups in a blurred popup, turning each StudyFilterSetEntity into an
 * optional title row plus a grid of option chips. All rows are stacked by one DelegateAdapter on a
 * VirtualLayoutManager inside a height-capped RecyclerView. Option clicks go from the content
 * adapters straight to the click listener, while the reset and confirm buttons call the reset
 * listener and onSure, and confirm then hides the popup. show caps the list height from the screen
 * height and the given offset, and loading and error states are drawn through DataLoadManager.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom.filter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyFilterSetEntity;
import com.evrirex.parentsmeeting.widget.MaxHeightRecyclerView;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.LinkedList;
import java.util.List;

public class StudyMultiFilterPager extends BasePager {
    private static final String TAG = "CourseMultiFilterPager";
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    private MaxHeightRecyclerView rcyFilter;
    private TextView tvReset, tvConfirm;
    private VirtualLayoutManager virtualLayoutManager;
    private DelegateAdapter mDelegateAdapter;

    /**
     * Rebuilt by each setFilterData call; it is the same list instance handed to the
     * DelegateAdapter.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
    private List<StudyFilterSetEntity> courseFilterSetEntities;
    private OnFilterClickListener onFilterClickListener;
    private OnFilterDismissListener onFilterDismissListener;
    private OnFilterResetListener onFilterResetListener;
    private View vFilterOperator;
    private BlurPopupWindow.Builder mPopup;
    private DataLoadEntity dataLoadEntity;
    /**
     * True only between startLoading and the next stopLoading or webError, so those two act at
     * most once per load.
     */
    private boolean loading;
    private Runnable runnableRefresh;

    public StudyMultiFilterPager(Context context) {
        super(context);
        // initEvent runs right after super(context) and dereferences the buttons, so the views
        // must already be bound by then.
        initEvent();
    }

    @Override
    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pager_study_multi_filter, null);
        rcyFilter = view.findViewById(R.id.rv_course_subject_filter);
        tvReset = view.findViewById(R.id.tv_study_filter_reset_btn);
        tvConfirm = view.findViewById(R.id.tv_study_filter_sure_btn);
        vFilterOperator = view.findViewById(R.id.ll_study_subject_sure);
        virtualLayoutManager = new VirtualLayoutManager(mContext);
        rcyFilter.setLayoutManager(virtualLayoutManager);
        // The list gets its own recycled view pool, holding up to ten holders of view type 0.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        rcyFilter.setRecycledViewPool(recycledViewPool);
        recycledViewPool.setMaxRecycledViews(0, 10);
        dataLoadEntity = new DataLoadEntity(R.id.rl_study_filter_root, 1).setOverrideBackgroundColor();
        return view;
    }

    @Override
    public void initData() {

    }

    private void initEvent() {
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onFilterResetListener != null) {
                    onFilterResetListener.onReset();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (onFilterClickListener != null) {
                    // Confirm passes null instead of a list, so the listener must read the checked
                    // flags from the entities it supplied; the popup is hidden afterward.
                    onFilterClickListener.onSure(null);
                }

                StudyMultiFilterPager.this.hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The click listener is copied into each content adapter here, so setOnFilterClickListener
     * must be called before this for option clicks to reach it.
     */
    public void setFilterData(List<StudyFilterSetEntity> courseFilterSetEntities) {
        mAdapters.clear();
        // On null or empty input the adapter list is cleared, and an attached delegate adapter is
        // reset to it and notified.
        if (courseFilterSetEntities != null && !courseFilterSetEntities.isEmpty()) {
            for (int i = 0; i < courseFilterSetEntities.size(); i++) {
                StudyFilterSetEntity courseFilterSetEntity = courseFilterSetEntities.get(i);
                if (courseFilterSetEntity != null) {
                    String title = courseFilterSetEntity.getTitle();

                    FilterContentAdapter filterTypeContentAdapter = new FilterContentAdapter(mContext, courseFilterSetEntity);
                    filterTypeContentAdapter.setOnFilterClickListener(onFilterClickListener);
                    filterTypeContentAdapter.setSpanCount(courseFilterSetEntity.getSpanCount());
                    // A set with an empty or null title gets no header row and so no expand arrow;
                    // with showExpand set, its chips stay at the limit unless the set was already
                    // expanded.
                    if (!TextUtils.isEmpty(title)) {
                        FilterTitleAdapter filterTypeTitleAdapter = new FilterTitleAdapter(mContext, courseFilterSetEntity);
                        // Links the header's expand toggle to this grid's refresh, so both rows
                        // read the same set entity.
                        filterTypeTitleAdapter.setOnFilterTitleExpandListener(filterTypeContentAdapter.getOnFilterTitleExpandListener());
                        mAdapters.add(filterTypeTitleAdapter);
                    }
                    mAdapters.add(filterTypeContentAdapter);
                }
            }

            // The DelegateAdapter is created and attached only on the first non-empty call; later
            // calls reuse it and rebind.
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

    public void setRecyclerPadding(int left) {
        setRecyclerPadding(left, left, left, left);
    }

    public void setRecyclerPadding(int left, int top, int right, int bottom) {
        // Each side is given in dp and converted to px, e.g. setRecyclerPadding(8) pads 8dp on all
        // four sides.
        rcyFilter.setPadding(XesDensityUtils.dp2px(left), XesDensityUtils.dp2px(top), XesDensityUtils.dp2px(right), XesDensityUtils.dp2px(bottom));
    }

    public void show(View anchorView, Context blurContext, int topOffset) {
        // Any exception, including a failed cast of mContext to Activity, is caught and printed,
        // leaving the popup unshown.
        try {
            if (blurContext != null) {
                mPopup = new BlurPopupWindow.Builder(blurContext, (Activity) mContext);
            } else {
                mPopup = new BlurPopupWindow.Builder((Activity) mContext);
            }

            // 以dp计算max height，再转px
            int height = XesDensityUtils.px2dp(XesScreenUtils.getScreenHeight()) - topOffset - 80;
            if (vFilterOperator.getVisibility() == View.VISIBLE) {
                // 底部筛选按钮可见时，再减去筛选按钮高度
                height = height - 64;
            }
            LOGGER.d("maxHeight dp:" + height);
            rcyFilter.setMaxHeight(XesDensityUtils.dp2px(height));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The offset is passed in px while topOffset arrives in dp.
            mPopup.setShowAtLocationType(3, XesDensityUtils.dp2px(topOffset))
                    .setLayoutParams(layoutParams).setContentView(mView).show(anchorView);
            // The dismiss listener is registered on each new builder, so every show sets it
            // afresh.
            mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                @Override
                public void onDismiss() {
                    if (onFilterDismissListener != null) {
                        onFilterDismissListener.onPopDismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        // Only the most recently built popup is dismissed; before the first show this does
        // nothing.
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
            // The refresh runnable is read at this point, so setRunnableRefresh must come before
            // webError for the retry to use it.
            dataLoadEntity.setRunableRefresh(runnableRefresh);
            DataLoadManager.newInstance().loadDataStyle(mContext, mView, dataLoadEntity.webDataError());
        }
    }

    public void setRunnableRefresh(Runnable runnableRefresh) {
        this.runnableRefresh = runnableRefresh;
    }

    /**
     * onClick receives the toggled entity and the chip's adapter position at click time; onSure is
     * only called here with null.
     */
    public interface OnFilterClickListener {
        void onClick(StudyFilterEntity selectFilterEntity, int parentAdapterPosition);

        void onSure(List<StudyFilterEntity> list);
    }

    public interface OnFilterDismissListener {
        void onPopDismiss();
    }

    public interface OnFilterResetListener {
        void onReset();
    }

    /**
     * Fired by a title row after it flips its set's expand flag, with the new value.
     */
    public interface OnFilterTitleExpandListener {
        void onExpand(boolean expand);
    }
}

/*
 * Shows Card filter options as a single-column list with a capped height, and reports the tapped
 * position to a listener. The first setData builds the adapter, layout manager, height cap and
 * click hook. Later calls only replace the adapter's data. Each setData shows the view, and each
 * item click hides it before forwarding the position.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ViewFilterCourseBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.LinearCourseFilterAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Card;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;

import java.util.List;

public class LinearFilterCourseView extends BaseFilterView implements LinearCourseFilterAdapter.OnItemClickListener {
    protected ViewFilterCourseBinding mBinding;

    protected LinearCourseFilterAdapter mFilterAdapter;
    private BaseFilterView.OnItemClickListener mOnItemClickListener;

    public LinearFilterCourseView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the inflated layout to this view makes rvContainer its child; FilterCourseView
        // inflates the same layout.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_filter_course, this, true);
    }

    public LinearFilterCourseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.view_filter_course, this, true);
    }

    @Override
    public void setData(List<Card> list) {
        setVisibility(View.VISIBLE);
        if (mFilterAdapter != null) {
            mFilterAdapter.setData(list);
        } else {
            mFilterAdapter = new LinearCourseFilterAdapter(list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ContextUtil.getContext());
            mBinding.rvContainer.setLayoutManager(linearLayoutManager);
            mBinding.rvContainer.setAdapter(mFilterAdapter);
            // This is the space left after 90dp is taken from the screen height. The cap
            // multiplies before dividing, so integer truncation happens only once. For example, a
            // 2000px screen at density 3 gives (2000 - 270) * 4 / 5 = 1384px.
            int lastContainerHeight = XesScreenUtils.getScreenHeight() - XesDensityUtils.dp2px(90);
            //设置列表最大高度为可用高度的4/5
            mBinding.rvContainer.setMaxHeight(lastContainerHeight * 4 / 5);
            mFilterAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void onClick(int position) {
        // With no listener set, a click only hides the list.
        setVisibility(View.GONE);

        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFilterClick(position);
        }
    }

    @SuppressLint("SupportAnnotationUsage")
    @ColorRes
    @Override
    public void setFilterBackground(int colorRes) {
        // The color resource is resolved through the application context, not this view's context.
        mBinding.rvContainer.setBackgroundColor(BaseApplication.getContext().getResources().getColor(colorRes));
    }


    @Override
    public void setFilterClickListener(BaseFilterView.OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }
}

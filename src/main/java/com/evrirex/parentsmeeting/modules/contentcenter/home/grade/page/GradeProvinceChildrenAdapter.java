/*
 * Shows one grade group's children as a three-column grid inside a vlayout DelegateAdapter. Each
 * cell displays a grade name styled by the bean's selected flag, and a tap passes the bound
 * GradeBean to the shared select listener. The adapter changes no bean itself; new selection state
 * is shown only when the beans are bound again.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.GradeBean;

import java.util.List;

/**
 * @description: 年级选择列表适配器
 */
public class GradeProvinceChildrenAdapter extends DelegateAdapter.Adapter<GradeProvinceChildrenAdapter.ViewHolder> {
    private List<GradeBean> mItems;
    private IGradeProvince.OnGradeSelectListener mSelectListener;

    GradeProvinceChildrenAdapter(List<GradeBean> items, IGradeProvince.OnGradeSelectListener selectListener) {
        mItems = items;
        mSelectListener = selectListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns, with the item count fixed when the layout helper is created. Example: 7
        // grades give three rows, and autoExpand false keeps the single cell in the last row at
        // one-column width instead of stretching it.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3, getItemCount());
        gridLayoutHelper.setAutoExpand(false);
        // Horizontal gap is 24dp between columns and vertical gap is 20dp, both converted to
        // pixels.
        gridLayoutHelper.setHGap(XesDensityUtils.dp2px(24));
        gridLayoutHelper.setVGap(XesDensityUtils.dp2px(20));
        gridLayoutHelper.setIgnoreExtra(true);
        return gridLayoutHelper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, mSelectListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions exist only when mItems is non-null, because getItemCount returns 0 for a null
        // list.
        holder.update(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private IGradeProvince.OnGradeSelectListener mSelectListener;

        ViewHolder(ViewGroup parent, IGradeProvince.OnGradeSelectListener selectListener) {
            // Inflated without attaching to the parent, since the RecyclerView adds the view
            // itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grade_switch_children, parent, false));
            mTvName = itemView.findViewById(R.id.tv_grade);
            mSelectListener = selectListener;
        }

        void update(GradeBean bean) {
            mTvName.setText(bean.getName());
            if (bean.isSelected()) {
                setSelectedView();
            } else {
                setUnselectedView();
            }
            // The listener is replaced on every bind, so a recycled holder reports the bean it
            // currently shows and not one bound earlier.
            mTvName.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mSelectListener != null) {
                        mSelectListener.onGradeSelect(bean);
                    }
                }
            });

        }

        /**
         * Selected cells use red text, the tinted rounded background and fake-bold paint;
         * setUnselectedView reverses all three so a recycled cell keeps no leftover style.
         */
        private void setSelectedView() {
            mTvName.setTextColor(mTvName.getContext().getResources().getColor(R.color.COLOR_E02727));
            mTvName.setBackgroundResource(R.drawable.shape_corners_45_1aff5e59_solid);
            mTvName.getPaint().setFakeBoldText(true);
        }

        private void setUnselectedView() {
            mTvName.setTextColor(mTvName.getContext().getResources().getColor(R.color.COLOR_333333));
            mTvName.setBackgroundResource(R.drawable.shape_corners_45_fafafa_solid);
            mTvName.getPaint().setFakeBoldText(false);
        }
    }
}

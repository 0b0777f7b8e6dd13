/*
 * Fills one VLayout grid section of the grade picker with the child grades of a single group,
 * three per row. Each cell shows the grade name, styled by the entity's selected flag. It forwards
 * a debounced click, with its position and entity, to the OnItemClickListener. In GradeSwitchPager
 * that listener updates the selected flags and asks this adapter to rebind.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.grade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

import java.util.List;

/**
 * 选择年级页面布局
 */
public class GradeItemChildAdapter extends DelegateAdapter.Adapter<GradeItemChildAdapter.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<XesGradeEntity> mData;
    private final OnItemClickListener onItemClickListener;

    public GradeItemChildAdapter(Context context, List<XesGradeEntity> childGradeList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mData = childGradeList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        //每排3个
        GridLayoutHelper layoutHelper = new GridLayoutHelper(3, mData == null ? 0 : mData.size());
        // With auto expand off, a short last row keeps normal cell widths instead of stretching to
        // fill the row.
        layoutHelper.setAutoExpand(false);
        layoutHelper.setIgnoreExtra(true);
        return layoutHelper;
    }

    @NonNull
    @Override
    public GradeItemChildAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_home_grade_switch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GradeItemChildAdapter.ViewHolder holder, int position) {
        XesGradeEntity gradeEntity = mData.get(position);
        // A null entry binds nothing, so the recycled view keeps whatever text, style and click
        // listener it had before.
        if (gradeEntity != null) {
            String name = gradeEntity.getName();
            holder.mGradeName.setText(name);

            // Both branches set color, background and bold, because the view may be recycled from
            // a cell in the other state.
            if (gradeEntity.isSelected()) {
                //选中之后样式
                holder.mGradeName.setTextColor(context.getResources().getColor(R.color.COLOR_E02727));
                holder.mGradeName.setBackgroundResource(R.drawable.shape_corners_45_1aff5e59_solid);
                holder.mGradeName.getPaint().setFakeBoldText(true);
            } else {
                //默认样式
                holder.mGradeName.setTextColor(context.getResources().getColor(R.color.COLOR_333333));
                holder.mGradeName.setBackgroundResource(R.drawable.shape_corners_45_fafafa_solid);
                holder.mGradeName.getPaint().setFakeBoldText(false);
            }

            // A new listener is attached on every bind, so the captured position and entity belong
            // to the row currently shown. The delay from AppConfig drops repeated taps.
            holder.mGradeName.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position, gradeEntity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mGradeName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mGradeName = itemView.findViewById(R.id.tv_grade_switch_item);
        }
    }
}

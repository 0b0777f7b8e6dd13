/*
 * Shows one title row, the group name, above each grade grid in the picker; it reports exactly one
 * item and binds the same title whatever the position.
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
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * 年级标题布局
 */
public class GradeItemTitleAdapter extends DelegateAdapter.Adapter<GradeItemTitleAdapter.ViewHolder> {
    private final String mTitle;
    private final LayoutInflater inflater;

    public GradeItemTitleAdapter(Context mContext, String title) {
        this.inflater = LayoutInflater.from(mContext);
        this.mTitle = title;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The second argument, 1, matches the single row that getItemCount returns.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(10, 1);
        return linearLayoutHelper;
    }

    @NonNull
    @Override
    public GradeItemTitleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_home_grade_title, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GradeItemTitleAdapter.ViewHolder holder, int position) {
        // The title is fixed at construction, so a changed group name needs a new adapter, as
        // GradeSwitchPager.initData builds each time data is set.
        holder.mTitle.setText(mTitle);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_grade_name_title);
        }
    }
}

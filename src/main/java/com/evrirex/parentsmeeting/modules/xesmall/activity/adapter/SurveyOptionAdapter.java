/*
 * Shows survey answer options as rows of text with a star that is filled when the option's entity
 * is checked. A tap reports only the row position to the listener given at construction. The
 * adapter never changes check state itself, so the caller must update the entities and refresh.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.SurveyItemEntity;

import java.util.List;

public class SurveyOptionAdapter extends RecyclerView.Adapter<SurveyOptionAdapter.SurveyOptionHolder> {
    /**
     * 评价列表
     */
    private List<SurveyItemEntity> mLevelList;
    /**
     * May be null, in which case clicks are ignored.
     */
    OnOptionClickListener mListener;

    public SurveyOptionAdapter(List<SurveyItemEntity> levelList, OnOptionClickListener listener) {
        mLevelList = levelList;
        mListener = listener;
    }

    @NonNull
    @Override
    public SurveyOptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SurveyOptionHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SurveyOptionHolder holder, int position) {
        SurveyItemEntity entity = mLevelList.get(position);
        holder.tvTitle.setText(entity.getText());
        // The star image is chosen from isChecked on every bind, so a recycled row never keeps the
        // previous option's star.
        int drawableId = entity.isChecked()
                ? R.drawable.ic_user_survey_star_checked
                : R.drawable.ic_user_survey_star_unchecked;
        holder.ivOption.setBackground(BaseApplication.getContext().getDrawable(drawableId));
        click(holder, position);
    }

    @Override
    public int getItemCount() {
        return mLevelList.size();
    }

    /**
     * The position is fixed at bind time, so the listener is replaced on each bind to keep it
     * matching the row's current entry.
     */
    private void click(SurveyOptionHolder holder, final int position) {
        holder.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position);
                }
            }
        });
    }

    public interface OnOptionClickListener {
        void onClick(int position);
    }

    public static class SurveyOptionHolder extends RecyclerView.ViewHolder {
        private ImageView ivOption;
        private TextView tvTitle;

        public SurveyOptionHolder(ViewGroup parent) {
            // Inflates against the parent with attach set to false, so the row gets the
            // RecyclerView's layout params while RecyclerView does the attaching.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_pay_success_survey_option, parent, false));
            ivOption = itemView.findViewById(R.id.iv_xesmall_order_pay_success_survey_option);
            tvTitle = itemView.findViewById(R.id.tv_xesmall_order_pay_success_survey_content);
        }
    }
}

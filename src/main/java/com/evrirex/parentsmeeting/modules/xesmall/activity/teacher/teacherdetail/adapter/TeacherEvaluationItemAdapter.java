/*
 * Vlayout delegate adapter for the teacher evaluation list, laid out linearly. Each row joins the
 * evaluation's tag names with spaces into one line, hides that line when there are none, and shows
 * the evaluation text. Every bind also reports the entity and position to an optional listener, so
 * the host learns which evaluations have been displayed.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailEvaluateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;

import java.util.List;

/**
 * @Description: 老师评价列表，每条显示它的标签和内容
 */
public class TeacherEvaluationItemAdapter extends DelegateAdapter.Adapter<TeacherEvaluationItemAdapter.ViewHolder> {
    private final List<TeacherDetailEvaluateEntity.EvaluateInfoEntity> mData;
    private final LayoutInflater inflater;
    /**
     * Optional; while it is null, binds skip the show notification.
     */
    private EvaluationItemListener mEvaluationItemListener;

    public TeacherEvaluationItemAdapter(Context context, List<TeacherDetailEvaluateEntity.EvaluateInfoEntity> data) {
        mData = data;
        inflater = LayoutInflater.from(context);
    }

    public void setEvaluationItemListener(EvaluationItemListener listener) {
        mEvaluationItemListener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_teacher_detail_evaluation, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TeacherDetailEvaluateEntity.EvaluateInfoEntity entity = mData.get(position);
        StringBuilder tags = new StringBuilder();
        // A null tag list leaves the tag text empty, and the visibility check below then hides it.
        if (entity.evaluateTag != null) {
            for (TeacherDetailTabEntity tag : entity.evaluateTag) {
                // A space goes only between names; for example, tags A, B and C become "A B C".
                tags.append(tags.length() > 0 ? " " : "").append(tag.getName());
            }
        }
        holder.tvTags.setText(tags);
        // Visibility is set on every bind because holders are reused, and a row without tags must
        // not keep the previous row's tag line.
        holder.tvTags.setVisibility(tags.length() > 0 ? View.VISIBLE : View.GONE);
        holder.tvContent.setText(entity.content);
        // Fires on each bind, so a row scrolled back into view reports again.
        if (mEvaluationItemListener != null) {
            mEvaluationItemListener.onItemShow(entity, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the same single view type.
        return 1;
    }

    @Override
    public int getItemCount() {
        // A null list means no rows.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTags;
        final TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            tvTags = itemView.findViewById(R.id.tv_teacher_detail_evaluation_tags);
            tvContent = itemView.findViewById(R.id.tv_teacher_detail_evaluation_content);
        }
    }

    public interface EvaluationItemListener {
        void onItemShow(TeacherDetailEvaluateEntity.EvaluateInfoEntity evaluateInfoEntity, int position);
    }
}

/*
 * RecyclerView adapter showing one row per StudyDetailInfo, with the time range, course name and
 * plan name. Tapping a row passes the item's action, plus a JSON parameter string built by
 * toJsonParam, to MoudleActionMgr.start. The list is held by reference: updateData swaps it and
 * redraws every row.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;

import java.util.List;

/**
 * 课程表某天的课：时间、课程名与讲次，点击按这讲的跳转进入
 */
public class ScheduleCommonAdapter extends RecyclerView.Adapter<ScheduleCommonAdapter.ScheduleVH> {

    protected final Context mContext;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list show up on
     * the next bind.
     */
    protected List<StudyDetailInfo> mData;

    public ScheduleCommonAdapter(Context context, List<StudyDetailInfo> data) {
        mContext = context;
        mData = data;
    }

    public void updateData(List<StudyDetailInfo> data) {
        mData = data;
        // A full refresh, because no diff is computed between the old and new lists.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ScheduleVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attaching is left to RecyclerView, hence
        // false.
        return new ScheduleVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sc_schedule_course, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleVH holder, int position) {
        final StudyDetailInfo info = mData.get(position);
        // Shown for example as "08:00-09:30"; a null time would appear as the text "null" through
        // string concatenation.
        holder.tvTime.setText(info.getStartTime() + "-" + info.getEndTime());
        holder.tvCourseName.setText(info.getCourseName());
        holder.tvPlanName.setText(info.getPlanName());
        // The listener is set again on every bind, so it always captures the info for the row's
        // current position.
        holder.itemView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Without an Activity context, the click does nothing.
                if (mContext instanceof Activity) {
                    MoudleActionMgr.start(info.getAction(), (Activity) mContext, toJsonParam(info));
                }
            }
        });
    }

    /**
     * 进入这一讲时带的参数
     */
    public static String toJsonParam(StudyDetailInfo info) {
        JsonParamAction param = new JsonParamAction();
        param.setStuCouId(info.getStuCouId());
        param.setCourseId(info.getCourseId());
        param.setCourseName(info.getCourseName());
        param.setClassId(info.getClassId());
        param.setPlanId(info.getPlanId());
        param.setPlanName(info.getPlanName());
        param.setGradeId(info.getGradeId());
        param.setSubjectId(info.getSubjectId());
        param.setType(info.getType());
        param.setStatus(info.getStatus());
        param.setRstatus(info.getRstatus());
        return GsonUtil.toJson(param);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Finds the three TextViews once per holder so that binding does not look them up again.
     */
    public static class ScheduleVH extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvCourseName;
        TextView tvPlanName;

        public ScheduleVH(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_schedule_time);
            tvCourseName = itemView.findViewById(R.id.tv_schedule_course_name);
            tvPlanName = itemView.findViewById(R.id.tv_schedule_plan_name);
        }
    }
}

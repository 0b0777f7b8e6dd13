/*
 * Shows sub-catalog groups in a RecyclerView: each row shows the group name, with the teacher name
 * added when present, followed by one child view per lesson that shows its time range and content
 * type. The child views are inflated fresh on every bind into a container that is first cleared.
 * The last group gets a white background and a smaller bottom margin after its final lesson, while
 * the other groups are transparent.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubCatalogEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;

import java.util.List;

public class SubCatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The list is kept by reference. setCourseEntities swaps it without notifying, so the caller
     * must trigger a refresh.
     */
    private List<SubCatalogEntity> courseEntities;

    public SubCatalogAdapter(Context context, List<SubCatalogEntity> subCatalogEntities) {
        mContext = context;
        courseEntities = subCatalogEntities;
    }

    public void setCourseEntities(List<SubCatalogEntity> courseEntities) {
        this.courseEntities = courseEntities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflated with a null parent, so the root's XML layout attributes are dropped and the
        // RecyclerView supplies its own params.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_group_subcatalog_layout, null, false);
        return new SubCatalogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SubCatalogEntity subCatalogEntity = courseEntities.get(position);

        String name;
        // With a teacher name the label reads "name · teacher"; otherwise it is the name alone.
        if (TextUtils.isEmpty(subCatalogEntity.getTeacherName())) {
            name = subCatalogEntity.getName();
        } else {
            name = String.format("%s · %s", subCatalogEntity.getName(), subCatalogEntity.getTeacherName());
        }

        SubCatalogViewHolder subCatalogViewHolder = (SubCatalogViewHolder) holder;

        subCatalogViewHolder.tvName.setText(name);
        List<SubCatalogEntity.LessonContentBean> lessonContent = subCatalogEntity.getLessonContent();
        // Holders are recycled, so without this the lessons of the group bound earlier would stay
        // above the new ones.
        subCatalogViewHolder.llLessonContainer.removeAllViews();


        for (int i = 0; i < lessonContent.size(); i++) {
            SubCatalogEntity.LessonContentBean lessonContentBean = lessonContent.get(i);
            // Null lesson entries are skipped, so they add no view and no margin.
            if (lessonContentBean != null) {
                View childView = LayoutInflater.from(mContext).inflate(R.layout.item_child_subcatalog_layout, null, false);
                TextView tvTime = childView.findViewById(R.id.tv_time);
                TextView tvName = childView.findViewById(R.id.tv_course_name);
                tvTime.setText(String.format("%s-%s", lessonContentBean.getsTime(), lessonContentBean.geteTime()));
                tvName.setText(lessonContentBean.getContentTypeName());
                // Only the final lesson of a group gets explicit params: a 12dp bottom margin in
                // the last group and 40dp in the others, which separates one group from the next.
                if (isLastIndex(i, lessonContent.size())) {
                    LinearLayout.LayoutParams linearLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if (isLastIndex(position, getItemCount())) {
                        linearLayoutLp.bottomMargin = XesDensityUtils.dp2px(12);
                    } else {
                        linearLayoutLp.bottomMargin = XesDensityUtils.dp2px(40);
                    }
                    childView.setLayoutParams(linearLayoutLp);
                }
                subCatalogViewHolder.llLessonContainer.addView(childView);
                // Set inside the loop, so a group with no non-null lessons keeps whatever
                // background and timeline visibility its recycled holder last had.
                int bgColor = isLastIndex(position, getItemCount()) ? R.color.white : R.color.transparent;
                int color = UIUtil.getColor(bgColor);
                subCatalogViewHolder.viewTimeLine.setVisibility(View.VISIBLE);
                subCatalogViewHolder.itemView.setBackgroundColor(color);
                childView.setBackgroundColor(color);
            }
        }

    }

    @Override
    public int getItemCount() {
        return courseEntities.size();
    }


    /**
     * True only for the final index: for size 3 only index 2 matches, and for size 0 no valid
     * index does.
     */
    private boolean isLastIndex(int i, int size) {
        return i == size - 1;
    }

    /**
     * Looks up the views once per holder, so binding does not search the row's views again.
     */
    private static class SubCatalogViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public LinearLayout llLessonContainer;
        public View viewTimeLine;

        public SubCatalogViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            llLessonContainer = itemView.findViewById(R.id.ll_lesson_content);
            viewTimeLine = itemView.findViewById(R.id.view_time_flag);
        }
    }
}

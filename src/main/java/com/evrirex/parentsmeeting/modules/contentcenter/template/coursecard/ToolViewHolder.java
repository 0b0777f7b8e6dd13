/*
 * Holds the views for one course in a course card list. Each view is looked up once by id when the
 * holder is created, so binding does not search the view tree again. The fields are
 * package-private, so code in the same package reads them directly.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.coursecard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.contentcenter.R;

/**
 * 课程卡片中一门课的视图；各卡片样式的布局不一定都有每个视图，没有的为 null
 */
public class ToolViewHolder extends RecyclerView.ViewHolder {
    View clToolsLayout;
    ImageView ivBackground;
    ImageView ivCourseIcon;
    ImageView ivPlayIcon;
    ImageView ivTeacherIcon;
    TextView tvTitle;
    TextView tvDescription;
    TextView tvName;
    TextView tvPrice;
    TextView tvTeacher;

    public ToolViewHolder(View itemView) {
        super(itemView);
        // Worked example: with a layout that lacks iv_course_card_play, ivPlayIcon stays null, and
        // a bind that touches it throws a NullPointerException.
        clToolsLayout = itemView.findViewById(R.id.cl_tools_layout);
        ivBackground = itemView.findViewById(R.id.iv_course_card_background);
        ivCourseIcon = itemView.findViewById(R.id.iv_course_card_icon);
        ivPlayIcon = itemView.findViewById(R.id.iv_course_card_play);
        ivTeacherIcon = itemView.findViewById(R.id.iv_course_card_teacher);
        tvTitle = itemView.findViewById(R.id.tv_course_card_title);
        tvDescription = itemView.findViewById(R.id.tv_course_card_description);
        tvName = itemView.findViewById(R.id.tv_course_card_name);
        tvPrice = itemView.findViewById(R.id.tv_course_card_price);
        tvTeacher = itemView.findViewById(R.id.tv_course_card_teacher);
    }
}

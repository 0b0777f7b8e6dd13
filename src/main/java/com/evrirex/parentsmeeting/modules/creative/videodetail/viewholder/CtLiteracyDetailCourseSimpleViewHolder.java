/*
 * Holds the single label view of a compact episode row, looked up once when the holder is built,
 * so binding code can set its text without searching the view tree each time.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.R;

/**
 * 精简选集的一项：只有序号标签
 */
public class CtLiteracyDetailCourseSimpleViewHolder extends RecyclerView.ViewHolder {
    public TextView presentationPunch;

    public CtLiteracyDetailCourseSimpleViewHolder(@NonNull View itemView) {
        super(itemView);
        presentationPunch = itemView.findViewById(R.id.tv_course_presentation_punch);
    }
}

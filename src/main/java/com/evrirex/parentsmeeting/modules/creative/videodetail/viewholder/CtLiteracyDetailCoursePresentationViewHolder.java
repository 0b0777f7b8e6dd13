/*
 * Holds the views of one horizontal episode item, looked up once in the constructor so binding
 * code can reach them without repeated findViewById. The fields are public and filled by id; a
 * field stays null if the item layout lacks that id.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.R;

/**
 * 横向选集的一项：封面、时长、标题、状态标签、播放与加锁标记
 */
public class CtLiteracyDetailCoursePresentationViewHolder extends RecyclerView.ViewHolder {
    public ImageView presentationCover;
    /**
     * The mask, time shadow, play and lock fields are plain Views, so without a cast only generic
     * View properties such as visibility can be set on them.
     */
    public View presentationMask;
    public View viewVideoTimeShadow;
    public TextView tvCoursePresentationVideoTime;
    public TextView presentationDescription;
    public TextView presentationPunch;
    public TextView tvBury;
    public View vpl_course_presentation_play;
    public View iv_course_presentation_lock;

    public CtLiteracyDetailCoursePresentationViewHolder(@NonNull View itemView) {
        super(itemView);
        presentationCover = itemView.findViewById(R.id.iv_course_presentation_cover);
        presentationMask = itemView.findViewById(R.id.view_course_presentation_mask);
        viewVideoTimeShadow = itemView.findViewById(R.id.view_course_presentation_time_shadow);
        tvCoursePresentationVideoTime = itemView.findViewById(R.id.tv_course_presentation_video_time);
        presentationDescription = itemView.findViewById(R.id.tv_course_presentation_description);
        presentationPunch = itemView.findViewById(R.id.tv_course_presentation_punch);
        tvBury = itemView.findViewById(R.id.tv_iv_all_course_presentation_cover_right_bury);
        vpl_course_presentation_play = itemView.findViewById(R.id.vpl_course_presentation_play);
        iv_course_presentation_lock = itemView.findViewById(R.id.iv_course_presentation_lock);
    }
}

/*
 * Binds one free-trial entry in a course detail list, numbering it by its 1-based position when
 * the list holds more than one item and showing the teacher name when there is one.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseDescriptionEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class CourseDetailLiveAuditionItem implements RItemViewInterface<CourseDescriptionEntity.AuditionInfo> {
    private TextView tvName;
    private TextView tvChapter;
    private Context context;
    private CourseDescriptionEntity.AuditionInfo auditionEntity;
    private int itemWidth;
    private int size;

    public CourseDetailLiveAuditionItem(Context context, int size) {
        this.context = context;
        this.size = size;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_xesmall_course_detail_live_audition;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvName = (TextView) holder.getView(R.id.tv_xesmall_course_detail_live_try_name);
        tvChapter = (TextView) holder.getView(R.id.tv_xesmall_course_detail_live_try_chapter);
    }

    @Override
    public void convert(ViewHolder holder, CourseDescriptionEntity.AuditionInfo entity, int position) {
        this.auditionEntity = entity;

        StringBuilder videoName = new StringBuilder();
        videoName.append("免费试听");
        // size is the total count given at construction, not read from the data; for example, size
        // 3 at position 0 gives 免费试听(1), and size 1 gives 免费试听 alone.
        if (size > 1) {
            videoName.append("(")
                    .append(position + 1)
                    .append(")");
        }
        tvName.setText(videoName);

        // The teacher name goes into the chapter view, which is hidden when the name is empty.
        if (TextUtils.isEmpty(entity.getTeacherName())) {
            tvChapter.setVisibility(View.GONE);
        } else {
            tvChapter.setVisibility(View.VISIBLE);
            tvChapter.setText(entity.getTeacherName());
        }
    }

    @Override
    public boolean isShowView(CourseDescriptionEntity.AuditionInfo intAuditionInfo, int i) {
        // Every item is accepted, so this view type handles all entries it is offered.
        return true;
    }


}

/*
 * Recycler item for one subject in the public course subject filter popup. It shows the subject
 * name and reflects the entity's own select flag twice: as the view's selected state, and as red
 * versus dark text.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicCourseFilterSubjectEntity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 公开课学科筛选弹窗的一个学科，选中的学科高亮
 */
public class PublicLiveSubjectFilterItem implements RItemViewInterface<PublicCourseFilterSubjectEntity> {

    private Context mContext;

    public PublicLiveSubjectFilterItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_xesmall_public_subject_filter;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, PublicCourseFilterSubjectEntity entity, int position) {
        TextView tvSubject = holder.getView(R.id.tv_xesmall_public_subject_name);
        tvSubject.setText(entity.getSubjectName());
        // Selection is read from the entity, so toggling a subject means updating the entities and
        // binding again; setSelected drives any state-based drawables, while the text color is set
        // explicitly.
        tvSubject.setSelected(entity.isSelect());
        tvSubject.setTextColor(mContext.getResources().getColor(entity.isSelect() ? R.color.COLOR_EB002A : R.color.COLOR_212831));
    }

    @Override
    public boolean isShowView(PublicCourseFilterSubjectEntity entity, int position) {
        // Accepts every entity regardless of its position.
        return true;
    }
}

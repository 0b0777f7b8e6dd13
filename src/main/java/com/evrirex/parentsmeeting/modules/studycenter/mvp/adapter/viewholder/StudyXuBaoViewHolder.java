/*
 * Binds a CourseInfo row to a StudyTaskTitleView. initViews finds the view and routes each tapped
 * Action to MoudleActionMgr.start with the holder's context. onBindData logs a show event, then
 * hands the entity's banners to the view. onBindData relies on initViews having already set
 * titleView.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.CourseInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.widget.StudyTaskTitleView;

public class StudyXuBaoViewHolder extends StudyCenterBaseViewHolder<CourseInfo> {
    private StudyTaskTitleView titleView;

    public StudyXuBaoViewHolder(View itemView, Activity context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        titleView = (StudyTaskTitleView) view.findViewById(R.id.view_study_center_task_title);
        titleView.setListener(new StudyTaskTitleView.IListener() {
            @Override
            public void onCLick(Action action) {
                MoudleActionMgr.start(action, mContext, null);
            }
        });
    }

    @Override
    public void onBindData(int position, CourseInfo entity) {
        // Runs on every bind, so each rebind of this row logs another show event, using the
        // current user's grade code read at that moment.
        BuryUtil.show(R.string.show_03_92_005,"","", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
        titleView.bindData(entity.getBanners());
    }
}

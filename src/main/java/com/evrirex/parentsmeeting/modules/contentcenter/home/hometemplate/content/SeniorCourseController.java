/*
 * A course card built on the full-image card. After the parent sets image and title, bindContent
 * replaces the title with the course name and puts the price in tv_desc. It then passes tag info
 * and the teacher avatar to the user info view.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.content;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.hometemplate.BaseFullImgCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;


/**
 * 高中课程卡片（10019）：课程名、价格和主讲老师头像
 */
@Deprecated
public class SeniorCourseController extends BaseFullImgCardController {
    public static TemplateController.Factory<SeniorCourseController> FACTORY = new TemplateController.Factory<SeniorCourseController>() {
        @Override
        public SeniorCourseController get(Context context, LifecycleOwner lifecycleOwner) {
            return new SeniorCourseController(context);
        }
    };

    private TextView tvDesc;

    @Override
    public void onViewCreated(View view) {
        // The layout must contain tv_desc, because bindContent writes to tvDesc without a null
        // check.
        tvDesc = view.findViewById(R.id.tv_desc);
    }

    @Override
    protected void bindContent(NormalItemList listBean, NormalEntity.ContentMsg contentMsg) {
        super.bindContent(listBean, contentMsg);
        // Overwrites the title that the parent just set from getTitle.
        tvTitle.setText(contentMsg.getCourseName());
        tvDesc.setText(contentMsg.getPrice());
        if (userInfoView != null) {
            // Here the user info view gets tag info instead of an author name. Unlike
            // ContentColumnController, this class never changes the view's visibility.
            userInfoView.initData(contentMsg.getTagInfo(), contentMsg.getTeacherAvatar());
        }
    }

    public SeniorCourseController(Context context) {
        super(context);
    }

    @Override
    public int getLayoutID() {
        return R.layout.template_home_column_card;
    }
}

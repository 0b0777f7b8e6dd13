/*
 * Renders one course card in a good-course section. onViewCreated looks up the card's views once,
 * onBindData fills them from the item's ItemMsg, and onItemClick opens the item's jump target.
 * onBindData dereferences the fields set in onViewCreated, so that lookup must already have run on
 * the same controller.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.transformation.RoundedCornersTransformation;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.SingleLineFlowLayout;

public class GoodCourseCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<GoodCourseSectionEntity.ItemMsg>> {

    private ImageView ivTeacher;
    private TextView tvTitle;
    private SingleLineFlowLayout flowLayout;
    private TextView tvCourseBranch;
    private TextView tvCourseName;
    private TextView tvCourseTime;
    private TextView tvPrice;

    public GoodCourseCardController(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<GoodCourseSectionEntity.ItemMsg> data) {
        // The Context given to the constructor must be an Activity here, or this cast throws
        // ClassCastException. Navigation uses the item-level jump message, not anything inside
        // ItemMsg.
        TemplateUtil.jumpScheme((Activity) mContext, data.getJumpMsg());
    }

    @Override
    public int getCardLayout() {
        return R.layout.content_template_card_good_course;
    }

    @Override
    public void onViewCreated(View view) {
        ivTeacher = view.findViewById(R.id.iv_teacher);
        tvTitle = view.findViewById(R.id.tv_title);
        flowLayout = view.findViewById(R.id.single_flow_layout);
        tvCourseBranch = view.findViewById(R.id.tv_course_branch);
        tvCourseName = view.findViewById(R.id.tv_course_name);
        tvCourseTime = view.findViewById(R.id.tv_course_time);
        tvPrice = view.findViewById(R.id.tv_price);
    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<GoodCourseSectionEntity.ItemMsg> data, int index) {
        super.onBindData(data, index);
        GoodCourseSectionEntity.ItemMsg itemMsg = data.getItemMsg();
        tvTitle.setText(itemMsg.getTeacherName());
        flowLayout.setData(itemMsg.getTeacherTag());
        // A null or empty subject hides the branch label with GONE so it takes no space. Otherwise
        // the text is set and the view is made VISIBLE again, which matters when a view hidden by
        // an earlier bind is bound to an item that has a subject.
        if (TextUtils.isEmpty(itemMsg.getSubject())) {
            tvCourseBranch.setVisibility(View.GONE);
        } else {
            tvCourseBranch.setText(itemMsg.getSubject());
            tvCourseBranch.setVisibility(View.VISIBLE);
        }
        tvCourseName.setText(itemMsg.getCourseName());
        tvCourseTime.setText(itemMsg.getSchoolTimeName());
        tvPrice.setText(itemMsg.getPricePrefix() + itemMsg.getSalePrice());

        // The teacher avatar is center-cropped and only its bottom corners are rounded, using the
        // radius of 4 passed to rectRoundCorner.
        ImageLoader.with(mContext)
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .load(itemMsg.getTeacherAvatar())
                .rectRoundCorner(4, RoundedCornersTransformation.CornerType.BOTTOM)
                .placeHolder(0).error(0)
                .into(ivTeacher);
    }


}

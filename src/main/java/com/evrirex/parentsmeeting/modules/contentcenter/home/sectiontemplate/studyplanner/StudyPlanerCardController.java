/*
 * Draws one study-planner entry. getCardLayout names the layout, onViewCreated caches its three
 * views, onBindData fills them from the entry's ItemMsg, and onItemClick opens the entry's jump
 * target. Binding writes to the cached fields, so onViewCreated has to have run first.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.studyplanner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseChildCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.section.BaseItemListTemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

/**
 * 学习规划的一条：图标、标题和说明，点击打开规划
 */
public class StudyPlanerCardController extends BaseChildCardController<BaseItemListTemplateEntity.ItemListBean<StudyPlannerSectionEntity.ItemMsg>> {

    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvSubTitle;

    public StudyPlanerCardController(Context context) {
        super(context);
    }

    @Override
    public int getCardLayout() {
        return R.layout.content_template_card_study_planner_item;
    }

    @Override
    public void onViewCreated(View cardView) {
        ivIcon = cardView.findViewById(R.id.iv_img);
        tvTitle = cardView.findViewById(R.id.tv_title);
        tvSubTitle = cardView.findViewById(R.id.tv_sub_title);
    }

    @Override
    public void onBindData(BaseItemListTemplateEntity.ItemListBean<StudyPlannerSectionEntity.ItemMsg> data, int index) {
        // The base class's binding runs before this card's own views are filled.
        super.onBindData(data, index);
        // Precondition: each entry carries an ItemMsg, since the following lines read it without a
        // check.
        StudyPlannerSectionEntity.ItemMsg itemMsg = data.getItemMsg();
        // The same rounded grey shape shows while loading and on failure, so the icon slot keeps
        // its look when the image is missing.
        ImageLoader.with(mContext)
                .load(itemMsg.getIcon())
                .scaleType(ImageView.ScaleType.CENTER_CROP)
                .placeHolder(R.drawable.shape_corners_8dp_dcdee2)
                .error(R.drawable.shape_corners_8dp_dcdee2)
                .into(ivIcon);
        tvTitle.setText(itemMsg.getTitle());
        tvSubTitle.setText(itemMsg.getSubTitle());
    }

    @Override
    public void onItemClick(BaseItemListTemplateEntity.ItemListBean<StudyPlannerSectionEntity.ItemMsg> data) {
        // mContext is cast to Activity, so the controller must be created with an Activity context
        // rather than the application context.
        TemplateUtil.jumpScheme((Activity) mContext, data.getJumpMsg());
    }
}

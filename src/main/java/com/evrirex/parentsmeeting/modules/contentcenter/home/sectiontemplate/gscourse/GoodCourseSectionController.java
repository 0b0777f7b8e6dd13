/*
 * Builds a good-course section: a header title view above a list of GoodCourseCardController
 * children separated by thin dividers. FACTORY creates instances from a Context and ignores the
 * LifecycleOwner. onViewCreated finds the header, and onBindData shows, hides and wires it from
 * the entity's HeaderMsg after the superclass bind. Header shows and clicks are reported to
 * SectionBuryHelper.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.gscourse;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.SectionBuryHelper;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.SubjectTitleView;

public class GoodCourseSectionController extends BaseSectionCardController<GoodCourseSectionEntity, GoodCourseCardController> {

    public static TemplateController.Factory<GoodCourseSectionController> FACTORY = new TemplateController.Factory<GoodCourseSectionController>() {
        @Override
        public GoodCourseSectionController get(Context context, LifecycleOwner lifeOwner) {
            return new GoodCourseSectionController(context);
        }
    };

    private SubjectTitleView headerView;

    public GoodCourseSectionController(Context context) {
        super(context);
    }

    @Override
    public int getSectionLayout() {
        return R.layout.content_template_section_good_course;
    }

    @Override
    public void onViewCreated(View sectionView) {
        headerView = sectionView.findViewById(R.id.subTitleView);
    }

    @Override
    public void onBindData(View sectionView, GoodCourseSectionEntity data, int index) {
        super.onBindData(sectionView, data, index);
        // The superclass bind has already run even for null data; only the header handling below
        // is skipped.
        if (data == null) {
            return;
        }

        // Either a missing header or an empty title hides the whole header, so a subtitle without
        // a title is never shown.
        if (data.getHeaderMsg() == null || TextUtils.isEmpty(data.getHeaderMsg().getTitle())) {
            headerView.setVisibility(View.GONE);
        } else {
            GoodCourseSectionEntity.HeaderMsg headerMsg = data.getHeaderMsg();

            // A new listener is set on every bind and captures this bind's headerMsg.
            headerView.setOnSubTitleClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    // A click with an empty jump URL does nothing, and the click is recorded only
                    // after the jump has been started.
                    if (!TextUtils.isEmpty(headerMsg.getJumpUrl())) {
                        JumpMsgBean jump = new JumpMsgBean();
                        jump.setJumpUrl(headerMsg.getJumpUrl());
                        TemplateUtil.jumpScheme((Activity) mContext, jump);
                        SectionBuryHelper.click(headerMsg);
                    }
                }
            });
            headerView.setVisibility(View.VISIBLE);
            // A null subtitle is passed as an empty string, and the middle argument is always null
            // here.
            headerView.setData(headerMsg.getTitle(), null, headerMsg.getSecTitle() != null ? headerMsg.getSecTitle() : "");

            // The show event is recorded on every bind that has a non-empty subtitle, not once per
            // header.
            if (!TextUtils.isEmpty(headerMsg.getSecTitle())) {
                SectionBuryHelper.show(headerMsg);
            }

        }
    }


    @Override
    public GoodCourseCardController createChildController(int index) {
        return new GoodCourseCardController(mContext);
    }

    @Override
    public View createChildDivideView() {
        if (!isNeedItemDivider()) {
            return null;
        }

        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                XesDensityUtils.dp2px(0.5f)));

        // The two-argument Resources.getColor needs API level 23 or higher.
        imageView.setBackgroundColor(mContext.getResources().getColor(R.color.COLOR_1A999999, null));

        return imageView;
    }

    @Override
    public boolean isNeedItemDivider() {
        return true;
    }


}

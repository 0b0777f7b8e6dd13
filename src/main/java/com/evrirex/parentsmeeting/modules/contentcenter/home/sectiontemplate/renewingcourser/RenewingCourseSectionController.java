/*
 * Section controller for the renewal course list. FACTORY creates it for the template system, and
 * the base class builds one RenewingCourseCardController per child through createChildController.
 * Because isNeedItemDivider returns true, createChildDivideView supplies a thin inset divider
 * between children, using an inset read from resources in onViewCreated.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.renewingcourser;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * 续报课程模板
 */
public class RenewingCourseSectionController extends BaseSectionCardController<RenewingCourseSectionEntity, RenewingCourseCardController> {

    /**
     * Each call yields a new controller, and the lifecycle owner is not used.
     */
    public static TemplateController.Factory<RenewingCourseSectionController> FACTORY = new TemplateController.Factory<RenewingCourseSectionController>() {
        @Override
        public RenewingCourseSectionController get(Context context, LifecycleOwner owner) {
            return new RenewingCourseSectionController(context);
        }
    };

    /**
     * Pixel inset applied to both ends of each divider. It stays 0 for any divider built before
     * onViewCreated runs.
     */
    private int dividerMarginStart = 0;

    public RenewingCourseSectionController(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    public int getSectionLayout() {
        return R.layout.content_template_section_sepcial_renewing;
    }

    @Override
    public void onViewCreated(View itemView) {
        // getDimensionPixelSize converts the dimension resource to a whole number of pixels.
        dividerMarginStart = itemView.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_8);
    }

    @Override
    public void onBindData(View itemView, RenewingCourseSectionEntity rawData, int position) {
        super.onBindData(itemView, rawData, position);
    }

    @Override
    public RenewingCourseCardController createChildController(int itemType) {
        // itemType is ignored, so every child uses the same card controller.
        return new RenewingCourseCardController(mContext);
    }

    @Override
    public View createChildDivideView() {
        if (isNeedItemDivider()) {
            ImageView dividerIV = new ImageView(mContext);
            // The divider is full width and dp2px(0.5f) tall. Padding on an ImageView insets its
            // drawn image, so the line starts and ends dividerMarginStart pixels in from each
            // edge.
            dividerIV.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(0.5f)));
            dividerIV.setPadding(dividerMarginStart, 0, dividerMarginStart, 0);
            dividerIV.setImageResource(R.drawable.shape_divider_1a999999);
            return dividerIV;
        }
        return null;
    }

    @Override
    public boolean isNeedItemDivider() {
        return true;
    }
}

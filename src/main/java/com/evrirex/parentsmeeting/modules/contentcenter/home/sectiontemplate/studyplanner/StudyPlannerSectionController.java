/*
 * Configures a home-page study planner section card. It supplies the section layout, turns off
 * dividers between child cards and creates one StudyPlanerCardController per child position,
 * leaving binding to BaseSectionCardController.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.studyplanner;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

public class StudyPlannerSectionController extends BaseSectionCardController<StudyPlannerSectionEntity, StudyPlanerCardController> {
    private int dividerMarginStart = 0;
    /**
     * Shared factory for the template system; it ignores the LifecycleOwner and builds the
     * controller from the Context alone.
     */
    public static TemplateController.Factory<StudyPlannerSectionController> FACTORY = new TemplateController.Factory<StudyPlannerSectionController>() {
        @Override
        public StudyPlannerSectionController get(Context context, LifecycleOwner lifecycleOwner) {
            return new StudyPlannerSectionController(context);
        }
    };

    public StudyPlannerSectionController(Context context) {
        super(context);
    }

    @Override
    public boolean isNeedItemDivider() {
        // No divider between child cards, so createChildDivideView below returns null.
        return false;
    }

    @Override
    public View createChildDivideView() {
        return null;
    }

    @Override
    @LayoutRes
    public int getSectionLayout() {
        return R.layout.content_template_section_study_planner;
    }


    @Override
    public void onViewCreated(View llRoot) {
        // Converts the 8dp dimension resource into pixels for the current screen density.
        dividerMarginStart = llRoot.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_8);
    }

    @Override
    public void onBindData(View view, StudyPlannerSectionEntity section, int position) {
        super.onBindData(view, section, position);
    }

    @Override
    public StudyPlanerCardController createChildController(int position) {
        // Builds a fresh child controller for every position; position does not change the type
        // created.
        return new StudyPlanerCardController(mContext);
    }
}

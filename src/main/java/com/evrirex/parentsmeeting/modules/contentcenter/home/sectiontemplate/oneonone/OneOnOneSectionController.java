/*
 * Builds a one-on-one section from OneOnOneCardController children with no dividers between them.
 * FACTORY creates instances from a Context and ignores the LifecycleOwner.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.oneonone;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

public class OneOnOneSectionController extends BaseSectionCardController<OneOnOneSectionEntity, OneOnOneCardController> {

    public static TemplateController.Factory<OneOnOneSectionController> FACTORY = new TemplateController.Factory<OneOnOneSectionController>() {
        @Override
        public OneOnOneSectionController get(Context context, LifecycleOwner lifeOwner) {
            return new OneOnOneSectionController(context);
        }
    };

    private int dividerMarginStart = 0;

    public OneOnOneSectionController(Context context) {
        super(context);
    }

    @LayoutRes
    @Override
    public int getSectionLayout() {
        return R.layout.content_template_section_one_on_one;
    }

    @Override
    public void onViewCreated(View sectionView) {
        // Converts the 8dp dimension resource to pixels for the current screen density once the
        // section view exists.
        dividerMarginStart = sectionView.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_8);
    }

    @Override
    public void onBindData(View sectionView, OneOnOneSectionEntity data, int index) {
        // Only the superclass bind runs; no view of the section layout is filled here.
        super.onBindData(sectionView, data, index);

    }

    @Override
    public OneOnOneCardController createChildController(int index) {
        // Every index gets the same card type; the index is not used.
        return new OneOnOneCardController(mContext);
    }

    @Override
    public View createChildDivideView() {
        // Returning null here matches isNeedItemDivider returning false below, whereas the
        // good-course section pairs true with a built view.
        return null;
    }

    @Override
    public boolean isNeedItemDivider() {
        return false;
    }
}

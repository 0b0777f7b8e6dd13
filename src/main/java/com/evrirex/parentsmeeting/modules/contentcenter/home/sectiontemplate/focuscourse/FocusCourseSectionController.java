/*
 * Lays out the focus-course section: a header with a title and a reserve-people line, above a row
 * of FocusCourseCardController children separated by 8dp Space views when isNeedItemDivider is
 * true. The base class drives child creation and binding. This class records the suggested screen
 * width when a child is created and, on bind, splits the row width evenly among the cards. FACTORY
 * is how template code gets a new instance for a context.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.sectiontemplate.focuscourse;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.base.card.BaseSectionCardController;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateController;

/**
 * @Classname FocusCourseSectionController
 */
public class FocusCourseSectionController extends BaseSectionCardController<FocusCourseSectionEntity, FocusCourseCardController> {

    private AppCompatTextView tvTitle;
    private AppCompatTextView tvReservePeople;
    /**
     * Suggested screen width in pixels; it is set only in createChildController, so it stays 0
     * until the first child is created.
     */
    private int screenWidth;

    public FocusCourseSectionController(Context context) {
        super(context);
    }

    @Override
    public int getSectionLayout() {
        return R.layout.content_center_template_focus_course;
    }

    @Override
    public void onViewCreated(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tvReservePeople = view.findViewById(R.id.tv_reserve_people);
    }

    @Override
    public View createChildDivideView() {
        // Returning null places no divider between cards.
        if (isNeedItemDivider()) {
            View space = new Space(mContext);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(8), LinearLayout.LayoutParams.WRAP_CONTENT);
            space.setLayoutParams(lp);
            return space;
        }
        return null;
    }

    @Override
    public FocusCourseCardController createChildController(int position) {
        FocusCourseCardController childController = new FocusCourseCardController(mContext);
        // Read again on every child creation, so a changed suggested width applies from the next
        // bind.
        screenWidth = XesScreenUtils.getSuggestWidth(mContext, true);
        return childController;
    }

    @Override
    public void onBindData(View view, FocusCourseSectionEntity data, int position) {

        // Counted here, treating a null entity or a null item list as zero, so the width loop
        // below is skipped for them.
        int itemsize = (data == null || data.getItemList() == null) ? 0 : data.getItemList().size();
        super.onBindData(view, data, position);

        if (data == null) {
            return;
        }
        if (itemsize > 0) {
            // Width left after two 12dp and two 8dp gaps, split evenly; integer division drops any
            // remainder. Example: a screenWidth of 1080 with those dimens at 36 and 24 px gives
            // (1080 - 72 - 48) / 3 = 320 px per card.
            int cardWidth = (screenWidth
                    - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12)
                    - 2 * mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_8)) / itemsize;
            for (FocusCourseCardController focusCourseController : childCardList) {
                focusCourseController.setSuggestWidth(itemsize, cardWidth);
            }
        }

        // The header title and reserve-people line are shown or hidden together, based only on the
        // title being non-empty; a null secTitle still shows an empty reserve line.
        if (data.getHeaderMsg() == null || TextUtils.isEmpty(data.getHeaderMsg().getTitle())) {
            tvTitle.setVisibility(View.GONE);
            tvReservePeople.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(data.getHeaderMsg().getTitle());
            tvReservePeople.setVisibility(View.VISIBLE);
            tvReservePeople.setText(data.getHeaderMsg().getSecTitle());
        }

        // Requests a new measure and layout so the new card widths and ratios take effect.
        llContent.requestLayout();

    }

    public static TemplateController.Factory<FocusCourseSectionController> FACTORY
            = new TemplateController.Factory<FocusCourseSectionController>() {
        @Override
        public FocusCourseSectionController get(Context context, LifecycleOwner lifecycleOwner) {
            return new FocusCourseSectionController(context);
        }
    };


}

/*
 * Builds one tab of a course filter bar: init inflates a tab labelled by a CheckBox, wires a
 * CourseMultiFilterPager popup that lists the entity's subject groups, and returns the tab view
 * for the caller to add. Clicking the tab opens the popup and switches the tab to its active look.
 * Picks, confirm and reset in the popup are passed to the FilterSelect callback, and the popup's
 * dismiss handler decides which of three looks the tab returns to. The listeners share view_style,
 * selectEntity and selectList, and setStyle turns view_style into an arrow icon and a text colour.
 * setFilterSelect must be called before the popup is used, because the pick, confirm and reset
 * listeners call filterSelect without a null check.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.page.CourseMultiFilterPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.FilterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;

import java.util.ArrayList;
import java.util.List;

public class FilterView {
    /**
     * Icons shown on the right of the checkbox: Top for STYLE_SHOW, Bottom for STYLE_SELECT and
     * Normal for STYLE_HIDE. init loads them and sets their bounds, so setStyle must not run
     * before init.
     */
    private Drawable iconSubjectTop;
    private Drawable iconSubjectBottom;
    private Drawable iconSubjectNormal;

    CheckBox checkBox;
    Context mContext;

    LinearLayout.LayoutParams layoutParams;
    /**
     * States read by setStyle. Any value other than STYLE_SHOW or STYLE_HIDE gets the STYLE_SELECT
     * look.
     */
    int STYLE_SHOW = 1;
    int STYLE_HIDE = 0;
    int STYLE_SELECT = 2;

    int view_style = 0;
    CourseMultiFilterPager courseSubjectPager;
    FilterEntity filterEntity;
    FilterSelect filterSelect;
    /**
     * The last item picked in single-choice mode. It stays null in multi-choice mode, and the
     * dismiss handler treats null the same as a multi-choice pick.
     */
    OrderFilterItemEntity selectEntity;
    /**
     * The items last sent to filterSelect.onSelect. A pick replaces this list with a new one,
     * while reset clears it and refills it.
     */
    List<OrderFilterItemEntity> selectList = new ArrayList<>();

    /**
     * Must run before any popup or style code, because it sets mContext, filterEntity and
     * checkBox, which that code uses. The entity's name must be non-null, since getName() is read
     * both for the label and for choosing the icons.
     */
    public View init(Context context, FilterEntity filterEntity) {
        this.mContext = context;
        // Stored first because onViewClick, called below, reads filterEntity to build the popup.
        setFilterEntity(filterEntity);
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_filter_navigation, null);
        View filter = inflate.findViewById(R.id.ll_filter_filter_linear);
        checkBox = (CheckBox) inflate.findViewById(R.id.cb_filter_filter);
        // Changes the filter view's own LayoutParams object. Weight 1 and full height let several
        // tabs share a row equally, and getLayoutParams returns this same object.
        layoutParams = (LinearLayout.LayoutParams) (filter).getLayoutParams();
        layoutParams.weight = 1.0f;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        filter.setLayoutParams(layoutParams);
        checkBox.setText(filterEntity.getName());
        // Builds the popup here so that courseSubjectPager already exists before the click
        // listener below can fire.
        onViewClick();
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the popup anchored to the tab and shows the active look at once. The
                // dismiss handler sets the look again when the popup closes.
                courseSubjectPager.show(v, mContext, 82);
                view_style = STYLE_SHOW;
                setStyle();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A tab named exactly "筛选" gets the list_screen icons and uses the same drawable for the
        // idle and selected looks. Any other name gets the arrow icons.
        if (!filterEntity.getName().isEmpty() && "筛选".equals(filterEntity.getName())) {
            iconSubjectTop = mContext.getResources().getDrawable(R.drawable.list_screen_icon_foucse);
            iconSubjectBottom = mContext.getResources().getDrawable(R.drawable.list_screen_icon);
            iconSubjectNormal = mContext.getResources().getDrawable(R.drawable.list_screen_icon);
        } else {
            iconSubjectTop =
                    mContext.getResources().getDrawable(R.drawable.list_subject_arrow_icon_focsed);
            iconSubjectBottom =
                    mContext.getResources().getDrawable(R.drawable.tongbuke_list_subject_arrow_icon2_focsed);
            iconSubjectNormal =
                    mContext.getResources().getDrawable(R.drawable.list_subject_arrow_icon);

        }

        // Drawables passed to setCompoundDrawables need explicit bounds, so each one is sized to
        // its minimum width and height.
        iconSubjectTop.setBounds(0, 0, iconSubjectTop.getMinimumWidth(),
                iconSubjectTop.getMinimumHeight());
        iconSubjectBottom.setBounds(0, 0, iconSubjectBottom.getMinimumWidth(),
                iconSubjectBottom.getMinimumHeight());
        iconSubjectNormal.setBounds(0, 0, iconSubjectNormal.getMinimumWidth(),
                iconSubjectNormal.getMinimumHeight());
        // The tab starts with the idle look, which matches the initial view_style of STYLE_HIDE.
        checkBox.setCompoundDrawables(null, null, iconSubjectNormal, null);
        return inflate;
    }

    private void onViewClick() {
        courseSubjectPager = new CourseMultiFilterPager(mContext);
        // In single-choice mode the popup's operator controls are hidden and the bottom padding
        // stays 16. In multi-choice mode the controls stay and the bottom padding is 12.
        int padding = 16;
        if (!filterEntity.isMulty()) {
            courseSubjectPager.hideFilterOperator();
        } else {
            padding = 12;
        }
        courseSubjectPager.setRecyclerPadding(12, 23, 12, padding);
        courseSubjectPager
                .setOnFilterClickListener(new CourseMultiFilterPager.OnFilterClickListener() {
                    @Override
                    public void onClick(OrderFilterItemEntity course, int position) {
                        // In both modes, a pick first reports a one-item list that holds the
                        // picked entry.
                        selectList = new ArrayList<>();
                        selectList.add(course);
                        filterSelect.onSelect(selectList);
                        // Single-choice only: the popup closes, data is requested, and the pick is
                        // remembered for the dismiss handler. The tab label then shows the item's
                        // show name, or its name when the show name is empty.
                        if (filterEntity != null && !filterEntity.isMulty()) {
                            courseSubjectPager.hide();
                            filterSelect.onGetData();
                            selectEntity = course;
                            List<OrderFilterItemEntity> list = new ArrayList<>();
                            list.add(course);
                            filterSelect.onSelect(list);
                            String name = course.getShowName();
                            if (TextUtils.isEmpty(name))
                                name = course.getName();
                            // Checked or not, the label ends up showing name. The only exception
                            // is a checked item with an empty or null name, which sets an empty
                            // string.
                            if (course.isChecked()) {
                                if (TextUtils.isEmpty(name)) {
                                    checkBox.setText("");
                                } else if (name.length() < 4) {
                                    checkBox.setText(name);
                                } else {
                                    checkBox.setText(name);
                                }
                            } else {
                                checkBox.setText(name);
                            }

                        }
                    }

                    @Override
                    public void onSure(List<OrderFilterItemEntity> list) {
                        courseSubjectPager.hide();
                        filterSelect.onGetData();
                        checkBox.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                    }
                });

        courseSubjectPager.setOnFilterResetListener(new CourseMultiFilterPager.OnFilterResetListener() {
            @Override
            public void onReset() {
                // Reset rebuilds selectList. For a multi-choice entity, the first item of each
                // group is checked, the rest are unchecked, and all items are reported. For
                // example, groups of 3 and 2 items report 5 entries, with the 1st and 4th checked.
                // Otherwise an empty list is reported.
                selectList.clear();
                if (null != filterEntity && filterEntity.getSubjectList() != null && filterEntity.isMulty()) {
                    List<CourseFilterSetEntity> list = filterEntity.getSubjectList();
                    for (CourseFilterSetEntity courseFilterSetEntity : list) {
                        List<OrderFilterItemEntity> orderFilterItemEntities =
                                courseFilterSetEntity.getOrderFilterItemEntities();
                        for (int i = 0; i < orderFilterItemEntities.size(); i++) {
                            OrderFilterItemEntity orderFilterItemEntity = orderFilterItemEntities.get(i);
                            if (i == 0) {
                                orderFilterItemEntity.setChecked(true);
                            } else {
                                orderFilterItemEntity.setChecked(false);
                            }
                            selectList.add(orderFilterItemEntity);
                        }
                    }
                }
                filterSelect.onSelect(selectList);
                // Refreshes the popup after its items' checked flags have changed.
                courseSubjectPager.reFreshData();
            }
        });

        courseSubjectPager.setFilterData(filterEntity.getSubjectList());
        courseSubjectPager.setOnFilterDismissListener(new CourseMultiFilterPager.OnFilterDismissListener() {
            @Override
            public void onPopDismiss() {
                // The idle/active branch runs in three cases: nothing was picked in single-choice
                // mode, the pick is multi, or the pick has a show name. Otherwise the tab takes
                // the selected look if that pick is still checked; if not, view_style keeps its
                // value from the click.
                if (selectEntity == null || selectEntity.isMulty() || !TextUtils.isEmpty(selectEntity.getShowName())) {
                    view_style = STYLE_HIDE;
                    // For a multi-choice entity, i counts the groups that have a checked item
                    // after the first. For example, groups [first, checked second] and [first
                    // only] give i = 1, so the tab keeps the active look after the popup closes.
                    // With no such group, or when the entity is not multi-choice, the tab goes
                    // back to idle.
                    if (null != filterEntity && filterEntity.isMulty() && filterEntity.getSubjectList() != null) {
                        List<CourseFilterSetEntity> subjectList = filterEntity.getSubjectList();
                        if (subjectList.size() > 0) {
                            int i = 0;
                            for (CourseFilterSetEntity courseFilterSetEntity : subjectList) {
                                List<OrderFilterItemEntity> list = courseFilterSetEntity.getOrderFilterItemEntities();
                                for (int j = 0; j < list.size(); j++) {
                                    OrderFilterItemEntity orderFilterItemEntity = list.get(j);
                                    // Index 0 is skipped to match reset, which checks the first
                                    // item of each group. Only later items count as a real choice.
                                    if (j <= 0)
                                        continue;
                                    if (orderFilterItemEntity.isChecked()) {
                                        i++;
                                        // One checked item is enough to count its group, so the
                                        // scan moves on to the next group.
                                        break;
                                    }
                                }
                            }
                            if (i <= 0)
                                view_style = STYLE_HIDE;
                            else
                                view_style = STYLE_SHOW;
                        }
                    }
                } else {
                    if (selectEntity.isChecked()) {
                        view_style = STYLE_SELECT;
                    }
                }
                setStyle();
            }
        });
    }

    private void setStyle() {
        if (view_style == STYLE_SHOW) {
            checkBox.setCompoundDrawables(null, null, iconSubjectTop, null);
            checkBox.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
        } else if (view_style == STYLE_HIDE) {
            checkBox.setCompoundDrawables(null, null, iconSubjectNormal, null);
            checkBox.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
        } else {
            checkBox.setCompoundDrawables(null, null, iconSubjectBottom, null);
            checkBox.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
        }
    }

    /**
     * Returns the params set up in init, or null before init has run.
     */
    public LinearLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void setLayoutParams(LinearLayout.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public FilterEntity getFilterEntity() {
        return filterEntity;
    }

    public void setFilterEntity(FilterEntity filterEntity) {
        this.filterEntity = filterEntity;

    }

    public FilterSelect getFilterSelect() {
        return filterSelect;
    }

    public void setFilterSelect(FilterSelect filterSelect) {
        this.filterSelect = filterSelect;
    }
}

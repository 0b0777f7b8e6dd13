/*
 * Builds a two-column grade picker shown in a blurred popup. The left list holds top-level grades
 * and the right list holds the children of the grade chosen on the left. The constructor
 * deep-copies the incoming tree with setData, which also picks the starting parentGrade; initData
 * then sizes both lists and wires their adapters. Tapping a top-level grade makes it the only
 * selected one and swaps in its children. Tapping a child reports through OnFilterSelect and
 * dismisses the popup, which show must have created beforehand.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.CourseSelectGradeFilterItem;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnFilterSelect;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseSearchGradePager extends BasePager {
    RecyclerView rvGradeParent;
    RecyclerView rvGradeChild;
    RCommonAdapter<XesGradeEntity> parentAdapter;
    RCommonAdapter<XesGradeEntity> chileAdapter;
    OnFilterSelect onFilterSelect;
    BlurPopupWindow.Builder mPopup;
    List<XesGradeEntity> gradeEntityList;
    XesGradeEntity parentGrade;
    XesGradeEntity childGrade;
    /**
     * Passed back unchanged in both onFilterSelect and onDismiss.
     */
    int siftType = 0;
    /**
     * List height in dp; 0 keeps the heights set in the layout file.
     */
    int viewHeight = 0;

    public CourseSearchGradePager(Activity context, List<XesGradeEntity> gradeEntityList, OnFilterSelect onFilterSelect, int siftType, int height) {
        super(context);
        this.gradeEntityList = setData(gradeEntityList);
        // When setData found no selected grade, the first top-level grade is used. gradeEntityList
        // must therefore hold at least one entry, since get(0) on an empty copy throws.
        if (this.parentGrade == null) {
            this.parentGrade = this.gradeEntityList.get(0);
        }
        this.onFilterSelect = onFilterSelect;
        this.siftType = siftType;
        this.viewHeight = height;
        initData();
    }

    /**
     * Marks only the entry at position as selected and clears every other top-level entry; the
     * flags inside child lists are left as they are.
     */
    private void setParentGrade(int position) {
        for (int i = 0; i < gradeEntityList.size(); i++) {
            if (position == i) {
                gradeEntityList.get(i).setSelected(true);
            } else {
                gradeEntityList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public View initView() {

        View contentView = View.inflate(mContext, R.layout.pop_xesmall_course_select_grade_filter, null);
        rvGradeParent = (RecyclerView) contentView.findViewById(R.id.rv_course_select_grade_filter_main);
        rvGradeParent.setLayoutManager(new LinearLayoutManager(mContext));
        rvGradeChild = (RecyclerView) contentView.findViewById(R.id.rv_course_select_grade_filter_body);
        rvGradeChild.setLayoutManager(new LinearLayoutManager(mContext));

        return contentView;
    }

    @Override
    public void initData() {
        if (viewHeight != 0) {

            ViewGroup.LayoutParams layoutParams = rvGradeParent.getLayoutParams();
            // Both columns get the same height, converted from dp to pixels by dp2px.
            layoutParams.height = (XesDensityUtils.dp2px(viewHeight));
            rvGradeParent.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams1 = rvGradeChild.getLayoutParams();
            layoutParams1.height = (XesDensityUtils.dp2px(viewHeight));
            rvGradeChild.setLayoutParams(layoutParams1);
        }
        // The null checks build each adapter only once, so calling initData again keeps the
        // existing adapters and their listeners.
        if (parentAdapter == null) {
            parentAdapter = new RCommonAdapter<XesGradeEntity>(mContext, gradeEntityList);
            parentAdapter.addItemViewDelegate(1, new CourseSelectGradeFilterItem(mContext, 8));
            rvGradeParent.setAdapter(parentAdapter);
            parentAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    XesGradeEntity gradeEntity = gradeEntityList.get(position);
                    parentGrade = gradeEntity;
                    setParentGrade(position);
                    // Both refreshes are needed: the left list redraws the new selection flags,
                    // and the right list switches to the tapped grade's children. chileAdapter
                    // exists by the time a tap can happen, because it is built further down in
                    // this same call.
                    parentAdapter.updateData(gradeEntityList);
                    chileAdapter.updateData(parentGrade.getChildGradeList());
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        if (chileAdapter == null) {
            chileAdapter = new RCommonAdapter<XesGradeEntity>(mContext, parentGrade.getChildGradeList());
            chileAdapter.addItemViewDelegate(1, new CourseSelectGradeFilterItem(mContext, 0));
            rvGradeChild.setAdapter(chileAdapter);
            chileAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // position indexes the current parentGrade's child list, which is the list the
                    // right adapter was last given.
                    childGrade = parentGrade.getChildGradeList().get(position);
                    onFilterSelect.onFilterSelect(siftType, childGrade.getGradeId(), childGrade.getName(), position);
                    // mPopup is set only by show, so this dismiss needs show to have been called
                    // first.
                    mPopup.dismiss();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }

    }

    public void show(View view, Context mContext, int location, int dy) {
        if (mContext != null) {
            // A non-null context is passed along with this pager's own context cast to Activity;
            // without one, only the cast context is used. Either way this.mContext must be an
            // Activity.
            mPopup = new BlurPopupWindow.Builder(mContext, (Activity) this.mContext);
        } else {
            mPopup = new BlurPopupWindow.Builder((Activity) this.mContext);
        }

        // dy is given in dp and converted to pixels before the popup is positioned.
        mPopup.setShowAtLocationType(location, XesDensityUtils.dp2px(dy))
                .setContentView(mView)
                .show(view);

        mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismiss() {
                onFilterSelect.onDismiss(siftType);
            }
        });
    }


    // Deep-copies the grade tree and remembers the first selected top-level grade
    private List<XesGradeEntity> setData(List<XesGradeEntity> gradeEntityList) {
        // New XesGradeEntity objects are built, so later setSelected calls from setParentGrade
        // change the copies and not the caller's list.
        List<XesGradeEntity> dataList = new ArrayList<>();
        for (int i = 0; i < gradeEntityList.size(); i++) {
            XesGradeEntity parentGrade = new XesGradeEntity(gradeEntityList.get(i).getName(), gradeEntityList.get(i).getGradeId());
            parentGrade.setSelected(gradeEntityList.get(i).isSelected());
            // This check also runs on nested lists, so a selected child met before any selected
            // top-level grade makes its top-level grade become parentGrade. A selected grade still
            // wins over its own children, because it is checked before the recursion.
            if (parentGrade.isSelected() && this.parentGrade == null) {
                this.parentGrade = parentGrade;
            }
            if (null != gradeEntityList.get(i).getChildGradeList() && gradeEntityList.get(i).getChildGradeList().size() > 0) {
                // Example: top-level A is unselected and its child a2 is selected. The recursion
                // sets parentGrade to the copy of a2, and because nothing was chosen before it,
                // the check below replaces that with the copy of A.
                XesGradeEntity selectedBefore = this.parentGrade;
                parentGrade.setChildGradeList(setData(gradeEntityList.get(i).getChildGradeList()));
                if (selectedBefore == null && this.parentGrade != null) {
                    this.parentGrade = parentGrade;
                }
            }
            dataList.add(parentGrade);
        }
        return dataList;
    }
}

/*
 * Supplies the fragment for each tab on the teacher detail page. Each tab's type chooses a course
 * list, dynamics or evaluation fragment built from the teacher info, and any other type falls back
 * to the introduction built from the detail info. The page count follows the tab list, and a null
 * list gives no pages.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.TeacherCourseListFragment;
import com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.TeacherDynamicFragment;
import com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.TeacherEvaluationFragment;
import com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.TeacherIntroduceFragment;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherInfoEntity;

import java.util.List;

/**
 * 老师详情的页签页：按页签类型给出简介（1）、课程（2）、动态（3）、评价（4）
 */
class TeacherDetailFragmentAdapter extends FragmentPagerAdapter {
    static final int TAB_INTRODUCE = 1;
    static final int TAB_COURSE = 2;
    static final int TAB_DYNAMIC = 3;
    static final int TAB_EVALUATION = 4;

    private final List<TeacherDetailTabEntity> tabs;
    private final TeacherDetailInfoEntity detailInfo;
    private final TeacherInfoEntity teacherInfo;

    TeacherDetailFragmentAdapter(FragmentManager fm, List<TeacherDetailTabEntity> tabs,
                                 TeacherDetailInfoEntity detailInfo, TeacherInfoEntity teacherInfo) {
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, pages are told about visibility changes through
        // setUserVisibleHint, instead of only the current fragment being resumed.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.tabs = tabs;
        this.detailInfo = detailInfo;
        this.teacherInfo = teacherInfo;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when a page is first created, so fragments
        // already added are not rebuilt if the tab data changes later.
        TeacherDetailTabEntity tab = tabs.get(position);
        switch (tab.getType()) {
            case TAB_COURSE:
                return TeacherCourseListFragment.newInstance(tab, teacherInfo);
            case TAB_DYNAMIC:
                return TeacherDynamicFragment.newInstance(tab, teacherInfo);
            case TAB_EVALUATION:
                return TeacherEvaluationFragment.newInstance(tab, teacherInfo);
            // Type 1 and any unknown type both end up here; for example, a tab of type 7 shows the
            // introduction.
            default:
                return TeacherIntroduceFragment.newInstance(tab, detailInfo);
        }
    }

    @Override
    public int getCount() {
        // A null tab list gives zero pages, so getItem is never asked for a position.
        return tabs == null ? 0 : tabs.size();
    }
}

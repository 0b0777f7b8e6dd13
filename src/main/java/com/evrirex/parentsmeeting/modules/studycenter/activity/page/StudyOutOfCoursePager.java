/*
 * Lists out-of-course entries from a list handed in at construction, in a pull-to-refresh list
 * view with one StudyOutOfCourseItem per row. Pulling down asks StudyBll to fetch the list again
 * with a null callback. initData then binds the list: it builds the adapter on the first call and
 * pushes mDataList to it afterwards, fixes the pull mode to start-only, and ends the refresh
 * spinner.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.StudyOutOfCourseItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.StudyBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CourseOutOfEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyOutOfCourseEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程超市课程列表
 */
public class StudyOutOfCoursePager extends BasePager<StudyOutOfCourseEntity> {

    private PullToRefreshListView mRefreshListView;
    private StudyBll mStudyBll;
    /**
     * This empty list is replaced by the constructor argument, so the adapter works on the
     * caller's list object.
     */
    private List<CourseOutOfEntity> mDataList = new ArrayList<>();
    private CommonAdapter<CourseOutOfEntity> mCourseMallAdapter;

    public StudyOutOfCoursePager(Context context, StudyBll studyBll, List<CourseOutOfEntity> courseOutOfList) {

        super(context);
        mStudyBll = studyBll;
        mDataList = courseOutOfList;
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_study_outof_course, null);
        mRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.ptrlv_pager_study_outof_course_list);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No callback is passed, so this pager gets no result here; in this class, only
                // initData stops the spinner.
                mStudyBll.getOutOfCourseList(null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        return mView;
    }

    @Override
    public void initData() {
        if (mCourseMallAdapter == null) {
            mCourseMallAdapter = new CommonAdapter<CourseOutOfEntity>(mDataList) {
                @Override
                public AdapterItemInterface<CourseOutOfEntity> getItemView(Object type) {
                    return new StudyOutOfCourseItem(mContext);
                }
            };

            // The adapter is attached only once; every later initData call goes to the update
            // branch instead.
            mRefreshListView.setAdapter(mCourseMallAdapter);
        } else {
            // mDataList is assigned only in the constructor, so later calls hand the adapter the
            // same list object again.
            mCourseMallAdapter.updateData(mDataList);
        }

        //设置列表滑动模式
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //刷新完成
        mRefreshListView.onRefreshComplete();
    }
}

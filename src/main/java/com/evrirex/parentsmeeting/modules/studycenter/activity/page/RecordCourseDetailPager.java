/*
 * Shows the recorded-lesson chapter list for one course in a pull-to-refresh list, loading it
 * through CourseInfoBll. initView builds the views and wires the exchange button and pull-down
 * refresh. initData, which the constructor calls, creates the adapter once and starts the first
 * load with a loading style. Each load goes through loadData to getRecordList, whose callback
 * stores the returned VideoCourseEntity, notifies the optional listener, shows or hides the
 * exchange button by courseType, and then either shows the empty style or refills chapterEntities
 * and scrolls to the course's first chapter index. refreshData lets outside code reload without
 * the loading style.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoChapterEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.RecordDetailCourseItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程or试听课 详情页 录播分页
 */

public class RecordCourseDetailPager extends BasePager<VideoCourseEntity>
        implements RecordDetailCourseItem.OnStatusItemClickListener {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NORMAL = 2;

    /**
     * courseType is passed to getRecordList and to every row item, and decides whether the
     * exchange button shows; it is fixed for the pager's lifetime.
     */
    private final int courseType;
    private PullToRefreshListView mPullToRefreshListView;
    private CommonAdapter<VideoChapterEntity> mCourseAdapter;
    private CourseInfoBll mCourseInfoBll;
    private String mStuCouID;
    private String mCourseID;
    private PageDataLoadEntity mPageDataLoadEntity;
    /**
     * The last course returned by a successful load; it is null until then, so the exchange click
     * does nothing before data arrives.
     */
    private VideoCourseEntity mVideoCourseEntity;
    /**
     * Backing list shared with the adapter; each successful non-empty load clears and refills it
     * in place.
     */
    ArrayList<VideoChapterEntity> chapterEntities = new ArrayList<>();
    private View exchangeMoreView;

    public interface LoadDataSuccessListener {
        void onLoadDataSuccess(VideoCourseEntity mEntity);
    }

    /**
     * Optional; when it is null, loads still update the page but no one is told.
     */
    private LoadDataSuccessListener mListener;

    public void setLoadDataSuccessListener(LoadDataSuccessListener listener) {
        mListener = listener;
    }

    public RecordCourseDetailPager(Context context, String stuCouID, String courseID, int courseType, CourseInfoBll courseInfoBll) {
        super(context);
        mStuCouID = stuCouID;
        mCourseID = courseID;
        mCourseInfoBll = courseInfoBll;
        this.courseType = courseType;
        // initData uses mView and mPullToRefreshListView, so both must already exist when the
        // constructor reaches this call.
        initData();
    }


    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.sc_page_record_course_deatil_list, null);
        exchangeMoreView = mView.findViewById(R.id.btn_record_course_exchange_more);
        exchangeMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mVideoCourseEntity != null) {
                    Bundle bundle = new Bundle();
                    // The browser module opens the once-card URL that the most recently loaded
                    // course carries.
                    bundle.putString("url", mVideoCourseEntity.getOnceCardUrl());
                    EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                }
                // Reports the click to the Sensors Data analytics SDK whether or not the browser
                // was opened.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.record_course_detail_list);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads with false so the list's own refresh indicator, not the
                // full-page loading style, shows progress; pulling up does nothing.
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        return mView;
    }

    @Override
    public void initData() {
        // The null check makes repeat calls no-ops, so the adapter is built and the first load
        // fires only once.
        if (mCourseAdapter == null) {
            mCourseAdapter = new CommonAdapter<VideoChapterEntity>(chapterEntities) {
                @Override
                public AdapterItemInterface<VideoChapterEntity> getItemView(Object type) {
                    // Each row gets the course entity as it stands when the adapter asks for the
                    // view, plus this pager as its status click listener.
                    RecordDetailCourseItem item = new RecordDetailCourseItem(mContext, mVideoCourseEntity, courseType);
                    item.setOnStatusItemClickListener(RecordCourseDetailPager.this);
                    return item;
                }
            };
            mPullToRefreshListView.setAdapter(mCourseAdapter);
            // The load entity targets the rl_record_course_detail_layout container and carries the
            // default web-error tip and the study-center empty tip, which loadDataStyle and
            // getRecordList use.
            mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.rl_record_course_detail_layout, 1)
                    .setWebErrorTip(R.string.web_error_tip_default).setDataIsEmptyTip(R.string.data_is_empty_tip_study_center)
                    .setOverrideBackgroundColor();
            loadData(true);
        }
    }

    AbstractBusinessDataCallBack getDataCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            // Ends the pull-down spinner first, so it stops on every success result, including an
            // empty one.
            mPullToRefreshListView.onRefreshComplete();
            // An empty result array changes nothing beyond stopping the spinner.
            if (objData.length > 0) {
                mVideoCourseEntity = (VideoCourseEntity) objData[0];
                if (mListener != null) {
                    mListener.onLoadDataSuccess(mVideoCourseEntity);
                }
                if (courseType == 2) {
                    exchangeMoreView.setVisibility(View.VISIBLE);
                }else {
                    exchangeMoreView.setVisibility(View.GONE);
                }
                List<VideoChapterEntity> lstVideoChapter = mVideoCourseEntity == null ? null : mVideoCourseEntity.getLstVideoChapter();
                // A null course or an empty chapter list switches the page to its empty-data style
                // and leaves the previous chapters in the list.
                if (mVideoCourseEntity == null || lstVideoChapter.isEmpty()) {
                    PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.dataIsEmpty());
                } else {
                    chapterEntities.clear();
                    chapterEntities.addAll(lstVideoChapter);
                    mCourseAdapter.updateData(chapterEntities);
                    // After the refill the list scrolls so the chapter at getFirstChapterIndex
                    // sits at the top; for example, index 3 shows the fourth chapter first.
                    mPullToRefreshListView.smoothScrollToPositionFromTop(mVideoCourseEntity.getFirstChapterIndex());
                }
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // The base class handles the failure display; the spinner is stopped here so a failed
            // pull-down does not keep spinning.
            super.onDataFail(errStatus, failMsg);
            mPullToRefreshListView.onRefreshComplete();
        }
    };

    public void refreshData() {
        loadData(false);
    }

    private void loadData(boolean beginloadData) {
        if (beginloadData) {
            // Only the first load shows the full-page loading style; refreshes skip it.
            PageDataLoadManager.newInstance().loadDataStyle(mPageDataLoadEntity.beginLoading());
        }

        mCourseInfoBll.getRecordList(mPageDataLoadEntity, mStuCouID, mCourseID, courseType, getDataCallBack);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onStatusItemClick(ChapterStatusDetailEntity statusDetailEntity, VideoChapterEntity mChapterEntity) {

    }
}

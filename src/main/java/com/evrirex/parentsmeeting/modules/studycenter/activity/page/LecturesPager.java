/*
 * Shows a pull-to-refresh list of public live courses under two tabs, recent (type "3") and
 * history (type "4"). The constructor runs initData once. initData styles the tabs, connects a
 * PublicLiveCourseBll to the page's load-state view and to getDataCallBack, and starts the first
 * query. Results return through the callback into onGetPublicLiveCourseListEvent, which stores the
 * grouped list, decides whether pull-up loading stays on and hands the list to fillData. Tapping a
 * tab changes publicCourseType, restyles both labels, restarts the query and empties the rows
 * shown so far; pulling down refreshes and pulling up asks for more rows.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicLiveCourseListItem;
import com.evrirex.parentsmeeting.modules.publiclive.business.PublicLiveCourseBll;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;
import com.evrirex.ui.widget.expandlayout.DataFilterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课程
 */
public class LecturesPager extends BasePager<StudyCourseTaskEntity> {

    private ArrayList<View> mViewFilterArray = new ArrayList<>();
    private List<DataFilterEntity> mLstFreeCourseFilterGradle = new ArrayList<>();
    private PageDataLoadEntity mPageDataLoadEntity;
    private PullToRefreshListView mRefreshListView;
    private CommonAdapter<PublicLiveCourseTwoEntity> mPublicLiveCourseAdapter;
    /**
     * Grouped course rows from the latest result; the adapter is built on this list, and a tab
     * switch clears it in place.
     */
    List<PublicLiveCourseTwoEntity> mPublicLiveCourseTwoEntityLst;
    private PublicLiveCourseBll mPublicLiveCourseBll;
    /**
     * Guards initData so the business object and listeners are set up only once, even if initData
     * is called again.
     */
    boolean haveInitData = false;
    private String TAG = LecturesPager.class.getSimpleName();

    private TextView tvCourseRecent;
    private TextView tvCourseHistory;

    public LecturesPager(Context context) {
        super(context);
        // initData reads mRefreshListView, tvCourseRecent and tvCourseHistory, so initView must
        // have assigned them before this call.
        initData();
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.page_sc_main_public_list, null);
        mRefreshListView = mView.findViewById(com.evrirex.parentsmeeting.publiclive.R.id.ptrlv_public_livecourse);
        tvCourseRecent = mView.findViewById(com.evrirex.parentsmeeting.publiclive.R.id.tv_public_livecourse_recent);
        tvCourseHistory = mView.findViewById(com.evrirex.parentsmeeting.publiclive.R.id.tv_public_livecourse_history);
        return mView;
    }

    /**
     * 公开课加载数据
     */
    @Override
    public void initData() {
        if (haveInitData) {
            return;
        }
        haveInitData = true;

        // Recent courses ("3") are the starting tab; the same value feeds both the tab styling and
        // the first query.
        publicCourseType = "3";
        setCourseTypeStatus(publicCourseType);

        // Load-state handler bound to the content area inside mView, with a network-error tip and
        // a study-center empty tip; the business object below shares it.
        mPageDataLoadEntity = new PageDataLoadEntity(mView, R.id.rl_public_livecourse_mine_content, 1)
                .setWebErrorTip(R.string.web_error_tip_default)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_study_center);
        mPublicLiveCourseBll = new PublicLiveCourseBll(mContext, true, R.id.rl_public_livecourse_mine_content);
        mPublicLiveCourseBll.setPageDataLoadEntity(mPageDataLoadEntity);
        // getDataCallBack is already assigned here, because field initializers run before the
        // constructor body that calls initData.
        mPublicLiveCourseBll.setBusinessDataCallBack(getDataCallBack);
        initListener();
        // The first query passes empty grade and subject values, so only the course type is given.
        mPublicLiveCourseBll.changeQueryFilter("","",publicCourseType);
    }

    /**
     * 数据填充
     */
    private void fillData() {
        // The first result creates the adapter over the current list and attaches it; later
        // results only swap in the data and end the refresh spinner.
        if (null == mPublicLiveCourseAdapter) {
            mPublicLiveCourseAdapter = new CommonAdapter<PublicLiveCourseTwoEntity>(mPublicLiveCourseTwoEntityLst, 1) {
                @Override
                public AdapterItemInterface<PublicLiveCourseTwoEntity> getItemView(Object type) {
                    return new PublicLiveCourseListItem(mContext, 2, "studycenter");
                }
            };
            mRefreshListView.setAdapter(mPublicLiveCourseAdapter);
        } else {
            mPublicLiveCourseAdapter.updateData(mPublicLiveCourseTwoEntityLst);
            mRefreshListView.onRefreshComplete();
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void initListener() {
        // Pull-down reloads from the start. Pull-up asks for the next page and is only available
        // while onGetPublicLiveCourseListEvent leaves the mode at BOTH.
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPublicLiveCourseBll.refreshPublicLiveCourse();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPublicLiveCourseBll.loadQueryMore();
            }
        });

        tvCourseRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab tap is reported to analytics before the switch, using this tab's string
                // resource as the event id.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_11012001));
                onPublicCourseTypeSift("3");
            }
        });

        tvCourseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_11012002));
                onPublicCourseTypeSift("4");
            }
        });
    }

    /**
     * Handles every list result, first page or later ones. The three cache entries record the
     * grade, subject and course type of the query in effect.
     */
    public void onGetPublicLiveCourseListEvent(PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent onGetPublicLiveCourseListEvent) {
        mRefreshListView.setVisibility(View.VISIBLE);
        mPublicLiveCourseTwoEntityLst = onGetPublicLiveCourseListEvent.getData();

        BaseCacheData.addUmsData("gradeid", mPublicLiveCourseBll.getQueryGradeId());
        BaseCacheData.addUmsData("subjectid", mPublicLiveCourseBll.getQuerySubjectId());
        BaseCacheData.addUmsData("lectureid", publicCourseType);

        //判断获取item数量
        if(null != mPublicLiveCourseTwoEntityLst && mPublicLiveCourseTwoEntityLst.size()!=0){
            // Counts rows across all groups, and fewer than 8 turns pull-up off. Example: groups
            // of 3 and 4 give 7, so only pull-down remains; groups of 5 and 5 give 10 and both
            // directions stay on.
            int itemSum = 0;
            for (int i = 0; i < mPublicLiveCourseTwoEntityLst.size(); i++) {
                itemSum += mPublicLiveCourseTwoEntityLst.get(i).size();
            }
            if (itemSum<8){
                mRefreshListView.onRefreshComplete();
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // The same total is compared with the total size carried by the last row of the last
            // group, and once that many rows are loaded, pull-up is turned off even if the first
            // check allowed it. Example: 10 loaded against a total of 10 gives PULL_FROM_START;
            // against 25 it stays BOTH.
            int loadedItemTotal = 0;
            for (int i = 0; i < mPublicLiveCourseTwoEntityLst.size(); i++) {
                loadedItemTotal += mPublicLiveCourseTwoEntityLst.get(i).size();
            }
            PublicLiveCourseTwoEntity item = mPublicLiveCourseTwoEntityLst.get(mPublicLiveCourseTwoEntityLst.size() - 1);
            ArrayList<PublicLiveCourseEntity> lst =  item.getPublicLiveCourseEntities();
            // Reads the reported total from the final row, so the last group must hold at least
            // one row.
            int num = lst.get(lst.size() - 1).getTotalSize();
            if (num <= loadedItemTotal) {
                mRefreshListView.onRefreshComplete();
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            fillData();
        }
    }

    private String publicCourseType;
    /**
     * Switches tabs: stores the new type, restyles the labels and restarts the query with empty
     * grade and subject values.
     */
    private void onPublicCourseTypeSift(String publicCourseType) {
        this.publicCourseType = publicCourseType;
        setCourseTypeStatus(this.publicCourseType);
        mPublicLiveCourseBll.changeQueryFilter("","", this.publicCourseType);
        if (null!= mPublicLiveCourseAdapter){
            // Clearing the list in place also empties what the adapter shows, so rows from the old
            // tab disappear until the new result arrives.
            mPublicLiveCourseTwoEntityLst.clear();
            mPublicLiveCourseAdapter.updateData(mPublicLiveCourseTwoEntityLst);
        }
    }

    /**
     * Only "3" and "4" change the labels. The chosen tab gets the selected color in bold and the
     * other gets the plain color in normal weight; any other value leaves both as they were.
     */
    private void setCourseTypeStatus(String courseType) {
        int selectColor = UIUtil.getColor(R.color.COLOR_F13232);
        int unSelectColor = UIUtil.getColor(R.color.COLOR_666666);

        if ("3".equals(courseType)) {
            tvCourseRecent.setTextColor(selectColor);
            tvCourseRecent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvCourseHistory.setTextColor(unSelectColor);
            tvCourseHistory.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else if ("4".equals(courseType)) {
            tvCourseHistory.setTextColor(selectColor);
            tvCourseHistory.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvCourseRecent.setTextColor(unSelectColor);
            tvCourseRecent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * 业务数据获取回调接口
     */
    private AbstractBusinessDataCallBack getDataCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            // Only list events are handled; any other first argument passed to this callback is
            // ignored.
            if (objData[0] instanceof PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent) {
                PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent onGetPublicLiveCourseListEvent = (PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent) objData[0];
                onGetPublicLiveCourseListEvent(onGetPublicLiveCourseListEvent);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // After the base handling, the pull spinner is stopped so the list does not stay stuck
            // in its refreshing state.
            super.onDataFail(errStatus, failMsg);
            mRefreshListView.onRefreshComplete();
        }
    };

}

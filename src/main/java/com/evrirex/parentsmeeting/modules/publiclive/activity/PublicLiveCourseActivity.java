/*
 * Shows a filterable, pull-to-refresh list of free public live lectures. Start-up highlights the
 * history type, then asks PublicLiveCourseBll for grade and subject filter options. That reply
 * builds the grade and subject dropdowns, wires every listener and sends the first list query.
 * Each later change of grade, subject or lecture type goes back through changeQueryFilter with the
 * current grade value, subject value and publicCourseType. List results come back through
 * getDataCallBack, which keeps mPublicLiveCourseTwoEntityLst as the shown data and offers pull-up
 * only while the reported total exceeds the loaded count. Results from started screens either show
 * a toast or patch one course's status in place.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicLiveCourseListItem;
import com.evrirex.parentsmeeting.modules.publiclive.business.PublicLiveCourseBll;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.expandlayout.DataFilterEntity;
import com.evrirex.ui.widget.expandlayout.DataFilterImpl;
import com.evrirex.ui.widget.expandlayout.FilterExpandTabView;
import com.evrirex.ui.widget.expandlayout.ViewCommon;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublicLiveCourseActivity extends XesActivity {
    /*刷新相关*/
    private PullToRefreshListView mRefreshListView;
    /**
     * Panel shown instead of the list when a query returns nothing and the network is up;
     * tvNodataTip holds its message.
     */
    private RelativeLayout mRlNoPublicCourse;
    private TextView tvNodataTip;

    private TextView tvCourseRecent,tvCourseHistory,tvCourseSeries;//免费课程类型

    //自定义筛选器
    private FilterExpandTabView llFiltetExpandview;

    /**
     * Created on the first non-empty result in fillData and reused afterwards; later results only
     * swap its data.
     */
    private CommonAdapter<PublicLiveCourseTwoEntity> mPublicLiveCourseAdapter;
    /**
     * Groups of courses currently shown. Null until the first list arrives, replaced by each list
     * event, emptied in place when the lecture type changes, and searched by onActivityResult to
     * patch a course's status.
     */
    List<PublicLiveCourseTwoEntity> mPublicLiveCourseTwoEntityLst;//原始数据
    /**
     * Grade dropdown, added first to mViewFilterArray, so it owns tab 0.
     */
    private ViewCommon mViewGrade;//年级下拉View
    /**
     * Subject dropdown, added second to mViewFilterArray, so it owns tab 1; the grade listener
     * relies on that index when it writes tab 1's title. It stays null while the selected grade
     * has no subjects.
     */
    private ViewCommon mViewSubject;//学科下拉View
    //需要筛选的View
    private ArrayList<View> mViewFilterArray = new ArrayList<View>();
    //免费课程的筛选项目
    private List<DataFilterEntity> mLstFreeCourseFilterGradle = new ArrayList<DataFilterEntity>();

    /**
     * Runs every filter and list query; results return through getCourseSiftCallBack and
     * getDataCallBack.
     */
    private PublicLiveCourseBll mPublicLiveCourseBll;//公开课的数据管理bll

    //0最近直播、1历史直播、2系列课程
    private String publicCourseType;



    private String TAG = "PublicLiveCourseActivityLog";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView looks up views in this layout, so the content view is set before it runs; the
        // EventBus registration below is undone in onDestroy.
        setContentView(R.layout.activity_public_live_course);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
        initData();

    }
    /**
     * 初始化控件
     */
    public void initView() {
        mRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_public_livecourse);
        llFiltetExpandview = (FilterExpandTabView)findViewById(R.id.fet_public_livecourse_history_filter_expandview);
        mRlNoPublicCourse = (RelativeLayout) findViewById(R.id.rl_public_livecourse_nodata);
        tvNodataTip = (TextView) findViewById(R.id.tv_public_livecourse_nodata_tip);

        tvCourseRecent = (TextView) findViewById(R.id.tv_public_livecourse_recent);
        tvCourseHistory = (TextView) findViewById(R.id.tv_public_livecourse_history);
        tvCourseSeries = (TextView) findViewById(R.id.tv_public_livecourse_series);
    }

    /**
     * 获取数据
     */
    public void initData(){
        // Lecture type 1 (history) is selected before any click listener exists, so this is what
        // the first query uses.
        publicCourseType = "1";//默认选中历史直播
        setCourseTypeStatus(publicCourseType);

        mTitleBar = new AppTitleBar(this, "免费讲座");

        mPublicLiveCourseBll = new PublicLiveCourseBll(mContext,false, R.id.rl_public_livecourse_content);
        mPublicLiveCourseBll.setBusinessDataCallBack(getDataCallBack);
        // First request in the chain: the filter reply lands in onPublicLiveCourseSiftDataEvent,
        // which sends the first list query once both dropdowns exist.
        mPublicLiveCourseBll.getPublicLiveCourseSift(1,getCourseSiftCallBack);
    }

    private void fillData() {
        // The first call creates the adapter over the current list and binds it; later calls push
        // the new list into the same adapter and end any running pull gesture.
        if (mPublicLiveCourseAdapter == null) {
            mPublicLiveCourseAdapter = new CommonAdapter<PublicLiveCourseTwoEntity>(
                    mPublicLiveCourseTwoEntityLst, 1) {
                @SuppressWarnings("rawtypes")
                @Override
                public AdapterItemInterface<PublicLiveCourseTwoEntity> getItemView(Object type) {
                    return new PublicLiveCourseListItem(mContext,2,"public");
                }
            };
            mRefreshListView.setAdapter(mPublicLiveCourseAdapter);
        } else {
            mPublicLiveCourseAdapter.updateData(mPublicLiveCourseTwoEntityLst);
            mRefreshListView.onRefreshComplete();
        }
    }
    /**
     * 获取年级学科事件
     * @param event
     */
    public void onPublicLiveCourseSiftDataEvent(PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent event) {
        llFiltetExpandview.setVisibility(View.VISIBLE);
        // Replaces the stored options with the reply; position picks which grade entry is treated
        // as selected for titles and subjects.
        mLstFreeCourseFilterGradle = event.getData();
        // Set only when a dropdown view is newly created, because only then must the tab bar
        // receive its views and titles.
        boolean isRefresh = false;
        ArrayList<String> title = new ArrayList<String>();
        int position = event.getPosition();

        // The first reply builds the grade view with the entry at position as current; later
        // replies only reload its options.
        if (mViewGrade == null) {
            mViewGrade = new ViewCommon(mContext, mLstFreeCourseFilterGradle, mLstFreeCourseFilterGradle.get(position).getTitle());
            mViewFilterArray.add(mViewGrade);
            title.add(mViewGrade.getmCurrentFilter().getTitle());
            isRefresh = true;
        } else {
            mViewGrade.init(mContext, mLstFreeCourseFilterGradle);
            title.add(mLstFreeCourseFilterGradle.get(position).getTitle());
        }
        if (mViewSubject == null) {

            // A grade with an empty subject list leaves mViewSubject null, so no listeners are set
            // and no query is sent until a reply includes subjects.
            if (mLstFreeCourseFilterGradle.get(position).getLstFilterEntity().size() > 0) {
                mViewSubject = new ViewCommon(mContext, mLstFreeCourseFilterGradle.get(position).getLstFilterEntity());
                mViewFilterArray.add(mViewSubject);
                isRefresh = true;
                title.add(mLstFreeCourseFilterGradle.get(position).getLstFilterEntity().get(0).getTitle());
            }
        } else {
            if (mLstFreeCourseFilterGradle.get(position).getLstFilterEntity().size() > 0) {
                mViewSubject.init(mContext, mLstFreeCourseFilterGradle.get(position).getLstFilterEntity());
                title.add(mLstFreeCourseFilterGradle.get(position).getLstFilterEntity().get(0).getTitle());
            }
        }
        // Titles follow the order of mViewFilterArray: grade first, then subject.
        if(isRefresh)
            llFiltetExpandview.setValue(title, mViewFilterArray);
        // Listeners, the lecture-type buttons included, are wired only here, so
        // onPublicCourseTypeSift and the filter listeners can rely on both dropdowns being
        // non-null.
        if (mViewGrade != null && mViewSubject !=null ){
            initListener();
            //查询直播列表
            mPublicLiveCourseBll.changeQueryFilter(mViewGrade.getmCurrentFilter().getValue(),
                    mViewSubject.getmCurrentFilter().getValue(),publicCourseType);
        }
    }


    /**
     * 公开课类型选择
     * @param courseType
     */
    private void onPublicCourseTypeSift(String courseType) {
        // A click switches the type, restyles the buttons, closes any open dropdown and requeries
        // with the current grade and subject.
        publicCourseType = courseType;
        setCourseTypeStatus(publicCourseType);
        //关闭已经打开的滤镜
        llFiltetExpandview.onPressBack();
        //查询直播列表
        mPublicLiveCourseBll.changeQueryFilter(mViewGrade.getmCurrentFilter().getValue(),
                mViewSubject.getmCurrentFilter().getValue(),publicCourseType);
        // Emptying the shown list in place right away keeps rows of the previous type off the
        // screen while the new query runs.
        if(mPublicLiveCourseAdapter!=null && mPublicLiveCourseTwoEntityLst!=null){
            mPublicLiveCourseTwoEntityLst.clear();
            mPublicLiveCourseAdapter.updateData(mPublicLiveCourseTwoEntityLst);
        }

    }

    /**
     * Highlights exactly one type button: "0" is recent, "1" is history, and any other value, null
     * included, is series. The chosen button gets white text on shape_blue_corners; the other two
     * get COLOR_666666 on the other shape.
     */
    private void setCourseTypeStatus(String type){
        int color = getResources().getColor(R.color.white);
        int defColor = getResources().getColor(R.color.COLOR_666666);
        Drawable shap = getResources().getDrawable(R.drawable.shape_homework_exercise_upload_corners);
        Drawable shapDft = getResources().getDrawable(R.drawable.shape_blue_corners);
        if("0".equals(type)){
            tvCourseRecent.setTextColor(color);
            tvCourseRecent.setBackgroundDrawable(shapDft);

            tvCourseHistory.setTextColor(defColor);
            tvCourseHistory.setBackgroundDrawable(shap);
            tvCourseSeries.setTextColor(defColor);
            tvCourseSeries.setBackgroundDrawable(shap);
        }else if("1".equals(type)){
            tvCourseHistory.setTextColor(color);
            tvCourseHistory.setBackgroundDrawable(shapDft);
            tvCourseRecent.setTextColor(defColor);
            tvCourseRecent.setBackgroundDrawable(shap);

            tvCourseSeries.setTextColor(defColor);
            tvCourseSeries.setBackgroundDrawable(shap);
        }else{
            tvCourseSeries.setTextColor(color);
            tvCourseSeries.setBackgroundDrawable(shapDft);
            tvCourseRecent.setTextColor(defColor);
            tvCourseRecent.setBackgroundDrawable(shap);
            tvCourseHistory.setTextColor(defColor);
            tvCourseHistory.setBackgroundDrawable(shap);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 只在startActivityForResult中生效
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Result code 0 is the value of Activity.RESULT_CANCELED; any other code expects a
        // non-null data Intent.
        if(resultCode == 0){
            return;
        }

        // Request 100: result codes 100 to 104 each show the returned msg extra as a toast, and
        // other codes are ignored.
        switch(requestCode){
            case 100:{
                //处理直播筛选返回数据
                switch (resultCode){
                    case 100:
                    {
                        String tip = data.getStringExtra("msg");
                        XesToastUtils.showToast(tip);
                    }
                        break;
                    case 101:
                    {
                        String tip = data.getStringExtra("msg");
                        XesToastUtils.showToast(tip);
                    }
                        break;
                    case 102:
                    {
                        String tip = data.getStringExtra("msg");
                        XesToastUtils.showToast(tip);
                    }
                        break;
                    case 103:
                    {
                        String tip = data.getStringExtra("msg");
                        XesToastUtils.showToast(tip);
                    }
                        break;
                    case 104:
                    {
                        String tip = data.getStringExtra("msg");
                        XesToastUtils.showToast(tip);
                    }
                        break;
                    default:{}
                }
                break;
            }
            case 200:{
                // Request 200 carries a liveId and a new status (0 if missing), and the first
                // course whose id matches is updated.
                if(mPublicLiveCourseTwoEntityLst == null)
                    break;
                String liveId = data.getStringExtra("liveId");
                int status = data.getIntExtra("status",0);
                for(int i = 0;i < mPublicLiveCourseTwoEntityLst.size();i++){
                    ArrayList<PublicLiveCourseEntity> arrayList =
                            mPublicLiveCourseTwoEntityLst.get(i).getPublicLiveCourseEntities();
                    for(int j = 0;j < arrayList.size();j++){
                        PublicLiveCourseEntity entity = arrayList.get(j);
                        if(liveId.equals(entity.getCourseId())){
                            // The list is refreshed only when the status actually changed; the
                            // return after the first match ends the search whether or not anything
                            // changed.
                            if(entity.getStatus()!=status){
                                entity.setStatus(status);
                                mPublicLiveCourseAdapter.notifyDataSetChanged();
                                logger.i("onActivityResult:courseName="+entity.getCourseName());
                            }
                            return;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * 获取直播列表事件
     * @param event
     */
    public void onGetPublicLiveCourseListEvent(PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent event){
        // The list and the filter bar are made visible again here, undoing showRefreshBackground.
        mRefreshListView.setVisibility(View.VISIBLE);
        mPublicLiveCourseTwoEntityLst = event.getData();
        llFiltetExpandview.setVisibility(View.VISIBLE);
        // Stores the grade, subject and lecture type of this query under the gradeid, subjectid
        // and lectureid keys.
        BaseCacheData.addUmsData("gradeid", mPublicLiveCourseBll.getQueryGradeId());
        BaseCacheData.addUmsData("subjectid", mPublicLiveCourseBll.getQuerySubjectId());
        BaseCacheData.addUmsData("lectureid", publicCourseType);
        // A null or empty result hides the list and shows the no-data tip, and the adapter keeps
        // its old rows.
        if(mPublicLiveCourseTwoEntityLst == null || mPublicLiveCourseTwoEntityLst.size() == 0){
            setNoDataTip("所选学部没有直播信息");
        }else {
            // Counts loaded courses by summing each group's size().
            int length = 0;
            for(int i = 0;i < mPublicLiveCourseTwoEntityLst.size();i++){
                length+= mPublicLiveCourseTwoEntityLst.get(i).size();
            }

            // With fewer than 8 loaded items, pull-up is turned off. For example, groups of 3 and
            // 4 give 7, so only pull-down remains.
            if (length  < 8){
                //数据不足时只支持下拉刷新
                mRefreshListView.onRefreshComplete();
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                //重置Mode为两项都支持模式
                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            //判断是否已加载全部数据
            //计算当前请求回来的数据
            int currentSize = 0;
            // The same count again, compared with the total carried on the last course of the last
            // group; that group's course list must be non-empty.
            for(int i = 0;i < mPublicLiveCourseTwoEntityLst.size();i++){
                currentSize+= mPublicLiveCourseTwoEntityLst.get(i).size();
            }
            ArrayList<PublicLiveCourseEntity> allLive =
                    mPublicLiveCourseTwoEntityLst.get(mPublicLiveCourseTwoEntityLst.size()-1).getPublicLiveCourseEntities();

            // Example: groups of 4, 3 and 2 give 9, so the mode above is BOTH. A total of 9 (9 <=
            // 9) switches back to pull-down only, while a total of 20 keeps pull-up.
            if(allLive.get(allLive.size()-1).getTotalSize()<=currentSize){
                mRefreshListView.onRefreshComplete();
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // Data is present, so the no-data panel is hidden before the adapter is filled or
            // updated.
            mRlNoPublicCourse.setVisibility(View.GONE);
            fillData();
        }
    }


    /**
     * 上拉加载更多时，如果返回没有更多直播了，则将mode切换为仅支持pull down
     * @param event
     */
    public void onPublicLiveCourseNoDataEvent(PublicLiveCourseEvent.OnPublicLiveCourseNoDataEvent event){

        // Every no-data event ends the running pull gesture first.
        mRefreshListView.onRefreshComplete();

        // Type 0 with nothing shown puts the event text in the no-data tip; with rows shown, the
        // rows stay and pull-up is turned off once the total is reached. Type 1 shows its text as
        // a toast, and any other type only ends the gesture.
        if(event.getType() == 0){
            if (mPublicLiveCourseTwoEntityLst == null || mPublicLiveCourseTwoEntityLst.size() == 0) {
                setNoDataTip(event.getData());
            } else {
                int currentSize = 0;
                for(int i = 0;i < mPublicLiveCourseTwoEntityLst.size();i++){
                    currentSize+= mPublicLiveCourseTwoEntityLst.get(i).size();
                }
                ArrayList<PublicLiveCourseEntity> allLive =
                        mPublicLiveCourseTwoEntityLst.get(mPublicLiveCourseTwoEntityLst.size()-1).getPublicLiveCourseEntities();

                if (allLive.get(allLive.size() - 1).getTotalSize() <= currentSize) {
                    mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        }else if(event.getType() == 1){
            //提示错误信息
            XesToastUtils.showToast(event.getData());
        }
    }
    /**
     * 更新年级，科目的选择信息到UI
     * @param view
     * @param title
     */
    private void onFilterRefresh(View view,String title){
        // Any selection closes the open dropdown first, even when the title then stays the same.
        llFiltetExpandview.onPressBack();

        // A view not found in mViewFilterArray (-1), or a title that is unchanged, leaves the tab
        // bar untouched.
        int position = geteFilterExpandTabViewPosition(view);
        if (position < 0)
            return;
        if (llFiltetExpandview.getTitle(position).equals(title))
            return;
        llFiltetExpandview.setTitle(title, position);
    }
    /**
     * 获取filterExpandTabView的筛选项的位置
     * @param view
     * @return
     */
    private int geteFilterExpandTabViewPosition(View view) {
        // Compares references rather than equals, so only the exact view objects added in
        // onPublicLiveCourseSiftDataEvent match; the index equals the tab position.
        for (int i = 0, len = mViewFilterArray.size(); i < len; ++i) {
            if (mViewFilterArray.get(i) == view) {
                return i;
            }

        }
        return -1;
    }


    /**
     * 年级、班级监听器
     */
    private void initListener(){

        //设置年级筛选监听事件
        mViewGrade.setOnSelectListener(new ViewCommon.OnSelectListener() {
            @Override
            public void getValue(DataFilterImpl filterImpl) {
                // A new grade reloads the subject options with that grade's subjects, which
                // expects filterImpl to be a DataFilterEntity. Tab 1 then shows the subject view's
                // current title, and the query is resent with both values.
                onFilterRefresh(mViewGrade, filterImpl.getTitle());
                mViewSubject.init(mContext, ((DataFilterEntity) filterImpl).getLstFilterEntity());
                llFiltetExpandview.setTitle(mViewSubject.getmCurrentFilter().getTitle(), 1);

                mPublicLiveCourseBll.changeQueryFilter(mViewGrade.getmCurrentFilter().getValue(),
                        mViewSubject.getmCurrentFilter().getValue(),publicCourseType);
            }
        });
        //设置科目筛选监听事件
        mViewSubject.setOnSelectListener(new ViewCommon.OnSelectListener() {
            @Override
            public void getValue(DataFilterImpl filterImpl) {
                // Only the subject changed, so the grade value is read unchanged from its view.
                onFilterRefresh(mViewSubject, filterImpl.getTitle());

                mPublicLiveCourseBll.changeQueryFilter(mViewGrade.getmCurrentFilter().getValue(),
                        mViewSubject.getmCurrentFilter().getValue(),publicCourseType);
            }
        });
        //下拉刷新直播列表
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down calls refreshPublicLiveCourse and pull-up calls loadQueryMore. Both
                // answer through getDataCallBack, so the mode checks in the list and no-data
                // handlers decide whether pull-up stays available.
                mPublicLiveCourseBll.refreshPublicLiveCourse();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPublicLiveCourseBll.loadQueryMore();
            }
        });

        // The type buttons map to "0", "1" and "2", and each click is then reported with
        // SensorsDataAutoTrackHelper.trackViewOnClick.
        tvCourseRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onPublicCourseTypeSift("0");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCourseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onPublicCourseTypeSift("1");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCourseSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onPublicCourseTypeSift("2");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * 进入加载页面，隐藏内容等
     */

    protected void showRefreshBackground() {
        // Hides the list and the filter bar. The list handler shows both again, and the filter
        // reply also shows the filter bar.
        mRefreshListView.setVisibility(View.GONE);
        llFiltetExpandview.setVisibility(View.GONE);
    }
    /**
     * 设置无数据时的提示
     */
    public void setNoDataTip(String msg) {
        mRefreshListView.setVisibility(View.GONE);
        // Without a network the no-data panel is hidden too, so neither the list nor the tip is
        // visible; with a network the panel shows msg.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            //无网络
            mRlNoPublicCourse.setVisibility(View.GONE);
        } else {
            mRlNoPublicCourse.setVisibility(View.VISIBLE);
            tvNodataTip.setText(msg);
        }
    }

    private AbstractBusinessDataCallBack getCourseSiftCallBack=new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // objData[0] must be a filter event, since any other type fails the cast.
            PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent event = (PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent) objData[0];
            onPublicLiveCourseSiftDataEvent(event);
        }
    };
    private AbstractBusinessDataCallBack getDataCallBack=new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // Dispatches by event type to the list handler or the no-data handler; any other
            // object is ignored.
            Object event = objData[0];
            if(event instanceof PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent){
                PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent e = (PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent)event;
                onGetPublicLiveCourseListEvent(e);
            }else if(event instanceof PublicLiveCourseEvent.OnPublicLiveCourseNoDataEvent){
                PublicLiveCourseEvent.OnPublicLiveCourseNoDataEvent e = (PublicLiveCourseEvent.OnPublicLiveCourseNoDataEvent)event;
                onPublicLiveCourseNoDataEvent(e);
            }
        }
    };
}

/*
 * Shows a pageable list of mall courses under a filter bar with three buttons: time sort, a
 * subject picker and a secondary filter popup. All query state lives in the presenter's parameter
 * map. The activity writes into that map from bar taps and from the two CourseMultiFilterPager
 * popups, then asks the presenter for filter options (sift) and for course pages; results come
 * back through the ICourseListView callbacks implemented here. onSiftSuccess rebuilds the popups
 * and matches the subject button to whichever option came back checked. onListSuccess fills the
 * adapter page by page and sets load-more and the empty or error view. Most taps also send an
 * XrsBury click event whose name depends on the presenter's type location.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.page.CourseMultiFilterPager;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseFilterSetEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListSiftEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.adapter.CourseListAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter.CourseListPresenter;
import com.evrirex.parentsmeeting.modules.xesmall.mvp.presenter.impl.CourseListPresenterImpl;
import com.evrirex.parentsmeeting.modules.xesmall.mvp.view.ICourseListView;
import com.evrirex.parentsmeeting.modules.xesmall.utils.FilterUmsDataUtils;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshLoadMoreListener;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程列表
 */

@Route(path = "/mall/courseList/xrsmodule")
public class CourseListActivity extends XesActivity implements View.OnClickListener, ICourseListView {
    private static final Logger logger = LoggerFactory.getLogger("CourseListActivity");
    /**
     * Load modes for getCourseList and showErrorView. showErrorView also receives the type from
     * onListFailed, so a failure type equal to 1 shows the empty-data view instead of the error
     * message.
     */
    protected final int LOAD_DATA_FIRST = 1;
    protected final int LOAD_DATA_MORE = 2;
    protected SmartRefreshLayout mSmartRefreshLayout;
    protected RecyclerView rvCourseList;
    protected CourseListAdapter mCourseListAdapter;
    protected CourseListPresenter mListPresenter;
    protected CourseMultiFilterPager courseSubjectPager;
    protected CourseMultiFilterPager courseFilterPager;
    private DataLoadView mDataLoadView;
    protected View llFilterLinear;
    protected CheckBox cbTimeFilter;
    protected CheckBox cbSubjectFilter;
    protected CheckBox cbFilterFilter;
    protected List<CourseFilterSetEntity> primarySiftList;
    protected List<CourseFilterSetEntity> secondarySiftList;
    /**
     * Right-side icons for the three filter buttons, swapped by setFilterTextColor and the click
     * handlers to show each filter's state.
     */
    protected Drawable iconFilter;
    protected Drawable iconFilterNormal;
    protected Drawable iconSubjectTop;
    protected Drawable iconSubjectBottom;
    protected Drawable iconSubjectNormal;
    protected Drawable iconTimeSortTop;
    protected Drawable iconTimeSortBottom;
    protected Drawable iconTimeSortNormal;
    /***
     * 是否登录过
     */
    protected boolean haveLogin = false;

    /**
     * Layout for setContentView. initViews looks up ids in it, so any layout returned here must
     * contain those views.
     */
    protected int getContentViewRes() {
        return R.layout.activity_course_list_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The presenter must exist before getIntents hands it the intent.
        // initViews reads the title from the presenter and creates the pagers and refresh layout
        // that the three add*Listener calls attach to. The sift request (with isFilterClick false)
        // and the first page request go out only after all views and listeners are in place.
        super.onCreate(savedInstanceState);
        setContentView(getContentViewRes());
        EventBus.getDefault().register(this);
        mListPresenter = new CourseListPresenterImpl(this, this);
        haveLogin = AppBll.getInstance().isAlreadyLogin();
        getIntents();
        initViews();
        addRefreshListener();
        addSubjectListener();
        addFilterListener();
        mDataLoadView.setShowLoadingBackground(false);
        mDataLoadView.showLoadingView();
        mDataLoadView.setOnClickListener(this);
        mListPresenter.getAppCoursesSift(false);
        mListPresenter.getAppCoursesList();
        FunnelMallLoger.getInstance().funnelShowLog(FunnelMallLoger.FUNNEL_FILTER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds visible rows on return, so each card's state is redrawn when the user comes back
        // from another screen.
        if (mCourseListAdapter != null) {
            mCourseListAdapter.notifyDataSetChanged();
        }
        boolean haveLoginT = haveLogin;
        haveLogin = AppBll.getInstance().isAlreadyLogin();
        // If login state flipped while the page was hidden, the first page is reloaded from
        // scratch with the same filters.
        if (haveLoginT != haveLogin) {
            getCourseList(LOAD_DATA_FIRST);
        }
        FunnelMallLoger.getInstance().funnelBackShowLog(FunnelMallLoger.FUNNEL_FILTER);
        FilterUmsDataUtils.filterListStartPv(mContext, mListPresenter.getTypeLocation());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the end of the page view with the current grade, subject, difficulty and the
        // items shown. It passes null when there is no adapter.
        FilterUmsDataUtils.filterListEndPv(mContext,
                mListPresenter.getGradeId(),
                mListPresenter.getSubjectId(),
                mListPresenter.getParamMap("difficultyId"),
                mCourseListAdapter != null ? mCourseListAdapter.getCourseListItems() : null,
                mListPresenter.getTypeLocation());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the EventBus registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    protected void getIntents(){
        Intent intent = getIntent();
        // The presenter takes its starting parameters from the launch intent, such as the extras
        // written by start.
        mListPresenter.initIntent(intent);
    }

    protected void initViews() {
        // Builds the title bar with the presenter's title text, so getIntents must already have
        // run.
        mTitleBar = new AppTitleBar(this);
        mTitleBar.setBtnBackDrawable(R.drawable.xesmall_list_nav_back_icon);
        //标题
        TextView tvCenterTitle = mTitleBar.getTvCenterTitle();
        tvCenterTitle.setTextSize(16);
        tvCenterTitle.setTextColor(getResources().getColor(R.color.COLOR_212831));
        mTitleBar.setTitle(mListPresenter.getTitleText());
        mTitleBar.setTitleBackGroundColor(R.color.COLOR_FDFDFF);
        //加载
        mDataLoadView = findViewById(R.id.dlvCourseListError);
        mDataLoadView.setBackGroundColor(R.color.COLOR_FDFDFF);
        //筛选
        llFilterLinear = findViewById(R.id.cfnv_sync_course_navigation);
        // The filter bar stays hidden until onSiftSuccess receives options.
        llFilterLinear.setVisibility(View.GONE);
        findViewById(R.id.ll_mall_course_time_filter_linear).setOnClickListener(this);
        cbTimeFilter = findViewById(R.id.cb_mall_course_time_filter);
        findViewById(R.id.ll_mall_subject_filter_linear).setOnClickListener(this);
        cbSubjectFilter = findViewById(R.id.cb_mall_subject_filter);
        findViewById(R.id.ll_mall_filter_filter_linear).setOnClickListener(this);
        cbFilterFilter = findViewById(R.id.cb_mall_filter_filter);
        // The subject pager hides its filter operator because a subject tap applies at once; the
        // second pager keeps it for the onSure and onReset callbacks in addFilterListener.
        courseSubjectPager = new CourseMultiFilterPager(mContext);
        courseSubjectPager.hideFilterOperator();
        courseSubjectPager.setRecyclerPadding(16, 16, 16, 16);
        courseFilterPager = new CourseMultiFilterPager(mContext);

        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
        // bounds set to its minimum size here, once.
        iconFilter = mContext.getResources().getDrawable(R.drawable.list_screen_icon_foucse);
        iconFilter.setBounds(0, 0, iconFilter.getMinimumWidth(), iconFilter.getMinimumHeight());
        iconFilterNormal = mContext.getResources().getDrawable(R.drawable.list_screen_icon);
        iconFilterNormal.setBounds(0, 0, iconFilterNormal.getMinimumWidth(), iconFilterNormal.getMinimumHeight());
        iconSubjectTop = mContext.getResources().getDrawable(R.drawable.list_subject_arrow_icon_focsed);
        iconSubjectTop.setBounds(0, 0, iconSubjectTop.getMinimumWidth(), iconSubjectTop.getMinimumHeight());
        iconSubjectBottom = mContext.getResources().getDrawable(R.drawable.tongbuke_list_subject_arrow_icon2_focsed);
        iconSubjectBottom.setBounds(0, 0, iconSubjectBottom.getMinimumWidth(), iconSubjectBottom.getMinimumHeight());
        iconSubjectNormal = mContext.getResources().getDrawable(R.drawable.list_subject_arrow_icon);
        iconSubjectNormal.setBounds(0, 0, iconSubjectNormal.getMinimumWidth(), iconSubjectNormal.getMinimumHeight());
        iconTimeSortTop = mContext.getResources().getDrawable(R.drawable.list_time_sort_top_icon);
        iconTimeSortTop.setBounds(0, 0, iconTimeSortTop.getMinimumWidth(), iconTimeSortTop.getMinimumHeight());
        iconTimeSortBottom = mContext.getResources().getDrawable(R.drawable.list_time_sort_buttom_icon);
        iconTimeSortBottom.setBounds(0, 0, iconTimeSortBottom.getMinimumWidth(), iconTimeSortBottom.getMinimumHeight());
        iconTimeSortNormal = mContext.getResources().getDrawable(R.drawable.tongbuke_list_time_sort_icon);
        iconTimeSortNormal.setBounds(0, 0, iconTimeSortNormal.getMinimumWidth(), iconTimeSortNormal.getMinimumHeight());
        //列表
        mSmartRefreshLayout = findViewById(R.id.srl_course_list);
        // Auto load-more is off, so the next page loads only through the onLoadMore callback.
        // onListSuccess turns load-more on or off from the total count.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableNestedScroll(true);
        rvCourseList = findViewById(R.id.rv_course_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCourseList.setLayoutManager(layoutManager);
        // The adapter receives the presenter as well as the context.
        mCourseListAdapter = new CourseListAdapter(this, mListPresenter);
        rvCourseList.setAdapter(mCourseListAdapter);
    }

    protected void addRefreshListener(){
        // A pull to refresh resets curpage to 1 before fetching, so onListSuccess sees page 1,
        // clears the adapter and sets the grading header.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mListPresenter.putParamMap("curpage", "1");
                mListPresenter.getAppCoursesList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCourseList(LOAD_DATA_MORE);
            }
        });
        mDataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                // Tapping the load view retries both requests: filter options and the first page.
                getCourseSift();
                getCourseList(LOAD_DATA_FIRST);
            }
        });
    }

    protected void addSubjectListener(){
        courseSubjectPager.setOnFilterClickListener(new CourseMultiFilterPager.OnFilterClickListener() {
            @Override
            public void onSure(List<OrderFilterItemEntity> entities) {}

            @Override
            public void onClick(OrderFilterItemEntity entity, int pos) {
                // A subject tap calls initParamMap first and then applies only this one choice.
                mListPresenter.initParamMap();
                courseSubjectPager.hide();
                // A checked entity puts its id under its own parameter key. An unchecked or null
                // entity restores the "学科" label and removes the key, falling back to "subjectId"
                // when there is no entity to ask.
                if(entity != null && entity.isChecked()){
                    cbSubjectFilter.setText(entity.getName());
                    mListPresenter.putParamMap(entity.getParamKeyName(), entity.getId());
                }else{
                    cbSubjectFilter.setText("学科");
                    mListPresenter.removeParamMap(entity != null ? entity.getParamKeyName() : "subjectId");
                }
                // Filter options are fetched again because they depend on the chosen subject, then
                // the list reloads from page 1.
                getCourseSift();
                getCourseList(LOAD_DATA_FIRST);
                //埋点
                burySubjectClickItemLog();
            }
        });
        courseSubjectPager.setOnFilterDismissListener(new CourseMultiFilterPager.OnFilterDismissListener() {
            @Override
            public void onPopDismiss() {
                // When the popup closes, the button colour and arrow are redrawn from the
                // parameter map, replacing the focused arrow set in clickSubject.
                setFilterTextColor();
            }
        });
    }

    protected void addFilterListener(){
        courseFilterPager.setOnFilterClickListener(new CourseMultiFilterPager.OnFilterClickListener() {
            @Override
            public void onSure(List<OrderFilterItemEntity> entities) {
                getCourseList(LOAD_DATA_FIRST);
            }

            @Override
            public void onClick(OrderFilterItemEntity entity, int pos) {

                // A tap inside the secondary popup only edits the parameter map and refetches
                // options. The list is not reloaded until the user confirms with onSure.
                if(entity != null){
                    if(entity.isChecked()){
                        mListPresenter.putParamMap(entity.getParamKeyName(), entity.getId());
                    }else{
                        mListPresenter.removeParamMap(entity.getParamKeyName());
                    }
                }
                getCourseSift();
                //某个筛选项点击埋点
                buryFilterItemClickLog(entity);
            }
        });
        courseFilterPager.setOnFilterDismissListener(new CourseMultiFilterPager.OnFilterDismissListener() {
            @Override
            public void onPopDismiss() {
                setFilterTextColor();
            }
        });
        courseFilterPager.setOnFilterResetListener(new CourseMultiFilterPager.OnFilterResetListener() {
            @Override
            public void onReset() {
                // Reset calls initParamMap and refreshes the options, without reloading the list.
                mListPresenter.initParamMap();
                getCourseSift();
            }
        });
    }

    protected void getCourseList(int loadDataType){
        // For a first load the adapter is cleared and the refresh layout's refresh is started. No
        // fetch is made here directly; the first-page request comes from the onRefresh listener,
        // which sets curpage to 1.
        if(loadDataType == LOAD_DATA_FIRST){
            if(mCourseListAdapter != null) {
                mCourseListAdapter.clear();
            }
            mSmartRefreshLayout.autoRefresh();
        }else{
            // For load-more the presenter advances its page number before fetching, so
            // onListSuccess sees a page above 1 and appends.
            mListPresenter.putCurrentPagerNext();
            mListPresenter.getAppCoursesList();
        }
        // Any earlier error view is hidden so the list can be seen while loading.
        mDataLoadView.hideErrorView();
    }

    protected void getCourseSift(){
        // Taps that refetch options go through here with isFilterClick true. Only onCreate passes
        // false.
        getCourseSift(true);
    }

    protected void getCourseSift(boolean isFilterClick){
        mListPresenter.getAppCoursesSift(isFilterClick);
    }

    /***
     * 本次接口返回的筛选中，是否有上次选中的值，有则选中，没有则把选中值删掉
     * 并给上次选中的TextView设置文字
     */
    protected void setPrimarySiftText(){
        // The inner loop stops at the first checked item of a group, but the outer loop goes on.
        // So the last group with a checked item wins. Example: group A has item 2 checked and
        // group B has item 0 checked; B's item 0 is chosen.
        OrderFilterItemEntity primaryFilter = null;
        if(primarySiftList != null && primarySiftList.size() > 0){
            for(CourseFilterSetEntity setEntity : primarySiftList){
                if(setEntity == null){
                    continue;
                }
                List<OrderFilterItemEntity> filterItems = setEntity.getOrderFilterItemEntities();
                if(filterItems == null){
                    continue;
                }
                for(int i = 0; i < filterItems.size(); i++){
                    OrderFilterItemEntity filterItem = filterItems.get(i);
                    if(filterItem != null && filterItem.isChecked()){
                        primaryFilter = filterItem;
                        break;
                    }
                }
            }
        }
        // A checked option found in the new response is written back under its key and shown as
        // the label. If none is found, subjectId is removed and the label goes back to "学科", so
        // the map never keeps a subject the server no longer offers.
        if(primaryFilter != null){
            mListPresenter.putParamMap(primaryFilter.getParamKeyName(), primaryFilter.getId());
            cbSubjectFilter.setText(primaryFilter.getName());
        }else{
            mListPresenter.removeParamMap("subjectId");
            cbSubjectFilter.setText("学科");
        }
        setFilterTextColor();
    }

    protected void setFilterTextColor(){
        Map<String, String> curParams = mListPresenter.getParamMap();
        // A subjectId of "0" counts the same as no subject: normal colour and neutral arrow.
        if(!curParams.containsKey("subjectId") || "0".equals(mListPresenter.getSubjectId())){
            cbSubjectFilter.setTextColor(getResources().getColor(R.color.COLOR_212831));
            cbSubjectFilter.setCompoundDrawables(null, null, iconSubjectNormal, null);
        }else{
            cbSubjectFilter.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
            cbSubjectFilter.setCompoundDrawables(null, null, iconSubjectBottom, null);
        }
        // When timeSort is present the button is highlighted: "0" shows the top arrow and any
        // other value shows the bottom arrow. Without the key it goes back to neutral.
        if(curParams.containsKey("timeSort")){
            if("0".equals(curParams.get("timeSort"))){
                cbTimeFilter.setCompoundDrawables(null, null, iconTimeSortTop, null);
            }else{
                cbTimeFilter.setCompoundDrawables(null, null, iconTimeSortBottom, null);
            }
            cbTimeFilter.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
        }else{
            cbTimeFilter.setCompoundDrawables(null, null, iconTimeSortNormal, null);
            cbTimeFilter.setTextColor(getResources().getColor(R.color.COLOR_212831));
        }
        // The presenter decides whether any secondary filter is checked, and that sets the filter
        // button's highlight.
        if(mListPresenter.hasSecondarySiftChecked()){
            cbFilterFilter.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
            cbFilterFilter.setCompoundDrawables(null, null, iconFilter, null);
        }else {
            cbFilterFilter.setTextColor(getResources().getColor(R.color.COLOR_212831));
            cbFilterFilter.setCompoundDrawables(null, null, iconFilterNormal, null);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_mall_course_time_filter_linear) {

            clickTimeSort();

        } else if (id == R.id.ll_mall_subject_filter_linear) {
            clickSubject();

        } else if (id == R.id.ll_mall_filter_filter_linear) {
            clickFilter();

        }
    }



    private void clickFilter() {
        // The secondary filter needs a real subject (key present and not "0"). Without one, the
        // subject popup is opened (or options are refetched if there are none) and the user is
        // asked to pick a subject first.
        if(mListPresenter.getParamMap().containsKey("subjectId") && !"0".equals(mListPresenter.getSubjectId())){
            if (secondarySiftList != null && secondarySiftList.size() > 0) {
                cbFilterFilter.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
                cbFilterFilter.setCompoundDrawables(null, null, iconFilter, null);
                // The popup is anchored to the filter bar; 92 is passed through to the pager as
                // is.
                courseFilterPager.show(llFilterLinear, mContext, 92);

                // Each location sends its own event. Location 1 sends the ids of every secondary
                // group; locations 3 and 4 send only labelId or knowledgeId. Location 2 and others
                // send nothing.
                switch (mListPresenter.getTypeLocation()) {
                    case "1":
                        XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_05_014),
                                mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(),
                                getUmsFilterIds("courseType"), /*课程类型*/
                                getUmsFilterIds("textbookContentId"), /*教材内容*/
                                getUmsFilterIds("versionId"), /*教材版本*/
                                getUmsFilterIds("knowledgeId"), /*知识点*/
                                getUmsFilterIds("difficultyId"), /*难度*/
                                getUmsFilterIds("termId"), /*学期*/
                                getUmsFilterIds("timeId"), /*时间*/
                                getUmsFilterIds("timeSlotId"), /*时间段*/
                                getUmsFilterIds("labelId"), /*标签*/
                                getUmsFilterIds("studyPhaseId"), /*学习阶段*/
                                getUmsFilterIds("progressId"), /*进度*/
                                null
                        );
                        break;
                    case "3":
                        XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_29_004),
                                mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(),
                                getUmsFilterIds("labelId"), /*标签*/
                                null
                        );
                        break;
                    case "4":
                        XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_30_004),
                                mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(),
                                getUmsFilterIds("knowledgeId"), /*知识点*/
                                null
                        );
                        break;
                }


            } else {
                XesToastUtils.showToast(mContext, "无筛选条件可选");
            }

        }else{
            clickSubject();
            XesToastUtils.showToast(mContext, "请先选择学科");
        }
    }

    private void clickSubject() {
        // With no subject options loaded yet, the tap asks for them again instead of opening an
        // empty popup.
        if (primarySiftList != null && primarySiftList.size() > 0) {
            cbSubjectFilter.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
            cbSubjectFilter.setCompoundDrawables(null, null, iconSubjectTop, null);
            // The arrow is set to the focused state while the popup is open; onPopDismiss restores
            // it through setFilterTextColor.
            courseSubjectPager.show(llFilterLinear, mContext, 92);

            switch (mListPresenter.getTypeLocation()) {
                case "3":
                    XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_29_002),
                            mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                    break;
                case "4":
                    XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_30_002),
                            mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                    break;
                case "2":
                    XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_28_001),
                            mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                    break;
                case "1":
                    XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_05_011),
                            mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                    break;
            }

        } else {
            getCourseSift();
        }
    }

    private void clickTimeSort() {
        Map<String, String> curParams = mListPresenter.getParamMap();
        // timeSort cycles: absent becomes "0", "0" becomes "1", and any other value becomes "0".
        // After the first tap the key stays present, so the button never goes back to neutral
        // here.
        if (curParams.containsKey("timeSort")) {
            mListPresenter.putParamMap("timeSort", "0".equals(curParams.get("timeSort")) ? "1" : "0");
        } else {
            mListPresenter.putParamMap("timeSort", "0");
        }
        setFilterTextColor();
        // The list reloads from page 1 with the new sort.
        getCourseList(LOAD_DATA_FIRST);

        switch (mListPresenter.getTypeLocation()) {
            case "2":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_28_003),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                break;
            case "1":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_05_013),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                break;
        }
    }


    @Override
    public void onListSuccess(CourseListEntity listEntity) {
        // A null response leaves the list and the refresh layout as they were; finishRefresh and
        // finishLoadMore are not called.
        if (listEntity == null) {
            return;
        }
        int curPage = mListPresenter.getCurrentPager();
        // Page 1 replaces the list and sets the grading header. Later pages only append.
        if (curPage == 1) {
            mCourseListAdapter.clear();
            mCourseListAdapter.setGradingEntity(listEntity.getGrading());
        }
        mCourseListAdapter.addListEntity(listEntity.getCourseList());
        int totalCount = listEntity.getTotal();
        // The adapter compares its row count with the server total. Load-more is turned off once
        // every course is shown.
        boolean hasMore = mCourseListAdapter.hasMore(totalCount);
        mSmartRefreshLayout.setEnableLoadMore(hasMore);
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();

        // Always passed as a first load, so an empty page 1 shows the "暂无数据" view rather than an
        // error message.
        showErrorView(LOAD_DATA_FIRST, "");
    }

    @Override
    public void onListFailed(int type, String msg) {
        mSmartRefreshLayout.finishLoadMore();
        mSmartRefreshLayout.finishRefresh();
        showErrorView(type, msg);
    }

    @Override
    public void onSiftSuccess(CourseListSiftEntity listSiftEntity) {
        if(listSiftEntity == null){
            return;
        }
        // The filter bar becomes visible on the first successful sift response and stays visible.
        llFilterLinear.setVisibility(View.VISIBLE);
        primarySiftList = listSiftEntity.getPrimarySift();
        secondarySiftList = listSiftEntity.getSecondarySift();
        courseSubjectPager.setFilterData(primarySiftList);
        courseFilterPager.setFilterData(secondarySiftList);
        String secondarySiftName = listSiftEntity.getSecondarySiftName();
        cbFilterFilter.setText(TextUtils.isEmpty(secondarySiftName) ? "筛选" : secondarySiftName);
        //判断是否隐藏排序
        if(listSiftEntity.getSortSift() == null){
            findViewById(R.id.ll_mall_course_time_filter_linear).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_mall_course_time_filter_linear).setVisibility(View.VISIBLE);
        }
        //判断是否隐藏筛选
        if(this.secondarySiftList == null){
            findViewById(R.id.ll_mall_filter_filter_linear).setVisibility(View.GONE);
        }else{
            findViewById(R.id.ll_mall_filter_filter_linear).setVisibility(View.VISIBLE);
        }
        //添加上次一级筛选
        setPrimarySiftText();

    }

    @Override
    public void onSiftFailed(int type, String msg) {
        // A failed options request only shows a toast, with a default text when the message is
        // empty; the list is left as it was.
        String showMsg = TextUtils.isEmpty(msg) ? "筛选条件获取失败" : msg;
        XesToastUtils.showToast(showMsg);
    }

    protected void showErrorView(int type, String msg){
        mDataLoadView.hideLoadingView();
        // The list counts as empty when it has no rows, or when its one row is there only
        // alongside a grading entity. Example: one row with grading set shows the empty or error
        // view.
        if(mCourseListAdapter == null || mCourseListAdapter.getItemCount() <= 0
                || (mCourseListAdapter.getItemCount() == 1 && mCourseListAdapter.getGradingEntity() != null)){
            // A first load shows the empty-data view; any other type shows the passed message as
            // an error view.
            if(type == LOAD_DATA_FIRST){
                mDataLoadView.setDataIsEmptyTipResource("暂无数据");
                mDataLoadView.showErrorView(4, 2);
            }else{
                mDataLoadView.setWebErrorTipResource(msg);
                mDataLoadView.showErrorView(1, 1);
            }
        }else{
            mDataLoadView.hideErrorView();
        }
    }
    private String getUmsFilterIds(String paramKey){
        // Returns "" for an empty key or an empty list. Otherwise it takes the first group whose
        // key matches and joins the ids of all its items, checked or not, with "_". Example: ids
        // 3, 7 and 9 become "3_7_9". It returns "" if no group matches.
        if(TextUtils.isEmpty(paramKey) || secondarySiftList == null || secondarySiftList.size() == 0){
            return "";
        }
        StringBuilder ids = new StringBuilder();
        for(int i = 0; i < secondarySiftList.size(); i++){
            CourseFilterSetEntity secondarySiftItem = secondarySiftList.get(i);
            if(secondarySiftItem != null && paramKey.equals(secondarySiftItem.getParamKeyName())){
                List<OrderFilterItemEntity> orderFilterItemEntities = secondarySiftItem.getOrderFilterItemEntities();
                if(orderFilterItemEntities != null){
                    for(int j = 0; j < orderFilterItemEntities.size(); j++){
                        OrderFilterItemEntity filterItemEntity = orderFilterItemEntities.get(j);
                        if(filterItemEntity != null){
                            if(!TextUtils.isEmpty(ids)){
                                ids.append("_");
                            }
                            ids.append(filterItemEntity.getId());
                        }
                    }
                }
                break;
            }
        }
        return ids.toString();
    }

    /***
     * 学科筛选点击埋点
     */
    protected void burySubjectClickItemLog(){
        // Sends one event per location 1 to 4 with the grade, province and subject current after
        // the tap; other locations send nothing.
        switch (mListPresenter.getTypeLocation()) {
            case "1":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_05_012),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                break;
            case "2":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_28_002),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                break;
            case "3":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_29_003),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                break;
            case "4":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_30_003),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(), null);
                break;
        }
    }

    /***
     * 某个筛选项点击，埋点
     * @param filterItemEntity
     */
    protected void buryFilterItemClickLog(OrderFilterItemEntity filterItemEntity){
        // Location 1 sends the current value of each secondary parameter. Locations 3 and 4 send
        // only the tapped item's id, or "" when there is none.
        switch (mListPresenter.getTypeLocation()) {
            case "1":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_05_015),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(),
                        mListPresenter.getParamMap("courseType"), /*课程类型*/
                        mListPresenter.getParamMap("textbookContentId"), /*教材内容*/
                        mListPresenter.getParamMap("versionId"), /*教材版本*/
                        mListPresenter.getParamMap("knowledgeId"), /*知识点*/
                        mListPresenter.getParamMap("difficultyId"), /*难度*/
                        mListPresenter.getParamMap("termId"), /*学期*/
                        mListPresenter.getParamMap("timeId"), /*时间*/
                        mListPresenter.getParamMap("timeSlotId"), /*时间段*/
                        mListPresenter.getParamMap("labelId"), /*标签*/
                        mListPresenter.getParamMap("studyPhaseId"), /*学习阶段*/
                        mListPresenter.getParamMap("progressId"), /*进度*/
                        null
                );
                break;
            case "3":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_29_005),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(),
                        filterItemEntity != null ? filterItemEntity.getId() : "",
                        null
                );
                break;
            case "4":
                XrsBury.clickBury(mContext.getResources().getString(R.string.home_click_02_30_005),
                        mListPresenter.getGradeId(), mListPresenter.getProvinceId(), mListPresenter.getSubjectId(),
                        filterItemEntity != null ? filterItemEntity.getId() : "",
                        null
                );
                break;
        }
    }


    /**
     * 课程列表页面跳转
     * @param curActivity
     * @param typeLocation 位置类型(1,2,3,4)
     * @param provinceId 省份id
     * @param gradeId  年级id
     * @param subjectId 学科id
     */
    public static void start(Activity curActivity,
                             String typeLocation,
                             String provinceId,
                             String gradeId,
                             String subjectId,
                             String termId
        ){
            // Passes requestCode -1. On Android, startActivityForResult with a negative code
            // starts the screen without delivering a result.
            start(curActivity, typeLocation, provinceId, gradeId, subjectId, termId, -1);
    }


    /**
     * 课程列表页面跳转
     * @param curActivity
     * @param typeLocation 位置类型(1,2,3,4)
     * @param provinceId 省份id
     * @param gradeId  年级id
     * @param subjectId 学科id
     * @param requestCode 请求码
     */
    public static void start(Activity curActivity,
                             String typeLocation,
                             String provinceId,
                             String gradeId,
                             String subjectId,
                             String termId,
                             int requestCode
        ) {
            // The arguments go into the intent under these extra names; getIntents later hands
            // this intent to the presenter's initIntent.
            Intent intent = new Intent(curActivity, CourseListActivity.class);
            intent.putExtra("location", typeLocation);
            intent.putExtra("provinceId", provinceId);
            intent.putExtra("gradeId", gradeId);
            intent.putExtra("subjectId", subjectId);
            intent.putExtra("termId", termId);
            curActivity.startActivityForResult(intent, requestCode);

     }

}

/*
 * Shows a course list screen whose layout depends on the filter data returned by a course-filter
 * request. Several filter groups produce a stack of filter views above a single course page. One
 * group with a subject list produces one swipeable course page per subject, with tabs, and
 * anything else produces one plain course page. init wires the show-all click and starts the
 * request with filterCallBack and the shared loading entity; both success and failure route to
 * setHelpPager, which fills mLstPager and binds it with subjectList to the adapter and tab strip.
 * Parameters held by courseBll feed the pages, the click and page-view reports, and the styleType
 * fallback.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.search.page.CourseMultiFilterPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.entity.FilterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.http.CourseFilterBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item.LiteracyFilterPagerAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.page.CourseFilterPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.widget.FilterSelect;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.widget.FilterView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends XesActivity {

    PagerSlidingTabStrip mPsTab;
    ViewPager viewPager;
    LinearLayout llContentFilter;
    /**
     * Pages behind the ViewPager, indexed by page position; setHelpPager appends to it, and the
     * page listeners and releasePagers read it, so its order must match subjectList.
     */
    protected List<BasePager> mLstPager = new ArrayList<>();
    /**
     * Last single course page built in the multi-group or fallback layout; filterSelect forwards
     * filter-view selections to it and drops them while it is null.
     */
    CourseFilterPager filterPager;
    /**
     * 筛选请求回调
     */
    AbstractBusinessDataCallBack filterCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // The filter list is expected in the first argument and a title in the second; the
            // list is stored before setFilterInfo reads it, and an empty title keeps the default
            // set in initData.
            filterList = (List<FilterEntity>) objects[0];
            setFilterInfo();
            String displayName = (String) objects[1];
            if (!TextUtils.isEmpty(displayName)) {
                mTitleBar.setTitle(displayName);
            }
            // Posting to the decor view runs endRenderBury on a later turn of the main thread,
            // after the views built by setFilterInfo were added, so render timing covers building
            // the pages.
            getWindow().getDecorView().post(new Runnable() {

                @Override
                public void run() {
                    endRenderBury();
                }
            });
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // On failure filterList keeps its previous value, null on a first request, so
            // setFilterInfo falls through to the single plain course page; the timing is detached
            // instead of ended.
            super.onDataFail(errStatus, failMsg);
            setFilterInfo();
            detachTimeBury();
        }
    };
    CourseFilterBll courseBll;
    /**
     * 全局的加载控件
     */
    DataLoadEntity dataLoadEntity;
    RelativeLayout rlTabFilter;
    LinearLayout llTabShowAll;
    ImageView ivTabShowAll;
    /**
     * Created on the first setHelpPager run only; later runs reuse it and notify it of the change.
     */
    LiteracyFilterPagerAdapter pagerAdapter;
    private List<FilterEntity> filterList;
    /**
     * Tab titles: either one placeholder entry or the order items of the first subject of the
     * single filter group; setSelectData keeps their checked flags in step with the selected page.
     */
    private List<OrderFilterItemEntity> subjectList;
    /**
     * Full-list popup for the tabs, built by onViewClick only when there are more than ten tabs;
     * otherwise null, so the show-all click only reports.
     */
    private CourseMultiFilterPager courseSubjectPager;

    /**
     * 页面打开耗时统计开始
     */
    protected void startOpenBury() {

    }

    /**
     * 页面打开耗时统计结束
     */
    protected void endOpenBury() {

    }

    /**
     * 统计页面耗时方法
     */
    protected void startRenderBury() {

    }

    /**
     * 统计页面耗时方法
     */
    protected void endRenderBury() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_sync_class);
        super.onCreate(savedInstanceState);
        // Open timing brackets view lookup and setup; render timing starts here and ends once
        // filter data arrive and the views are built.
        startOpenBury();
        // 透明状态栏
        XesBarUtils.setTransparent(this);
        // Light status bar icons are requested only from KitKat on; the transparent bar above is
        // set on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setLightStatusBar(this, true);
        }
        EventBus.getDefault().register(this);
        initView();
        initData();
        endOpenBury();
        startRenderBury();
    }

    /**
     * Starts the filter request, so courseBll and dataLoadEntity from initData must already exist;
     * each response adds pages, listeners and filter views to what is already there.
     */
    public void init() {
        initListener();
        courseBll.getCourseFilter(filterCallBack, dataLoadEntity);
    }

    private void initView() {
        rlTabFilter = findViewById(R.id.rl_course_sync_filter_condition);
        llTabShowAll = findViewById(R.id.ll_course_filter_show_all);
        ivTabShowAll = findViewById(R.id.tv_course_filter_show_all);
        mPsTab = findViewById(R.id.pstab_course_literacy_filter_content);
        llContentFilter = findViewById(R.id.ll_course_sync_filter_contetn);
        viewPager = (ViewPager) findViewById(R.id.vp_course_literacy_filter_content);
        // Both filter areas start hidden; setHelpPager reveals the one that fits the response.
        rlTabFilter.setVisibility(View.GONE);
        llContentFilter.setVisibility(View.GONE);
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Default title, replaced by a non-empty display name from the filter response.
        mTitleBar = new AppTitleBar(this, "课程");
        mTitleBar.setTitleBackGround(getResources().getColor(R.color.transparent));
        courseBll = new CourseFilterBll(mContext);
        // The loading entity targets the content container with a transparent background and is
        // shared with the filter request in init.
        dataLoadEntity = new DataLoadEntity(R.id.rl_course_sync_filter_content, 1).setOverrideBackgroundColor(R.color.transparent);
        dataLoadEntity.setShowLoadingBackground(false);
    }

    private void initListener() {
        llTabShowAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With ten or fewer tabs no popup exists, so the click only reaches the tracking
                // call.
                if (courseSubjectPager != null) {
                    courseSubjectPager.reFreshData();
                    // The arrow flips up while the popup shows and back down in the dismiss
                    // listener set in onViewClick.
                    courseSubjectPager.show(llTabShowAll, mContext, 92);
                    ivTabShowAll.setBackground(mContext.getResources().getDrawable(R.drawable.ic_xesmall_grade_filter_expand_tab_up_grey));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void setFilterInfo() {
        setHelpPager();
    }

    private void setHelpPager() {
        String styleType = courseBll.getParam().get("styleType");
        // Three layouts: more than one filter group; exactly one group with a non-empty subject
        // list; or anything else, including null, an empty list, or one group without subjects.
        if ((filterList != null) && (filterList.size() > 1)) {
            // No tab is selected in this layout, so the click is reported with an empty key name
            // and id.
            filterBury(null);
            rlTabFilter.setVisibility(View.GONE);
            llContentFilter.setVisibility(View.VISIBLE);
            // Each filter group gets its own view in the content area, all sharing filterSelect so
            // their selections reach filterPager.
            for (int i = 0; i < filterList.size(); i++) {
                FilterView filterView = new FilterView();
                filterView.setFilterSelect(filterSelect);
                View view = filterView.init(mContext, filterList.get(i));
                llContentFilter.addView(view, filterView.getLayoutParams());
            }
            subjectList = new ArrayList<>();
            OrderFilterItemEntity entity = new OrderFilterItemEntity();
            entity.setName("课程");
            subjectList.add(entity);
            // The placeholder list has one entry, so this runs once and filterPager becomes the
            // only page and the target of filterSelect.
            for (int i = 0; i < subjectList.size(); i++) {
                filterPager = new CourseFilterPager(mContext,  null, i, styleType, courseBll.getParam());
                mLstPager.add(filterPager);
            }
            // Each page loads its data when it becomes selected.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    ((CourseFilterPager) mLstPager.get(position)).getData();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // On later responses the existing adapter is notified and the tab strip is rebound to
            // the pager.
            if (pagerAdapter == null) {
                pagerAdapter = new LiteracyFilterPagerAdapter(mLstPager, subjectList);
                viewPager.setAdapter(pagerAdapter);
                setPagerSlidingTabStrip();
            } else {
                pagerAdapter.notifyDataSetChanged();
                setPagerSlidingTabStrip();
            }
        } else if ((filterList != null) && (filterList.size() == 1) && (filterList.get(0).getSubjectList() != null) && filterList.get(0).getSubjectList().size() > 0) {
            rlTabFilter.setVisibility(View.VISIBLE);
            mPsTab.setVisibility(View.VISIBLE);
            // Tabs come from the order items of the first subject of the only group.
            subjectList = filterList.get(0).getSubjectList().get(0).getOrderFilterItemEntities();
            // With no order items the tab row is shown, but no pages or adapter are set up.
            if (subjectList == null || subjectList.size() == 0) {
                return;
            }
            // Beyond ten tabs a show-all button opens the full list in a popup, e.g. 12 items show
            // the button and 10 hide it.
            if(subjectList.size()>10){
                llTabShowAll.setVisibility(View.VISIBLE);
                onViewClick();
            }else{
                llTabShowAll.setVisibility(View.GONE);
            }
            /**
             * 如果只有一个 subjid
             */
            for (int i = 0; i < subjectList.size(); i++) {
                // Page i gets subject item i and index i, so page position and subjectList index
                // stay aligned for setSelectData.
                CourseFilterPager pager = new CourseFilterPager(mContext, subjectList.get(i), i, styleType, courseBll.getParam());
                mLstPager.add(pager);
            }
            // The first tab is reported here; later tabs are reported by setSelectData as they are
            // selected.
            filterBury(subjectList.get(0));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    ((CourseFilterPager) mLstPager.get(position)).getData();
                    // Besides loading, this layout marks the selected tab checked and reports it.
                    setSelectData(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            if (pagerAdapter == null) {
                pagerAdapter = new LiteracyFilterPagerAdapter(mLstPager, subjectList);
                viewPager.setAdapter(pagerAdapter);
                setPagerSlidingTabStrip();
            } else {
                pagerAdapter.notifyDataSetChanged();
                setPagerSlidingTabStrip();
            }
        } else {
            // Fallback: both filter areas stay hidden and one placeholder page is shown, e.g.
            // after a failed first request.
            filterBury(null);
            rlTabFilter.setVisibility(View.GONE);
            llContentFilter.setVisibility(View.GONE);
            subjectList = new ArrayList<>();
            OrderFilterItemEntity entity = new OrderFilterItemEntity();
            entity.setName("课程");
            subjectList.add(entity);
            for (int i = 0; i < subjectList.size(); i++) {
                filterPager = new CourseFilterPager(mContext, null, i, styleType, courseBll.getParam());
                mLstPager.add(filterPager);
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    ((CourseFilterPager) mLstPager.get(position)).getData();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            if (pagerAdapter == null) {
                pagerAdapter = new LiteracyFilterPagerAdapter(mLstPager, subjectList);
                viewPager.setAdapter(pagerAdapter);
                setPagerSlidingTabStrip();
            } else {
                pagerAdapter.notifyDataSetChanged();
                setPagerSlidingTabStrip();
            }
        }
    }

    /**
     * Bridge from the filter views to the course page; calls go to filterPager's own filterSelect
     * and do nothing while filterPager is null.
     */
    FilterSelect filterSelect = new FilterSelect() {

        @Override
        public void onSelect(List<OrderFilterItemEntity> subjectList) {
            if (filterPager != null) {
                filterPager.filterSelect.onSelect(subjectList);
            }
        }

        @Override
        public void onGetData() {
            if (filterPager != null) {
                filterPager.filterSelect.onGetData();
            }
        }
    };

    private void setPagerSlidingTabStrip() {
        // Selected-tab indicator colour; the divider and background are made transparent.
        int selectColor = Color.parseColor("#EB002A");
        //设置tab选择指示器颜色
        mPsTab.setIndicatorColor(selectColor);
        //设置选项卡背景
        mPsTab.setDividerColor(getResources().getColor(R.color.transparent));
        mPsTab.setBackgroundColor(getResources().getColor(R.color.transparent));

        mPsTab.setTabTextAugmenter(XesDensityUtils.sp2px(14));
        //设置在tab添加滑动事件
        mPsTab.setViewPager(viewPager);
        //设置tab字体大小
        mPsTab.setTextSize(14);
        // No underline under the tab row, so only the indicator marks the selection.
        mPsTab.setUnderlineHeight(0);
        mPsTab.setIndicatorTextSize(14);
        // The strip's own listener is empty; loading and selection are handled by the listeners
        // added to viewPager in setHelpPager.
        mPsTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks only the entry at position, clears the rest and reports that entry; e.g. position 2
     * of 5 leaves only item 2 checked, while a position outside the list clears every flag and
     * reports nothing.
     */
    private void setSelectData(int position) {
        if (subjectList != null && subjectList.size() > 0) {
            for (int i = 0; i < subjectList.size(); i++) {
                if (position == i) {
                    subjectList.get(i).setChecked(true);
                    filterBury(subjectList.get(i));
                } else {
                    subjectList.get(i).setChecked(false);
                }
            }
        }
    }

    /**
     * A null entity reports an empty key name and id; the other values come from courseBll's
     * parameters.
     */
    private void filterBury(OrderFilterItemEntity entity) {
        String paramKeyName = "";
        String id = "";
        if (entity != null) {
            paramKeyName = entity.getParamKeyName();
            id = entity.getId();
        }
        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_05_002), "", courseBll.getParamValue("gradeId"), courseBll.getParamValue("provinceId"),
                courseBll.getParamValue("subjectId"), "", paramKeyName, id, courseBll.getParamValue("courseType"), courseBll.getParamValue("location"));

    }

    /**
     * Runs only from the single-group layout, where filterList.get(0) is known to have a non-empty
     * subject list.
     */
    private void onViewClick(){
        // styleType is read once here and captured by the click listener.
        String styleType=courseBll.getParamValue("styleType");
        courseSubjectPager = new CourseMultiFilterPager(mContext);
        courseSubjectPager.hideFilterOperator();
        courseSubjectPager.setRecyclerPadding(16);
        courseSubjectPager.setOnFilterClickListener(new CourseMultiFilterPager.OnFilterClickListener() {
            @Override
            public void onClick(OrderFilterItemEntity orderFilterItemEntity, int totalItem) {
                // Non-zero positions are shifted down by one unless styleType is "6", e.g.
                // position 3 selects page 2, or page 3 with style 6; position 0 always selects
                // page 0.
                int currentPos = orderFilterItemEntity.getPosition();
                if (currentPos > 0 && !TextUtils.equals(styleType,"6")) {
                    currentPos--;
                }
                viewPager.setCurrentItem(currentPos);
                courseSubjectPager.hide();
            }

            @Override
            public void onSure(List<OrderFilterItemEntity> selectFilterList) {

            }
        });
        courseSubjectPager.setOnFilterDismissListener(new CourseMultiFilterPager.OnFilterDismissListener() {
            @Override
            public void onPopDismiss() {
                ivTabShowAll.setBackground(mContext.getResources().getDrawable(R.drawable.ic_xesmall_grade_filter_expand_tab_down_grey));
            }
        });
        // The popup receives the group's whole subject list, while the tabs use only the first
        // subject's order items.
        courseSubjectPager.setFilterData(filterList.get(0).getSubjectList());
    }

    @Override
    protected Object getPvBuryParams() {
        // Page-view parameters come from the request parameters; on a JSON error the base
        // activity's value is returned instead.
        JSONObject pvp = new JSONObject();
        try {
            pvp.put("grade_id", courseBll.getParamValue("gradeId"));
            pvp.put("subject_id", courseBll.getParamValue("subjectId"));
            pvp.put("coursetype", courseBll.getParamValue("courseType"));
            pvp.put("location", courseBll.getParamValue("location"));
            pvp.put("version_id", courseBll.getParamValue("versionId"));
            //增加tab类型参数
            pvp.put("styleType", courseBll.getParamValue("styleType"));
            return pvp.toString();
        } catch (JSONException e) {
            return super.getPvBuryParams();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Frame-rate monitoring under this key runs from resume to pause.
        XesMonitor.startMonitor("courseScreenPage",
                new XesMonitorConfig().addFps(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        XesMonitor.endMonitor("courseScreenPage",
                new XesMonitorConfig().addFps(this));
        // Every pause also detaches the timing.
        detachTimeBury();
    }

    protected void detachTimeBury() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pages are destroyed only when the activity is finishing; a stop caused by going to the
        // background keeps them.
        releasePagers();
    }

    private void releasePagers() {
        if (isFinishing()) {
            if (!XesEmptyUtils.isEmpty(mLstPager)) {
                for (BasePager page : mLstPager) {
                    if (page != null) {
                        page.onDestroy();
                    }
                }
            }
        }
    }

    /**
     * Fills styleType from location only when styleType is empty: an empty location or "1", "2" or
     * "4" gives "4", "3" gives "3", and any other location leaves it unset.
     */
    protected void convertLocationToStyleType() {
        String type = courseBll.getParamValue("styleType");
        String location = courseBll.getParamValue("location");
        if (TextUtils.isEmpty(type)) {
            if (TextUtils.isEmpty(location) || location.equals("1") || location.equals("2") || location.equals("4")) {
                courseBll.putParamMap("styleType", "4");
            } else if (location.equals("3")) {
                courseBll.putParamMap("styleType", "3");
            }
        }
    }
}

/*
 * Hosts the study center's course list, split into tabs by course status, with a grade and subject
 * filter above them. initData requests grades, subjects and statuses through CourseBll;
 * filterCallBack stores them, and setPagerData builds one MyCourseListPager per status and binds
 * them to the ViewPager and tab strip. Changing the filter in the CourseSelectGradePager saves the
 * choice and refreshes only the visible page, tracked by mCurrentPage. EventBus events received
 * between onCreate and onDestroy force that page to reload, and tab switches send analytics
 * events.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseFragment;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.push.event.PushEvent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.CourseSelectGradePager;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.MyCourseListPager;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseBll;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CouStatusEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.SubjectEntity;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCourseFragment extends BaseFragment {


    /**
     * 数据管理
     */
    private PageDataLoadEntity mDataLoadEntity;

    //选择框ui
    CourseSelectGradePager courseSelectGradePager;
    /**
     * Arrow icons for the grade label; onDismiss puts img_off back when the filter picker closes.
     */
    Drawable img_off;
    Drawable img_on;

    private CourseBll mCourseBll;
    /**
     * 年级名称
     */
    private TextView mGradeNameView;
    private View mGradeNameGroup;

    private PagerSlidingTabStrip mPsTab;
    private ViewPager mViewPager;
    /**
     * 各课程状态对应的页面
     */
    private List<BasePager> mLstPager = new ArrayList<>();
    /**
     * Status tabs after filtering. MyPagerAdapter titles come from this list and its count from
     * mLstPager, so setPagerData keeps the two the same length.
     */
    private ArrayList<CouStatusEntity> mCouStatusEntities = new ArrayList<>();
    /**
     * 当前页面
     */
    private int mCurrentPage = 0;

    /**
     * Set in onCreateView when a cached mView is reused, so onViewCreated skips a second initView
     * and initData on that view.
     */
    private boolean isViewInit = false;
    /**
     * 当前选中的年级
     */
    XesGradeEntity childGrade;

    /**
     * 当前及上一个选中的课程状态名称
     */
    private String mCurName = "";
    /**
     * The tab left behind, kept so onPageSelected can close page tracking for "正在学" or "未开始" when
     * the user leaves it.
     */
    private String mPreName = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Field initializers run at construction, so these "0" values replace the empty defaults
        // before initData sends selectGradleId with the first request.
        selectGradleId = "0";
        selectSubjectId = "0";
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // mView survives onDestroyView; onDestroyView detaches it from its parent, so it can be
        // returned here again.
        if (mView != null) {
            isViewInit = true;
            return mView;
        }
        isViewInit = false;
        mView = inflater.inflate(R.layout.fragment_sc_my_course_list, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isViewInit) {
            return;
        }
        initView(view);
        initData();
    }

    /**
     * Finds the grade label and its group through the activity rather than the fragment view, so
     * those views must be in the host activity's layout when this runs.
     */
    public void initView(View view) {
        img_on = mContext.getResources().getDrawable(R.drawable.ic_sc_course_select_index_grade_select);
        img_off = mContext.getResources().getDrawable(R.drawable.ic_sc_course_select_index_grade);
        mGradeNameView = getActivity().findViewById(R.id.tv_sc_course_grade_select);
        mGradeNameGroup = getActivity().findViewById(R.id.rl_sc_course_grade_select_group);
        mGradeNameGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XrsBury.clickBury(getString(R.string.study_click_03_03_002));

                onClassChange();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        /**
         * 查找控件
         */
        mViewPager = view.findViewById(R.id.vp_sc_course_task);
        mPsTab = view.findViewById(R.id.pstab_sc_course_list_indicator);
        /**
         * pstab设置
         */
        int indicatorColor = mContext.getResources().getColor(R.color.COLOR_F13232);
        mPsTab.setIndicatorColor(indicatorColor);
        mPsTab.setIndicatorTextSize(14);
        mPsTab.setUnderlineHeight(0);
        // With the 65dp tab width, each tab gets 16dp of padding on both sides, converted to
        // pixels before being passed to the strip.
        int tabTextAugmenter = 16;//每个tab左右边的扩展距离
        int tabTextWidth = XesDensityUtils.dp2px(65);
        int tabTextAugmenter2 = XesDensityUtils.dp2px(tabTextAugmenter);
        mPsTab.setTabTextAugmenter(tabTextAugmenter2);
        mPsTab.setTabTextWidth(tabTextWidth);
    }

    /**
     * Shows the saved grade name, or "全部" when none is stored, then puts the page into its loading
     * state before the request. filterCallBack later switches it to success or empty.
     */
    public void initData() {
        /**
         * 初始化数据
         */
        mCourseBll = new CourseBll(getActivity());
        String grade_name = mShareDataManager.getString(StudyCenterConfig.SC_COURSE_SELECT_GRADE_DEFAULT_NAME, "", 1);
        if (TextUtils.isEmpty(grade_name)) {
            grade_name = "全部";
        }
        mGradeNameView.setText(grade_name);
        mDataLoadEntity = new PageDataLoadEntity(mView, R.id.rl_sc_course_root, 1)
                .setWebErrorTip(R.string.web_error_tip_default)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_default)
                .setOverrideBackgroundColor();
        PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.beginLoading());
        mCourseBll.getGradeSubjectList(selectGradleId, filterCallBack, mDataLoadEntity);
    }


    /**
     * Null input leaves the current tabs untouched. Otherwise it rebuilds mCouStatusEntities from
     * scratch, so a second call replaces the tabs instead of adding to them.
     */
    public void loadCouStatusListSucess(List<CouStatusEntity> couStatusEntities) {
        if (couStatusEntities == null) {
            return;
        }
        mCouStatusEntities.clear();
        //去掉空字符串的课程状态
        for (int j = 0; j < couStatusEntities.size(); j++) {
            CouStatusEntity couStatusEntity = couStatusEntities.get(j);
            if (!TextUtils.isEmpty(couStatusEntity.name)) {
                mCouStatusEntities.add(couStatusEntity);
            }
        }
        //只有两项且包含"全部"时,去掉第二项
        CouStatusEntity couStatusEntity = new CouStatusEntity();
        couStatusEntity.id = 0;//0代表全部
        // contains uses CouStatusEntity.equals against a probe whose only set field is id 0. When
        // it matches and exactly two statuses remain, index 1 is dropped whatever the match's
        // position: [id 0, id 2] becomes [id 0], and the tab strip then hides because the size is
        // 1.
        if (mCouStatusEntities.size() == 2 && mCouStatusEntities.contains(couStatusEntity)) {
            mCouStatusEntities.remove(1);
        }
        setPagerData();
    }

    /**
     * Stores the new filter so pages refreshed later use it, but reloads only the current page.
     * The bounds check covers the time before setPagerData has built any pages.
     */
    public void refreshDataByGrade(String gradleId, String subjectId) {
        selectGradleId = gradleId;
        selectSubjectId = subjectId;
        if (mCurrentPage >= 0 && mCurrentPage < mLstPager.size()) {
            ((MyCourseListPager) mLstPager.get(mCurrentPage)).refreshData(true, gradleId, subjectId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends page tracking for the open tab so each pageStartBury from onPageSelected gets a
        // matching end when the fragment pauses.
        if ("正在学".equals(mCurName)) {
            XrsBury.pageEndBury(getString(R.string.study_pv_031), "正在学");
        }
        if ("未开始".equals(mCurName)) {
            XrsBury.pageEndBury(getString(R.string.study_pv_031), "未开始");
        }
    }

    /**
     * 配置pagerView数据
     */
    private void setPagerData() {
        //清空之前数据
        mLstPager.clear();
        // Stays 0 when no status has id 2, so the first tab becomes the default. If several have
        // id 2, the last one wins.
        int noConIndex = 0;
        //正在学课程状态为2

        //分别初始化所有状态的课程数据
        int size = mCouStatusEntities.size();
        for (int i = 0; i < size; i++) {
            int id = mCouStatusEntities.get(i).getId();
            if (id == 2) {
                noConIndex = i;//"正在学"页面的下标
            }
            MyCourseListPager pager = new MyCourseListPager(mContext, mCourseBll, String.valueOf(mCouStatusEntities.get(i).getId()));
            mLstPager.add(pager);
        }
        /**
         * viewpager
         */
        MyPagerAdapter adapter = new MyPagerAdapter(mCouStatusEntities);
        mViewPager.setAdapter(adapter);
        mPsTab.setViewPager(mViewPager);
        // A single status needs no tab strip. The pager still shows that one page.
        mPsTab.setVisibility(mCouStatusEntities.size() > 1 ? View.VISIBLE : View.GONE);
        /**
         * PagerSlidingTabStrip的监听方法
         */
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

            // Tab switches close tracking for the tab left and open it for the tab entered, send a
            // click event, record the position, and reload the page with the current filter.
            @Override
            public void onPageSelected(final int position) {
                mPreName = mCurName;
                mCurName = mCouStatusEntities.get(position).name;
                if ("正在学".equals(mCurName)) {
                    XrsBury.pageStartBury(getString(R.string.study_pv_031), "正在学");
                } else {
                    if ("正在学".equals(mPreName)) {
                        XrsBury.pageEndBury(getString(R.string.study_pv_031), "正在学");
                    }
                }
                if ("未开始".equals(mCurName)) {
                    XrsBury.pageStartBury(getString(R.string.study_pv_031), "未开始");
                } else {
                    if ("未开始".equals(mPreName)) {
                        XrsBury.pageEndBury(getString(R.string.study_pv_031), "未开始");
                    }
                }
                int status = -1;
                // Maps the tab name to a status code only to choose the click event. A name
                // outside the five cases keeps -1 and falls to the empty default, so no click
                // event is sent.
                switch (mCouStatusEntities.get(position).name) {
                    case "全部":
                        status = 0;
                        break;
                    case "未开始":
                        status = 1;
                        break;
                    case "正在学":
                        status = 2;
                        break;
                    case "已结束":
                        status = 3;
                        break;
                    case "已退费":
                        status = 4;
                        break;
                }
                switch (status) {
                    case 0:
                        XrsBury.clickBury(getString(R.string.study_click_03_03_001), "全部");
                        break;
                    case 1:
                        XrsBury.clickBury(getString(R.string.study_click_03_03_001), "未开始");
                        break;
                    case 2:
                        XrsBury.clickBury(getString(R.string.study_click_03_03_001), "正在学");
                        break;
                    case 3:
                        XrsBury.clickBury(getString(R.string.study_click_03_03_001), "已结束");
                        break;
                    case 4:
                        XrsBury.clickBury(getString(R.string.study_click_03_03_001), "已退费");
                        break;
                    default:

                }

                //标记当前页
                mCurrentPage = position;
                //刷新加数数据
                ((MyCourseListPager) mLstPager.get(position)).refreshData(true, selectGradleId, selectSubjectId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        };

        // The listener goes on the tab strip, which setViewPager has already linked to mViewPager,
        // so swipes and tab taps both reach onPageSelected.
        mPsTab.setOnPageChangeListener(onPageChangeListener);
        /**
         * 筛选"正在学"页面默认刷新
         */
        mViewPager.setCurrentItem(noConIndex, true);
    }

    /**
     * Delivered on the main thread because refreshCourse touches the page's views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoRefreshEvent(AppEvent.OnCourseChapterInfoRefreshEvent refreshEvent) {
        refreshCourse();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushReceivedEvent(PushEvent.OnPushReceivedEvent event) {
        // Only pushes whose businessType is "4" reload the course list. All other push types are
        // ignored here.
        if ("4".equals(event.businessType)) {
            refreshCourse();
        }
    }

    /**
     * Uses forceRefreshData(false) on the visible page only, without the grade or subject
     * arguments that refreshData takes. Nothing happens while no pages exist.
     */
    private void refreshCourse() {
        if (mCurrentPage >= 0 && mCurrentPage < mLstPager.size()) {
            ((MyCourseListPager) mLstPager.get(mCurrentPage)).forceRefreshData(false);
        }
    }

    /**
     * Filled by filterCallBack and passed as these same list instances to CourseSelectGradePager.
     * setGradeSelect changes the selection flags on their entries in place.
     */
    List<XesGradeEntity> gradeEntityList = new ArrayList<>();
    List<SubjectEntity> subjectEntities = new ArrayList<>();
    /**
     * 保存默认年级Id
     */
    private String selectGradleId = "";
    /**
     * 保存默认科目Id
     */
    private String selectSubjectId ="";

    /**
     * Callback from the filter picker. It returns early when both grade and subject match the
     * current selection. Otherwise it logs one of two analytics events, depending on whether
     * openType is 1, and persists names and ids with mode 1. It then marks the grade in the list
     * and refreshes the current page.
     */
    public CourseSelectGradePager.OnFilterSelect onFilterSelect = new CourseSelectGradePager.OnFilterSelect() {

        @Override
        public void onFilterSelect(int openType, String selectGradeId, String selectGradeName, String selectSubjectId, String selectSubjectName, int version) {
            if (TextUtils.equals(selectGradeId, MyCourseFragment.this.selectGradleId) && TextUtils.equals(selectSubjectId, MyCourseFragment.this.selectSubjectId)) {
                return;
            }
            if (openType == 1) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1102008), new Object[0]);
            } else {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1102001), selectSubjectId);
            }
            MyCourseFragment.this.selectGradleId = selectGradeId;
            MyCourseFragment.this.selectSubjectId = selectSubjectId;
            mGradeNameView.setText(selectGradeName);
            mShareDataManager.put(StudyCenterConfig.SC_COURSE_SELECT_GRADE_DEFAULT_NAME, selectGradeName, 1);
            mShareDataManager.put(StudyCenterConfig.SC_COURSE_SELECT_GRADE_DEFAULT_ID, selectGradeId, 1);
            mShareDataManager.put(StudyCenterConfig.SC_COURSE_SELECT_SUBJECT_DEFAULT_NAME, selectSubjectName, 1);
            mShareDataManager.put(StudyCenterConfig.SC_COURSE_SELECT_SUBJECT_DEFAULT_ID, selectSubjectId, 1);
            setGradeSelect(selectGradeId);
            refreshDataByGrade(MyCourseFragment.this.selectGradleId, MyCourseFragment.this.selectSubjectId);
        }

        @Override
        public void onDismiss(int openType) {
            mGradeNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, img_off, null);
        }
    };
    /**
     * The result arrives as a positional array: 0 grade list, 1 current child grade, 2 subject
     * list, 3 course statuses. Grades and subjects are appended to the existing lists, not
     * replacing them. Only a non-empty status list shows the tabs and the grade selector; an empty
     * one shows the empty-data state and hides the selector.
     */
    AbstractBusinessDataCallBack filterCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            List<XesGradeEntity> tempGrade = (List<XesGradeEntity>) objects[0];
            if (tempGrade != null && !tempGrade.isEmpty()) {
                gradeEntityList.addAll(tempGrade);
            }
            List<SubjectEntity> temp = (List<SubjectEntity>) objects[2];
            if (temp != null && !temp.isEmpty()) {
                subjectEntities.addAll(temp);
            }
            childGrade = (XesGradeEntity) objects[1];


            List<CouStatusEntity> couStatusEntities = (List<CouStatusEntity>) objects[3];
            if (couStatusEntities != null && !couStatusEntities.isEmpty()){
                // 处理状态
                PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.webDataSuccess());
                loadCouStatusListSucess(couStatusEntities);
                mGradeNameGroup.setVisibility(View.VISIBLE);
                if (childGrade != null) {
                    mGradeNameView.setText(childGrade.getName());
                }
            }else {
                PageDataLoadManager.newInstance().loadDataStyle(mDataLoadEntity.dataIsEmpty());
                mGradeNameGroup.setVisibility(View.GONE);
            }
        }

        // Errors only reach the base class; the tabs and the grade selector are left unchanged.
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
        }
    };

    /**
     * The picker is created once, on first click, with the lists as they are at that moment, and
     * then reused. Because it gets the same list objects, entries added later by filterCallBack
     * are part of those lists too.
     */
    private void onClassChange() {


        if (courseSelectGradePager == null) {

            courseSelectGradePager = new CourseSelectGradePager(getActivity(), gradeEntityList, subjectEntities, onFilterSelect, 0, 350);

        }
        courseSelectGradePager.show(mGradeNameView, getActivity(), 3, 44);
    }


    /**
     * Hides the grade selector until status tabs exist, which also covers a cached view coming
     * back before any data loaded.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mCouStatusEntities.isEmpty()) {
            mGradeNameGroup.setVisibility(View.GONE);
        } else {
            mGradeNameGroup.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Serves the pages held in mLstPager. The view returned by instantiateItem is the page's root
     * view and is also its key object, which isViewFromObject compares by identity.
     */
    class MyPagerAdapter extends PagerAdapter {

        /**
         * Counts how many of the next getItemPosition calls should report POSITION_NONE after
         * notifyDataSetChanged.
         */
        private int mChildCount = 0;
        List<CouStatusEntity> lstCouStatus;

        public MyPagerAdapter(List<CouStatusEntity> lstCouStatus) {
            this.lstCouStatus = lstCouStatus;
        }

        public void setList(List<CouStatusEntity> lstCouStatus) {
            this.lstCouStatus = lstCouStatus;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lstCouStatus.get(position).name;
        }

        @Override
        public int getCount() {
            return mLstPager.size();
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * After notifyDataSetChanged with 3 pages, the next 3 calls return POSITION_NONE, so
         * ViewPager destroys and rebuilds each existing page. Later calls fall back to the default
         * result.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        /**
         * Each time a page is created it reloads with the current filter, then its root view is
         * attached. destroyItem removes that same view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //刷新当前数据
            ((MyCourseListPager) mLstPager.get(position)).refreshData(true, selectGradleId, selectSubjectId);

            container.addView(((MyCourseListPager) mLstPager.get(position)).getRootView());
            return ((MyCourseListPager) mLstPager.get(position)).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    @Override
    public void initView() {

    }

    /**
     * 年级列表的选择
     */
    private void setGradeSelect(String gradeId) {



        if (gradeEntityList != null && gradeEntityList.size() > 0) {
            int gradePosition = 0;
            int childGradePosition = 0;
            for (int i = 0; i < gradeEntityList.size(); i++) {
                if (gradeEntityList.get(i).getChildGradeList() == null || gradeEntityList.get(i).getChildGradeList().size() <= 0) {
                    continue;
                }
                for (int j = 0; j < gradeEntityList.get(i).getChildGradeList().size(); j++) {
                    if (gradeEntityList.get(i).getChildGradeList().get(j) == null) {
                        continue;
                    }
                    if (TextUtils.equals(gradeEntityList.get(i).getChildGradeList().get(j).getGradeId(), gradeId)) {
                        gradeEntityList.get(i).getChildGradeList().get(j).setSelected(true);
                        childGrade = gradeEntityList.get(i).getChildGradeList().get(j);
                        gradePosition = i;
                        childGradePosition = j;
                    } else {
                        gradeEntityList.get(i).setSelected(false);
                        gradeEntityList.get(i).getChildGradeList().get(j).setSelected(false);
                    }

                }
            }

            // Needed because a later non-matching child in the same group has already cleared the
            // parent's flag. With no match at all, both indexes stay 0, so the first group is
            // marked and childGrade becomes that group's first child when it has one.
            gradeEntityList.get(gradePosition).setSelected(true);
            if (gradeEntityList.get(gradePosition).getChildGradeList() != null
                    && childGradePosition < gradeEntityList.get(gradePosition).getChildGradeList().size()) {
                childGrade = gradeEntityList.get(gradePosition).getChildGradeList().get(childGradePosition);
            }

        }
    }

    /**
     * Detaches the cached mView from its old container; onCreateView can hand it back again, and a
     * view can have only one parent.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(mView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}

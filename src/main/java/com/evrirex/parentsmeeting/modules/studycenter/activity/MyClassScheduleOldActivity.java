/*
 * Shows a month calendar that marks the days carrying live-class data and, under it, the task list
 * for the selected day, then routes each task click to the screen that handles it. onCreate reads
 * the "date" extra, initView wires the header, collapse toggle and notice banner, and initData
 * builds the list adapter and month pager before requesting schedule marks for the month before
 * through the month after that date. The first successful schedule response may replace the
 * selected date with the response's recentDate and load that day's plan; later page swipes call
 * preLoadScheduleDate, which uses the shared failed-month set and cached-month map to choose the
 * next range. onStatusItemClick picks a handler by the task's type, most handlers look at its
 * status, and EventBus events reload the plan list for the current date.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.push.event.PushEvent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.ModuleHandler;
import com.evrirex.lib.xesrouter.route.module.entity.Module;
import com.evrirex.lib.xesrouter.route.module.entity.ModuleData;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoSectionEntity;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.StudyCenterEnter;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.SchedulePlanHeaderItem;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.SchedulePlanItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.parentsmeeting.modules.studycenter.entity.ChapterStatusDetailEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.LiveScheduleEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.StudyCourseTaskEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.widget.CustomDayOldView;
import com.evrirex.parentsmeeting.modules.studycenter.widget.RecyclerViewExtBehavior;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Implements SchedulePlanItem.OnStatusItemClickListener, so the list rows created in initData
 * report task taps back to onStatusItemClick.
 */
public class MyClassScheduleOldActivity extends XesActivity implements SchedulePlanItem.OnStatusItemClickListener {

    /**
     * Built in initMonthPager around currentSelectCalendarDate; notifyDataChanged(date) moves the
     * highlighted day and setMarkData supplies the dates to mark.
     */
    private CalendarViewAdapter calendarAdapter;
    private OnSelectDateListener onSelectDateListener;
    /**
     * Taken from the RecyclerView's CoordinatorLayout params in initView; collapseCalendar and
     * expandCalendar move the list over or off the calendar.
     */
    private RecyclerViewExtBehavior behavior;
    private TextView changeStatusView;
    /**
     * True from onCreate until the first schedule response with data, which then collapses the
     * calendar and may jump to recentDate exactly once.
     */
    private boolean isFirstEnter;
    private TextView scheduleDateView;
    private CoordinatorLayout scheduleContentGroup;
    private RecyclerView mRecyclerView;
    private RelativeLayout mNotice;
    /**
     * Refreshed from calendarAdapter.getPagers() on each page change before indexing into it.
     */
    private ArrayList<Calendar> currentCalendars;
    private int monthRange;
    private PopupWindow mWindow;

    /**
     * Loading state for the calendar request, bound to the rl_calendar_list_group view; the plan
     * list state on the next line is bound to the activity itself.
     */
    private DataLoadEntity mScheduleDataLoadEntity;
    private DataLoadEntity mSchedulePlanDataLoadEntity;

    /**
     * Day whose plan list is shown; changed by day taps, by the reset button and by recentDate on
     * the first schedule response, and read by refreshData.
     */
    private CalendarDate currentSelectCalendarDate;
    /**
     * Target of the title-bar reset button; starts as the "date" extra and is replaced by
     * recentDate when the first schedule response carries one.
     */
    private CalendarDate initalSelectCalendarDate;
    private CourseInfoBll mCourseInfoBll;
    /**
     * Holds mPlanEntities with two row types: 1 for SchedulePlanItem rows and 2 for the single
     * header row inserted at index 0.
     */
    private RCommonAdapter mPlanAdapter;
    private MonthPager mMonthPager;
    /**
     * 拉取失败的月份
     */
    private Set<String> mGetDataFailResult = new HashSet<String>();
    /**
     * 展示在有直播课程界面的数据
     */
    private HashMap<String, String> mMarkData = new HashMap<>();
    /**
     * 存放成功拉取的月份的数据信息
     */
    private HashMap<String, Set<String>> mCachedData = new HashMap<>();
    /**
     * 结束的日期信息
     */
    private CalendarDate endCalendarDate;
    /**
     * 开始的日期信息
     */
    private CalendarDate startCalendarDate;
    /**
     * 当前页
     */
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;
    private ArrayList<StudyChapterTaskEntity> mPlanEntities = new ArrayList<>();

    /**
     * Dims the pressed view to half opacity and restores full opacity on release or cancel;
     * returning false leaves the event unconsumed so the click listener still runs.
     */
    private View.OnTouchListener mBtnBackPressEffectListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1.0f);
                    break;
            }
            return false;
        }
    };

    /**
     * Set by the first schedule response that carries recentDate; the next non-empty plan response
     * clears it and re-highlights the selected day once.
     */
    private boolean isFirstRender = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs; event bus registration here is paired
        // with unregistration in onDestroy.
        setContentView(R.layout.activity_sc_my_class_schedule_old);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        String stringExtra = getIntent().getStringExtra("date");
        // The selected and initial dates start as the same object; the reset button later copies
        // initalSelectCalendarDate back into currentSelectCalendarDate.
        currentSelectCalendarDate = new CalendarDate(stringExtra);
        initalSelectCalendarDate = currentSelectCalendarDate;
        // Defaults to 3 when the extra is absent.
        monthRange = getIntent().getIntExtra("month_range", 3);
        isFirstEnter = true;
        // initView must run first: initData uses mRecyclerView and, through the schedule callback,
        // behavior and changeStatusView, which initView assigns.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts on each resume and ends on each stop with the same study_pv_030
        // key, so the pair brackets every visible period.
        XrsBury.pageStartBury(getString(R.string.study_pv_030));
    }

    @Override
    protected void onStop() {
        super.onStop();
        XrsBury.pageEndBury(getString(R.string.study_pv_030));
    }

    /**
     * Finds the views and attaches the back, calendar toggle, reset and notice listeners; it
     * creates no adapters, which initData does.
     */
    private void initView() {
        View imgbtnTitleBarBack = findViewById(R.id.imgbtn_title_bar_back);
        mNotice = (RelativeLayout) findViewById(R.id.rl_notice);

        imgbtnTitleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgbtnTitleBarBack.setOnTouchListener(mBtnBackPressEffectListener);
        scheduleDateView = (TextView) findViewById(R.id.tv_schedule_date);
        changeStatusView = (TextView) findViewById(R.id.tv_sc_schedule_expand);
        changeStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Utils.isScrollToBottom() is false the calendar is treated as expanded and
                // gets collapsed, with the expand label in grey; otherwise it is expanded with the
                // collapse label in red. The behavior listener below and the first schedule
                // response set the same label and colour pairs, so all three places must stay in
                // step.
                if (!Utils.isScrollToBottom()) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109002));
                    changeStatusView.setText("展开日历");
                    changeStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                    behavior.collapseCalendar(scheduleContentGroup, mRecyclerView);
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109001));
                    behavior.expandCalendar(scheduleContentGroup, mRecyclerView);
                    changeStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                    changeStatusView.setText("收起日历");
                }
            }
        });
        // The right title-bar button returns to the initial date: it resets the selection, moves
        // the calendar highlight, updates the header and reloads that day's plan with the loading
        // view.
        View imgbtnTitleBarRight = findViewById(R.id.imgbtn_title_bar_right);
        imgbtnTitleBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109004));
                currentSelectCalendarDate = initalSelectCalendarDate;
                calendarAdapter.notifyDataChanged(initalSelectCalendarDate);
                setDate(currentSelectCalendarDate);
                loadLivePlanData(true, initalSelectCalendarDate.toString());
            }
        });
        scheduleContentGroup = (CoordinatorLayout) findViewById(R.id.cl_schedule_content);
        mMonthPager = (MonthPager) findViewById(R.id.mp_schedule_calendar_view);
        // Fixes the calendar pager height at 270 dp converted to pixels for this screen's density.
        mMonthPager.setViewheight(
                Utils.dpi2px(MyClassScheduleOldActivity.this, 270));
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_schedule_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //获取behavior，并调用方法
        behavior = (RecyclerViewExtBehavior) ((CoordinatorLayout.LayoutParams) mRecyclerView
                .getLayoutParams()).getBehavior();
        // Fires when the calendar expands or collapses through the behavior, so the toggle label
        // follows drags as well as taps.
        behavior.setOnCalendarStatusListener(new RecyclerViewExtBehavior.CalendarStatusListener() {
            @Override
            public void onCalendarExpandListener() {
                changeStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                changeStatusView.setText("收起日历");
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_02_002));
            }

            @Override
            public void onCalendarCollapseListener() {
                changeStatusView.setText("展开日历");
                changeStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_02_003));
            }
        });
        // Tapping the banner opens the device detection screen through OtherModuleEnter.
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherModuleEnter.intentToDeviceDetection((Activity) mContext);
            }
        });
        // The banner shows only when the stored flag app_device_notice_flag is true; a missing
        // flag reads as false and keeps it hidden.
        if (mShareDataManager.getBoolean("app_device_notice_flag", false, 1)) {
            mNotice.setVisibility(View.VISIBLE);
        } else {
            mNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates pop_notice into a wrap-content popup with a transparent background centered in the
     * window; closing it through the close icon or any other dismissal resets mWindow to null and
     * restores the window alpha to 1.
     */
    private void showNotice() {
        View noticeLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.pop_notice, null);
        //PopupWindow初始化
        mWindow = new PopupWindow(noticeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(false);
        // The popup is shown before its close listener and dismiss listener are attached, so both
        // are attached right after showing.
        mWindow.showAtLocation(noticeLayout, Gravity.CENTER, 0, 0);
        ImageView mClose = noticeLayout.findViewById(R.id.iv_intercept_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                mWindow = null;
                setBackgroundAlpha(1f);
            }
        });
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mWindow.dismiss();
                mWindow = null;
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Header text is the year followed by 年 and the month followed by 月; page swipes call it with
     * the page's seed month without changing the selected day.
     */
    private void setDate(CalendarDate calendarDate) {
        scheduleDateView.setText(calendarDate.getYear() + "年" + calendarDate.getMonth() + "月");
    }

    /**
     * Writes alpha into the activity window's attributes; 1f restores a fully opaque window.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 先拉取日期，再拉取日期标记 按序拉取
     */
    public void initData() {
        // The schedule load state is bound to the calendar container with an overridden
        // background, while the plan load state on the next statement is bound to the whole
        // activity.
        mScheduleDataLoadEntity = new DataLoadEntity(R.id.rl_calendar_list_group)
                .setWebErrorTip(R.string.web_error_tip_default)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_default)
                .setOverrideBackgroundColor();
        mSchedulePlanDataLoadEntity = new DataLoadEntity(this)
                .setWebErrorTip(R.string.web_error_tip_default)
                .setDataIsEmptyTip(R.string.data_is_empty_tip_default);
        mCourseInfoBll = new CourseInfoBll(this);
        mPlanAdapter = new RCommonAdapter<>(mContext, mPlanEntities);
        SchedulePlanItem schedulePlanItem = new SchedulePlanItem(mContext);
        schedulePlanItem.setOnStatusItemClickListener(this);
        // Keys 1 and 2 must match the view types used by LiveSchedulePlanCallBack, which sets type
        // 2 on the header entity it inserts at index 0.
        mPlanAdapter.addItemViewDelegate(1, schedulePlanItem);
        SchedulePlanHeaderItem planQuestionListHeaderItem = new SchedulePlanHeaderItem(mContext);
        mPlanAdapter.addItemViewDelegate(2, planQuestionListHeaderItem);
        mRecyclerView.setAdapter(mPlanAdapter);
        // The pager must exist before the first schedule response, because LiveScheduleCallBack
        // calls calendarAdapter.setMarkData and notifyDataChanged.
        initMonthPager();
        // The first request spans three months: one month before the selected date through one
        // month after it. loadLiveSchedule reads these two fields, and LiveScheduleCallBack copies
        // them when it is constructed.
        endCalendarDate = currentSelectCalendarDate.modifyMonth(1);
        startCalendarDate = currentSelectCalendarDate.modifyMonth(-1);
        loadLiveSchedule(true);
        setDate(currentSelectCalendarDate);

    }

    /**
     * Builds the calendar adapter with a CustomDayOldView day cell, starts the pager on the
     * current-day page, fades neighbouring pages and prefetches schedule months as pages change.
     */
    private void initMonthPager() {
        // 初始化日历显示
        CustomDayOldView normalView = new CustomDayOldView(this, R.layout.view_sc_calendar_custom_day_old);
        // A day tap makes that day current, updates header and highlight, and reloads the plan
        // list with the loading view.
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                XrsBury.clickBury(mContext.getString(R.string.study_click_03_02_001));
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109003));
                currentSelectCalendarDate = date;
                setDate(currentSelectCalendarDate);
                calendarAdapter.notifyDataChanged(date);
                loadLivePlanData(true, date.toString());
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // A tap on a day that belongs to a neighbouring month moves the pager by the given
                // offset instead of selecting in place.
                mMonthPager.selectOtherMonth(offset);
            }
        };
        calendarAdapter = new CalendarViewAdapter(this, onSelectDateListener, CalendarAttr.CalendayType.MONTH,
                normalView, currentSelectCalendarDate);
        mMonthPager.setAdapter(calendarAdapter);
        // Starts on CURRENT_DAY_INDEX, the same value mCurrentPage starts with, so the first
        // swipe's direction is measured from the page shown on entry.
        mMonthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        mMonthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Opacity is the square root of the visible share of the page: centered (position
                // 0) gives 1, half off screen (0.5) gives about 0.71, fully off (1) gives 0.
                float x = 1 - Math.abs(position);
                float y = (float) Math.sqrt(x);
                page.setAlpha(y);
            }
        });
        mMonthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Direction comes from comparing the new position with the previous one;
                // mCurrentPage must be updated right after so the next swipe compares with this
                // page.
                boolean isForward = position > mCurrentPage;
                mCurrentPage = position;
                currentCalendars = calendarAdapter.getPagers();
                // Pages reuse the adapter's pager list cyclically, so the position is taken modulo
                // its size; with three pagers, position 5 maps to index 2.
                if (currentCalendars.get(position % currentCalendars.size()) instanceof Calendar) {
                    // The seed date is the month shown on this page; only the header and the
                    // prefetch use it, and the selected day stays unchanged.
                    CalendarDate seedDate = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    setDate(seedDate);
                    preLoadScheduleDate(seedDate, isForward);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 预取数据， 不显示加载动画
     */
    private void preLoadScheduleDate(CalendarDate startCalendarDate, boolean isForward) {
        // Parameter startCalendarDate shadows the field, so the field is written through this.
        // Both branches first retry the visible month if it had failed, otherwise fetch the
        // neighbouring two months ahead when the adjacent month has no cached entry; if neither
        // holds, nothing is requested.
        CalendarDate newTodayData = startCalendarDate;
        if (isForward) {
            CalendarDate sampleCalendarData = startCalendarDate.modifyMonth(1);
            String sampleStr = sampleCalendarData.toStringYearMoth();
            // Forward with visible month M: if M failed before, fetch M through M+1; else if M+1
            // has no cache entry, fetch M+1 through M+2.
            if (mGetDataFailResult.contains(newTodayData.toStringYearMoth())) {
                this.startCalendarDate = newTodayData;
                this.endCalendarDate = newTodayData.modifyMonth(1);
                loadLiveSchedule(false);
            } else if (!mCachedData.containsKey(sampleStr)) {
                this.startCalendarDate = sampleCalendarData;
                this.endCalendarDate = newTodayData.modifyMonth(2);
                loadLiveSchedule(false);
            }
        } else {
            CalendarDate sampleForward = startCalendarDate.modifyMonth(-1);
            String sampleStr = sampleForward.toStringYearMoth();
            // Backward with visible month M: if M failed before, fetch M-1 through M; else if M-1
            // has no cache entry, fetch M-2 through M-1. The start always stays at or before the
            // end, as fillFailData and clearFailData need.
            if (mGetDataFailResult.contains(newTodayData.toStringYearMoth())) {
                this.startCalendarDate = sampleForward;
                this.endCalendarDate = newTodayData;
                loadLiveSchedule(false);
            } else if (!mCachedData.containsKey(sampleStr)) {
                this.startCalendarDate = newTodayData.modifyMonth(-2);
                this.endCalendarDate = sampleForward;
                loadLiveSchedule(false);
            }
        }
    }

    /**
     * Requests marks from the current start month through the current end month as year-month
     * strings; prefetches pass false so only the first load shows the loading view.
     */
    private void loadLiveSchedule(boolean showLoading) {
        if (showLoading) {
            postDataLoadEvent(mScheduleDataLoadEntity.beginLoading());
        }
        mCourseInfoBll.getLiveSchedule(mScheduleDataLoadEntity, startCalendarDate.toStringYearMoth(),
                endCalendarDate.toStringYearMoth(), new LiveScheduleCallBack());
    }

    /**
     * Fetches the task list for one day given as CalendarDate.toString(); refreshes after events
     * pass false to avoid the loading view.
     */
    private void loadLivePlanData(boolean showLoading, String date) {
        if (showLoading) {
            postDataLoadEvent(mSchedulePlanDataLoadEntity.beginLoading());
        }
        mCourseInfoBll.getLiveSchedulePlanData(mSchedulePlanDataLoadEntity, date,
                new LiveSchedulePlanCallBack());
    }

    /**
     * Rebuilds the task list from the first result object: the list is cleared before the
     * emptiness check, so an empty day shows an empty state rather than the previous day's tasks.
     */
    private class LiveSchedulePlanCallBack extends AbstractBusinessDataCallBack {
        @Override
        public void onDataSucess(Object... objects) {
            if (objects.length > 0) {
                StudyCourseTaskEntity studyCourseTaskEntity = ((StudyCourseTaskEntity) objects[0]);
                // This local list shadows the field of the same name; the field is reached through
                // MyClassScheduleOldActivity.this below.
                List<StudyChapterTaskEntity> mPlanEntities = studyCourseTaskEntity.getLstCaptureEntity();
                //每次刷新都要先清理数据
                mPlanAdapter.getDatas().clear();
                mPlanAdapter.notifyDataSetChanged();
                // An empty or missing list posts the empty state and returns early, skipping the
                // success post at the end.
                if (mPlanEntities == null || mPlanEntities.isEmpty()) {
                    postDataLoadEvent(mSchedulePlanDataLoadEntity.dataIsEmpty());
                    return;
                } else {
                    MyClassScheduleOldActivity.this.mPlanEntities.clear();
                    //头部显示的
                    StudyChapterTaskEntity studyChapterTaskEntity = new StudyChapterTaskEntity();
                    studyChapterTaskEntity.setViewType(2);
                    MyClassScheduleOldActivity.this.mPlanEntities.add(0, studyChapterTaskEntity);
                    MyClassScheduleOldActivity.this.mPlanEntities.addAll(mPlanEntities);
                    // updateData
                    mPlanAdapter.updateData(MyClassScheduleOldActivity.this.mPlanEntities);
                    /**
                     * 第一次刷新 自动跳转到有课程的日期上
                     */
                    if (isFirstRender) {
                        isFirstRender = false;
                        calendarAdapter.notifyDataChanged(currentSelectCalendarDate);
                    }
                }
            }
            // Also reached when the callback receives no objects, in which case the list is left
            // as it was.
            postDataLoadEvent(mSchedulePlanDataLoadEntity.webDataSuccess());
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // On failure the list is emptied so tasks of a previously selected day are not left on
            // screen under the newly selected date.
            mPlanAdapter.getDatas().clear();
            mPlanAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles schedule mark responses, keeps the failed-month set and the mark cache up to date,
     * and on the first response picks the day to show.
     */
    private class LiveScheduleCallBack extends AbstractBusinessDataCallBack {
        /**
         * Initialized when loadLiveSchedule constructs the callback, after the range fields are
         * set, so each request clears or marks exactly its own range even if a later swipe
         * overwrites the fields first.
         */
        private final CalendarDate requestStart = startCalendarDate;
        private final CalendarDate requestEnd = endCalendarDate;

        @Override
        public void onDataSucess(Object... objects) {
            if (objects.length > 0) {
                // A successful response removes its whole range from the failed set, including
                // months that returned no dates.
                clearFailData(requestStart, requestEnd);
                LiveScheduleEntity liveScheduleEntity = ((LiveScheduleEntity) objects[0]);
                ArrayList<String> date = liveScheduleEntity.date;
                if (date != null) {
                    cacheResultData(date);
                    // The adapter receives the full accumulated map, so marks from every month
                    // fetched so far stay visible.
                    calendarAdapter.setMarkData(mMarkData);
                }
                // Runs only for the first response with data: collapse the calendar if expanded,
                // then either switch to recentDate and load its plan, or toast that the month has
                // no live courses and keep the original day highlighted without loading a plan.
                if (isFirstEnter) {
                    if (!Utils.isScrollToBottom()) {
                        changeStatusView.setText("展开日历");
                        changeStatusView.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                        behavior.collapseCalendar(scheduleContentGroup, mRecyclerView);
                    }
                    isFirstEnter = false;
                    if (!TextUtils.isEmpty(liveScheduleEntity.recentDate)) {
                        isFirstRender = true;
                        currentSelectCalendarDate = new CalendarDate(liveScheduleEntity.recentDate);
                        initalSelectCalendarDate = currentSelectCalendarDate;
                        loadLivePlanData(true, currentSelectCalendarDate.toString());
                    } else {
                        XesToastUtils.showToast("当月没有直播课程");
                        calendarAdapter.notifyDataChanged(currentSelectCalendarDate);
                    }
                }
            }
            // Posted even when the response carries no objects, which ends the loading state
            // either way.
            postDataLoadEvent(mScheduleDataLoadEntity.webDataSuccess());
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Every month of the captured range is recorded as failed, so preLoadScheduleDate
            // retries it when that month is shown again.
            fillFailData(requestStart, requestEnd);
        }
    }

    /**
     * Marks every month from start to end as failed, both ends included.
     * The loop stops only when it reaches the end month, so the end must not lie before the start.
     * Every caller sets an end at or after the start. Example: a range from one month back to one
     * month ahead adds three year-month keys.
     */
    private void fillFailData(CalendarDate start, CalendarDate end) {
        CalendarDate startCalendarDateIter = start;

        mGetDataFailResult.add(startCalendarDateIter.toStringYearMoth());
        while (!startCalendarDateIter.equalsMonth(end)) {
            startCalendarDateIter = startCalendarDateIter.modifyMonth(1);
            mGetDataFailResult.add(startCalendarDateIter.toStringYearMoth());
        }
    }

    /**
     * Removes every month from start to end, both ends included, from the failed set; the same
     * loop contract as fillFailData applies, and removing a month that was not present has no
     * effect.
     */
    private void clearFailData(CalendarDate start, CalendarDate end) {
        CalendarDate startCalendarDateIter = start;

        mGetDataFailResult.remove(startCalendarDateIter.toStringYearMoth());
        while (!startCalendarDateIter.equalsMonth(end)) {
            startCalendarDateIter = startCalendarDateIter.modifyMonth(1);
            mGetDataFailResult.remove(startCalendarDateIter.toStringYearMoth());
        }
    }

    /**
     * Every date string goes into mMarkData with value "0"; strings with at least three
     * dash-separated parts are also grouped under their first two parts, so "yyyy-MM-dd" lands in
     * the set for "yyyy-MM". Repeated dates collapse because both containers are keyed by the
     * string.
     */
    private void cacheResultData(ArrayList<String> dateArrayList) {
        for (int i = 0; i < dateArrayList.size(); i++) {
            String str = dateArrayList.get(i);
            mMarkData.put(str, "0");
            String[] split = str.split("-");
            // Strings with fewer than three parts are still marked but never make their month
            // count as cached.
            if (split.length > 2) {
                // preLoadScheduleDate looks these keys up with toStringYearMoth(), so this
                // year-month prefix must match that format for the cache to hit.
                String yearMonthStr = split[0] + "-" + split[1];
                if (mCachedData.containsKey(yearMonthStr)) {
                    Set<String> strings = mCachedData.get(yearMonthStr);
                    strings.add(str);
                } else {
                    Set<String> strings = new HashSet<>();
                    strings.add(str);
                    mCachedData.put(yearMonthStr, strings);
                }
            }
        }
    }

    /**
     * Reads chapterName, liveId and termId from the URL's query and opens the experience video
     * screen; a null or empty URL does nothing, and a missing parameter is passed as null by
     * Uri.getQueryParameter.
     */
    private void gotoExpPlayBack(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String chapterName = Uri.parse(url).getQueryParameter("chapterName");
        String liveId = Uri.parse(url).getQueryParameter("liveId");
        String termId = Uri.parse(url).getQueryParameter("termId");
        StudyCenterEnter.IntentExperienceVideo(this, chapterName, liveId, termId);
    }

    @Override
    public void onStatusItemClick(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity taskEntity) {
        // The branch is chosen by type; most branches log a click and delegate, and the delegates
        // check status. Types without a case do nothing.
        int type = chapterStatusDetailEntity.getType();
        int status = chapterStatusDetailEntity.getStatus();

        // The student id is read once up front because several analytics calls below need it.
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        switch (type) {
            // Type 1 and type 48 both open the URL in the browser module with isH5Land true; only
            // their logged event differs.
            case 1:
                XrsBury.clickBury(getString(R.string.study_click_03_02_007), "",
                        "", taskEntity.getCourseId(),
                        "", "");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103022), taskEntity.getOldPlanId(),
                        taskEntity.getCourseId());
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("isH5Land", true);
                bundle1.putString("url", chapterStatusDetailEntity.getUrl());
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle1);
                break;
            case 2:
                XrsBury.clickBury(getString(R.string.study_click_03_02_004), "",
                        "", "", "",
                        "");
                // Type 2 with is_exp equal to 1 plays the experience video from the URL; any other
                // is_exp goes through the status switch in onClickLiveItem.
                if (chapterStatusDetailEntity.getIs_exp() == 1) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1101019));
                    gotoExpPlayBack(chapterStatusDetailEntity.getUrl());
                } else {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1101018));
                    onClickLiveItem(chapterStatusDetailEntity, taskEntity);
                }
                break;
            case 3:
                XrsBury.clickBury(getString(R.string.study_click_03_02_005), "",
                        "", "",
                        "", "");
                // For type 3 the status only chooses which analytics event is logged;
                // onClickTestItem runs afterwards for every status, including unlisted ones.
                switch (status) {
                    case 2:
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109008), stuId, taskEntity.getOldPlanId(),
                                taskEntity.getCourseId(),
                                taskEntity.getClassId());
                        break;
                    case 3: {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109010), stuId, taskEntity.getOldPlanId(),
                                taskEntity.getCourseId(),
                                taskEntity.getClassId());
                    }
                    break;
                    case 4: {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109011), stuId, taskEntity.getOldPlanId(),
                                taskEntity.getCourseId(),
                                taskEntity.getClassId());
                    }
                    break;
                    case 5: {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109012), stuId, taskEntity.getOldPlanId(),
                                taskEntity.getCourseId(),
                                taskEntity.getClassId());
                    }
                    break;
                    case 6: {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109009), stuId, taskEntity.getOldPlanId(),
                                taskEntity.getCourseId(),
                                taskEntity.getClassId());
                    }
                    break;
                    default:
                        break;
                }
                onClickTestItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 5:
                XrsBury.clickBury(getString(R.string.study_click_03_02_006), "",
                        "", "",
                        "", "");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109013), stuId, taskEntity.getvChapterID(),
                        taskEntity.getCourseId(),
                        taskEntity.getClassId());
                // Types 5 and 51 share onClickReportItem; only type 5 logs events first.
                onClickReportItem(chapterStatusDetailEntity);
                break;
            case 7:
                onClickProgramReportItem(chapterStatusDetailEntity);
                break;
            case 8:
                // AI写作
                onClickAICompositionItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 9:
                onClickExamCommentItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 10:
                onClickHeartItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 13:
                // 英语克强课(秒对课关卡)
                onClickKqAndHomeTestItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 42:
                onClickExpandExerciseItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 43:
                onClickWordItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 44:
                //英语绘本
                XrsBury.clickBury(getString(R.string.study_click_03_02_008), "",
                        "", "",
                        "", "");
                onClickPictureBookItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 45:
                //晨读
                XrsBury.clickBury(getString(R.string.study_click_03_02_009), "",
                        "", "",
                        "", "");
                onClickMorningItem(status, taskEntity);
                break;
            case 46:
                //录音视频
                XrsBury.clickBury(getString(R.string.study_click_03_02_011), "",
                        "", "",
                        "", "");
                onClickRecordVideoItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 47:
                onClickChineseYoungGuideItem(chapterStatusDetailEntity, taskEntity);
                // The click is logged after the handler returns, so it is recorded even when
                // status 1 makes the handler ignore the tap.
                XrsBury.clickBury(getString(R.string.study_click_03_02_012), "",
                        "", "",
                        "", "");
                break;
            case 48: {
                XrsBury.clickBury(getString(R.string.study_click_03_02_010), "",
                        "", "",
                        "", "");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isH5Land", true);
                bundle.putString("url", chapterStatusDetailEntity.getUrl());
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                break;
            }
            case 49:
                //AI对话作业
                onClickAiTalkItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 51:
                onClickReportItem(chapterStatusDetailEntity);
                break;
            case 100:
                // Type 100 opens the same homework screen as type 3 but logs nothing.
                onClickTestItem(chapterStatusDetailEntity, taskEntity);
                break;
            case 101:
                //英语轻课
                onClickLightClassItem(chapterStatusDetailEntity, taskEntity);
                break;
            default:
                break;
        }
    }

    /**
     * Serializes the task's course, plan, class, catalog and outline ids plus the status into a
     * JsonParamAction, passes it as extrakey_jsonparam and starts the schoolwork module; any
     * exception is printed and the tap has no visible effect.
     */
    private void onClickKqAndHomeTestItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity entity) {
        try {
            Module module = new Module();
            Bundle mBundle = new Bundle();
            JsonParamAction action = new JsonParamAction();
            action.setStuCouId(entity.getvStuCourseID());
            action.setCourseId(entity.getCourseId());
            action.setPlanId(entity.getvChapterID());
            action.setPlanName(entity.getChapterName());
            action.setClassId(entity.getClassId());
            action.setCatalog(entity.getCatalogId());
            action.setOriginPlanId(entity.getOldPlanId());
            action.setOutline(entity.getOutLineId());
            // Status is converted to its decimal string form by concatenation with an empty
            // string.
            action.setRstatus(chapterStatusDetailEntity.getStatus() + "");
            mBundle.putString("extrakey_jsonparam", GsonUtil.getGson().toJson(action));
            module.moduleName = "schoolwork";
            ModuleHandler.start(this, new ModuleData(module, mBundle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickAiTalkItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity entity) {
        // Status 1 is ignored; every other status opens the aitalk module with request code 101.
        if (chapterStatusDetailEntity.getStatus() != 1) {
            Bundle bundle = new Bundle();
            bundle.putString("stuCourseId", entity.getvStuCourseID());
            bundle.putString("courseId", entity.getCourseId());
            bundle.putString("planid", entity.getOldPlanId());
            // The student id must parse as an integer; Integer.valueOf throws
            // NumberFormatException otherwise and nothing here catches it.
            bundle.putInt("uid", Integer.valueOf(UserBll.getInstance().getMyUserInfoEntity().getStuId()));
            bundle.putString("scriptid", chapterStatusDetailEntity.getAiScriptId());
            // The registry entry is used when present; otherwise a minimal module description with
            // name, version, title and type 0 is built so the launch can still proceed.
            Module module = AppBll.getInstance().getModuleByModuleName("aitalk");
            if (module == null) {
                module = new Module();
                module.moduleName = "aitalk";
                module.version = "1.0.1";
                module.title = "AI对话";
                module.moduleType = 0;
            }
            ModuleHandler.start(this, new ModuleData(module, bundle), 101);
        }
    }

    /**
     * Builds a JSONObject with four task fields as extrakey_jsonparam and starts the studiousworld
     * module; a JSONException from put is caught by the general catch and printed.
     */
    private void onClickLightClassItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity taskEntity) {
        try {
            Module module = new Module();
            Bundle mBundle = new Bundle();
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("stuCouId", taskEntity.getvStuCourseID());
            json.put("courseId", taskEntity.getCourseId());
            json.put("planId", taskEntity.getvChapterID());
            json.put("planName", taskEntity.getChapterName());
            mBundle.putString("extrakey_jsonparam", json.toString());
            module.moduleName = "studiousworld";
            ModuleHandler.start(this, new ModuleData(module, mBundle));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onClickChineseYoungGuideItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity taskEntity) {
        /**
         * type=47 语文小导游，状态为1时不响应
         */
        if (chapterStatusDetailEntity.getStatus() != 1) {
            if (chapterStatusDetailEntity.getStatus() == 2) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.sc_1109017, taskEntity.getCourseId(), taskEntity.getvChapterID()));

            } else if (chapterStatusDetailEntity.getStatus() == 3) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getString(R.string.sc_1109018, taskEntity.getCourseId(), taskEntity.getvChapterID()));
            }
            Bundle bundle = new Bundle();
            bundle.putString("courseId", taskEntity.getCourseId());
            bundle.putString("stuCourseId", taskEntity.getvStuCourseID());
            bundle.putString("planid", taskEntity.getvChapterID());
            Module module = AppBll.getInstance().getModuleByModuleName("chineseyoungguide");
            if (module == null) {
                module = new Module();
                module.moduleName = "chineseyoungguide";
                module.version = "1.0.1";
                module.title = "语文小导游";
                module.moduleType = 0;
            }
            ModuleHandler.start(MyClassScheduleOldActivity.this, new ModuleData(module, bundle), 101);
        }
    }

    private void onClickExamCommentItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity entity) {

        /**
         * 1未提交；提示先提交考试卷
         * 其他状态扣除金币观看试卷讲评
         */
        if (chapterStatusDetailEntity.getStatus() == 1) {
            XesToastUtils.showToast("提交考试卷才能观看试卷讲评哦～");
        } else {
            VideoSectionEntity section = new VideoSectionEntity();
            section.setvSectionName(entity.getChapterName());
            section.setvChapterName(entity.getChapterName());
            // The exam comment's videoId fills both chapter and section ids, and the visit key is
            // "3-" followed by that id, the same key shape used for live and heart sections.
            section.setvChapterID(chapterStatusDetailEntity.getVideoId());
            section.setvSectionID(chapterStatusDetailEntity.getVideoId());
            section.setVisitTimeKey("3-" + section.getvSectionID());
            section.setvCoursseID(entity.getCourseId());
            section.setvStuCourseID(entity.getvStuCourseID());
            // The student course id is passed both inside the section and as the separate
            // argument.
            mCourseInfoBll.deductStuGold(section, entity.getvStuCourseID());
        }
    }

    /**
     * No status check: every tap logs and hands a section built from recordId to deductStuGold.
     */
    private void onClickHeartItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity entity) {
        {
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109016));
            VideoSectionEntity section = new VideoSectionEntity();
            section.setvSectionName(entity.getChapterName());
            section.setvChapterName(entity.getChapterName());
            section.setvChapterID(chapterStatusDetailEntity.getRecordId());
            section.setvSectionID(chapterStatusDetailEntity.getRecordId());
            section.setVisitTimeKey("3-" + section.getvSectionID());
            section.setvCoursseID(entity.getCourseId());
            section.setvStuCourseID(entity.getvStuCourseID());
            mCourseInfoBll.deductStuGold(section, entity.getvStuCourseID());
        }
    }

    /**
     * AI 写作模块
     */
    private void onClickAICompositionItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity entity) {
        // The bundle is filled before the switch, but it is only used for status 2 (unfinished
        // writing page) and status 3 (finished report page); all other statuses do nothing.
        Bundle bundle = new Bundle();
        bundle.putString("planId", entity.getOldPlanId());
        bundle.putString("courseId", entity.getCourseId());
        bundle.putString("stuCourseId", entity.getvStuCourseID());
        bundle.putString("compositionId", chapterStatusDetailEntity.getCompositionId());

        // status 2：未作答，进入AI写作页面；3：进入AI写作报告页
        switch (chapterStatusDetailEntity.getStatus()) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109014));
                OtherModuleEnter.openAiCompositionUndoneActivity(mContext, bundle);
                break;
            case 3:
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109015));
                OtherModuleEnter.openAiCompositionDoneActivity(mContext, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 老师给的课程评语
     */
    private void onClickProgramReportItem(ChapterStatusDetailEntity chapterStatusDetailEntity) {

        /**
         * 1 已完成时打开报告
         */
        switch (chapterStatusDetailEntity.getStatus()) {
            // Only status 1 opens the report URL; every other status ignores the tap.
            case 1:
                OtherModuleEnter.openStudyReportActivity(mContext, chapterStatusDetailEntity.getUrl());
                break;
            default:
                break;
        }


    }

    /**
     * 期末考的点评或者学习报告
     */
    private void onClickReportItem(ChapterStatusDetailEntity chapterStatusDetailEntity) {
        // Status 2 opens the report URL; status 1 toasts the publish time only for report types
        // "6" and "7" and stays silent for other types; any other status does nothing.
        switch (chapterStatusDetailEntity.getStatus()) {
            /**
             *未上线
             */
            case 0:
                break;
            case 1:
                /**
                 *准备中
                 */
                if ("6".equals(chapterStatusDetailEntity.getReportType())) {
                    XesToastUtils.showToast(chapterStatusDetailEntity.getReportPublishTime());
                } else if ("7".equals(chapterStatusDetailEntity.getReportType())) {
                    XesToastUtils.showToast(chapterStatusDetailEntity.getReportPublishTime());
                }
                break;
            case 2:
                /**
                 *已完成
                 */
                OtherModuleEnter.openStudyReportActivity(mContext, chapterStatusDetailEntity.getUrl());
                break;
            default:
                break;
        }
    }

    /**
     * 英语绘本模块
     */
    private void onClickPictureBookItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity taskEntity) {
        // 状态为2、3时进入绘本
        switch (chapterStatusDetailEntity.getStatus()) {
            // Statuses 2 and 3 open the englishbook module with course, chapter, book and student
            // course ids; the others are ignored.
            case 0:
                break;
            case 1:
                break;
            case 2:
            case 3:
                String chapterId = taskEntity.getOldPlanId();
                String englishBookId = chapterStatusDetailEntity.getEnglishBookId();
                Bundle bundle = new Bundle();
                bundle.putString("courseId", taskEntity.getCourseId());
                bundle.putString("chapterId", chapterId);
                bundle.putString("bookId", englishBookId);
                bundle.putString("stuCourseId", taskEntity.getvStuCourseID());
                bundle.putBoolean("isFromStudy", true);
                //* 绘本
                Module module = AppBll.getInstance().getModuleByModuleName("englishbook");
                // With no registry entry, a module description with fixed name, version, mac, id,
                // title and type 0 is built instead.
                if (module == null) {
                    module = new Module();
                    // 英语绘本部分
                    module.moduleName = "englishbook";
                    module.version = "1.0.1";
                    module.mac = "98887129f80305ad07ec46519546711b";
                    module.moduleId = "100005";
                    module.title = "英语阅读";
                    module.moduleType = 0;
                }
                ModuleHandler.start(((Activity) mContext), new ModuleData(module, bundle));
                break;
            default:
                break;
        }
    }

    /**
     * 录音视频
     */
    private void onClickRecordVideoItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity taskEntity) {
        // needOpen, sent as haveDone, is true unless status is 2.
        boolean needOpen = true;
        switch (chapterStatusDetailEntity.getStatus()) {
            case 1:
                break;
            case 2:
                // No break: status 2 falls through into the shared block, so status 2 opens the
                // screen with haveDone false, while -1, 3 and 4 open it with haveDone true; status
                // 1 and unlisted statuses do nothing.
                needOpen = false;
            case -1:
            case 3:
            case 4:
                Bundle bundle = new Bundle();
                bundle.putString("stuCouId", taskEntity.getvStuCourseID());
                bundle.putString("courseId", taskEntity.getCourseId());
                bundle.putString("originPlanId", taskEntity.getOldPlanId());
                bundle.putString("classId", taskEntity.getClassId());
                bundle.putString("catalogId", taskEntity.getCatalogId());
                bundle.putString("taskId", chapterStatusDetailEntity.getVideoId());
                // Status is sent as a decimal string alongside the boolean flag.
                bundle.putString("status", chapterStatusDetailEntity.getStatus() + "");
                bundle.putBoolean("haveDone", needOpen);
                OtherModuleEnter.openRecordVideoActivity(mContext, bundle);
                break;
            default:
                break;
        }
    }

    private void onClickExpandExerciseItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity entity) {
        // Statuses 2 and 3 open the online homework page at the task URL; status 1 and unlisted
        // values do nothing.
        switch (chapterStatusDetailEntity.getStatus()) {
            case 1:
                break;
            case 2:
            case 3:
                OtherModuleEnter.openOnlineHomeworkActivity(mContext, chapterStatusDetailEntity.getUrl());
                break;
            default:
                break;
        }
    }

    /**
     * 晨读
     */
    private void onClickMorningItem(int status, StudyChapterTaskEntity studyChapterTaskEntity) {
        // The click is logged before the permission check, so it is recorded even when the module
        // does not open.
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1103028));
        // Permission codes 202 and 205 are checked without showing a prompt; if they are not
        // granted only a toast is shown and nothing launches.
        if (!XesPermission.checkPermissionNoAlert(ContextManager.getApplication(), new int[]{202, 205})) {
            XesToastUtils.showToast("请检查录音及存储权限");
        } else {
            String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            // With no registry entry, a fixed englishmorningread module description is built
            // before the launch.
            Module module = AppBll.getInstance().getModuleByModuleName("englishmorningread");
            if (module == null) {
                module = new Module();
                module.moduleName = "englishmorningread";
                module.version = "1.0.1";
                module.mac = "d002902e383d1a9e9e0f23f7980656de";
                module.moduleId = "100004";
                module.title = "晨读";
                module.moduleType = 0;
            }
            Bundle bundle = new Bundle();
            bundle.putString("stuId", stuId);
            bundle.putString("courseId", studyChapterTaskEntity.getCourseId());
            bundle.putString("planId", studyChapterTaskEntity.getOldPlanId());
            bundle.putString("stuCourseId", studyChapterTaskEntity.getvStuCourseID());
            ModuleHandler.start(((Activity) mContext), new ModuleData(module, bundle));
        }
    }

    private void onClickWordItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity studyChapterTaskEntity) {
        // Statuses 2 and 3 open the homeworkpapertest module aimed at
        // /homework/EnglishWordTestAnswerActivity with the voice and pass test paper ids; status 1
        // is silent and every other status shows an error toast.
        switch (chapterStatusDetailEntity.getStatus()) {
            case 2:
            case 3:
                Bundle bundle = new Bundle();
                bundle.putString("stuCourseId", studyChapterTaskEntity.getvStuCourseID());
                bundle.putString("courseId", studyChapterTaskEntity.getCourseId());
                bundle.putString("chapterId", studyChapterTaskEntity.getOldPlanId());
                bundle.putString("chapterName", studyChapterTaskEntity.getChapterName());
                bundle.putString("voicePaperId", chapterStatusDetailEntity.getVoiceTestId());
                bundle.putString("missionPaperId", chapterStatusDetailEntity.getPassTestId());
                bundle.putString("aimPath", "/homework/EnglishWordTestAnswerActivity");
                Module testModule = AppBll.getInstance().getModuleByModuleName("homeworkpapertest");
                if (testModule == null) {
                    testModule = new Module();
                    // 课堂巩固部分
                    testModule.moduleName = "homeworkpapertest";
                    testModule.version = "1.0.1";
                    testModule.mac = "98887129f80305ad07ec46519546711b";
                    testModule.moduleId = "100006";
                    testModule.title = "课堂巩固";
                    testModule.moduleType = 0;
                }
                ModuleHandler.start(((Activity) mContext), new ModuleData(testModule, bundle));
                break;
            case 1:
                break;
            default:
                XesToastUtils.showToast("数据有问题，请联系相关老师");
        }

    }

    private void onClickTestItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity entity) {
        // Passes the course, student course, catalog and old plan ids, the isTest flag and the
        // homework info JSON straight to the objective homework screen.
        StudyCenterEnter.openObjectiveHomeWork(mContext, entity.getCourseId(), entity.getvStuCourseID(),
                entity.getCatalogId(), entity.getOldPlanId(), entity.getIsTest(), chapterStatusDetailEntity.getHomeWorkInfoJson());

    }

    private void onClickLiveItem(ChapterStatusDetailEntity chapterStatusDetailEntity, StudyChapterTaskEntity taskEntity) {
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        // Status 2 starts live playback, statuses 4 and 5 go through deductStuGold with a section
        // built from the chapter, and other statuses do nothing.
        switch (chapterStatusDetailEntity.getStatus()) {
            case 1: {
                break;
            }
            case 2: {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_1109005), stuId, taskEntity.getvChapterID(),
                        taskEntity.getCourseId(),
                        taskEntity.getClassId());
                startLivePlay(taskEntity.getvStuCourseID(), taskEntity.getCourseId(), taskEntity.getvChapterID());
                break;
            }
            case 4:
            case 5: {
                // Holds a string resource id, not a flag: status 4 logs event 1109006 and status 5
                // logs 1109007.
                int isTxy = R.string.studycenter_1109006;
                if (chapterStatusDetailEntity.getStatus() == 5) {
                    isTxy = R.string.studycenter_1109007;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(isTxy), stuId, taskEntity.getvChapterID(),
                        taskEntity.getCourseId(),
                        taskEntity.getClassId());
                VideoSectionEntity section = new VideoSectionEntity();
                section.setvSectionName(taskEntity.getChapterName());
                section.setvChapterName(taskEntity.getChapterName());
                section.setvChapterID(taskEntity.getvChapterID());
                section.setvSectionID(taskEntity.getvChapterID());
                section.setVisitTimeKey("3-" + section.getvSectionID());
                section.setvStuCourseID(taskEntity.getvStuCourseID());
                section.setvCoursseID(taskEntity.getCourseId());
                mCourseInfoBll.deductStuGold(section, taskEntity.getvStuCourseID());
                break;
            }
            default:
        }

    }

    /**
     * When canSeeVideo returns true the live screen opens at once; when it returns false the
     * launch is left to the listener, which opens the screen only if onSelect reports true.
     */
    private void startLivePlay(String stuCouId, String courseId, String chapterId8Arts) {
        if (!AppBll.getInstance(mContext).canSeeVideo(new AppBll.OnSelectListener() {
            @Override
            public void onSelect(boolean isTrue) {
                if (isTrue) {
                    startLivePlayActivity(stuCouId, courseId, chapterId8Arts);
                }
            }

        })) {
            AppBll.getInstance(mContext.getApplicationContext());
        } else {
            AppBll.getInstance(mContext.getApplicationContext());
            startLivePlayActivity(stuCouId, courseId, chapterId8Arts);
        }
    }

    private void startLivePlayActivity(String stuCouId, String courseId, String chapterId) {
        // Casts mContext to Activity, so the screen must be launched from this activity's context;
        // the trailing 2 is passed through unchanged.
        OtherModuleEnter.intentToLiveVideoActivity((Activity) mContext, stuCouId, courseId, chapterId, 2);
    }


    /**
     * Chapter refresh events reload the current day's plan without the loading view, on the main
     * thread because the adapter is updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoRefreshEvent(AppEvent.OnCourseChapterInfoRefreshEvent event) {
        refreshData();
    }

    /**
     * Does nothing until a date is selected; it never re-requests calendar marks.
     */
    private void refreshData() {
        if (currentSelectCalendarDate != null) {
            loadLivePlanData(false, currentSelectCalendarDate.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnCourseChapterInfoExamRefreshEvent(AppEvent.OnCourseChapterInfoExamRefreshEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushReceivedEvent(PushEvent.OnPushReceivedEvent event) throws JSONException {
        String businessType = event.businessType;
        // Only pushes whose businessType is "4" trigger a reload; every other push is ignored.
        if ("4".equals(businessType)) {
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Tester", "onPause");
    }
}
